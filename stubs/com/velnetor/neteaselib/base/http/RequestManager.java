/*
 * Stand-in for the payment SDK's request queue (the red-packet/wallet payment service is a billing
 * service that can't be had). It is a plain stand-in: every request of the service is answered as
 * UNPAID (the service is not opened for this app, nothing is charged, bound or paid). Only a test
 * may put its own answers in place through setResponder. Answers arrive on the main thread, and a
 * screen's pending answers are dropped when it cancels them.
 */
package com.velnetor.neteaselib.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestManager {

    public static final String UNPAID = "UNPAID";
    public static final String UNPAID_MESSAGE = "支付服务未开通";

    /** Answers a request of the service with its data object; null answers UNPAID. For tests only. */
    public interface Responder {
        JSONObject answer(String path, Map<String, String> params);
    }

    private static final RequestManager INSTANCE = new RequestManager();
    private static Responder responder;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Per screen, how many times its requests were cancelled; an answer sent before is dropped. */
    private final Map<Context, Integer> cancelCounts = new WeakHashMap<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Only tests call this; the app never does, so the service stays UNPAID. */
    public static void setResponder(Responder testResponder) {
        responder = testResponder;
    }

    public void send(final Context context, final String path, final Map<String, String> params, final HttpCallBack callBack) {
        final int cancelCount = cancelCount(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelCount(context) != cancelCount) {
                    return;
                }
                Responder current = responder;
                JSONObject data = current == null ? null : current.answer(path, params);
                if (data == null) {
                    if (context != null) {
                        Toast.makeText(context.getApplicationContext(), UNPAID_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                    callBack.onResponse(null, new JrmfClientException(UNPAID, UNPAID_MESSAGE));
                } else {
                    callBack.onResponse(data, null);
                }
            }
        });
    }

    public void cancelRequests(Context context) {
        synchronized (cancelCounts) {
            cancelCounts.put(context, cancelCount(context) + 1);
        }
    }

    private int cancelCount(Context context) {
        synchronized (cancelCounts) {
            Integer count = cancelCounts.get(context);
            return count == null ? 0 : count;
        }
    }
}
