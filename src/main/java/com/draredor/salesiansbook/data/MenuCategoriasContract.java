/*
 * Column names for the categorias table, used as the ContentValues keys in
 * MenuCategorias.toContentValues.
 */
package com.draredor.salesiansbook.data;

import android.provider.BaseColumns;

public class MenuCategoriasContract {
    /**
     * Abstract so it is only used for its constants; BaseColumns adds _ID and _COUNT, but
     * MenuCategorias writes its key to the separate ID column "id".
     */
    public static abstract class MenuCategoriasEntry implements BaseColumns {
        public static final String TABLE_NAME = "categorias";
        public static final String ID = "id";
        public static final String REFCAT = "refCat";
        public  static final String TITULOES = "tituloES";
        public  static final String TITULOIT = "tituloIT";
        public  static final String TITULOEN = "tituloEN";
        public  static final String TITULOFR = "tituloFR";
        public  static final String TITULOPT = "tituloPT";
        public  static final String TITULOPO = "tituloPO";
        public  static final String TITULOES_Am = "tituloES_Am";
        public  static final String TITULOEN_Am = "tituloEN_Am";
        public  static final String TITULOPT_Br = "tituloPT_Br";
        public  static final String FECHA_MODIFICACION = "fecha_modificacion";
        public static final String POSICION = "posicion";
        public  static final String OCULTO = "oculto";
        public  static final String COLOR = "color";
        public static final String PADRE = "padre";
    }
}
