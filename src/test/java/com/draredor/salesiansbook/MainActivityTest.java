/*
 * Drives MainActivity under Robolectric against the local HTTP server that ServerTest starts from
 * api-data.json before each test, and checks what the screen builds from the answers. start()
 * builds and sets up the activity, then waits for its progress dialog to close, so every check
 * runs after that start's requests are answered. Tests swap the server with useServer, or stop it,
 * to feed the activity bad answers or none. Results are read back through the drawer menu, the
 * toolbar menu, the SQLite tables via DatabaseController and FileManager's files.
 */
package com.draredor.salesiansbook;

import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draredor.salesiansbook.Activities.MainActivity;
import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import host.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    /**
     * waitForRequests takes the latest dialog shown, so this relies on setup having shown the
     * activity's progress dialog; a second start() waits on the new activity's dialog.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests();
        return activity;
    }

    /**
     * Item titles in menu order; for the drawer of a fresh start this gives [Prayers,
     * CAT_HISTORIA].
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static Menu drawer(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void startFillsTheDrawerWithTheRootCategories() throws Exception {
        MainActivity activity = start();

        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertTrue(activity.findViewById(R.id.drawer_layout).isShown());
        assertNotNull(activity.findViewById(R.id.nav_view));
        // FirebaseMessaging here only records calls, so these two checks read back what
        // MainActivity asked for: auto-init on and the topic all.
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
        assertEquals("EN", Utilidades.getLanguage(context));

        Menu menu = drawer(activity);
        // The English title of category 2 is empty, so its refCat shows.
        assertEquals(Arrays.asList("Prayers", "CAT_HISTORIA"), titles(menu));
        // The first drawer item carries 1 as its item id, and its icon is tinted with the color
        // parsed from the hex string.
        MenuItem oraciones = menu.getItem(0);
        assertEquals(1, oraciones.getItemId());
        assertNotNull(oraciones.getIcon());
        assertEquals(Color.parseColor("#1565C0"), MenuItemCompat.getIconTintList(oraciones).getDefaultColor());
        // The drawer shows two entries while the table holds eight categories in all.
        assertEquals(8, new DatabaseController(context).getCategoriasSQLite().size());
    }

    @Test
    public void aFailedOrBadAnswerLeavesTheStoredCategoriesInTheDrawer() throws Exception {
        // A category saved before start, with English title Stored; the drawer must still show it
        // when the start's request goes wrong.
        MenuCategorias guardada = new MenuCategorias(9, "CAT_GUARDADA", "Guardada", "Salvata", "Stored",
                "", "", "", "", "", "", 0, "2024-01-01 00:00:00", 1, 0, "123456");
        new DatabaseController(context).insertaCategoriaSQLite(new ArrayList<>(Arrays.asList(guardada)));

        // A category whose id is a string, not a number, makes this answer unusable; a drawer
        // holding only Stored shows the saved rows were not replaced.
        useServer(new ApiServer(new JSONObject("{\"categorias\":[{\"id\":\"x\"}],\"contenidos\":[]}")));
        assertEquals(Arrays.asList("Stored"), titles(drawer(start())));

        // The system property still names the stopped server, so the next start's request fails to
        // connect.
        server.stop();
        assertEquals(Arrays.asList("Stored"), titles(drawer(start())));
    }

    @Test
    public void theRoundButtonDownloadsEveryContent() throws Exception {
        MainActivity activity = start();

        activity.findViewById(R.id.fab).performClick();
        waitForRequests();

        ArrayList<MenuContenidos> contenidos = new DatabaseController(context).getContenidosSQLite();
        // Each of the seven contents is marked downloaded, and its texts are written to files
        // named contenido_<id>_<language>.
        assertEquals(7, contenidos.size());
        for (MenuContenidos contenido : contenidos) {
            assertEquals(1, (int) contenido.getDescargado());
        }
        assertEquals("Padre nostro, che sei nei cieli.", FileManager.read(context, "contenido_10_IT"));
        View aviso = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.aviso_descarga), ((android.widget.TextView) aviso).getText().toString());
    }

    @Test
    public void aBadDownloadLeavesTheStoredContents() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        waitForRequests();

        // The second answer holds one content with only an id; the count staying at seven shows
        // the rows of the first download survive it.
        useServer(new ApiServer(new JSONObject("{\"categorias\":[],\"contenidos\":[{\"id\":10}]}")));
        activity.findViewById(R.id.fab).performClick();
        waitForRequests();

        assertEquals(7, new DatabaseController(context).getContenidosSQLite().size());
    }

    @Test
    public void theLanguageMenuStoresAndRetitles() throws Exception {
        MainActivity activity = start();
        Menu options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        options.performIdentifierAction(R.id.action_es, 0);

        assertEquals("ES", Utilidades.getLanguage(context));
        // Choosing Spanish retitles both the options menu and the drawer's categories at once,
        // without restarting the activity.
        assertEquals("Inglés", options.findItem(R.id.action_en).getTitle().toString());
        assertEquals(Arrays.asList("Oraciones", "Historia"), titles(drawer(activity)));
        activity.invalidateOptionsMenu();
        // With a condition already true, waitFor only idles the main looper once, which lets the
        // rebuilt options menu apply its checked state.
        waitFor(() -> true);
        assertTrue(options.findItem(R.id.action_es).isChecked());
        assertFalse(options.findItem(R.id.action_it).isChecked());

        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // Opened without animation and then idled, so the drawer is fully open before back is
        // pressed.
        layout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        // The closing slide runs as the drawer is drawn, which Robolectric does not do by itself.
        for (int i = 0; i < 100 && layout.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer instead of finishing the activity; the loop above allows at
        // most 100 steps of 20 ms, two seconds of looper time.
        assertFalse(activity.isFinishing());
    }
}
