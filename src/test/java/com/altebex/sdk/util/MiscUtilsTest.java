package com.altebex.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** execCommand runs a command and answers the last line of its standard output. */
public class MiscUtilsTest {

    @Test(timeout = 20000)
    public void lastLineOfAnOutputLongerThanThePipeIsReturned() {
        // seq writes about 108 KB, more than a pipe holds, and keeps its error output open till it ends
        assertEquals("20000", MiscUtils.execCommand("seq 20000"));
    }
}
