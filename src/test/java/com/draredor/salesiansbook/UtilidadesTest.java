/*
 * Checks Utilidades' choice of language and its fallbacks for titles and texts, its stored
 * preferences, device name and API address, together with FileManager's per-language files and
 * ExpandibleItem's tree search. Each call uses the language last stored with setLanguage in the
 * Robolectric application context. contenido() builds a MenuContenidos with the reference
 * CON_<id>, Spanish and Italian titles and texts, and a null English text.
 */
package com.draredor.salesiansbook;

import android.content.Context;

import com.draredor.salesiansbook.Utilidades.Constantes;
import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.ExpandibleItem;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static MenuContenidos contenido(int id, String textoES, String textoIT) {
        MenuContenidos contenido = new MenuContenidos(id, "CON_" + id, "Título", "Titolo", "", "", "", "", "", "", "",
                textoES, textoIT, null, "", "", "", "", "", "", 1, "2024-01-01 00:00:00", "000000");
        contenido.setPosicion(1);
        return contenido;
    }

    @Test
    public void titlesFollowTheLanguageAndFallBackToTheReference() {
        // The English title is the string NULL, which counts as missing, so under EN the refCat is
        // shown.
        MenuCategorias categoria = new MenuCategorias(1, "CAT_1", "Título", "Titolo", "NULL", "", "", "", "", "", "",
                0, "", 1, 0, "000000");

        assertEquals("Titolo", Utilidades.getTituloCategoria(context, categoria)); // nothing stored: Italian
        // A lowercase code still selects the Spanish title.
        Utilidades.setLanguage(context, "es");
        assertEquals("Título", Utilidades.getTituloCategoria(context, categoria));
        Utilidades.setLanguage(context, "EN");
        assertEquals("CAT_1", Utilidades.getTituloCategoria(context, categoria));
        Utilidades.setLanguage(context, "FR");
        // An empty French title falls back to the reference, while an unknown code such as XX
        // falls back to Italian.
        assertEquals("CON_1", Utilidades.getTituloContenido(context, contenido(1, "", "")));
        Utilidades.setLanguage(context, "XX");
        assertEquals("Titolo", Utilidades.getTituloContenido(context, contenido(1, "", "")));
        assertEquals("Italiano", Utilidades.getArrayIdiomas(context)[0]);
        // Under PT_BR the list has nine names, and index 8, the last, is the Brazilian Portuguese
        // one.
        Utilidades.setLanguage(context, "PT_BR");
        assertEquals(9, Utilidades.getArrayIdiomas(context).length);
        assertEquals("Português (Brasil)", Utilidades.getArrayIdiomas(context)[8]);
    }

    @Test
    public void textsFallBackToItalianThenToEmpty() {
        Utilidades.setLanguage(context, "ES");
        assertEquals("hola", Utilidades.getTextoContenido(context, contenido(1, "hola", "ciao")));
        // The Spanish text null y más counts as missing and falls back to Italian, as a null text
        // does; when neither text is usable the result is empty.
        assertEquals("ciao", Utilidades.getTextoContenido(context, contenido(1, "null y más", "ciao")));
        assertEquals("ciao", Utilidades.getTextoContenido(context, contenido(1, null, "ciao")));
        assertEquals("", Utilidades.getTextoContenido(context, contenido(1, "", "NULL")));
    }

    @Test
    public void preferencesDeviceNameAndApiSetting() {
        assertFalse(Utilidades.getRegistrado(context));
        assertEquals("", Utilidades.getToken(context));
        Utilidades.setRegistrado(context, true);
        assertTrue(Utilidades.getRegistrado(context));

        // A model that already starts with the manufacturer is only capitalised (acme 5 gives Acme
        // 5); otherwise the capitalised manufacturer is put in front (Q9 gives Acme Q9).
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme 5");
        assertEquals("Acme 5", Utilidades.getDeviceName());
        ShadowBuild.setModel("Q9");
        assertEquals("Acme Q9", Utilidades.getDeviceName());

        String url = "http://library.example/app/api.php?action=getCategories";
        assertEquals(url, Utilidades.getUrlApi(url));
        // With the property set, its scheme, host and port replace the URL's while the path and
        // query are kept; the finally block clears it so later tests see no property.
        System.setProperty(Constantes.PROP_API, "http://127.0.0.1:9");
        try {
            assertEquals("http://127.0.0.1:9/app/api.php?action=getCategories", Utilidades.getUrlApi(url));
        } finally {
            System.clearProperty(Constantes.PROP_API);
        }
    }

    @Test
    public void fileManagerKeepsEachLanguageInItsOwnFile() {
        MenuContenidos guardado = contenido(7, "línea 1\nlínea 2", "testo");
        FileManager.save(context, guardado);

        assertTrue(FileManager.exists(context, "contenido_7_ES"));
        assertFalse(FileManager.exists(context, "contenido_7_EN")); // a null text writes no file
        // Loading fills a content's texts from its files: line breaks are dropped, the empty
        // French text reads back empty, the unwritten English one stays null, and a missing file
        // reads as null.
        MenuContenidos leido = FileManager.load(context, contenido(7, null, null));
        assertEquals("línea 1línea 2", leido.getContenidoES());
        assertEquals("testo", leido.getContenidoIT());
        assertEquals("", leido.getContenidoFR());
        assertNull(leido.getContenidoEN());
        assertNull(FileManager.read(context, "contenido_8_ES"));
    }

    @Test
    public void searchChildFindsCategoriesButNotContents() {
        // Tree: root 0 holds category 1 and content 5; category 1 holds category 3 and content 4.
        ExpandibleItem raiz = new ExpandibleItem(0, false);
        ExpandibleItem uno = raiz.addCategoria(1);
        raiz.addContenido(5);
        ExpandibleItem tres = uno.addCategoria(3);
        uno.addContenido(4);

        // searchChild matches the node itself and categories at any depth, here 3 two levels down,
        // while getChild gives null for 7, which is not in the tree.
        assertSame(raiz, raiz.searchChild(0));
        assertSame(tres, raiz.searchChild(3));
        assertNull(raiz.searchChild(5)); // a content leaf never matches
        assertNull(raiz.searchChild(9));
        assertNull(raiz.getChild(7));
    }
}
