/*
 * Stand-in for LitePal 1.x (org.litepal.crud.async.SaveExecutor), which is not served.
 * The project starts async saves without listening to their result.
 */
package org.litepal.crud.async;

public class SaveExecutor extends AsyncExecutor<Boolean> {

    @Override
    protected void deliver(Object callback, Boolean value) {
    }
}
