/*
 * Shows the subcategories and contents under one category chosen on an earlier screen, as a nested
 * expandable list. onCreate reads the category name, colour and id from the intent, loads
 * categories from SQLite and asks the API for content titles. The API response, or a failure, ends
 * in reloading contents from SQLite and rebuilding the tree in crearArbol, which
 * crearArbolRecursivo fills down every category level. ParentLevelAdapter draws the top level, and
 * each expanded category gets a ChildLevel list driven by NextLevelAdapter. Tapping a content at
 * any level stores it in contenidoSeleccionado and starts ContenidoActivity with request code 0.
 * onActivityResult then uses that shared field to mark the content downloaded and redraw.
 */
package com.draredor.salesiansbook.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.draredor.salesiansbook.data.ExpandibleItem;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriasContenidosActivity extends AppCompatActivity {
	/**
	 * Besides logging, TAG is set on every queued request, so onDestroy can cancel all of them
	 * with one cancelAll call.
	 */
	private static String TAG = CategoriasContenidosActivity.class.getSimpleName();
	private String urlJsonArry = "http://library.example/app/api.php?action=getSubCategorias&id=1";
	private Button btnMakeObjectRequest, btnMakeArrayRequest;
	private TextView txtResponse;
	private ProgressDialog pDialog;
	private ExpandableListView eListView;
	/**
	 * cat_sele and color_sele come from the intent extras and are passed on to ContenidoActivity.
	 * color_sele holds hex digits without the leading "#", because it is always prefixed before
	 * Color.parseColor.
	 */
	private String cat_sele, color_sele, ColorList;
	/**
	 * CategoriasList and ContenidosList are the flat lists that the tree builders search by parent
	 * id and by category id. Each is replaced wholesale by a SQLite read.
	 */
	ArrayList<MenuCategorias> CategoriasList = new ArrayList<>();
	ArrayList<MenuContenidos> ContenidosList = new ArrayList<>();
	/**
	 * Id of the category whose subtree is shown. Only a positive value starts loading.
	 */
	private int ident_sele;
	ListView listView;
	ListView listView2;
	FloatingActionButton fabUP;
	private RequestQueue mRequestQueue;
	private ArrayList<MenuCategorias> lstCategorias;
	/**
	 * Root of the displayed tree, rebuilt by crearArbol. The top-level click listener indexes its
	 * children by group position.
	 */
	private ExpandibleItem item;
	private String jsonResponse;
	private DatabaseController dbControler;
	/**
	 * Last content opened from either click path. It is read in onActivityResult to flag it as
	 * downloaded.
	 */
	private MenuContenidos contenidoSeleccionado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (dbControler == null) {
			dbControler = new DatabaseController(this);
		}

		// The starting intent must carry extras, since extras is dereferenced without a check.
		Bundle extras = getIntent().getExtras();

		cat_sele = extras.getString("cat_sele");
		color_sele = extras.getString("color_sele");

		this.setTitle(cat_sele);

		setContentView(R.layout.activity_categorias_contenidos);

		Toolbar toolbar = findViewById(R.id.toolbar);

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			//Cambiamos el color del ActionBar
			if (color_sele != null) {
				// A value such as "1E88E5" becomes "#1E88E5". Color.parseColor throws
				// IllegalArgumentException on anything that is not a valid colour string. The
				// window background is painted too, so it matches the toolbar.
				toolbar.setBackgroundColor(Color.parseColor("#" + color_sele));
				getWindow().getDecorView().setBackgroundColor(Color.parseColor("#" + color_sele));
			}
			else {
				toolbar.setBackgroundColor(Color.RED);
			}

			//Botón ir atrás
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

		// Not cancelable, so the user cannot dismiss it while the request runs. Both response
		// callbacks close it through hidepDialog.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		eListView = findViewById(R.id.eListView);

		// Top-level groups map one-to-one to item's children. Returning true consumes the click so
		// the group does not expand. A content group opens ContenidoActivity, an empty category
		// stays closed, and a category with children returns false so the list expands it.
		eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(android.widget.ExpandableListView parent, android.view.View v, int groupPosition, long id) {
				ExpandibleItem subItem;
				subItem = item.getChild(groupPosition);
				if (subItem.isFinalItem()) {

					MenuContenidos contenidoSeleccionado = subItem.getContenido();
					if (contenidoSeleccionado != null) {
						CategoriasContenidosActivity.this.contenidoSeleccionado = contenidoSeleccionado;
						Bundle bundle = new Bundle();
						bundle.putInt("ident_sele", contenidoSeleccionado.getId());
						bundle.putInt("PARAM_DESCARGADO", contenidoSeleccionado.getDescargado());
						bundle.putInt("PARAM_ACTUALIZADO", contenidoSeleccionado.getActualizado());
						bundle.putString("cat_sele", cat_sele);
						bundle.putString("color_sele", color_sele);

						Intent i = new Intent(CategoriasContenidosActivity.this, ContenidoActivity.class);
						i.putExtras(bundle);

						// Request code 0 is the one onActivityResult checks.
						CategoriasContenidosActivity.this.startActivityForResult(i, 0);
					}
					return true;
				}
				//es categoria: si no tiene hijos se consume el click
				return subItem.size() == 0;
			}
		});


		// Listview Group expanded listener
		eListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Keeps a single top-level group open, like an accordion. For example, with group 0
			// open, expanding group 2 collapses 0 and stores 2. The value -1 means nothing has
			// been expanded yet.
			@Override
			public void onGroupExpand(int groupPosition) {
				if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
					eListView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition;
			}
		});

		// getInt returns 0 when the extra is absent. In that case neither load runs and the list
		// never gets an adapter.
		ident_sele = extras.getInt("ident_sele");

		if (ident_sele > 0) {
			// Categories are loaded before the request is sent, so crearArbol, called from the
			// callbacks, already has them.
			cargaListadoCategoriasDesdeSQLite();
			ObtenerJSONContenidos(extras.getInt("ident_sele"), "getTitulosContenidos");
		}

	}

	/**
	 * Every menu item is reported as handled by returning true. Only the home arrow closes the
	 * screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//Acción al hacer click en botón atrás del ActionBar
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

	/**
	 * Builds the URL from its arguments. For example, action "getTitulosContenidos" with id 5
	 * gives a query ending in action=getTitulosContenidos&id=5. Both the success and error paths
	 * finish by rebuilding the list from SQLite, so stored data is shown even when the call fails.
	 */
	private void ObtenerJSONContenidos(Integer _id, String action) {
		urlJsonArry = "http://library.example/app/api.php?action=" + action + "&id=" + _id;
		showpDialog();

		// Creating volley request obj data
		JsonArrayRequest jsonReq = new JsonArrayRequest(Utilidades.getUrlApi(urlJsonArry), new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {

				Log.d(TAG, response.toString());

				MenuContenidos contenidoNuevo;
				JSONObject obj;

				try {
					jsonResponse = "";
					for (int i = 0; i < response.length(); i++) {

						// Each element must be an object holding every key read below. A missing
						// key or wrong type throws JSONException, which skips the merge and falls
						// through to the catch. Rows parsed before the failure are then discarded
						// when the list is replaced from SQLite.
						obj = (JSONObject) response.get(i);

						// nuevo contenido desde json
						contenidoNuevo = new MenuContenidos();
						contenidoNuevo.setId(obj.getInt("id"));
						contenidoNuevo.setRefConte(obj.getString("refConte"));
						contenidoNuevo.setColor(obj.getString("color"));
						contenidoNuevo.setFecha_modificacion(obj.getString("fecha_modificacion"));
						contenidoNuevo.setTituloEN(obj.getString("tituloEN"));
						contenidoNuevo.setTituloES(obj.getString("tituloES"));
						contenidoNuevo.setTituloIT(obj.getString("tituloIT"));
						contenidoNuevo.setTituloFR(obj.getString("tituloFR"));
						contenidoNuevo.setTituloPT(obj.getString("tituloPT"));
						contenidoNuevo.setTituloPO(obj.getString("tituloPO"));
						contenidoNuevo.setTituloES_Am(obj.getString("tituloES_Am"));
						contenidoNuevo.setTituloEN_Am(obj.getString("tituloEN_Am"));
						contenidoNuevo.setTituloPT_Br(obj.getString("tituloPT_Br"));
						contenidoNuevo.setIdcategoria(obj.getInt("idcategoria"));
						contenidoNuevo.setPosicion(obj.getInt("posicion"));
						// Every record from the server is flagged as updated. ContenidoActivity
						// later receives this flag as PARAM_ACTUALIZADO.
						contenidoNuevo.setActualizado(1);

						// On the first call ContenidosList is still empty, because onCreate loads
						// only categories. The merge therefore receives just the rows parsed from
						// this response.
						CategoriasContenidosActivity.this.ContenidosList.add(contenidoNuevo);
					}

					//Save in database
					dbControler.mergeContenidoSQLite(ContenidosList);

					//Rellenamos el listado desde la base de datos
					cargaListadoContenidosDesdeSQLite();

				}
				catch (JSONException e) {

					// A malformed response still shows whatever contents are already stored.
					e.printStackTrace();

					cargaListadoContenidosDesdeSQLite();

				}
				// Runs after the tree is built in both the success and the parse-failure branches.
				hidepDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Called on a network error or on the 45-second timeout, since the retry policy
				// allows no retries. The stored list is shown instead.
				VolleyLog.e(TAG, "Error: " + error.getMessage());

				cargaListadoContenidosDesdeSQLite();

				hidepDialog();
			}
		});

		// Adding request to volley request queue
		addToRequestQueue(jsonReq);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is the one used when ContenidoActivity is started. Only the in-memory
		// contenidoSeleccionado, the object taken from the tree, is flagged, and the list is
		// redrawn so that its row shows it as downloaded.
		if (requestCode == 0 && data != null) { //Cambios estado listado
			// Only a true boolean extra changes anything; a missing extra reads as false.
			boolean isDownloading = data.getBooleanExtra("PARAM_DESCARGADO", false);

			if (isDownloading) {

				if (this.contenidoSeleccionado != null) {
					this.contenidoSeleccionado.setDescargado(1);
					refreshListado();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(RESULT_CANCELED); // no necesitamos enviar datos
	}

	@Override
	protected void onDestroy() {
		// A pending request is dropped with its dialog, and the queue's threads end with the screen.
		mRequestQueue.cancelAll(TAG);
		mRequestQueue.stop();
		hidepDialog();
		super.onDestroy();
	}

	private void cargaListadoCategoriasDesdeSQLite() {
		// Replaces the whole category list. crearArbol and crearArbolRecursivo read it.
		CategoriasList = dbControler.getCategoriasSQLite();
	}

	private void cargaListadoContenidosDesdeSQLite() {

		// Contents are read back from SQLite, so the tree reflects the merged stored data rather
		// than only the latest response.
		ContenidosList = dbControler.getContenidosSQLite();

		//crear arbol de contenidos
		crearArbol();

	}

	/**
	 * Shared with the top-level expand listener in onCreate. The value -1 means no group has been
	 * expanded yet.
	 */
	private int lastExpandedPosition = -1;

	private void crearArbol() {

		// The root is created with id 0, not with ident_sele. Its direct children are therefore
		// matched against ident_sele below, and all matching contents are added before any
		// category.
		item = new ExpandibleItem(0);
		{
			for (int i = 0; i < ContenidosList.size(); i++) {
				if (ContenidosList.get(i).getIdcategoria()== ident_sele) {
					item.addContenido(ContenidosList.get(i));
				}
			}
		}

		for (int i = 0; i < CategoriasList.size(); i++) {
			// Categories whose parent is the selected category become top-level groups.
			if (CategoriasList.get(i).getPadre() == ident_sele) {
				item.addCategoria(CategoriasList.get(i));
			}
		}

		item = crearArbolRecursivo(item);

		// A new adapter is attached on every rebuild, so the list redraws from the fresh tree.
		eListView.setAdapter(new ParentLevelAdapter(CategoriasContenidosActivity.this, item, color_sele, eListView));
	}

	private void refreshListado() {
		// Only redraws rows from the existing tree objects, without re-reading SQLite.
		eListView.invalidateViews();
	}

	/**
	 * Walks the tree depth first and fills nodes in place. For each non-final child, it attaches
	 * the contents whose idcategoria equals the child's id and the categories whose padre equals
	 * it, then recurses into that child. The same root object is returned. For example, if a
	 * top-level category has id 3, contents with idcategoria 3 and category B with padre 3 go
	 * under it, and B is visited next. Each node scans both full lists.
	 */
	private ExpandibleItem crearArbolRecursivo(ExpandibleItem item) {
		ExpandibleItem childItem;

		for (int i = 0; i < item.size(); i++) {
			childItem = item.getChild(i);
			if (!childItem.isFinalItem()) {
				for (int j = 0; j < ContenidosList.size(); j++) {
					if (ContenidosList.get(j).getIdcategoria().equals(childItem.getId())) {
						childItem.addContenido(ContenidosList.get(j));
					}
				}

				for (int j = 0; j < CategoriasList.size(); j++) {
					if (CategoriasList.get(j).getPadre().equals(childItem.getId())) {
						childItem.addCategoria(CategoriasList.get(j));
					}
				}

				crearArbolRecursivo(childItem);

			}
		}

		return item;
	}

	private void showpDialog() {
		// The check avoids calling show on a dialog that is already visible.
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Tags the request for cancelAll and allows a single attempt with a 45000 ms timeout, so a
	 * stalled request reaches the error listener after 45 seconds.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		//Seteamos la espera, sin reintentos
		req.setRetryPolicy(new DefaultRetryPolicy(
				45000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(req);
	}


	/**
	 * Adapter for one ChildLevel list. Its groups are the children of one top-level category node,
	 * and each group's children are that node's grandchildren.
	 */
	public class NextLevelAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		private ExpandibleItem mExpandibleItem;
		private String mParentColor;
		private ExpandableListView lv;

		public NextLevelAdapter(Context _context, ExpandibleItem _expandibleItem, String _parentColor, ExpandableListView _lv) {

			mContext = _context;
			mExpandibleItem = _expandibleItem;
			mParentColor = _parentColor;
			lv = _lv;

		}


		//region GET/SET

		public Object getChild(int groupPosition, int childPosition) {
			// A childPosition of -1 returns the group node itself. ChildLevel.onItemClick uses -1
			// both for group clicks and to fetch a tapped content's parent category.
			ExpandibleItem expandibleItem;
			expandibleItem = mExpandibleItem.getChild(groupPosition);

			if (childPosition >= 0) {
				expandibleItem = mExpandibleItem.getChild(groupPosition).getChild(childPosition);
			}

			return expandibleItem;

		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		//Vistas Hijas: si el item es final devuelve la vista del contenido, en otro caso la de la categoria
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {


			View viewChild = null;
			ExpandibleItem hijoItem;
			hijoItem = mExpandibleItem.getChild(groupPosition).getChild(childPosition);

			// Leaf contents get a content row; a category at this depth gets a category row.
			if (hijoItem != null && hijoItem.isFinalItem()) { //Es hoja: nivel final
				viewChild = getViewContenido(hijoItem.getContenido()); //Contenido a expandir

			}
			else if (hijoItem != null) {
				// Rows at this depth are never expanded themselves, so the expanded flag is always
				// false. The arrow still reflects whether the category has children.
				viewChild = getViewCategoria(hijoItem.getCategoria(), false, hijoItem.size() != 0);
			}

			return viewChild;
		}

		public int getChildrenCount(int groupPosition) {
			// A missing group node counts as having no children.
			ExpandibleItem item = mExpandibleItem.getChild(groupPosition);
			if (item != null) {
				return item.size();
			}
			else {
				return 0;
			}
		}

		//Headers de grupo
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return mExpandibleItem.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			View viewGroup = null;
			ExpandibleItem hijoItem;

			hijoItem = mExpandibleItem.getChild(groupPosition);

			if (hijoItem.isFinalItem()) { //Es hoja: nivel final
				viewGroup = getViewContenido(hijoItem.getContenido()); //Panel de Contenido

			}
			else {

				Boolean tieneHijos = hijoItem.size() != 0;

				viewGroup = getViewCategoria(hijoItem.getCategoria(), isExpanded, tieneHijos); //Panel de Categoria
			}

			lv.invalidateViews();

			return viewGroup;

		}

		/**
		 * Builds a category row. The title comes from Utilidades and falls back to refCat when
		 * empty. The background uses the category's hex colour without "#". A down or up arrow is
		 * shown when the category has children, and the arrow is hidden otherwise.
		 */
		public View getViewCategoria(MenuCategorias categorias, Boolean isExpanded, Boolean tieneHijos) {
			View categoryView = null;
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			categoryView = li.inflate(com.draredor.salesiansbook.R.layout.categories, null);

			LinearLayout ll_categoria = categoryView.findViewById(R.id.ll_categoria);
			TextView nombre_RefCat = categoryView.findViewById(R.id.nombre_RefCat);
			ImageView group_indicator = categoryView.findViewById(R.id.group_indicator);

			if (categorias != null) {

				String nombreCategoria = Utilidades.getTituloCategoria(mContext, categorias);

				if (nombreCategoria == null || nombreCategoria.isEmpty()) { //En caso de estar vacios por no sincronizar cogemos refere
					nombreCategoria = categorias.getRefCat();
				}

				nombre_RefCat.setText(nombreCategoria);

				ll_categoria.setBackgroundColor(Color.parseColor("#" + categorias.getColor()));

				// Manipulamos el indicador

				if (tieneHijos) {

					if (isExpanded) {
						group_indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_up));
					}
					else {
						group_indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_down));
					}

				}
				else {
					group_indicator.setVisibility(View.GONE);
				}

			}

			// Display metrics
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Forces the row to the full display width in pixels. ParentLevelAdapter's row
			// builders do not do this.
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// layout params
			ViewGroup.LayoutParams params =
					new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

			ll_categoria.setLayoutParams(params);

			return categoryView;
		}

		public View getViewContenido(MenuContenidos contenidos) {
			View contenidoView = null;
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contenidoView = li.inflate(com.draredor.salesiansbook.R.layout.contenidos, null);

			RelativeLayout ll_contenido = contenidoView.findViewById(R.id.ll_contenido);
			TextView nombre_RefConte = contenidoView.findViewById(R.id.nombre_RefConte);
			TextView icon_circle = contenidoView.findViewById(R.id.icon_circle);
			ImageView descargada = contenidoView.findViewById(R.id.descargada);

			// The font is loaded from assets each time a row is built. icon_circle draws its glyph
			// in this font, tinted with the content colour.
			Typeface fontAwesomeFont = Typeface.createFromAsset( mContext.getAssets(), "fonts/fontawesome-webfont.ttf" );

			icon_circle.setTypeface( fontAwesomeFont );

			if (contenidos != null) {

				nombre_RefConte.setText(Utilidades.getTituloContenido(mContext, contenidos));

				contenidoView.setBackgroundColor(Color.WHITE);

				icon_circle.setTextColor(Color.parseColor("#" + contenidos.getColor()));

				// Only the value 1 counts as downloaded; any other value shows the download icon.
				if (contenidos.getDescargado() == 1) {
					descargada.setImageResource(R.drawable.ic_cloud_downloaded);
				}
				else {
					descargada.setImageResource(R.drawable.ic_cloud_download);
				}

			}

			// Display metrics
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// layout params
			ViewGroup.LayoutParams params =
					new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

			ll_contenido.setLayoutParams(params);

			return contenidoView;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Every child is selectable, so ChildLevel's OnChildClickListener fires for each one.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		//endregion
	}


	/**
	 * ExpandableListView used as the single child row of a top-level category. It copies the
	 * divider height and layout params of the outer list. It also keeps that category's colour and
	 * title to send with contents opened directly from its groups.
	 */
	public class ChildLevel extends ExpandableListView {

		private Context mContext;
		ExpandableListView mParent;
		String mParentColor;
		String mParentTitle;
		private int mLastExpandedPosition = -1;
		int intChildPosition;
		int intGroupPosition;
		int intGroupid;

		public ChildLevel(Context context, ExpandableListView parent, String color, String title) {
			super(context);
			mContext = context;

			setDivider(mContext.getResources().getDrawable(R.color.colorSeparador));
			setChildDivider(context.getResources().getDrawable(R.color.colorSeparador));
			setDividerHeight(parent.getDividerHeight());
			setLayoutParams(parent.getLayoutParams());
			mParent = parent;

			mParentColor = color;
			mParentTitle = title;

			// Group clicks pass -1 as the child position. Returning onItemClick's result decides
			// whether the group may expand.
			setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
					return onItemClick(i, -1);
				}
			});

			setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
					// The result of a child click is ignored, and false is always returned.
					onItemClick(i, i1);
					return false;
				}
			});

			// Listview Group expanded listener
			setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// Applies the same one-open-group rule inside this nested list, with its own
					// last position.
					if (mLastExpandedPosition != -1 && groupPosition != mLastExpandedPosition) {
						collapseGroup(mLastExpandedPosition);
					}
					mLastExpandedPosition = groupPosition;
				}
			});

		}

		/**
		 * The cast requires the attached adapter to be a NextLevelAdapter, which
		 * ParentLevelAdapter always sets.
		 */
		public Object getObject(int groupPosition, int childPosition) {
			NextLevelAdapter adapter = (NextLevelAdapter) getExpandableListAdapter();
			return adapter.getChild(groupPosition, childPosition);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Both dimensions get a large AT_MOST bound. This lets the nested list measure to the
			// full height of its rows instead of being clipped inside the outer row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(99999, MeasureSpec.AT_MOST);
			super.onMeasure(MeasureSpec.makeMeasureSpec(99999, MeasureSpec.AT_MOST), heightMeasureSpec);
		}

		/**
		 * Returns true for a content or for a category without children, consuming the click, and
		 * false for a category with children. For a content shown as a child, the colour and title
		 * come from its group's category. For example, tapping child 2 of group 1 sends the
		 * category from getObject(1, -1). A content shown as a group uses the colour and title
		 * given to the constructor.
		 */
		public boolean onItemClick(int groupPosition, int childPosition) {
			String color = mParentColor;
			String title = mParentTitle;

			ExpandibleItem hijoItem;
			hijoItem = (ExpandibleItem) getObject(groupPosition, childPosition);


			if (hijoItem.isFinalItem()) { //Es hoja: nivel final
				MenuContenidos contenidoSeleccionado = hijoItem.getContenido();

				if (childPosition >= 0) {
					ExpandibleItem itemParent = (ExpandibleItem) getObject(groupPosition, -1);
					color = itemParent.getCategoria().getColor();
					title = Utilidades.getTituloCategoria(mContext, itemParent.getCategoria());
				}

				if (contenidoSeleccionado != null) {
					CategoriasContenidosActivity.this.contenidoSeleccionado = contenidoSeleccionado;
					Bundle bundle = new Bundle();
					bundle.putInt("ident_sele", contenidoSeleccionado.getId());
					bundle.putInt("PARAM_DESCARGADO", contenidoSeleccionado.getDescargado());
					bundle.putInt("PARAM_ACTUALIZADO", contenidoSeleccionado.getActualizado());
					bundle.putString("cat_sele", title);
					bundle.putString("color_sele", color); //Background

					Intent i = new Intent(CategoriasContenidosActivity.this, ContenidoActivity.class);
					i.putExtras(bundle);

					CategoriasContenidosActivity.this.startActivityForResult(i, 0);

				}
				return true;
			}
			else {
				//Categoria sin hijos: se consume el click
				return !hijoItem.isFinalItem() && hijoItem.size() == 0;
			}
		}

	}


	//Adaptador de expandibles arboles: padres e hijos
	public class ParentLevelAdapter extends BaseExpandableListAdapter {

		/**
		 * Top-level adapter. Each group is a direct child of the root node, and an expanded group
		 * has exactly one child row: a ChildLevel list built fresh on every getChildView call,
		 * with a NextLevelAdapter over that group's node.
		 */
		private Context mContext;
		private ExpandibleItem mExpandibleItem;
		private String mParentColor;
		private ExpandableListView mParent;


		//region CONSTRUCTOR

		public ParentLevelAdapter(Context context, ExpandibleItem expandibleItem,
								  String color, ExpandableListView parent) {
			super();
			mContext = context;
			mExpandibleItem = expandibleItem;
			mParentColor = color;
			mParent = parent;
		}
		//endregion

		//region DEVOLVER OBJETOS
		public Object getChild(int groupPosition, int childPosition) {
			// The child object is just its position. The real data is reached through the nested
			// adapter.
			return childPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		//Object Categoria. Views hijas
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

			//Obtenemos el elemento hijo desde el expandible item

			ExpandibleItem childItem = mExpandibleItem.getChild(groupPosition);

			// Only category groups with children reach this point, because onGroupClick consumes
			// clicks on content groups and on empty categories.
			String color = childItem.getCategoria().getColor();
			ExpandableListView childLevel = new CategoriasContenidosActivity.ChildLevel(
					CategoriasContenidosActivity.this, mParent, color,
					Utilidades.getTituloCategoria(mContext, childItem.getCategoria())
			);
			CategoriasContenidosActivity.NextLevelAdapter nla =
					new CategoriasContenidosActivity.NextLevelAdapter(mContext, childItem, mParentColor, childLevel);
			childLevel.setAdapter(nla);
			// The built-in indicator is removed because the rows draw their own up and down
			// arrows.
			childLevel.setGroupIndicator(null);

			return childLevel;

		}

		//endregion

		//Padre de cada grupo de hijos
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per group, which holds the nested list for that category.
			return 1; // 1 vista hija por cada padre
		}

		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return mExpandibleItem.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			View viewGroup = null;
			ExpandibleItem hijoItem;

			hijoItem = mExpandibleItem.getChild(groupPosition);

			if (hijoItem.isFinalItem()) { //Es hoja: nivel final
				viewGroup = getViewContenido(hijoItem.getContenido()); //Panel de Contenido

			}
			else {

				Boolean tieneHijos = hijoItem.size() != 0;

				viewGroup = getViewCategoria(hijoItem.getCategoria(), isExpanded, tieneHijos); //Panel de Categoria

			}

			return viewGroup;
		}

		/**
		 * Same row as NextLevelAdapter.getViewCategoria, except that the width is left as
		 * inflated.
		 */
		public View getViewCategoria(MenuCategorias categorias, Boolean isExpanded, Boolean tieneHijos) {
			View categoryView = null;
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			categoryView = li.inflate(com.draredor.salesiansbook.R.layout.categories, null);

			LinearLayout ll_categoria = categoryView.findViewById(R.id.ll_categoria);
			TextView nombre_RefCat = categoryView.findViewById(R.id.nombre_RefCat);
			ImageView group_indicator = categoryView.findViewById(R.id.group_indicator);

			if (categorias != null) {

				String nombreCategoria = Utilidades.getTituloCategoria(mContext, categorias);

				if (nombreCategoria == null || nombreCategoria.isEmpty()) { //En caso de estar vacios por no sincronizar cogemos refere
					nombreCategoria = categorias.getRefCat();
				}

				nombre_RefCat.setText(nombreCategoria);

				ll_categoria.setBackgroundColor(Color.parseColor("#" + categorias.getColor()));

				// Manipulamos el indicador

				if (tieneHijos) {

					if (isExpanded) {
						group_indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_up));
					}
					else {
						group_indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_down));
					}

				}
				else {
					group_indicator.setVisibility(View.GONE);
				}

			}

			return categoryView;
		}

		/**
		 * Same row as NextLevelAdapter.getViewContenido, without forcing the row to the display
		 * width.
		 */
		public View getViewContenido(MenuContenidos contenidos) {
			View contenidoView = null;
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contenidoView = li.inflate(com.draredor.salesiansbook.R.layout.contenidos, null);

			TextView nombre_RefConte = contenidoView.findViewById(R.id.nombre_RefConte);
			TextView icon_circle = contenidoView.findViewById(R.id.icon_circle);
			ImageView descargada = contenidoView.findViewById(R.id.descargada);

			Typeface fontAwesomeFont = Typeface.createFromAsset( mContext.getAssets(), "fonts/fontawesome-webfont.ttf" );

			icon_circle.setTypeface( fontAwesomeFont );

			if (contenidos != null) {

				nombre_RefConte.setText(Utilidades.getTituloContenido(mContext, contenidos));

				contenidoView.setBackgroundColor(Color.WHITE);

				icon_circle.setTextColor(Color.parseColor("#" + contenidos.getColor()));

				if (contenidos.getDescargado() == 1) {
					descargada.setImageResource(R.drawable.ic_cloud_downloaded);
				}
				else {
					descargada.setImageResource(R.drawable.ic_cloud_download);
				}

			}

			return contenidoView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
