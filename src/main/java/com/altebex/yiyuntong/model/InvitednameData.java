package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * A person invited to an activity (PullData.invitedname).
 */
public class InvitednameData implements Serializable {
}
