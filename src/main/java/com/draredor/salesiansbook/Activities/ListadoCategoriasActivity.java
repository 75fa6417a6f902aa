/*
 * Shows one level of a category tree. The subcategories of the chosen category come from a local
 * SQLite database and fill the upper list. Its contents are fetched over Volley as a JSON array
 * and fill the lower list, falling back to SQLite when the request fails or the JSON cannot be
 * parsed. onCreate reads the category id, name and colour from the launching intent, wires the
 * views, then starts both loads. Tapping a subcategory reopens this same screen one level deeper,
 * and tapping a content opens ContenidoActivity. The progress dialog, request queue and both list
 * views are shared fields that onCreate must set before any load runs.
 */
package com.draredor.salesiansbook.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.draredor.salesiansbook.AdapterList.AdapterList;
import com.draredor.salesiansbook.AdapterList.AdapterListContenidos;
import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListadoCategoriasActivity extends AppCompatActivity {


    /**
     * Scroll-to-top button, hidden until the category list scrolls past its third row (see
     * onScroll).
     */
    FloatingActionButton fabUP;
    private ArrayList<MenuCategorias> lstCategorias;


    /**
     * Serves both as the log tag and as the Volley request tag, so onDestroy can cancel every
     * request this class queued.
     */
    private static String TAG = ListadoCategoriasActivity.class.getSimpleName();

    private Button btnMakeObjectRequest, btnMakeArrayRequest;
    /**
     * ObtenerJSONContenidos overwrites this before building its request, so this initial value is
     * not the one that request sends.
     */
    private String urlJsonArry = "http://app.library.example/app/api.php?action=getSubCategorias&id=1";
    private String cat_sele, color_sele;
    /**
     * Id of the category this screen shows, and the key both SQLite fallbacks query by, so it must
     * be set before either fallback can run.
     */
    private int ident_sele;
    private String ColorList;


    ListView listView;
    ListView listView2;
    private TextView txtResponse;

    private String jsonResponse;

    private RequestQueue mRequestQueue;
    private ProgressDialog pDialog;

    private DatabaseController dbControler;

    /**
     * The SQLite loaders replace this list outright, so the adapter has to be rebuilt after each
     * load, which the carga methods do.
     */
    ArrayList<MenuCategorias> CategoriasList = new ArrayList<>();
    ArrayList<MenuContenidos> ContenidosList = new ArrayList<>();

    /**
     * Builds the query from the action and id, e.g. action getContenidosByCategoria with id 5
     * gives action=getContenidosByCategoria&id=5, then passes the URL through
     * Utilidades.getUrlApi. Volley delivers both callbacks on the main thread, so they may touch
     * the list views directly.
     */
    private void ObtenerJSONContenidos(Integer id, String action) {
        urlJsonArry = "http://app.library.example/app/api.php?action=" + action + "&id=" + id;

        showpDialog();
        JsonArrayRequest req = new JsonArrayRequest(Utilidades.getUrlApi(urlJsonArry),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parsing json array response
                            // loop through each json object
                            jsonResponse = "";
                            // Each element must carry every key read below. A missing key or a
                            // wrong type throws JSONException, which abandons the rest of the
                            // array.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = (JSONObject) response.get(i);
                                MenuContenidos contenido = new MenuContenidos();

                                contenido.setId(obj.getInt("id"));
                                contenido.setRefConte(obj.getString("refConte"));
                                contenido.setColor(obj.getString("color"));
                                contenido.setFecha_modificacion(obj.getString("fecha_modificacion"));
                                contenido.setTituloEN(obj.getString("tituloEN"));
                                contenido.setTituloES(obj.getString("tituloES"));
                                contenido.setTituloIT(obj.getString("tituloIT"));
                                contenido.setTituloFR(obj.getString("tituloFR"));
                                contenido.setTituloPT(obj.getString("tituloPT"));
                                contenido.setTituloPO(obj.getString("tituloPO"));
                                contenido.setTituloES_Am(obj.getString("tituloES_Am"));
                                contenido.setTituloEN_Am(obj.getString("tituloEN_Am"));
                                contenido.setTituloPT_Br(obj.getString("tituloPT_Br"));
                                contenido.setIdcategoria(obj.getInt("idcategoria"));
                                contenido.setPosicion(obj.getInt("posicion"));

                                // Appended to the list that cargaListadoContenidos shows once the
                                // loop ends.
                                ContenidosList.add(contenido);
                            }
                            cargaListadoContenidos();

                        } catch (JSONException e) {
                            // Any items parsed before the failure are discarded, because the
                            // fallback replaces ContenidosList with the SQLite rows.
                            e.printStackTrace();
                            // The fallback queries by ident_sele, which holds the id requested.
                            cargaListadoContenidosDesdeSQLite();
                        }

                        // Runs after both the parsed path and the fallback path, so the dialog
                        // closes either way.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network errors and timeouts arrive here, and the list is then filled from SQLite
                // for ident_sele.
                cargaListadoContenidosDesdeSQLite();
                hidepDialog();
            }
        });

        // add the request object to the queue to be executed
        addToRequestQueue(req);
    }


    /**
     * Rebuilds the adapter from the current CategoriasList and the colour passed down to this
     * screen. listView must already have been looked up.
     */
    private void cargaListadoCategorias() {
        // Crea un adaptador
        AdapterList adapterList = new AdapterList(this, CategoriasList, color_sele);
        // Pasa el adaptador al ListView
        listView.setAdapter(adapterList);
    }

    private void cargaListadoCategoriasDesdeSQLite() {
        CategoriasList = dbControler.getCategoriasSQLite(ident_sele);
        cargaListadoCategorias();
    }

    private void cargaListadoContenidos() {
        AdapterListContenidos adapterListContenidos = new AdapterListContenidos(this, ContenidosList);
        listView2.setAdapter(adapterListContenidos);
    }

    /**
     * Reads the rows for ident_sele, not the id given to ObtenerJSONContenidos. onCreate keeps the
     * two equal.
     */
    private void cargaListadoContenidosDesdeSQLite() {
        ContenidosList = dbControler.getContenidosSQLite(ident_sele);
        cargaListadoContenidos();
    }

    /**
     * The isShowing checks make show and hide idempotent, so a repeated call does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();

    }

    private void showpDialog() {

        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Adding request to request queue
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Sets a 35000 ms timeout with 0 retries, so a slow server fails once after 35 seconds and
        // goes straight to the SQLite fallback without being re-sent.
        req.setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dbControler == null) {
            dbControler = new DatabaseController(this);
        }

        // Obtiene los extras
        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so this screen must be launched
        // with a bundle. cat_sele becomes the title.
        cat_sele = extras.getString("cat_sele");
        color_sele = extras.getString("color_sele");
        setTitle(cat_sele);
        setContentView(R.layout.activity_menu2);

        fabUP = findViewById(R.id.fabUp);
        fabUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // listView is still null here, but onScroll never reads its list argument. Passing first
        // row 1, which is not above 2, hides the button at start.
        onScroll(listView, 1, 0, 0);

        // Consigue un objeto Toolbar desde el layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Sobreescribe la Toolbar con la toolbar personalizada
            setSupportActionBar(toolbar);

            if (color_sele != null) {
                // color_sele is hex digits without the hash, e.g. FF8800 becomes #FF8800.
                // Color.parseColor throws IllegalArgumentException on any form it cannot parse.
                toolbar.setBackgroundColor(Color.parseColor("#" + color_sele));
                this.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#" + color_sele));
            } else {
                toolbar.setBackgroundColor(Color.RED);
            }

            // Activa el botón de volver en la ActionBar
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }


        btnMakeObjectRequest = findViewById(R.id.btnObjRequest);
        btnMakeArrayRequest = findViewById(R.id.btnArrayRequest);

        txtResponse = findViewById(R.id.txtResponse);

        // Must exist before ObtenerJSONContenidos runs at the end of onCreate, since showpDialog
        // dereferences it.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        listView = findViewById(R.id.listacategorias);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards each scroll to the activity's onScroll so the button follows the first
                // visible row.
                ListadoCategoriasActivity.this.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuCategorias itemSeleccionado = (MenuCategorias) listView.getAdapter().getItem(position);

                if (itemSeleccionado != null) {
                    // Crea los extras
                    Bundle extras = new Bundle();
                    // Reopens this activity for the tapped subcategory, so each level of the tree
                    // gets its own screen on the back stack.
                    extras.putInt("ident_sele", itemSeleccionado.getId());
                    extras.putString("cat_sele", itemSeleccionado.getRefCat());
                    extras.putString("color_sele", itemSeleccionado.getColor());
                    Intent intent = new Intent(ListadoCategoriasActivity.this, ListadoCategoriasActivity.class); // Lanza otra activity
                    intent.putExtras(extras);
                    startActivityForResult(intent, 0); // Hace la llamada para otra activida espernado respuesta
                }
            }
        });

        listView2 = findViewById(R.id.listacontenidos);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuContenidos itemSeleccionado = (MenuContenidos) listView2.getAdapter().getItem(position);
                if (itemSeleccionado != null) {
                    // Crea los extras
                    Bundle extras = new Bundle();
                    // The contents screen receives the content id, its downloaded and updated
                    // flags, and this screen's name and colour.
                    extras.putInt("ident_sele", itemSeleccionado.getId());
                    extras.putInt("PARAM_DESCARGADO", itemSeleccionado.getDescargado());
                    extras.putInt("PARAM_ACTUALIZADO", itemSeleccionado.getActualizado());
                    extras.putString("cat_sele", cat_sele);
                    extras.putString("color_sele", color_sele);
                    Intent intent = new Intent(ListadoCategoriasActivity.this, ContenidoActivity.class); // Lanza otra activity
                    intent.putExtras(extras);
                    startActivityForResult(intent, 0); // Hace la llamada para otra activida espernado respuesta
                }
            }
        });

        // getInt returns 0 when the key is absent, as on a top-level launch. That case shows the
        // contents of category 1 without loading any subcategories.
        ident_sele = extras.getInt("ident_sele");
        if (ident_sele > 0) {
            cargaListadoCategoriasDesdeSQLite();
            ObtenerJSONContenidos(extras.getInt("ident_sele"), "getContenidosByCategoria");
        } else {
            ident_sele = 1;
            ObtenerJSONContenidos(1, "getContenidosByCategoria");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no item reaches other handlers, and only the home button
        // closes the screen.
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // A pending request is dropped with its dialog, and the queue's threads end with the screen.
        mRequestQueue.cancelAll(TAG);
        mRequestQueue.stop();
        hidepDialog();
        super.onDestroy();
    }

    public void onScroll(ListView lw, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Threshold 2: a first visible row of 3 or more shows the button, e.g. row 3 shows it and
        // row 2 hides it.
        if (firstVisibleItem > 2) {
            fabUP.setVisibility(View.VISIBLE);
        } else {
            fabUP.setVisibility(View.GONE);
        }
    }
}
