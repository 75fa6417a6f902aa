/*
 * Keeps user settings (language code, registration flag, token) in the SharedPreferences file
 * named by Constantes.SHARED_PREFERENCES and uses the stored language to choose which translated
 * field of a category or content to show. getLanguage feeds every language switch; the code is
 * upper-cased and matched against ES, EN, FR, IT, PT, PO, ES_AM, EN_AM and PT_BR, and anything
 * else, including the empty default before setLanguage has run, picks the IT variant. Smaller
 * helpers format the device name, redirect API URLs and tint menu icons.
 */
package com.draredor.salesiansbook.Utilidades;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;

import androidx.annotation.ColorRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuContenidos;

public class Utilidades {

    /**
     * Upper-cases only the first character and leaves the rest as given; null or empty input
     * yields "" and a string already starting upper-case is returned unchanged.
     */
    private static String capitalize(String s){
        if (s == null || s.length() == 0) {
            return "";
        }
        char primera = s.charAt(0);
        if (Character.isUpperCase(primera)){
            return s;
        }else{
            return Character.toUpperCase(primera) + s.substring(1);
        }
    }

    /**
     * Picks the lang_names_* string-array resource matching the stored language; stored "pt_br"
     * upper-cases to "PT_BR" and loads lang_names_PT_BR, while an unset language loads
     * lang_names_IT.
     */
    public static String[] getArrayIdiomas(Context mContext){
        Integer idArray = null;
        String idioma = Utilidades.getLanguage(mContext).toUpperCase();

        switch(idioma) {
            case "ES":
                idArray = R.array.lang_names_ES;
                break;
            case "EN":
                idArray = R.array.lang_names_EN;
                break;
            case "FR":
                idArray = R.array.lang_names_FR;
                break;
            case "IT":
                idArray = R.array.lang_names_IT;
                break;
            case "PT":
                idArray = R.array.lang_names_PT;
                break;
            case "PO":
                idArray = R.array.lang_names_PO;
                break;
            case "ES_AM":
                idArray = R.array.lang_names_ES_AM;
                break;
            case "EN_AM":
                idArray = R.array.lang_names_EN_AM;
                break;
            case "PT_BR":
                idArray = R.array.lang_names_PT_BR;
                break;
            default:
                idArray = R.array.lang_names_IT;
                break;
        }

        return idArray != null ? mContext.getResources().getStringArray(idArray) : null;
    }

    /**
     * A model name that already starts with the manufacturer (case-sensitive) is returned alone,
     * capitalized, so the maker is not repeated; otherwise manufacturer "samsung" and model
     * "SM-G900" give "Samsung SM-G900".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getLanguage(Context mContext){
        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Returns "" when no language has been saved, which every switch in this class sends to
        // the IT default.
        return shared.getString(Constantes.TAG_IDIOMA, "");
    }

    public static Boolean getRegistrado(Context mContext){
        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return shared.getBoolean(Constantes.TAG_REGISTRADO, false);
    }

    /**
     * Falls back twice: if the chosen language's text is null, empty or begins with "NULL" in any
     * case (e.g. "null"), the IT text is used, and if that fails the same test the result is "",
     * so for a non-null contenido this never returns null.
     */
    public static String getTextoContenido(Context mContext, MenuContenidos contenido) {
        String ret = "";
        String idioma = Utilidades.getLanguage(mContext).toUpperCase();

        switch(idioma) {
            case "ES":
                ret = contenido.getContenidoES();
                break;
            case "EN":
                ret = contenido.getContenidoEN();
                break;
            case "FR":
                ret = contenido.getContenidoFR();
                break;
            case "IT":
                ret = contenido.getContenidoIT();
                break;
            case "PT":
                ret = contenido.getContenidoPT();
                break;
            case "PO":
                ret = contenido.getContenidoPO();
                break;
            case "ES_AM":
                ret = contenido.getContenidoES_Am();
                break;
            case "EN_AM":
                ret = contenido.getContenidoEN_Am();
                break;
            case "PT_BR":
                ret = contenido.getContenidoPT_Br();
                break;
            default:
                ret = contenido.getContenidoIT();
                break;
        }
        // The test looks only at the first four characters, so any text starting with those
        // letters counts as missing; the length >= 4 check keeps substring from running on shorter
        // strings.
        if (ret == null || ret.isEmpty() ||
                (ret.length() >= 4 && "NULL".equals(ret.substring(0, 4).toUpperCase()))) {
                ret = contenido.getContenidoIT();
            if (ret == null || ret.isEmpty() ||
                (ret.length() >= 4 && "NULL".equals(ret.substring(0, 4).toUpperCase()))){
                    ret = "";
            }
        }
        return ret;
    }

