// Part of the chat library (NIM UIKit) replacement: a person or a team as a contact list shows it.
package com.netease.nim.uikit.contact.core.model;

public interface IContact {

    interface Type {
        int Friend = 0x1;
        int Team = 0x2;
    }

    String getContactId();

    /** Type.Friend or Type.Team. */
    int getContactType();

    String getDisplayName();
}
