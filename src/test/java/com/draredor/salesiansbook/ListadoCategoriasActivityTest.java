/*
 * Robolectric tests of the listing screen, which shows a category's subcategories and its contents
 * in two ListViews. intent(id) builds the three extras the screen reads, and open() waits for its
 * requests before returning. The tests cover opening sub-listings and contents, row recycling, the
 * scroll-to-top button, dropping a pending request when the screen closes, and falling back to
 * stored contents when the server is stopped.
 */
package com.draredor.salesiansbook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draredor.salesiansbook.Activities.ContenidoActivity;
import com.draredor.salesiansbook.Activities.ListadoCategoriasActivity;
import com.draredor.salesiansbook.Activities.MainActivity;
import com.draredor.salesiansbook.Utilidades.Constantes;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListadoCategoriasActivityTest extends ServerTest {

    private ListadoCategoriasActivity open(Intent intent) throws InterruptedException {
        ListadoCategoriasActivity activity =
                Robolectric.buildActivity(ListadoCategoriasActivity.class, intent).setup().get();
        waitForRequests();
        return activity;
    }

    private ListadoCategoriasActivity openCategory(int id) throws InterruptedException {
        return open(intent(id));
    }

    /**
     * The title and colour are fixed; only the category id varies.
     */
    private Intent intent(int id) {
        Bundle extras = new Bundle();
        extras.putInt("ident_sele", id);
        extras.putString("cat_sele", "Prayers");
        extras.putString("color_sele", "1565C0");
        return new Intent(context, ListadoCategoriasActivity.class).putExtras(extras);
    }

    /**
     * Builds a fresh view for the position instead of reading an on-screen child, so rows that are
     * off screen can be checked too.
     */
    private static String row(ListView list, int position, int id) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aListingShowsSubcategoriesAndContentsAndOpensThem() throws Exception {
        // The app's start stores the categories that the listing reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForRequests();
        ListadoCategoriasActivity activity = openCategory(1);

        ListView categorias = activity.findViewById(R.id.listacategorias);
        ListView contenidos = activity.findViewById(R.id.listacontenidos);
        // Category 1 lists three subcategories and two contents.
        assertEquals(3, categorias.getAdapter().getCount());
        assertEquals("Marian prayers", row(categorias, 0, R.id.nombre_RefCat));
        assertEquals(2, contenidos.getAdapter().getCount());
        assertEquals("Our Father", row(contenidos, 0, R.id.nombre_RefConte));
        // A recycled row takes the colour of the content that it now shows.
        View primera = contenidos.getAdapter().getView(0, null, contenidos);
        contenidos.getAdapter().getView(1, null, contenidos);
        // primera is passed as convertView for position 1, so it must now carry position 1's
        // colour, #C62828, and not row 0's.
        contenidos.getAdapter().getView(1, primera, contenidos);
        assertEquals(Color.parseColor("#C62828"),
                ((TextView) primera.findViewById(R.id.icon_circle)).getCurrentTextColor());

        // The null view and ids are enough for the click listener; the click opens a sub-listing
        // for a result.
        categorias.performItemClick(null, 0, 0);
        Intent sub = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first subcategory of category 1 is 130.
        assertEquals(130, sub.getIntExtra("ident_sele", 0));
        ListadoCategoriasActivity marianas = open(sub);
        ListView subcategorias = marianas.findViewById(R.id.listacategorias);
        ListView subcontenidos = marianas.findViewById(R.id.listacontenidos);
        assertEquals("Rosary", row(subcategorias, 0, R.id.nombre_RefCat));
        assertEquals("Hail Holy Queen", row(subcontenidos, 0, R.id.nombre_RefConte));

        // A content row opens ContenidoActivity rather than another listing.
        subcontenidos.performItemClick(null, 0, 0);
        Intent contenido = shadowOf(marianas).getNextStartedActivityForResult().intent;
        assertEquals(ContenidoActivity.class.getName(), contenido.getComponent().getClassName());
        assertEquals(12, contenido.getIntExtra("ident_sele", 0));
    }

    @Test
    public void theUpButtonShowsPastTheThirdRowAndScrollsToTheTop() throws Exception {
        ArrayList<MenuCategorias> muchas = new ArrayList<>();
        // Twenty categories, ids and positions 20 to 39, all under parent 1, make a list long
        // enough to scroll.
        for (int i = 20; i < 40; i++) {
            muchas.add(new MenuCategorias(i, "CAT_" + i, "", "", "", "", "", "", "", "", "", 1,
                    "2024-01-01 00:00:00", i, 0, "1565C0"));
        }
        new DatabaseController(context).insertaCategoriaSQLite(muchas);
        ListadoCategoriasActivity activity = openCategory(1);
        ListView categorias = activity.findViewById(R.id.listacategorias);
        View up = activity.findViewById(R.id.fabUp);
        // The button is hidden while the list is at the top.
        assertEquals(View.GONE, up.getVisibility());

        categorias.setSelection(10);
        // Selecting row 10 scrolls past the third row; idling delivers the scroll callbacks that
        // show the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, up.getVisibility());

        up.performClick();
        // Five seconds of idling let the smooth scroll to the top finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, categorias.getFirstVisiblePosition());
        assertEquals(View.GONE, up.getVisibility());
    }

    @Test
    public void closingTheListingDropsItsPendingRequest() throws Exception {
        // Port 0 picks a free port. Nothing ever reads from this socket, so a request sent to it
        // gets no reply.
        try (ServerSocket mudo = new ServerSocket(0)) {
            // Sets Constantes.PROP_API to the silent socket's address before the listing starts.
            System.setProperty(Constantes.PROP_API, "http://127.0.0.1:" + mudo.getLocalPort());
            ActivityController<ListadoCategoriasActivity> listado =
                    Robolectric.buildActivity(ListadoCategoriasActivity.class, intent(1)).setup();
            // This is the progress dialog, still up because the request is waiting.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            // Destroying the screen must dismiss the dialog.
            listado.pause().stop().destroy();
            assertFalse(dialog.isShowing());
            // Closing the socket makes the pending request fail at once rather than at its
            // timeout. The sleep and idle let any callback that was posted run.
            mudo.close();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // A null adapter shows that no callback filled the list after the screen was
            // destroyed.
            assertNull(((ListView) listado.get().findViewById(R.id.listacontenidos)).getAdapter());
        }
    }

    @Test
    public void whenTheServerIsDownTheContentsComeFromSQLite() throws Exception {
        MenuContenidos guardado = new MenuContenidos();
        guardado.setId(50);
        guardado.setRefConte("CON_GUARDADO");
        guardado.setIdcategoria(1);
        guardado.setColor("1565C0");
        ArrayList<MenuContenidos> lista = new ArrayList<>();
        lista.add(guardado);
        // Content 50 is stored under category 1 before the server is stopped.
        new DatabaseController(context).insertaContenidoSQLite(lista);
        server.stop();

        ListView contenidos = openCategory(1).findViewById(R.id.listacontenidos);

        // Only the stored content appears, since the fetch failed.
        assertEquals(1, contenidos.getAdapter().getCount());
        assertEquals("CON_GUARDADO", row(contenidos, 0, R.id.nombre_RefConte));
    }
}
