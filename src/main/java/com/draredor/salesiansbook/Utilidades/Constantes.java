/*
 * Central string keys: the log tag, the SharedPreferences file name and its entry keys read and
 * written by Utilidades, plus the system property name that Utilidades.getUrlApi checks before
 * redirecting API requests.
 */
package com.draredor.salesiansbook.Utilidades;

public class Constantes {
    public static final String LOG_TITLE = "SalesiansBooks";
    public static final String SHARED_PREFERENCES = "SalesiansBooks";
    public static final String TAG_IDIOMA = "IDIOMA";
    public static final String TAG_REGISTRADO = "REGISTRADO";
    public static final String TAG_TOKEN = "TOKEN";
    public static final String TAG_DBVERSION = "DBVERSION";
    public static final String PARAM_DESCARGADO = "PARAM_DESCARGADO";
    public static final String PARAM_ACTUALIZADO = "PARAM_ACTUALIZADO";
    public static final String PROP_API = "salesiansbook.api";
}
