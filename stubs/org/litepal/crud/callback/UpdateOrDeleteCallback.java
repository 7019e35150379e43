/*
 * Stand-in for LitePal 1.x (org.litepal.crud.callback.UpdateOrDeleteCallback), which is not served.
 */
package org.litepal.crud.callback;

/** Receives the number of rows an async update or delete touched, on the main thread. */
public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
