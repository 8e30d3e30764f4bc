/*
 * Base class for tests that talk to a stub passenger server. Before each test it starts a new
 * StubServer and points ApiConfig at it, and it stops the server afterwards, so no server state
 * carries from one test to the next. Subclasses call login to store a passenger in the preferences
 * and waitFor to wait on answers that arrive asynchronously.
 */
package com.evterel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evterel.component.ApiConfig;
import com.evterel.component.app.XApp;
import com.evterel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stub passenger server on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() then reports the one actually bound.
        server = new StubServer(0).start();
        ApiConfig.setHost(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as passenger 1 with the given phone. */
    protected static void login(String phone) {
        XApp.getEditor().putLong("passenger_id", 1).putString("passenger_phone", phone)
                .putString("passenger_name", "张三").apply();
    }

    /** Runs the main looper until the condition holds (answers arrive from Rx's io threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round first drains the main looper's queued tasks, where Rx delivers answers, and
        // only then checks. The 20 ms sleep gives the io threads time to post, which allows at
        // most about 250 rounds before the 5 s deadline.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached in 5 s");
    }
}
