/*
 * Robolectric tests of DatabaseController and of the two query classes against the real database
 * file. JUnit builds a new test instance for each method, so each test gets a fresh controller
 * plus a second handle on the same file. That handle calls the query methods the controller does
 * not expose, and rows written through either handle are visible to the other. The helpers build
 * rows whose dates are strings, so each test can set a row newer, equal or older than the stored
 * one. The tests cover category ordering and updates, content merging by date, and the downloaded
 * flag with delete and clear.
 */
package com.draredor.salesiansbook;

import android.content.Context;

import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.database.CategoriasConsultasSQLite;
import com.draredor.salesiansbook.database.ContenidosConsultasSQLite;
import com.draredor.salesiansbook.database.DatabaseController;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseController controller = new DatabaseController(context);
    // The same database file, for the Consultas calls that the controller does not hand on.
    private final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
            context.getDatabasePath(DatabaseController.DATABASE_NAME), "", null);

    /**
     * The category gets refCat "CAT_" plus its id and nine empty titles, followed by padre, fecha,
     * posicion, then 0 and colour 000000.
     */
    private static MenuCategorias categoria(int id, int padre, int posicion, String fecha) {
        return new MenuCategorias(id, "CAT_" + id, "", "", "", "", "", "", "", "", "", padre, fecha, posicion, 0, "000000");
    }

    /**
     * The content's tituloES is titulo and its contenidoES is "texto " plus titulo; the other
     * eight titles and eight texts are empty.
     */
    private static MenuContenidos contenido(int id, String titulo, String fecha) {
        MenuContenidos contenido = new MenuContenidos(id, "CON_" + id, titulo, "", "", "", "", "", "", "", "",
                "texto " + titulo, "", "", "", "", "", "", "", "", 1, fecha, "000000");
        // Setting the position to the id makes the listing order follow the ids, which the
        // titulos() assertions rely on.
        contenido.setPosicion(id);
        return contenido;
    }

    /**
     * The controller methods take ArrayList, so the varargs are copied into one.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Collects the Spanish titles of every stored content, in the order the controller returns
     * them.
     */
    private List<String> titulos() {
        List<String> titulos = new ArrayList<>();
        for (MenuContenidos contenido : controller.getContenidosSQLite()) {
            titulos.add(contenido.getTituloES());
        }
        return titulos;
    }

    @Test
    public void categoriesComeBackByParentInPositionOrderAndClear() {
        // Categories 1 and 2 are top level (parent 0) and category 3 is a child of 1.
        controller.insertaCategoriaSQLite(list(categoria(1, 0, 2, "2024-01-01 00:00:00"),
                categoria(2, 0, 1, "2024-01-01 00:00:00"), categoria(3, 1, 1, "2024-01-01 00:00:00")));

        ArrayList<MenuCategorias> raices = controller.getCategoriasSQLite(0);
        assertEquals(2, raices.size());
        // Category 2 comes first because its position is 1, against position 2 for category 1.
        assertEquals(2, (int) raices.get(0).getId());
        assertEquals(1, (int) raices.get(1).getId());
        assertEquals(3, controller.getCategoriasSQLite().size());

        // An update wins unless the stored row is newer.
        MenuCategorias vieja = categoria(3, 1, 1, "2023-01-01 00:00:00");
        vieja.setRefCat("VIEJA");
        MenuCategorias nueva = categoria(1, 0, 2, "2024-02-01 00:00:00");
        nueva.setRefCat("NUEVA");
        CategoriasConsultasSQLite.updateCategoriasSQLite(context, database, list(vieja, nueva));
        // Category 1 sits at index 1 because of its position; its 2024-02-01 date beats the stored
        // 2024-01-01, so the new refCat wins.
        assertEquals("NUEVA", controller.getCategoriasSQLite(0).get(1).getRefCat());
        // vieja's 2023 date is older than the stored 2024 row, so CAT_3 stays.
        assertEquals("CAT_3", controller.getCategoriasSQLite(1).get(0).getRefCat());

        // Deletes category 2, the first root, which leaves categories 1 and 3.
        CategoriasConsultasSQLite.deleteCategoriasSQLite(context, database, raices.get(0));
        assertEquals(2, controller.getCategoriasSQLite().size());
        assertTrue(controller.clearCategoriasSQLite());
        assertTrue(controller.getCategoriasSQLite().isEmpty());
    }

    @Test
    public void contentsMergeByDateAndKeepTheirTexts() {
        controller.insertaContenidoSQLite(list(contenido(1, "uno", "2024-01-01 00:00:00"),
                contenido(2, "dos", "2024-01-01 00:00:00")));
        // The insert also wrote the texts, so loading the row brings back "texto uno".
        assertEquals("texto uno", FileManager.load(context, controller.getContenidoByIdSQLite(1)).getContenidoES());

        // Newer replaces, equal and older leave the row; an unknown id is inserted.
        assertTrue(controller.mergeContenidoSQLite(list(contenido(1, "uno nuevo", "2024-02-01 00:00:00"),
                contenido(2, "dos igual", "2024-01-01 00:00:00"), contenido(3, "tres", "2020-01-01 00:00:00"))));
        // A merge whose only item is older changes nothing and returns false.
        assertFalse(controller.mergeContenidoSQLite(list(contenido(2, "dos viejo", "2023-01-01 00:00:00"))));
        // "dos" stays because an equal date does not replace the row, and "tres" went in despite
        // its old date because id 3 was new.
        assertEquals(Arrays.asList("uno nuevo", "dos", "tres"), titulos());
        // An item that fails rolls the whole merge back, and the merge reports nothing stored.
        MenuContenidos sinId = contenido(5, "cinco", "2024-01-01 00:00:00");
        sinId.setId(null);
        assertFalse(controller.mergeContenidoSQLite(list(contenido(4, "cuatro", "2024-01-01 00:00:00"), sinId)));
        // Content 4 came before the failing item in the list, yet it is gone as well.
        assertNull(controller.getContenidoByIdSQLite(4));

        // updateContenidoSQLite takes only a strictly newer date.
        assertFalse(ContenidosConsultasSQLite.updateContenidoSQLite(context, database, contenido(3, "x", "2020-01-01 00:00:00")));
        assertTrue(ContenidosConsultasSQLite.updateContenidoSQLite(context, database, contenido(3, "tres nuevo", "2021-01-01 00:00:00")));

        // The single merge overwrites only a row marked actualizado, whatever the date.
        assertFalse(ContenidosConsultasSQLite.mergeContenidoSQLite(context, database, contenido(3, "y", "2030-01-01 00:00:00")));
        MenuContenidos pendiente = contenido(3, "pendiente", "2022-01-01 00:00:00");
        pendiente.setActualizado(1);
        // The list merge replaces row 3 because 2022 is newer than the stored 2021, and the row
        // now carries actualizado 1.
        controller.mergeContenidoSQLite(list(pendiente));
        // With the mark in place, even a 2000 date overwrites the row.
        assertTrue(ContenidosConsultasSQLite.mergeContenidoSQLite(context, database, contenido(3, "marcado", "2000-01-01 00:00:00")));
        assertEquals(Arrays.asList("uno nuevo", "dos", "marcado"), titulos());
    }

    @Test
    public void downloadedFlagsDeleteAndClear() {
        controller.insertaContenidoSQLite(list(contenido(1, "uno", "2024-01-01 00:00:00")));

        // A freshly inserted content is not yet flagged as downloaded.
        assertFalse(ContenidosConsultasSQLite.isDescargadoContenidoSQLite(context, database, 1));
        assertTrue(controller.setDescargadoContenidoSQLite(1, true));
        assertTrue(ContenidosConsultasSQLite.isDescargadoContenidoSQLite(context, database, 1));
        // getContenidosSQLite(1) filters by category, and the content comes back under it with the
        // flag set.
        assertEquals(1, (int) controller.getContenidosSQLite(1).get(0).getDescargado());
        // An unknown id flags nothing and returns false.
        assertFalse(controller.setDescargadoContenidoSQLite(99, true));
        assertNull(controller.getContenidoByIdSQLite(99));

        // Only the id of the passed content is needed; its other fields are empty.
        ContenidosConsultasSQLite.deleteContenidosSQLite(context, database, contenido(1, "", ""));
        assertNull(controller.getContenidoByIdSQLite(1));
        controller.insertaContenidoSQLite(list(contenido(2, "dos", "2024-01-01 00:00:00")));
        // Clearing returns true while rows are present, and leaves none behind.
        assertTrue(controller.clearContenidosSQLite());
        assertTrue(controller.getContenidosSQLite().isEmpty());
    }
}
