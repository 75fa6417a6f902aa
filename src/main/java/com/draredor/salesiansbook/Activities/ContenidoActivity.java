/*
 * Shows one content's title and text, taken either from the local copy or from the server
 * depending on two intent extras. onCreate reads the extras, colours the toolbar and builds the
 * Volley queue and the progress dialog, then calls cargaContenidoDesdeSQLite or
 * ObtenerJSONContenido. The network path parses the first array element, saves the texts, flags
 * the row, shows the content and sets the result. A parse or network error falls back to the
 * stored row. The dialog is shown before the request and hidden in both callbacks and in
 * onDestroy.
 */
package com.draredor.salesiansbook.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Constantes;
import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one content, its title and text in the current language. A content already downloaded
 * with no update pending is read from SQLite and its files; any other is fetched from the server,
 * kept, marked downloaded, and the result tells the caller so with PARAM_DESCARGADO.
 */
public class ContenidoActivity extends AppCompatActivity {

    /**
     * Used both as the log tag and as the tag on every request this screen queues.
     */
    private static String TAG = ContenidoActivity.class.getSimpleName();

    /**
     * Rebuilt on each fetch; only the last URL is kept.
     */
    private String urlJsonArry;
    /**
     * cat_sele becomes the screen title; color_sele is a hex colour without the leading '#'.
     */
    private String cat_sele, color_sele;
    private int ident_sele;

    private TextView txtTitulo;
    private TextView txtTexto;

    private RequestQueue mRequestQueue;
    private ProgressDialog pDialog;

    private DatabaseController dbControler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructing the controller opens the database and creates its tables if they are
        // missing.
        if (dbControler == null) {
            dbControler = new DatabaseController(this);
        }

