/*
 * Stand-in for LitePal 1.x (org.litepal.crud.async.UpdateOrDeleteExecutor), which is not served.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer> {

    public void listen(UpdateOrDeleteCallback callback) {
        setListener(callback);
    }

    @Override
    protected void deliver(Object callback, Integer value) {
        ((UpdateOrDeleteCallback) callback).onFinish(value);
    }
}
