/*
 * Calls MyFirebaseMessagingService's callbacks and static helpers directly and checks the
 * notification it posts and the device registration it sends to the local server. Incoming
 * messages are built as Bundles that RemoteMessage reads: a nested notification Bundle for title
 * and body, or plain string entries for data. Registration is checked on both sides, in the token
 * and registered flag that Utilidades stores, and in each query the server accepted, listed by
 * getDispositivos.
 */
package com.draredor.salesiansbook;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.draredor.salesiansbook.Notificaciones.MyFirebaseMessagingService;
import com.draredor.salesiansbook.Notificaciones.NotificationHelper;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends ServerTest {

    /**
     * Built when JUnit creates the test instance, so each test gets a new service, created before
     * startServer runs.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Fails unless the service created its notification channel, then returns the notification
     * posted with id 0 and no tag.
     */
    private Notification posted() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_ONE_ID));
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aMessagePostsANotification() {
        Bundle notification = new Bundle();
        notification.putString("title", "Novena");
        notification.putString("body", "Empieza hoy");
        Bundle message = new Bundle();
        message.putBundle("notification", notification);

        service.onMessageReceived(new RemoteMessage(message));

        Notification posted = posted();
        assertEquals(NotificationHelper.CHANNEL_ONE_ID, posted.getChannelId());
        assertEquals("Novena", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Empieza hoy", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aDataOnlyMessageIsTitledWithItsContent() {
        Bundle message = new Bundle();
        message.putString("contenido", "Nuevo contenido");

        service.onMessageReceived(new RemoteMessage(message));

        // A message with no notification part is titled with its contenido data entry.
        assertEquals("Nuevo contenido", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewTokenIsStoredAndRegistered() throws Exception {
        service.onNewToken("token-1");

        assertEquals("token-1", Utilidades.getToken(context));
        // onNewToken stores the token at once, but the flag stays false until the server's answer
        // arrives on the main looper.
        assertFalse(Utilidades.getRegistrado(context));
        waitFor(() -> Utilidades.getRegistrado(context));
        assertTrue(Utilidades.getRegistrado(context));
        Map<String, String> dispositivo = server.getDispositivos().get(0);
        assertEquals("token-1", dispositivo.get("id"));
        // The server records the request's query: sist_op 0, the device name with spaces turned
        // into underscores, and version 1.
        assertEquals("0", dispositivo.get("sist_op"));
        assertEquals(Utilidades.getDeviceName().replace(" ", "_"), dispositivo.get("movil"));
        assertEquals("1", dispositivo.get("versionAPP"));
    }

    @Test
    public void registerTokenResendsTheStoredTokenOnly() throws Exception {
        // No token is stored yet, so nothing reaches the server; the sleep gives any request time
        // to arrive before the looper is idled once.
        MyFirebaseMessagingService.registerToken(context);
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(server.getDispositivos().isEmpty());

        Utilidades.setToken(context, "token-2");
        MyFirebaseMessagingService.registerToken(context);
        waitFor(() -> Utilidades.getRegistrado(context));
        assertEquals("token-2", server.getDispositivos().get(0).get("id"));

        // An answer other than Exito 1 clears the flag; so does the server down.
        MyFirebaseMessagingService.sendRegistrationToServer(context, "");
        waitFor(() -> !Utilidades.getRegistrado(context));
        assertFalse(Utilidades.getRegistrado(context));
        Utilidades.setRegistrado(context, true);
        // The setting still points at the stopped server, so the request fails and the flag set
        // just above must be cleared.
        server.stop();
        MyFirebaseMessagingService.registerToken(context);
        waitFor(() -> !Utilidades.getRegistrado(context));
        assertFalse(Utilidades.getRegistrado(context));
    }
}
