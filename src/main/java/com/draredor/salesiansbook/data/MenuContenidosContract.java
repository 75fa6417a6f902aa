/*
 * Defines the table name and column names for content rows as string constants, so the model's
 * toContentValues and other code share one spelling of each.
 */
package com.draredor.salesiansbook.data;

import android.provider.BaseColumns;

public class MenuContenidosContract {
    /**
     * Abstract, so it cannot be instantiated; implementing BaseColumns also gives it _ID and
     * _COUNT.
     */
    public static abstract class MenuContenidosEntry implements BaseColumns {

        public static final String TABLE_NAME = "contenidos";

        /**
         * ID is a column of its own, separate from BaseColumns._ID.
         */
        public static final String ID = "id";
        /**
         * The constant's name differs from its value: the REFCONTE column is named "refCat".
         */
        public static final String REFCONTE = "refCat";
        public static final String TITULOES = "tituloES";
        public static final String TITULOIT = "tituloIT";
        public static final String TITULOEN = "tituloEN";
        public static final String TITULOFR = "tituloFR";
        public static final String TITULOPT = "tituloPT";
        public static final String TITULOPO = "tituloPO";
        public static final String TITULOES_Am = "tituloES_Am";
        public static final String TITULOEN_Am = "tituloEN_Am";
        public static final String TITULOPT_Br = "tituloPT_Br";
        public static final String CONTENIDOES = "contenidoES";
        public static final String CONTENIDOIT = "contenidoIT";
        public static final String CONTENIDOEN = "contenidoEN";
        public static final String CONTENIDOFR = "contenidoFR";
        public static final String CONTENIDOPT = "contenidoPT";
        public static final String CONTENIDOPO = "contenidoPO";
        public static final String CONTENIDOES_Am = "contenidoES_Am";
        public static final String CONTENIDOEN_Am = "contenidoEN_Am";
        public static final String CONTENIDOPT_Br = "contenidoPT_Br";
        public static final String IDCATEGORIA = "idcategoria";
        public static final String FECHA_MODIFICACION = "fecha_modificacion";
        public static final String COLOR = "color";
        /**
         * DESCARGADO and ACTUALIZADO name the two flag columns that MenuContenidos fills with 0 by
         * default.
         */
        public static final String DESCARGADO = "descargado";
        public static final String ACTUALIZADO = "actualizado";
        public static final String POSICION = "posicion";


    }
}
