/*
 * Stand-in for LitePal 1.x (org.litepal.crud.async.FindMultiExecutor), which is not served.
 */
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor extends AsyncExecutor<List> {

    public void listen(FindMultiCallback callback) {
        setListener(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(Object callback, List value) {
        ((FindMultiCallback) callback).onFinish(value);
    }
}
