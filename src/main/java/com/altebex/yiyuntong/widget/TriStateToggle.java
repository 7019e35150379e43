/*
 * Wraps a View and, when it is a ViewGroup, its first child as a switch with ON, OFF and DISABLE
 * states, copying the state into both views' enabled and selected flags. The constructor stores
 * the view, state and listener, then bindViews installs a click handler and applies the initial
 * state without notifying the listener. Clicks go through cycleState, which reports each change to
 * the listener; applyState and reset change the state silently.
 */
package com.altebex.yiyuntong.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 三态开关：开、关、禁用
 */
public class TriStateToggle {

    private View view = null;

    /**
     * Child at index 0 of a ViewGroup view, or null when the view is not a ViewGroup or has no
     * children; every setter updates it in step with the view.
     */
    private View childView = null;

    private ToggleState state = ToggleState.DISABLE;

    private ToggleStateListener listener = null;

    public TriStateToggle(View view, ToggleState initialState, ToggleStateListener l) {
        this.view = view;
        this.state = initialState;
        listener = l;

        bindViews();
    }

    private void bindViews() {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cycleState();
                }
            });
            if (view instanceof ViewGroup)
                childView = ((ViewGroup) view).getChildAt(0);

            // Passes the state given to the constructor through the silent path, so building the
            // toggle never fires a listener callback.
            applyState(state);
        }
    }

    /**
     * Silent counterpart of cycleState: every branch passes false, so the listener is not called.
     */
    public void applyState(ToggleState newState) {
        switch (newState) {
            case OFF:
                setOff(false);
                break;
            case ON:
                setOn(false);
                break;
            case DISABLE:
                setDisabled(false);
                break;
        }
    }

    /**
     * OFF becomes ON and ON becomes OFF, each sending an event; DISABLE stays DISABLE but still
     * sends toggleDisable.
     */
    private void cycleState() {
        switch (state) {
            case OFF:
                setOn(true);
                break;
            case ON:
                setOff(true);
                break;
            case DISABLE:
                setDisabled(true);
                break;
        }
    }

    public void setOn(boolean sendEvent) {
        state = ToggleState.ON;
        view.setEnabled(true);
        view.setSelected(true);
        if (childView != null) {
            childView.setEnabled(true);
            childView.setSelected(true);
        }

        // The listener is called only after the state and both views are updated, so it sees the
        // new state.
        if (listener != null && sendEvent)
            listener.toggleOn(view);
    }

    public void setOff(boolean sendEvent) {
        state = ToggleState.OFF;
        view.setEnabled(true);
        view.setSelected(false);
        if (childView != null) {
            childView.setEnabled(true);
            childView.setSelected(false);
        }

        if (listener != null && sendEvent)
            listener.toggleOff(view);
    }

    public void setDisabled(boolean sendEvent) {
        state = ToggleState.DISABLE;
        view.setSelected(false);
        view.setEnabled(false);
        if (childView != null) {
            childView.setSelected(false);
            childView.setEnabled(false);
        }

        if (listener != null && sendEvent)
            listener.toggleDisable(view);
    }

    public void reset() {
        setOff(false);
    }

    /**
     * True for both ON and OFF; only DISABLE counts as inactive.
     */
    public boolean isActive() {
        return state != ToggleState.DISABLE;
    }

}
