/*
 * Main screen that keeps a local copy of the catalogue and builds the side drawer from it. On
 * creation it subscribes to the push topic "all", stores a default language code if none is saved,
 * and asks the API for the category list. That response replaces the SQLite category table, and
 * rellenaMenu then rebuilds the drawer from the stored root categories, so a failed or malformed
 * download still shows whatever was saved before. The floating button downloads all contents into
 * SQLite in the same way, and the options menu changes the stored language, relabels itself and
 * rebuilds the drawer. Picking a drawer entry opens CategoriasContenidosActivity with that
 * category's id, title and colour.
 */
package com.draredor.salesiansbook.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used both as the log tag and as the tag that addToRequestQueue puts on every request.
     */
    private static String TAG = MainActivity.class.getSimpleName();

    private Button btnMakeObjectRequest, btnMakeArrayRequest;
    private Spinner spnIdioma;

    private ProgressDialog pDialog;
    private RequestQueue mRequestQueue, mRequestQueueIndefinida;
    private ArrayList<MenuCategorias> lstCategorias;
    private DatabaseController dbControler;
    private Context context;

    private String jsonResponse;

    /**
     * Each request method overwrites this with the API base plus its action before building a
     * request.
     */
    private String urlJsonArry = "https://library.example/app/api.php?action=getSubCategorias&id=1";

    /**
     * The nine language entries of the options menu, in the fixed order that
     * cambiarIdiomaMenuLenguajes relies on; refilled on every onCreateOptionsMenu.
     */
    private List<MenuItem> mLstItemsMenu = null;

    /**
     * Content root of the window, used as the anchor for the download Snackbar.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        //suscribimos el canal global para recibir notificaciones
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // With no saved language, the device language is upper-cased and stored; a device in
        // Spanish gives "es" -> "ES", while one in German gives "DE", which matches no menu entry,
        // so loadLanguage falls back to checking the Italian item.
        if(Utilidades.getLanguage(this).isEmpty())
            Utilidades.setLanguage(this,Locale.getDefault().getLanguage().toUpperCase());
        
        setContentView(R.layout.activity_main);

        view = findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Tints the button with the app colour instead of the theme accent.
        fab.setBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.colorSalesians)));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads every content item and replaces the local content table.
                ObtenerJSONContenidos("getContenidos");
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the DrawerLayout; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item clicks arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        //inicializa el controlador de envío de lor datos y elementos del configurador
        if (mRequestQueue == null) {
            // Built on the application context so the queue is not tied to this activity instance;
            // both download methods send through this one queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        btnMakeObjectRequest = findViewById(R.id.btnObjRequest);
        btnMakeArrayRequest = findViewById(R.id.btnArrayRequest);

        // One shared dialog for both downloads; because it is not cancelable, only hidepDialog
        // closes it, which the success, parse-failure and error paths all call.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        if (dbControler == null) {
            dbControler = new DatabaseController(this);
        }

        //cargamos las categorías raíces desde el servidor
        ObtenerJSONCategoriasPrincipales("getCategories");
    }

    /**
     * Error handler for the category download: with no network or a server error the drawer is
     * still rebuilt from the categories already stored in SQLite.
     */
    private Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                rellenaMenu();
                hidepDialog();
            }
        };
    }

    /**
     * requestIndefinida true keeps the request's own default retry policy; false replaces it with
     * a 45000 ms timeout and 0 retries, so one attempt that may wait up to 45 s.
     */
    public <T> void addToRequestQueue(Request<T> req, Boolean requestIndefinida) {
        // set the default tag
        req.setTag(TAG);
        if (requestIndefinida) {

            mRequestQueue.add(req);

        } else {

            req.setRetryPolicy(new DefaultRetryPolicy(45000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(req);
        }

    }

    private void showpDialog() {
        // The isShowing checks let show and hide be called repeatedly without error.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * The argument is the API action: "getCategories" gives
     * ".../api.php?action=getCategories". This call uses the 45 s, no-retry policy.
     */
    private void ObtenerJSONCategoriasPrincipales(final String action) {

        // For "getCategories" this gives ".../api.php?action=getCategories", which is then passed
        // through Utilidades.getUrlApi before the request is built.
        urlJsonArry = "https://library.example/app/api.php?action=" + action;

        // Ahora mostramos la barra de progreso
        showpDialog();
        // making fresh volley request and getting json
        JsonArrayRequest jsonReq = new JsonArrayRequest(Utilidades.getUrlApi(urlJsonArry),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            jsonResponse = "";
                            // The whole list is built before the database is touched, so a
                            // JSONException from a missing key or wrong type jumps to the catch
                            // with the stored categories left unchanged.
                            ArrayList<MenuCategorias> listaMenuCategorias = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject item = (JSONObject) response.get(i);

                                MenuCategorias categoria = new MenuCategorias();
                                // getInt and getString throw JSONException when a key is absent,
                                // so every one of these fields must be present in every element.
                                categoria.setId(item.getInt("id"));
                                categoria.setRefCat(item.getString("refCat"));
                                categoria.setPadre(item.getInt("padre"));
                                categoria.setPosicion(item.getInt("posicion"));
                                categoria.setColor(item.getString("color"));
                                categoria.setOculto(item.getInt("oculto"));
                                categoria.setFecha_modificacion(item.getString("fecha_modificacion"));
                                categoria.setTituloES(item.getString("tituloES"));
                                categoria.setTituloIT(item.getString("tituloIT"));
                                categoria.setTituloEN(item.getString("tituloEN"));
                                categoria.setTituloFR(item.getString("tituloFR"));
                                categoria.setTituloPT(item.getString("tituloPT"));
                                categoria.setTituloPO(item.getString("tituloPO"));
                                categoria.setTituloES_Am(item.getString("tituloES_Am"));
                                categoria.setTituloEN_Am(item.getString("tituloEN_Am"));
                                categoria.setTituloPT_Br(item.getString("tituloPT_Br"));

                                listaMenuCategorias.add(categoria);
                            }
                            // The table is replaced wholesale: old rows are deleted, then the full
                            // new list is inserted.
                            dbControler.clearCategoriasSQLite();
                            dbControler.insertaCategoriaSQLite(listaMenuCategorias);
                            // Rebuilds the drawer from the table just written, in the active
                            // language.
                            rellenaMenu();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the drawer is built from the categories stored
                            // before this request.
                            rellenaMenu();
                        }

                        // hide the progress dialog
                        hidepDialog();
                    }
                }, errorListener());
        // Uses the 45 s single-attempt policy.
        addToRequestQueue(jsonReq, Boolean.FALSE);
    }

    private void ObtenerJSONContenidos(final String action) {

        // Called from the floating button with "getContenidos".
        urlJsonArry = "https://library.example/app/api.php?action=" + action;

        // Ahora mostramos la barra de progreso
        showpDialog();
        // making fresh volley request and getting json
        JsonArrayRequest jsonReq = new JsonArrayRequest(Utilidades.getUrlApi(urlJsonArry),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            jsonResponse = "";
                            // As with categories, parsing completes before the content table is
                            // cleared, so a malformed response keeps the old contents.
                            ArrayList<MenuContenidos> lstContenidos = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemData = (JSONObject) response.get(i);

                                MenuContenidos contenido = new MenuContenidos();
                                contenido.setId(itemData.getInt("id"));
                                contenido.setRefConte(itemData.getString("refConte"));
                                contenido.setIdcategoria(itemData.getInt("idcategoria"));
                                contenido.setColor(itemData.getString("color"));
                                contenido.setFecha_modificacion(itemData.getString("fecha_modificacion"));
                                contenido.setTituloES(itemData.getString("tituloES"));
                                contenido.setTituloIT(itemData.getString("tituloIT"));
                                contenido.setTituloEN(itemData.getString("tituloEN"));
                                contenido.setTituloFR(itemData.getString("tituloFR"));
                                contenido.setTituloPT(itemData.getString("tituloPT"));
                                contenido.setTituloPO(itemData.getString("tituloPO"));
                                contenido.setTituloES_Am(itemData.getString("tituloES_Am"));
                                contenido.setTituloEN_Am(itemData.getString("tituloEN_Am"));
                                contenido.setTituloPT_Br(itemData.getString("tituloPT_Br"));
                                contenido.setContenidoES(itemData.getString("contenidoES"));
                                contenido.setContenidoIT(itemData.getString("contenidoIT"));
                                contenido.setContenidoEN(itemData.getString("contenidoEN"));
                                contenido.setContenidoFR(itemData.getString("contenidoFR"));
                                contenido.setContenidoPT(itemData.getString("contenidoPT"));
                                contenido.setContenidoPO(itemData.getString("contenidoPO"));
                                contenido.setContenidoES_Am(itemData.getString("contenidoES_Am"));
                                contenido.setContenidoEN_Am(itemData.getString("contenidoEN_Am"));
                                contenido.setContenidoPT_Br(itemData.getString("contenidoPT_Br"));
                                contenido.setPosicion(itemData.getInt("posicion"));
                                //ha sido descargado e instalado
                                contenido.setDescargado(1);
                                //y no tiene actualizaciones pendientes
                                contenido.setActualizado(0);

                                lstContenidos.add(contenido);
                            }
                            // Full replacement of the local content table, then a Snackbar tells
                            // the user the download finished.
                            dbControler.clearContenidosSQLite();
                            dbControler.insertaContenidoSQLite(lstContenidos);
                            Snackbar.make(view,
                                    getResources().getString(R.string.aviso_descarga),
                                    Snackbar.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            // On a parse failure no Snackbar is shown and the stored contents stay
                            // as they were.
                            e.printStackTrace();
                        }

                        // hide the progress dialog
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
                    // Unlike the category download, failure here does not rebuild the drawer,
                    // since the drawer is built only from categories.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // hide the progress dialog
                        hidepDialog();
                    }
                });
        // Keeps the request's default retry policy instead of the 45 s single attempt.
        addToRequestQueue(jsonReq, Boolean.TRUE);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads end with the screen; a request already sent still delivers.
        mRequestQueue.stop();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        hidepDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        //cargamos el listado de los items una vez ya está listo para traducir el idioma en su momento
        if(mLstItemsMenu==null) {
            // Cleared and refilled each time because a newly inflated menu holds new MenuItem
            // objects.
            mLstItemsMenu = new ArrayList<>();
        }else{
            mLstItemsMenu.clear();
        }
        // The order IT, ES, EN, FR, PT, PO, ES_AM, EN_AM, PT_BR must match the order of names
        // returned by Utilidades.getArrayIdiomas.
        mLstItemsMenu.add(menu.findItem(R.id.action_it));
        mLstItemsMenu.add(menu.findItem(R.id.action_es));
        mLstItemsMenu.add(menu.findItem(R.id.action_en));
        mLstItemsMenu.add(menu.findItem(R.id.action_fr));
        mLstItemsMenu.add(menu.findItem(R.id.action_pt));
        mLstItemsMenu.add(menu.findItem(R.id.action_po));
        mLstItemsMenu.add(menu.findItem(R.id.action_es_am));
        mLstItemsMenu.add(menu.findItem(R.id.action_en_am));
        mLstItemsMenu.add(menu.findItem(R.id.action_pt_br));

        // Replaces the inflated titles with the names in the active language.
        cambiarIdiomaMenuLenguajes();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each language entry stores its code; any other item id changes nothing in the stored
        // language.
        switch (id) {
            case R.id.action_it:
                Utilidades.setLanguage(this,"IT");
                break;
            case R.id.action_es:
                Utilidades.setLanguage(this,"ES");
                break;
            case R.id.action_en:
                Utilidades.setLanguage(this,"EN");
                break;
            case R.id.action_fr:
                Utilidades.setLanguage(this,"FR");
                break;
            case R.id.action_pt:
                Utilidades.setLanguage(this,"PT");
                break;
            case R.id.action_po:
                Utilidades.setLanguage(this,"PO");
                break;
            case R.id.action_es_am:
                Utilidades.setLanguage(this,"ES_AM");
                break;
            case R.id.action_en_am:
                Utilidades.setLanguage(this,"EN_AM");
                break;
            case R.id.action_pt_br:
                Utilidades.setLanguage(this,"PT_BR");
                break;
            default:
                break;
        }

        // Every handled item, language or not, is checked and the menu and drawer are relabelled.
        item.setChecked(true);

        cambiarIdiomaMenuLenguajes();

        // Rebuilding the drawer makes the category titles follow the newly chosen language.
        rellenaMenu();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, so the checked entry always matches the stored language
        // code.
        super.onPrepareOptionsMenu(menu);

        loadLanguage(menu);

        return true;
    }

    private void loadLanguage(Menu menu) {
        // Italian is preselected, so a code that matches no case below leaves the Italian item
        // checked.
        int idItem = R.id.action_it;
        // The codes here are the same strings onOptionsItemSelected stores, e.g. "ES_AM" selects
        // action_es_am.
        switch(Utilidades.getLanguage(this)){
            case "IT":
                idItem = R.id.action_it;
                break;
            case "ES":
                idItem = R.id.action_es;
                break;
            case "EN":
                idItem = R.id.action_en;
                break;
            case "FR":
                idItem = R.id.action_fr;
                break;
            case "PT":
                idItem = R.id.action_pt;
                break;
            case "PO":
                idItem = R.id.action_po;
                break;
            case "ES_AM":
                idItem = R.id.action_es_am;
                break;
            case "EN_AM":
                idItem = R.id.action_en_am;
                break;
            case "PT_BR":
                idItem = R.id.action_pt_br;
        }
        MenuItem item = menu.findItem(idItem);
        item.setChecked(true);
    }

    private void cambiarIdiomaMenuLenguajes(){
        // Titles are assigned by position: idiomas[0] goes to the IT entry, idiomas[1] to ES, and
        // so on through the nine entries.
        String[] idiomas = Utilidades.getArrayIdiomas(this);

        if (idiomas != null && idiomas.length > 0 && mLstItemsMenu!=null) {
            // With a mismatched count nothing is relabelled and only an error is logged, so the
            // inflated titles stay.
            if(idiomas.length == mLstItemsMenu.size()){
                for (int i = 0; i < idiomas.length; i++) {
                    mLstItemsMenu.get(i).setTitle(idiomas[i]);
                }
            }else{
                Log.e("FALTAN IDIOMAS", "El número de idiomas en la traducción no coincide con el número de opciones de idioma especificadas");
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The visible title, already in the active language, is passed on as the category name.
        String miTitulo = item.getTitle().toString();

        // Fallback colour used when the clicked id matches no loaded category.
        String miColor = "FDC6D2";

        //recorremos los elementos obtenidos de la búsqueda en el menú para devolver los datos correctos al clic
        for(int i = 0; i< lstCategorias.size(); i++)
        {
            if(lstCategorias.get(i).getId() == id)
            {
                miColor = lstCategorias.get(i).getColor();
                break;
            }
        }

        //Envío parámetro para pasar los datos correspondientes según la elección
        Bundle parametros = new Bundle();
        //Ponemos los valores que queremos pasar
        parametros.putInt("ident_sele", id);
        // Keys ident_sele, cat_sele and color_sele are what the next screen must read; the colour
        // is a hex string without '#', e.g. "FDC6D2".
        parametros.putString("cat_sele", miTitulo);
        parametros.putString("color_sele", miColor);
        //Hacemos el intent para pasar a la actividad con los datos filtrados
        Intent intentCAC = new Intent(this, CategoriasContenidosActivity.class);
        intentCAC.putExtras(parametros);
        startActivity(intentCAC);

        // The drawer is closed after the new activity is started so it is not left open on return.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Añadimos un ítem en la barra lateral del menú Drawer
     */
    private void addMenuItemInNavMenuDrawer(String titulo, Integer ident, Integer orden, String color) {
        // The menu item id is the category id and the order is the list position, so drawer order
        // follows the order of the list passed in.
        NavigationView navView = findViewById(R.id.nav_view);
        Menu menu = navView.getMenu();

        //es importante que el icono no se alere con el color, por lo que establecemos que use su propio color
        navView.setItemIconTintList(null);
        // Each call loads the same square drawable, which is then coloured per item through its
        // tint.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_square);
        MenuItem mi = menu.add(R.id.grupo1, ident, orden, titulo);
        // The stored colour has no '#', so "FDC6D2" becomes "#FDC6D2"; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        MenuItemCompat.setIconTintList(mi, ColorStateList.valueOf(Color.parseColor("#" + color)));
        mi.setIcon(icon);
        // Forces the navigation view to redraw with the new item.
        navView.invalidate();
    }

    private void clearMenu(){
        NavigationView navView = findViewById(R.id.nav_view);
        Menu menu = navView.getMenu();
        // Removes every item, so rebuilding never duplicates entries.
        menu.clear();
        navView.invalidate();
    }

    /**
     * Rebuilds the whole drawer from SQLite; it is the only place lstCategorias is assigned, and
     * it runs after every category download, failure, or language change.
     */
    private void rellenaMenu(){
        // Clearing first means entries for categories no longer in the table disappear.
        clearMenu();

        //sacamos las categorías RAÍZ
        lstCategorias = dbControler.getCategoriasSQLite(0);
        //las recorremos para añadir los elementos al menú
        for (int i = 0; i < lstCategorias.size(); i++) {
            // A missing or empty title in the active language falls back to the category's refCat,
            // so no drawer entry is left blank.
            String titulo = Utilidades.getTituloCategoria(this,lstCategorias.get(i));
            if(titulo == null || titulo.isEmpty()){
                titulo = lstCategorias.get(i).getRefCat();
            }
            // The loop index is the menu order, so entries appear in the order the database
            // returns them.
            addMenuItemInNavMenuDrawer(titulo,
                    lstCategorias.get(i).getId(), i, lstCategorias.get(i).getColor());
        }
    }

}
