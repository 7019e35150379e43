// Part of the chat library (NIM UIKit) replacement: what a chat screen adds to the stock one - the
// actions of its input panel and the buttons of its title bar.
package com.netease.nim.uikit.session;

import android.content.Context;
import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** Shown in the input panel's "more" area, in this order. */
    public ArrayList<BaseAction> actions;

    /** Shown at the right of the title bar. */
    public ArrayList<OptionsButton> buttons;

    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
