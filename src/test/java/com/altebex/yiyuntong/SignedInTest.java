package com.altebex.yiyuntong;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that run signed in as the first seeded user, each on a fresh backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {

    /** The screen the app shows once signed in (its tabs). */
    protected android.app.Activity main;

    @Before
    public void signInFirstUser() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }
}
