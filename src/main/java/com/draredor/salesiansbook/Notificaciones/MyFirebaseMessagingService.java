/*
 * Registers the device's messaging token with a notification server and turns incoming push
 * messages into system notifications. onNewToken stores a fresh token through Utilidades, marks
 * the device unregistered and sends the token at once. registerToken resends a stored token, and
 * the server's JSON reply sets the registered flag. onMessageReceived picks a title and body, and
 * showNotification builds a notification suited to the running Android version.
 */
package com.draredor.salesiansbook.Notificaciones;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Context context;
    /**
     * Used both as the log tag and as the Volley request tag, so requests sent from here can be
     * found or cancelled by it.
     */
    private static String TAG = MyFirebaseMessagingService.class.getSimpleName();


    /**
     * Each call builds a fresh Volley queue on the application context rather than on an activity.
     * The timeout is 45000 ms, which is 45 seconds, with 0 retries. A slow or failed request
     * therefore reaches the error listener once instead of being repeated.
     */
    public static <T> void addToRequestQueue(Context context, Request<T> req) {
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        req.setRetryPolicy(new DefaultRetryPolicy(45000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag(TAG);
        queue.add(req);
    }

    /**
     * Does nothing when no token has been stored yet or the stored token is empty.
     */
    public static void registerToken(final Context ctx){
        String token = Utilidades.getToken(ctx);
        if (token!=null && !token.isEmpty()){
            sendRegistrationToServer(ctx, token);
        }
    }

    public static void sendRegistrationToServer(final Context ctx, String fbToken){
        String modelo = Utilidades.getDeviceName();

        // Spaces become underscores so the model fits in the query string; for example "Model X 2"
        // becomes "Model_X_2". No other character is encoded.
        modelo = modelo.replace(" ","_");
        int versionSO = Build.VERSION.SDK_INT;

        PackageInfo pInfo = null;
        int versionAPP=0;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionAPP = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String url ="https://notifications.example/app/api.php?action=getNotificacion&" +
                "id=%s&movil=%s&sist_op=0&versionSO=%s&versionAPP=%s";
        // Fills the four %s slots in order: token, model, SDK level and app version. sist_op is
        // fixed at 0, and versionAPP is 0 when the package lookup failed.
        url = String.format(url,
                fbToken,
                modelo,
                String.valueOf(versionSO),
                String.valueOf(versionAPP)
        );

        StringRequest strReq = new StringRequest(Request.Method.GET, Utilidades.getUrlApi(url),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply must be JSON with an integer Exito. A value of 1 marks the
                            // device registered and any other number clears the flag. A non-JSON
                            // body or a missing key only logs a stack trace and leaves the flag as
                            // it was.
                            int exito = jObj.getInt("Exito");

                            if(exito==1){
                                Utilidades.setRegistrado(ctx,true);
                            }else{
                                Utilidades.setRegistrado(ctx,false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error, including the 45-second timeout, clears the
                        // registered flag.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Utilidades.setRegistrado(ctx,false);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders()  {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> r = null;

                try {
                    // The body is decoded as UTF-8 whatever charset the response declares. The
                    // response's cache headers are kept on the result.
                    String body = new String(response.data,
                            "UTF-8");

                    r =  Response.success(
                            body,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                }
                return r;
            }

            @Override
            public String getBodyContentType()  {
                return "application/json";
            }

            @Override
            protected String getParamsEncoding()
            {
                return "UTF-8";
            }
        };
        addToRequestQueue(ctx, strReq);
    }


    private void showNotification(String titulo,String mensaje){


        Notification.Builder builder = null;
        NotificationCompat.Builder mBuilder = null;

        // There are three builder paths. From Android O onward, a channel-based
        // Notification.Builder comes from NotificationHelper. Up to KitKat, a big-text style is
        // used. On later pre-O devices, big text is used when the device name contains a
        // particular manufacturer string, and an inbox style with the message as one line is used
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(MyFirebaseMessagingService.this);
            builder = notificationHelper.getNotification1(titulo,mensaje,null);
        }else if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.KITKAT){
            mBuilder = new NotificationCompat.Builder(this,"")
                    .setSmallIcon(R.drawable.ic_notif)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setGroup(titulo)
                    .setGroupSummary(true)
                    .setContentTitle(titulo)
                    .setContentText(mensaje)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(titulo)
                            .bigText(mensaje));

        }else if(Utilidades.getDeviceName().toLowerCase().contains("xiaomi")){
            mBuilder = showNotificationDefault(titulo,null,mensaje);
        }else {
            mBuilder = new NotificationCompat.Builder(this,"")
                    .setSmallIcon(R.drawable.ic_notif)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setGroup(titulo)
                    .setGroupSummary(true)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .setBigContentTitle(titulo)
                            .addLine(mensaje)
                    );
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Only one of builder and mBuilder is set, chosen by the same version test as above. Every
        // notification uses id 0, so each new message replaces the one already shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            notificationManager.notify(0 , builder.build());
        } else {
            notificationManager.notify(0 , mBuilder.build());
        }

    }

    /**
     * Builds the big-text notification. resultPendingIntent becomes the tap action and may be
     * null, as it is when called from showNotification.
     */
    private NotificationCompat.Builder showNotificationDefault(String titulo, PendingIntent resultPendingIntent, String mensaje){

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"")
                .setSmallIcon(R.drawable.ic_notif)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setGroup(titulo)
                .setGroupSummary(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(titulo)
                .setContentText(mensaje)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(titulo)
                        .bigText(mensaje));

        return mBuilder;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            if(this!=null){
                context=this;
            }else{
                context = getApplicationContext();
            }
        }catch(Exception e){
            Log.e("[DOSA]","MyFirebaseMessagingService -> " + e.getMessage());
        }

        // Both values start empty. The data branch fills only the title, so such messages show an
        // empty body, and a missing contenido key leaves the title null.
        String title = "" ;
        String bodyMsg = "";

        // Notification payload first, otherwise the "contenido" data field
        if(remoteMessage.getNotification()!=null){
            title = remoteMessage.getNotification().getTitle();
            bodyMsg = remoteMessage.getNotification().getBody();
        }else if(remoteMessage.getData()!=null){
            title = remoteMessage.getData().get("contenido");
        }

        showNotification(title,bodyMsg);
    }

    @Override
    public void onNewToken(String s) {
        Log.d("Refreshed FireBaseID: ", s);
        context = this;
        // The token is stored and the flag cleared before sending. If the request fails or the
        // reply isn't 1, the device stays marked unregistered with the new token ready for
        // registerToken.
        Utilidades.setToken(this, s);
        Utilidades.setRegistrado(context,false);
        sendRegistrationToServer(context,s);
    }
}