        // The intent must carry extras: getExtras() returns null otherwise, and the next line
        // would throw.
        Bundle extras = getIntent().getExtras();
        cat_sele = extras.getString("cat_sele");
        color_sele = extras.getString("color_sele");
        setTitle(cat_sele);
        setContentView(R.layout.activity_contenido);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (color_sele != null) {
                // For example "1565C0" becomes "#1565C0"; Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                toolbar.setBackgroundColor(Color.parseColor("#" + color_sele));
            } else {
                // A missing colour extra falls back to red.
                toolbar.setBackgroundColor(Color.RED);
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        if (mRequestQueue == null) {
            // The queue is built on the application context rather than on the activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so Back does not dismiss it; it stays up until hidepDialog runs.
        pDialog.setCancelable(false);

        txtTitulo = findViewById(R.id.titulo_contenido);
        txtTexto = findViewById(R.id.texto_contenido);

        // getInt gives 0 for an absent key, which is also what makes the two flag checks below
        // false or 0 when they are missing.
        ident_sele = extras.getInt("ident_sele");
        // Downloaded and with no update pending: no request is made.
        if (extras.getInt(Constantes.PARAM_DESCARGADO) == 1 && extras.getInt(Constantes.PARAM_ACTUALIZADO) == 0) {
            cargaContenidoDesdeSQLite();
        } else {
            // Every other case goes to the server: absent flags, a content never downloaded, or a
            // downloaded one with actualizado 1.
            ObtenerJSONContenido(ident_sele, "getContenido");
        }
    }

    private void ObtenerJSONContenido(Integer id, String action) {
        // For example, action getContenido and id 10 give the query string
        // action=getContenido&id=10; Utilidades.getUrlApi then turns it into the URL that is
        // actually requested.
        urlJsonArry = "http://library.example/app/api.php?action=" + action + "&id=" + id;

        // Both listeners below hide the dialog again, whatever the outcome.
        showpDialog();
        JsonArrayRequest req = new JsonArrayRequest(Utilidades.getUrlApi(urlJsonArry),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Only element 0 is read. An empty array makes getJSONObject(0) throw
                            // JSONException, which leads to the stored copy.
                            JSONObject obj = response.getJSONObject(0);
                            MenuContenidos contenido = new MenuContenidos();

                            // Every getInt or getString throws JSONException on a missing key. All
                            // fields are parsed before anything is written, so a bad response
                            // leaves the files and the row untouched.
                            contenido.setId(obj.getInt("id"));
                            contenido.setRefConte(obj.getString("refConte"));
                            contenido.setTituloES(obj.getString("tituloES"));
                            contenido.setTituloIT(obj.getString("tituloIT"));
                            contenido.setTituloEN(obj.getString("tituloEN"));
                            contenido.setTituloFR(obj.getString("tituloFR"));
                            contenido.setTituloPT(obj.getString("tituloPT"));
                            contenido.setTituloPO(obj.getString("tituloPO"));
                            contenido.setTituloES_Am(obj.getString("tituloES_Am"));
                            contenido.setTituloEN_Am(obj.getString("tituloEN_Am"));
                            contenido.setTituloPT_Br(obj.getString("tituloPT_Br"));
                            contenido.setContenidoES(obj.getString("contenidoES"));
                            contenido.setContenidoIT(obj.getString("contenidoIT"));
                            contenido.setContenidoEN(obj.getString("contenidoEN"));
                            contenido.setContenidoFR(obj.getString("contenidoFR"));
                            contenido.setContenidoPT(obj.getString("contenidoPT"));
                            contenido.setContenidoPO(obj.getString("contenidoPO"));
                            contenido.setContenidoES_Am(obj.getString("contenidoES_Am"));
                            contenido.setContenidoEN_Am(obj.getString("contenidoEN_Am"));
                            contenido.setContenidoPT_Br(obj.getString("contenidoPT_Br"));

                            // Texts are kept before the row is marked, so a downloaded row always
                            // has its files.
                            FileManager.save(ContenidoActivity.this, contenido);
                            // This flag is what later lets the screen open without a request.
                            dbControler.setDescargadoContenidoSQLite(contenido.getId(), true);
                            muestraContenido(contenido);

                            // The result is set only on success. If the stored copy is shown
                            // instead, the activity keeps the default RESULT_CANCELED.
                            Intent data = new Intent();
                            data.putExtra(Constantes.PARAM_DESCARGADO, true);
                            setResult(RESULT_OK, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the stored copy if there is one, so a malformed reply still
                            // displays something.
                            cargaContenidoDesdeSQLite();
                        }
                        // Runs after both the success path and the fallback.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Volley errors land here, including the single 45000 ms timeout.
                cargaContenidoDesdeSQLite();
                hidepDialog();
            }
        });

        addToRequestQueue(req);
    }

    /**
     * Shows the stored row with the texts of its files; nothing when the content was never stored.
     */
    private void cargaContenidoDesdeSQLite() {
        // Null when no row has this id; the views then keep whatever the layout set.
        MenuContenidos contenido = dbControler.getContenidoByIdSQLite(ident_sele);
        if (contenido != null) {
            muestraContenido(FileManager.load(this, contenido));
        }
    }

    private void muestraContenido(MenuContenidos contenido) {
        txtTitulo.setText(Utilidades.getTituloContenido(this, contenido));
        txtTexto.setText(Utilidades.getTextoContenido(this, contenido));
    }

    private void hidepDialog() {
        // The isShowing checks make a second hide or show do nothing, so the callback and
        // onDestroy can both call hidepDialog.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The queue's threads end with the screen; a request already sent still delivers.
        mRequestQueue.stop();
        // Dismissed here as well, in case the screen closes while a request is still in flight.
        hidepDialog();
        super.onDestroy();
    }

    /**
     * One attempt with a 45000 ms timeout and no retries.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // The tag groups these requests for RequestQueue.cancelAll(TAG).
        req.setTag(TAG);
        // With zero retries the backoff multiplier never comes into play.
        req.setRetryPolicy(new DefaultRetryPolicy(45000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; any result set by a successful fetch is returned to
        // the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all items count as handled here.
        return true;
    }
}
