/*
 * Checks the category list screen and MenuCategoriasDbHelper against the database's eight seeded
 * rows, with no server involved. Rows are built with categoria(), whose Spanish, Italian and
 * English titles are the refCat plus a language suffix, and cursors are counted through count(),
 * which closes them.
 */
package com.draredor.salesiansbook;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draredor.salesiansbook.MenuCategorias.MenuCategoriasActivity;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuCategoriasDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuCategoriasTest {

    private static MenuCategorias categoria(int id, String refCat) {
        return new MenuCategorias(id, refCat, refCat + " ES", refCat + " IT", refCat + " EN", "", "", "", "", "", "",
                0, "2024-01-01 00:00:00", 1, 0, "000000");
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void theMenuListsTheEightSeededRows() throws Exception {
        MenuCategoriasActivity activity = Robolectric.buildActivity(MenuCategoriasActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.menu_categorias_list);
        // The adapter may fill after setup returns, so the test polls it, for up to twenty
        // seconds, until it has eight rows.
        ServerTest.waitFor(() -> list.getAdapter().getCount() == 8);

        assertEquals(8, list.getAdapter().getCount());
        // Position 2 is the third seeded row: its refCat, and its Spanish title in the tv_name
        // field.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Categoria Ejemplo 3", ((TextView) row.findViewById(R.id.nombre_RefCat)).getText().toString());
        assertEquals("Categoria Ejemplo 3 ES", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theHelperSavesFindsUpdatesAndDeletes() {
        MenuCategoriasDbHelper helper = new MenuCategoriasDbHelper(RuntimeEnvironment.getApplication());

        // Relies on the helper seeing only the eight seeded rows when the test begins.
        assertEquals(8, count(helper.getAllCategorias()));
        // id is UNIQUE: a second row with the same id is refused.
        assertEquals(-1, helper.saveCategoria(categoria(3, "Repetida")));
        helper.saveCategoria(categoria(9, "Nueva"));

        Cursor cursor = helper.getCategoriaById("9");
        cursor.moveToFirst();
        assertEquals("Nueva ES", cursor.getString(cursor.getColumnIndex("tituloES")));
        cursor.close();

        // Update and delete return the number of rows touched: 1 for id 9, then 0 once the row is
        // gone.
        assertEquals(1, helper.updateCategoria(categoria(9, "Cambiada"), "9"));
        cursor = helper.getCategoriaById("9");
        cursor.moveToFirst();
        assertEquals("Cambiada", cursor.getString(cursor.getColumnIndex("refCat")));
        cursor.close();

        assertEquals(1, helper.deleteCategoria("9"));
        assertEquals(0, count(helper.getCategoriaById("9")));
        assertEquals(0, helper.deleteCategoria("9"));
    }
}
