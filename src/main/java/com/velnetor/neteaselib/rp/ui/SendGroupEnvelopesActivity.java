package com.velnetor.neteaselib.rp.ui;

/**
 * The group red-packet send screen, reached only by PayTypeActivity when it is alive: once paid it
 * hands the packet back to the chat like the single one. No route opens it.
 */
public class SendGroupEnvelopesActivity extends SendSingleEnvelopesActivity {
}
