package com.draredor.salesiansbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.draredor.salesiansbook.Utilidades.Constantes;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server stand-in, with the app's setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        useServer(ApiServer.start());
    }

    @After
    public void stopServer() {
        System.clearProperty(Constantes.PROP_API);
        server.stop();
    }

    protected void useServer(ApiServer nuevo) {
        if (server != null) {
            server.stop();
        }
        server = nuevo;
        System.setProperty(Constantes.PROP_API, server.getUrl());
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's progress dialog is hidden, that is its requests have finished. */
    protected static void waitForRequests() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
    }
}
