package com.velnetor.neteaselib.base.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet and red-packet screens that are alive, so one screen can reach another (e.g. the pay
 * screen tells the send screen that the payment went through).
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently opened live screen of that class, or null. */
    public synchronized <T extends Activity> T getActivity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return cls.cast(activity);
            }
        }
        return null;
    }
}
