/*
 * Scans order QR codes. When started with webTypeCode 1, the scanned URL is requested on a
 * background thread without following redirects, and the response's Location header is taken as
 * the order link. If that link's purchasedOrderId equals the orderId extra, the order detail is
 * loaded through MsgViewHolderEDIOrder. Otherwise a toast is shown and continuous scanning
 * resumes.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.net.Uri;
import android.os.AsyncTask;

import com.altebex.yiyuntong.activity.main.ScanActivity;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderEDIOrder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class EDIScanActivity extends ScanActivity{

    @Override
    protected void openWebUrl(String result) {
        // Any other type code, including the default 0, leaves the scan result unhandled.
        int webTypeCode = getIntent().getIntExtra("webTypeCode", 0);
        if (webTypeCode == 1) {
            String clientId = getIntent().getStringExtra("clientId");
            // A missing orderId extra becomes the string "0", which the scanned purchasedOrderId
            // would then have to equal.
            String orderId = String.valueOf(getIntent().getLongExtra("orderId", 0L));
            resolveRedirect(result, s -> verifyOrder(orderId, clientId, s));
        }
    }

    private void verifyOrder(String orderId, String clientId, String redirect) {
         // A null redirect, from a connection error or an absent Location header, gives a null id
         // and falls into the rescan branch.
         String purchaseId = redirect == null ? null : Uri.parse(redirect).getQueryParameter("purchasedOrderId");
         if(purchaseId!= null && purchaseId.equals(orderId)){
             MsgViewHolderEDIOrder.loadOrderDetailYYTAuth(this, redirect, clientId);
         }else {
             showToast("订单信息不正确，请重新扫描");
             scanView.resumeContinuouslyScan();
         }
    }


    private static void resolveRedirect(final String url, RedirectCallback callback) {
        // Network access runs in doInBackground, and onPostExecute delivers the result on the main
        // thread, so the callback may show toasts and touch the scan view.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String[] objects) {
                return fetchLocation(objects);
            }

            @Override
            protected void onPostExecute(String s) {
                notifyRedirect(s);
            }

            protected String fetchLocation(String... params) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // read the redirect target from the Location header instead of following it
                conn.setInstanceFollowRedirects(false);
                // Sets a 5000 ms connect timeout. getHeaderField then makes the connection and
                // returns null when the header is absent.
                conn.setConnectTimeout(5000);
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                return location;
            }

            protected void notifyRedirect(String url) {
                super.onPostExecute(url);
                callback.redirectUrl(url);
            }
        }.execute();
    }

    private interface RedirectCallback {
        void redirectUrl(String s);
    }

}
