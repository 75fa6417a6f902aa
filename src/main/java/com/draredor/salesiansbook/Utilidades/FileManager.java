/*
 * Stores the nine translated texts of a MenuContenidos as separate private internal-storage files,
 * one per language, named "contenido_" plus the id plus a language suffix; for id 7 the Spanish
 * text goes to "contenido_7_ES" and the American Spanish one to "contenido_7_ES_AM". save hands
 * each text to write and load fills each field from read, so both must use the same suffixes.
 * Failures are logged under the LOG_TITLE tag and swallowed, so callers see null fields or missing
 * files instead of exceptions.
 */
package com.draredor.salesiansbook.Utilidades;

import android.content.Context;
import android.util.Log;

import com.draredor.salesiansbook.data.MenuContenidos;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileManager {
    private static final String FILENAME_BASE = "contenido_";
    private static final String IDIOMA_EN = "_EN";
    private static final String IDIOMA_ES = "_ES";
    private static final String IDIOMA_IT = "_IT";
    private static final String IDIOMA_PT = "_PT";
    private static final String IDIOMA_FR = "_FR";
    private static final String IDIOMA_PO = "_PO";
    private static final String IDIOMA_ES_AM = "_ES_AM";
    private static final String IDIOMA_EN_AM = "_EN_AM";
    private static final String IDIOMA_PT_BR = "_PT_BR";

    /**
     * Exact, case-sensitive match against the app's private file list, so callers must pass a full
     * name with its language suffix, such as "contenido_7_EN", not the base name.
     */
    public static boolean exists(Context context, String filename) {
        boolean exists = false;
        String[] files = context.fileList();

        for (String file: files) {
            if (file.equals(filename)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Mutates and returns the object it is given. Because read returns null instead of throwing, a
     * missing file for one language sets that field to null and the remaining languages still
     * load.
     */
    public static MenuContenidos load(Context contexto, MenuContenidos contenido) {
        String sFileName = FILENAME_BASE + contenido.getId();
        try {
            contenido.setContenidoEN(read(contexto, sFileName + IDIOMA_EN));
            contenido.setContenidoES(read(contexto, sFileName + IDIOMA_ES));
            contenido.setContenidoIT(read(contexto, sFileName + IDIOMA_IT));
            contenido.setContenidoPT(read(contexto, sFileName + IDIOMA_PT));
            contenido.setContenidoPO(read(contexto, sFileName + IDIOMA_PO));
            contenido.setContenidoFR(read(contexto, sFileName + IDIOMA_FR));
            contenido.setContenidoES_Am(read(contexto, sFileName + IDIOMA_ES_AM));
            contenido.setContenidoEN_Am(read(contexto, sFileName + IDIOMA_EN_AM));
            contenido.setContenidoPT_Br(read(contexto, sFileName + IDIOMA_PT_BR));
        } catch (Exception e) {
            Log.e("[" + Constantes.LOG_TITLE + "]", e.getMessage());
        }

        return contenido;
    }

    public static String read(Context context, String fileName) {
        StringBuffer datax = new StringBuffer("");

        try {
            InputStreamReader archivo = new InputStreamReader(
                    context.openFileInput(fileName));

            BufferedReader br = new BufferedReader(archivo);
            // readLine drops line terminators and append adds none, so a file holding "a\nb" comes
            // back as "ab".
            String linea = br.readLine();

            while (linea != null) {
                datax.append(linea);
                linea = br.readLine();
            }

            br.close();
            archivo.close();
        } catch (Exception e) {
            Log.e("[" + Constantes.LOG_TITLE + "]", e.getMessage());
            // null marks a missing or unreadable file, while an existing empty file yields "".
            return null;
        }
        return datax.toString();

    }

    /**
     * write skips null texts, so a language missing from the object leaves any file saved earlier
     * for that id in place.
     */
    public static void save(Context contexto, MenuContenidos contenido) {
        String sFileName = FILENAME_BASE + contenido.getId();
        try {
            write(contexto, sFileName + IDIOMA_EN, contenido.getContenidoEN());
            write(contexto, sFileName + IDIOMA_ES, contenido.getContenidoES());
            write(contexto, sFileName + IDIOMA_IT, contenido.getContenidoIT());
            write(contexto, sFileName + IDIOMA_PT, contenido.getContenidoPT());
            write(contexto, sFileName + IDIOMA_PO, contenido.getContenidoPO());
            write(contexto, sFileName + IDIOMA_FR, contenido.getContenidoFR());
            write(contexto, sFileName + IDIOMA_ES_AM, contenido.getContenidoES_Am());
            write(contexto, sFileName + IDIOMA_EN_AM, contenido.getContenidoEN_Am());
            write(contexto, sFileName + IDIOMA_PT_BR, contenido.getContenidoPT_Br());
        } catch (Exception e) {
            Log.e("[" + Constantes.LOG_TITLE + "]", e.getMessage());
        }
    }

    public static void write(Context contexto, String sFileName, String sContenido) {
        if (sContenido != null) {
            // MODE_PRIVATE replaces any existing file rather than appending, and
            // try-with-resources flushes and closes the writer even when write fails.
            try (OutputStreamWriter archivo = new OutputStreamWriter(
                        contexto.openFileOutput(sFileName, Context.MODE_PRIVATE))) {

                archivo.write(sContenido);
            } catch (Exception e) {
                Log.e("[" + Constantes.LOG_TITLE + "]", e.getMessage());
            }
        }
    }
}
