package com.obrovia.aro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.ListingsServer;

/** What the tests share: the stand-in server, and waiting for answers on the main looper. */
public class TestSupport {

    public static void startServer() throws Exception {
        ListingsServer.start();
    }

    /** Runs the main looper until the condition holds, as the app's Volley answers arrive. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
