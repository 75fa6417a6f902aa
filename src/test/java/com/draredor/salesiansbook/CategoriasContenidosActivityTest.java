/*
 * Robolectric tests of the category tree screen, run against the test server and context that
 * ServerTest supplies. Each test reaches the screen the way a user would: it starts MainActivity,
 * fires drawer item 1, builds the activity from the recorded intent, and waits for its requests
 * before asserting. The tests check the tree's shape and its one-open-group rule. They also cover
 * fetching a content, keeping it and reopening it offline, and building the tree from SQLite when
 * the server is stopped.
 */
package com.draredor.salesiansbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.draredor.salesiansbook.Activities.CategoriasContenidosActivity;
import com.draredor.salesiansbook.Activities.ContenidoActivity;
import com.draredor.salesiansbook.Activities.MainActivity;
import com.draredor.salesiansbook.Utilidades.Constantes;
import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriasContenidosActivityTest extends ServerTest {

    /** Starts the app and opens category 1 from the drawer, as a user does. */
    private CategoriasContenidosActivity openPrayers() throws InterruptedException {
        return open(prayersIntent());
    }

    private Intent prayersIntent() throws InterruptedException {
        // waitForRequests lets MainActivity's network calls finish before the drawer is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(1, 0);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // next activity itself.
        return shadowOf(main).getNextStartedActivity();
    }

    private CategoriasContenidosActivity open(Intent intent) throws InterruptedException {
        CategoriasContenidosActivity activity =
                Robolectric.buildActivity(CategoriasContenidosActivity.class, intent).setup().get();
        // Waiting here lets the tree's adapter fill before any assertion.
        waitForRequests();
        return activity;
    }

    private static boolean clickGroup(ExpandableListView list, int group) {
        // performItemClick takes flat positions. Once an earlier group is expanded, every later
        // group's flat position shifts by that group's child count, so a group index cannot be
        // used directly.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // A throwaway View stands for the clicked row, and the group index is passed as the row
        // id.
        return list.performItemClick(new View(list.getContext()), flat, group);
    }

    @Test
    public void aCategoryShowsItsTreeOneGroupOpenAtATime() throws Exception {
        CategoriasContenidosActivity activity = openPrayers();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Prayers", toolbar.getTitle().toString());
        // The title and colour come from the intent that MainActivity built for category 1.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) toolbar.getBackground()).getColor());
        // getTitulosContenidos merged the contents of category 1 and of every category below it.
        assertEquals(5, new DatabaseController(context).getContenidosSQLite().size());

        ExpandableListView list = activity.findViewById(R.id.eListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Contents 10 and 11, then subcategories 130, 160 and 170.
        assertEquals(5, adapter.getGroupCount());
        // Group 0 is a content row (nombre_RefConte) and group 2 a category row (nombre_RefCat);
        // each kind is read from its own view id.
        assertEquals("Our Father", text(adapter.getGroupView(0, false, null, list), R.id.nombre_RefConte));
        assertEquals("Marian prayers", text(adapter.getGroupView(2, false, null, list), R.id.nombre_RefCat));

        clickGroup(list, 2);
        assertTrue(list.isGroupExpanded(2));
        // Its subtree: content 12 and subcategory 140.
        ExpandableListView nested = (ExpandableListView) adapter.getChildView(2, 0, true, null, list);
        ExpandableListAdapter nestedAdapter = nested.getExpandableListAdapter();
        assertEquals(2, nestedAdapter.getGroupCount());
        assertEquals("Hail Holy Queen", text(nestedAdapter.getGroupView(0, false, null, nested), R.id.nombre_RefConte));
        assertEquals("Rosary", text(nestedAdapter.getGroupView(1, false, null, nested), R.id.nombre_RefCat));
        // Rosary holds content 13 and subcategory 145, which shows as a category row.
        assertEquals(2, nestedAdapter.getChildrenCount(1));
        // Child 1 of Rosary is subcategory 145, shown with the category row's text view.
        assertEquals("Mysteries", text(nestedAdapter.getChildView(1, 1, true, null, nested), R.id.nombre_RefCat));

        clickGroup(list, 3);
        assertTrue(list.isGroupExpanded(3));
        // Expanding group 3 collapsed group 2: only one top-level group stays open.
        assertFalse(list.isGroupExpanded(2));

        // Category 170 is empty: a click does not expand it.
        clickGroup(list, 4);
        assertFalse(list.isGroupExpanded(4));
    }

    @Test
    public void aContentIsFetchedKeptAndThenOpensOffline() throws Exception {
        CategoriasContenidosActivity categorias = openPrayers();
        ExpandableListView list = categorias.findViewById(R.id.eListView);

        // Group 0 is content 10; the click starts ContenidoActivity for a result.
        clickGroup(list, 0);
        Intent intent = shadowOf(categorias).getNextStartedActivityForResult().intent;
        ContenidoActivity contenido = Robolectric.buildActivity(ContenidoActivity.class, intent).setup().get();
        // The activity fetches content 10, since the intent does not mark it as downloaded.
        waitForRequests();

        // The title and text shown come from the fetched row.
        assertEquals("Our Father", text(contenido.getWindow().getDecorView(), R.id.titulo_contenido));
        assertEquals("Our Father, who art in heaven.", text(contenido.getWindow().getDecorView(), R.id.texto_contenido));
        // The Spanish text was also written to its file, so texts other than the one displayed are
        // kept too.
        assertEquals("Padre nuestro, que estás en el cielo.", FileManager.read(context, "contenido_10_ES"));
        MenuContenidos guardado = new DatabaseController(context).getContenidoByIdSQLite(10);
        // The fetch flagged the row as downloaded.
        assertEquals(1, (int) guardado.getDescargado());
        assertEquals(Activity.RESULT_OK, shadowOf(contenido).getResultCode());
        Intent result = shadowOf(contenido).getResultIntent();
        assertTrue(result.getBooleanExtra(Constantes.PARAM_DESCARGADO, false));

        // Until the result is delivered, the row still shows the not-downloaded icon.
        View row = list.getChildAt(0);
        assertEquals(R.drawable.ic_cloud_download,
                shadowOf(((ImageView) row.findViewById(R.id.descargada)).getDrawable()).getCreatedFromResId());
        // The result is delivered by hand because the two activities were built separately.
        shadowOf(categorias).receiveResult(intent, Activity.RESULT_OK, result);
        // Idling one second lets the list refresh after the result arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row = list.getChildAt(0);
        assertEquals(R.drawable.ic_cloud_downloaded,
                shadowOf(((ImageView) row.findViewById(R.id.descargada)).getDrawable()).getCreatedFromResId());

        // Downloaded now: it opens with the server stopped.
        server.stop();
        clickGroup(list, 0);
        Intent again = shadowOf(categorias).getNextStartedActivityForResult().intent;
        // The new intent carries descargado 1 as an int, and ACTUALIZADO is absent and reads as 0,
        // so ContenidoActivity reads SQLite and sends no request.
        assertEquals(1, again.getIntExtra(Constantes.PARAM_DESCARGADO, 0));
        // There is no waitForRequests here because no request is made.
        ContenidoActivity offline = Robolectric.buildActivity(ContenidoActivity.class, again).setup().get();
        assertEquals("Our Father, who art in heaven.", text(offline.getWindow().getDecorView(), R.id.texto_contenido));
    }

    @Test
    public void whenTheServerIsDownTheTreeComesFromSQLite() throws Exception {
        // The intent is built while the server is still up. Stopping the server afterwards makes
        // the category screen's own requests fail.
        Intent intent = prayersIntent();
        MenuContenidos guardado = new MenuContenidos();
        guardado.setId(50);
        guardado.setRefConte("CON_GUARDADO");
        guardado.setIdcategoria(130);
        guardado.setColor("6A1B9A");
        // Content 50 is stored under subcategory 130 with no texts.
        new DatabaseController(context).insertaContenidoSQLite(new ArrayList<>(Arrays.asList(guardado)));
        server.stop();

        ExpandableListView list = open(intent).findViewById(R.id.eListView);

        // Subcategories 130, 160 and 170; the stored content sits under 130.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // No content of category 1 is stored, so group 0 is subcategory 130, and its nested list
        // starts with content 50.
        ExpandableListView nested = (ExpandableListView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("CON_GUARDADO", text(nested.getExpandableListAdapter().getGroupView(0, false, null, nested), R.id.nombre_RefConte));
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
