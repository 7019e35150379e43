// Part of the chat library (NIM UIKit) replacement: passes the team member picked for an @-mention to the
// open input panel.
package com.netease.nim.uikit.contact.ait;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class AitedContacts {

    public interface AitedContactsListener {
        /** withAt: the "@" still has to be written before the name. */
        void onAitTeamMember(TeamMember member, boolean withAt);
    }

    private static final AitedContacts INSTANCE = new AitedContacts();

    private final List<AitedContactsListener> listeners = new ArrayList<>();

    public static AitedContacts getInstance() {
        return INSTANCE;
    }

    public synchronized void addAitedContactsListener(AitedContactsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAitedContactsListener(AitedContactsListener listener) {
        listeners.remove(listener);
    }

    public void aitTeamMember(TeamMember member, boolean withAt) {
        if (member == null) {
            return;
        }
        List<AitedContactsListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AitedContactsListener listener : copy) {
            listener.onAitTeamMember(member, withAt);
        }
    }
}
