/*
 * Stand-in for the payment SDK's response model EnvelopesEntity (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.rp.http.model;

public class EnvelopesEntity extends EnvelopeInfo {
    public String envelopesId;
}
