/*
 * Holds an active flag, true by default, that subclasses can change and callers read through
 * isActive.
 */
package com.altebex.yiyuntong.mvp.contract3;

public class BaseContract {

    protected boolean active = true;


    public boolean isActive() {
        return active;
    }


}