    /**
     * Unlike getTextoContenido, a missing title does not fall back to IT: null, empty or exactly
     * "NULL" in any case is replaced by the category's refCat, which may itself be null.
     */
    public static String getTituloCategoria(Context mContext, MenuCategorias categoria) {
        String ret = "";
        String idioma = Utilidades.getLanguage(mContext).toUpperCase();

        switch(idioma) {
            case "ES":
                ret = categoria.getTituloES();
                break;
            case "EN":
                ret = categoria.getTituloEN();
                break;
            case "FR":
                ret = categoria.getTituloFR();
                break;
            case "IT":
                ret = categoria.getTituloIT();
                break;
            case "PT":
                ret = categoria.getTituloPT();
                break;
            case "PO":
                ret = categoria.getTituloPO();
                break;
            case "ES_AM":
                ret = categoria.getTituloES_Am();
                break;
            case "EN_AM":
                ret = categoria.getTituloEN_Am();
                break;
            case "PT_BR":
                ret = categoria.getTituloPT_Br();
                break;
            default:
                ret = categoria.getTituloIT();
                break;
        }

        if (ret == null || ret.isEmpty() ||
                "NULL".equals(ret.toUpperCase())) {
            ret = categoria.getRefCat();
        }

        return ret;
    }

    /**
     * Same rule as getTituloCategoria, falling back to the content's refConte reference instead.
     */
    public static String getTituloContenido(Context mContext, MenuContenidos contenido) {
        String ret = "";
        String idioma = Utilidades.getLanguage(mContext).toUpperCase();

        switch(idioma) {
            case "ES":
                ret = contenido.getTituloES();
                break;
            case "EN":
                ret = contenido.getTituloEN();
                break;
            case "FR":
                ret = contenido.getTituloFR();
                break;
            case "IT":
                ret = contenido.getTituloIT();
                break;
            case "PT":
                ret = contenido.getTituloPT();
                break;
            case "PO":
                ret = contenido.getTituloPO();
                break;
            case "ES_AM":
                ret = contenido.getTituloES_Am();
                break;
            case "EN_AM":
                ret = contenido.getTituloEN_Am();
                break;
            case "PT_BR":
                ret = contenido.getTituloPT_Br();
                break;
            default:
                ret = contenido.getTituloIT();
                break;
        }

        if (ret == null || ret.isEmpty() ||
                "NULL".equals(ret.toUpperCase())) {
            ret = contenido.getRefConte();
        }

        return ret;
    }

    /**
     * Returns "" when no token has been stored.
     */
    public static String getToken(Context mContext){
        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return shared.getString(Constantes.TAG_TOKEN, "");
    }

    /**
     * Every API request goes through here. When the setting salesiansbook.api (a system property,
     * e.g. "http://127.0.0.1:8080") is set, the request's "/app/api.php?..." part is sent to that
     * server; otherwise the address is kept as written.
     */
    public static String getUrlApi(String url) {
        // With the property set, url must contain "/app/api.php": otherwise indexOf returns -1 and
        // substring(-1) throws StringIndexOutOfBoundsException.
        String servidor = System.getProperty(Constantes.PROP_API);
        return servidor == null ? url : servidor + url.substring(url.indexOf("/app/api.php"));
    }

    public static void setLanguage(Context mContext, String idioma) {

        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(Constantes.TAG_IDIOMA, idioma);
        // commit blocks until the value is written, so a following getLanguage or language switch
        // already sees the new code.
        editor.commit();
    }

    public static void setRegistrado(Context mContext, Boolean registrado) {

        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(Constantes.TAG_REGISTRADO, registrado);
        // Same synchronous commit as setLanguage; a null Boolean would throw NullPointerException
        // on unboxing in putBoolean.
        editor.commit();
    }

    public static void setToken(Context mContext, String token) {

        SharedPreferences shared = mContext.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(Constantes.TAG_TOKEN, token);
        editor.commit();
    }

    /**
     * Wraps the item's icon so tinting works across API levels, then sets the wrapped drawable
     * back on the item, since the menu shows only the drawable set on it; color is a resource id
     * resolved through getResources().
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));

        item.setIcon(wrapDrawable);
    }
}
