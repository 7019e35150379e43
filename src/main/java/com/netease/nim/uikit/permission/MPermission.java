// Part of the chat library (NIM UIKit) replacement: asks for runtime permissions, then calls the
// method of the activity or fragment annotated @OnMPermissionGranted (all granted) or
// @OnMPermissionDenied (one refused) with the request code.
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Used as a chain: with(), setRequestCode(), permissions(), then request(). The host must forward
 * its own onRequestPermissionsResult to the static method below, or the annotated methods never
 * run after the system dialog.
 */
public class MPermission extends BaseMPermission {

    /**
     * The activity or fragment that both receives the system permission dialog's result and holds
     * the annotated methods that get invoked.
     */
    private final Object object;
    private int requestCode;
    /**
     * Starts empty, so calling request() without permissions() finds nothing denied and invokes
     * the granted method at once.
     */
    private String[] permissions = new String[0];

    private MPermission(Object object) {
        this.object = object;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the permissions not granted yet; with none left, reports them granted at once. */
    public void request() {
        // A fragment is checked against its host activity, since permission state belongs to the
        // app and not to the fragment.
        Activity activity = object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
        List<String> denied = findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(object, OnMPermissionGranted.class, requestCode);
            return;
        }
        String[] ask = denied.toArray(new String[0]);
        // Asking through the fragment sends the result to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(ask, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }

    /** Call from onRequestPermissionsResult of the activity or fragment. */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as denied; otherwise one refusal is enough, e.g. {GRANTED,
        // DENIED} ends with the denied method.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        invoke(object, granted ? OnMPermissionGranted.class : OnMPermissionDenied.class, requestCode);
    }

    private static void invoke(Object object, Class<? extends Annotation> annotation, int requestCode) {
        // Walks up to Object, so annotated methods declared in a superclass of the screen are
        // found too.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(annotation);
                if (a == null) {
                    continue;
                }
                // The annotation is one of the two types passed in, and its value is the request
                // code that method handles.
                int code = a instanceof OnMPermissionGranted ? ((OnMPermissionGranted) a).value() : ((OnMPermissionDenied) a).value();
                if (code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    // Invoked with no arguments, so the annotated method must take none; any
                    // failure, including a wrong signature, is rethrown unchecked.
                    method.invoke(object);
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot call " + method, e);
                }
                // Only the first matching method runs, checking subclasses before superclasses;
                // when none matches, nothing happens.
                return;
            }
        }
    }
}
