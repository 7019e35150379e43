/*
 * Stand-in for LitePal 1.x (org.litepal.crud.callback.FindMultiCallback), which is not served.
 */
package org.litepal.crud.callback;

import java.util.List;

/** Receives the rows of an async find, on the main thread. */
public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
