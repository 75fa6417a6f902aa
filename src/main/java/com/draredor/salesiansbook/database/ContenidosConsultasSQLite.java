/*
 * Reads and writes rows of the contenidos table in an SQLCipher database. Each row maps to a
 * MenuContenidos by column name, and objects go back into the table through toContentValues.
 * Readers build objects from a cursor and close it in finally. Writers wrap their statements in a
 * transaction that commits only when setTransactionSuccessful is reached, so an exception part-way
 * through rolls back everything done in that call. Failures are logged under one tag and returned
 * as an empty list, null or false rather than thrown. The update methods and the list merge
 * compare modification dates, so a stored row is replaced only by a newer one.
 */
package com.draredor.salesiansbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.draredor.salesiansbook.data.MenuContenidos;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Only static methods that take the database handle as a parameter, so the class keeps no state of
 * its own and callers decide when the database is opened and closed.
 */
public class ContenidosConsultasSQLite {


    /**
     * Returns the contents of one category sorted by posicion ascending; the result is an empty
     * list, not null, when datab is null, no row matches or the query fails.
     */
    public static ArrayList<MenuContenidos> getContenidosSQLite(Context context, SQLiteDatabase datab, Integer categoria) {
        ArrayList<MenuContenidos> aux = new ArrayList<MenuContenidos>();
        Cursor c = null;
        if (datab != null) {

            try {

                //Consultamos los contenidos de la categoría ordenados por posición
                c = datab.rawQuery("select * from contenidos where idcategoria = ? ORDER BY posicion ASC", new String[]{categoria.toString()});
                //CONSTRUIMOS UN BUCLE QUE ITERA DONDE HAYAN
                if (c.moveToFirst()) {

                    // The do-while runs only after moveToFirst succeeded, so an empty cursor adds
                    // nothing instead of reading a row that does not exist.
                    do {
                        MenuContenidos contenidos = new MenuContenidos();
                        // getColumnIndex gives -1 for a column the table lacks, which makes the
                        // getter throw; the catch then returns aux holding only the rows read
                        // before that point. The refCat column is what feeds setRefConte.
                        contenidos.setId(c.getInt(c.getColumnIndex("id")));
                        contenidos.setRefConte(c.getString(c.getColumnIndex("refCat")));
                        contenidos.setTituloES(c.getString(c.getColumnIndex("tituloES")));
                        contenidos.setTituloIT(c.getString(c.getColumnIndex("tituloIT")));
                        contenidos.setTituloEN(c.getString(c.getColumnIndex("tituloEN")));
                        contenidos.setTituloFR(c.getString(c.getColumnIndex("tituloFR")));
                        contenidos.setTituloPT(c.getString(c.getColumnIndex("tituloPT")));
                        contenidos.setTituloPO(c.getString(c.getColumnIndex("tituloPO")));
                        contenidos.setTituloES_Am(c.getString(c.getColumnIndex("tituloES_Am")));
                        contenidos.setTituloEN_Am(c.getString(c.getColumnIndex("tituloEN_Am")));
                        contenidos.setTituloPT_Br(c.getString(c.getColumnIndex("tituloPT_Br")));
                        contenidos.setIdcategoria(c.getInt(c.getColumnIndex("idcategoria")));
                        contenidos.setFecha_modificacion(c.getString(c.getColumnIndex("fecha_modificacion")));
                        contenidos.setColor(c.getString(c.getColumnIndex("color")));
                        contenidos.setDescargado(c.getInt(c.getColumnIndex("descargado")));
                        contenidos.setPosicion(c.getInt(c.getColumnIndex("posicion")));
                        aux.add(contenidos);
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                // The error is only logged, so a caller cannot tell a failed query from a category
                // with no contents.
                Log.e("SalesiansBooks", e.getMessage());
            } finally {
                // c is still null if rawQuery itself threw, hence the guard before close.
                if (c != null)
                    c.close();
            }
        }
        return aux;
    }

    /**
     * Same row mapping as the category overload but over the whole table; the empty argument array
     * matches a query with no placeholders.
     */
    public static ArrayList<MenuContenidos> getContenidosSQLite(Context context, SQLiteDatabase datab) {
        ArrayList<MenuContenidos> aux = new ArrayList<MenuContenidos>();
        Cursor c = null;
        if (datab != null) {

            try {

                //Consultamos todos los contenidos ordenados por posición
                c = datab.rawQuery("select * from contenidos ORDER BY posicion ASC", new String[]{});
                //CONSTRUIMOS UN BUCLE QUE ITERA DONDE HAYAN
                if (c.moveToFirst()) {

                    do {
                        MenuContenidos contenidos = new MenuContenidos();
                        contenidos.setId(c.getInt(c.getColumnIndex("id")));
                        contenidos.setRefConte(c.getString(c.getColumnIndex("refCat")));
                        contenidos.setTituloES(c.getString(c.getColumnIndex("tituloES")));
                        contenidos.setTituloIT(c.getString(c.getColumnIndex("tituloIT")));
                        contenidos.setTituloEN(c.getString(c.getColumnIndex("tituloEN")));
                        contenidos.setTituloFR(c.getString(c.getColumnIndex("tituloFR")));
                        contenidos.setTituloPT(c.getString(c.getColumnIndex("tituloPT")));
                        contenidos.setTituloPO(c.getString(c.getColumnIndex("tituloPO")));
                        contenidos.setTituloES_Am(c.getString(c.getColumnIndex("tituloES_Am")));
                        contenidos.setTituloEN_Am(c.getString(c.getColumnIndex("tituloEN_Am")));
                        contenidos.setTituloPT_Br(c.getString(c.getColumnIndex("tituloPT_Br")));
                        contenidos.setIdcategoria(c.getInt(c.getColumnIndex("idcategoria")));
                        contenidos.setFecha_modificacion(c.getString(c.getColumnIndex("fecha_modificacion")));
                        contenidos.setColor(c.getString(c.getColumnIndex("color")));
                        contenidos.setDescargado(c.getInt(c.getColumnIndex("descargado")));
                        contenidos.setPosicion(c.getInt(c.getColumnIndex("posicion")));
                        aux.add(contenidos);
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                Log.e("SalesiansBooks", e.getMessage());
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return aux;
    }

    /**
     * Returns the row whose id matches, or null when there is none, when datab is null or when
     * reading fails, so callers must check for null.
     */
    public static MenuContenidos getContenidoByIdSQLite(Context context, SQLiteDatabase datab, Integer id) {
        MenuContenidos contenidos = null;
        Cursor c = null;
        if (datab != null) {

            try {

                //Consultamos el contenido por su id
                c = datab.rawQuery("select * from contenidos where id = ? ", new String[]{id.toString()});
                if (c.moveToFirst()) {

                    // The object is created only once a row is found, which is what keeps the
                    // result null on a miss.
                    contenidos = new MenuContenidos();
                    contenidos.setId(c.getInt(c.getColumnIndex("id")));
                    contenidos.setRefConte(c.getString(c.getColumnIndex("refCat")));
                    contenidos.setTituloES(c.getString(c.getColumnIndex("tituloES")));
                    contenidos.setTituloIT(c.getString(c.getColumnIndex("tituloIT")));
                    contenidos.setTituloEN(c.getString(c.getColumnIndex("tituloEN")));
                    contenidos.setTituloFR(c.getString(c.getColumnIndex("tituloFR")));
                    contenidos.setTituloPT(c.getString(c.getColumnIndex("tituloPT")));
                    contenidos.setTituloPO(c.getString(c.getColumnIndex("tituloPO")));
                    contenidos.setTituloES_Am(c.getString(c.getColumnIndex("tituloES_Am")));
                    contenidos.setTituloEN_Am(c.getString(c.getColumnIndex("tituloEN_Am")));
                    contenidos.setTituloPT_Br(c.getString(c.getColumnIndex("tituloPT_Br")));
                    contenidos.setIdcategoria(c.getInt(c.getColumnIndex("idcategoria")));
                    contenidos.setFecha_modificacion(c.getString(c.getColumnIndex("fecha_modificacion")));
                    contenidos.setColor(c.getString(c.getColumnIndex("color")));
                    contenidos.setDescargado(c.getInt(c.getColumnIndex("descargado")));
                    contenidos.setPosicion(c.getInt(c.getColumnIndex("posicion")));

                }

            } catch (Exception e) {
                Log.e("SalesiansBooks", e.getMessage());
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return contenidos;
    }

    /**
     * Inserts every item inside one transaction, so they are committed together or, if
     * toContentValues or insert throws, not at all. A true result means the loop finished and the
     * commit was marked; the row id that insert returns is not examined.
     */
    public static Boolean insertContenidoSQLite(Context context, SQLiteDatabase datab, ArrayList<MenuContenidos> aux) {

        Boolean entrar = false;
        try {
            datab.beginTransaction();
            //BUCLE
            for (int i = 0; i < aux.size(); i++) {

                datab.insert("contenidos", null, aux.get(i).toContentValues());

            }

            datab.setTransactionSuccessful();
            entrar = true;
        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
        } finally {
            // endTransaction has to run even after an exception: without setTransactionSuccessful
            // it rolls back, and skipping it would leave the transaction open on this connection.
            if (datab != null)
                datab.endTransaction();
        }
        return entrar;
    }

    /**
     * Single-item form of the list insert, with the same transaction and the same meaning for the
     * result.
     */
    public static Boolean insertContenidoSQLite(Context context, SQLiteDatabase datab, MenuContenidos aux) {

        Boolean entrar = false;
        try {
            datab.beginTransaction();
            datab.insert("contenidos", null, aux.toContentValues());


            datab.setTransactionSuccessful();
            entrar = true;
        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
        } finally {
            if (datab != null)
                datab.endTransaction();
        }
        return entrar;
    }

    /**
     * strftime('%s', …) turns each date string into Unix seconds and the cast makes them integers,
     * so the row is overwritten only when the stored date is strictly earlier. For example, stored
     * 1000 and incoming 2000 update the row, while equal values or a stored 3000 leave it alone. A
     * string SQLite cannot parse yields NULL, and the comparison then matches nothing.
     */
    public static Boolean updateContenidoSQLite(Context context, SQLiteDatabase datab, MenuContenidos aux) {

        Boolean entrar = false;
        try {
            datab.beginTransaction();
            //Solo se actualiza si el registro guardado es más antiguo
            int actualizados = datab.update("contenidos", aux.toContentValues(), "id= ? AND CAST(strftime('%s', fecha_modificacion)  AS  integer) < CAST(strftime('%s', ?)  AS  integer)", new String[]{aux.getId().toString(), aux.getFecha_modificacion()});

            // update reports matched rows, 0 or 1 for one id, so false covers both a missing id
            // and a stored row that is not older.
            if (actualizados > 0) {
                entrar = true;
            } else {
                entrar = false;
            }
            // The commit is marked even when nothing changed; the result reports only whether a
            // row was replaced.
            datab.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
            entrar = false;
        } finally {
            if (datab != null)
                datab.endTransaction();
        }
        return entrar;
    }

    /**
     * Sums the rows updated across all items under the same date rule, so true means at least one
     * item was newer than its stored row. With three items of which only one is newer,
     * actualizados ends at 1 and the method returns true. An exception rolls back every update
     * made in this call.
     */
    public static Boolean updateContenidoSQLite(Context context, SQLiteDatabase datab, ArrayList<MenuContenidos> aux) {

        Boolean entrar = false;
        try {
            datab.beginTransaction();
            int actualizados = 0;
            //BUCLE
            for (int i = 0; i < aux.size(); i++) {
                actualizados += datab.update("contenidos", aux.get(i).toContentValues(), "id= ? AND CAST(strftime('%s', fecha_modificacion)  AS  integer) < CAST(strftime('%s', ?)  AS  integer)", new String[]{aux.get(i).getId().toString(), aux.get(i).getFecha_modificacion()});
            }
            if (actualizados > 0) {
                entrar = true;
            } else {
                entrar = false;
            }
            datab.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
            entrar = false;
        } finally {
            if (datab != null)
                datab.endTransaction();
        }
        return entrar;
    }

    /**
     * Upserts a batch: ids already present get the date-guarded update, and absent ids are
     * inserted. Returns true if anything was inserted or at least one update matched. For example,
     * with three items where one is new, one is newer than its stored row and one is not,
     * insertados is true, filas is 1 and the result is true. If every id exists and none is newer,
     * the result is false.
     */
    public static Boolean mergeContenidoSQLite(Context context, SQLiteDatabase datab, ArrayList<MenuContenidos> aux) {

        Boolean insertados = false;
        Boolean actualizados = false;
        Cursor c = null;
        try {
            datab.beginTransaction();
            int filas = 0;

            for (int i = 0; i < aux.size(); i++) {
                // values is built once per item and serves either branch.
                ContentValues values = aux.get(i).toContentValues();

                //Consultamos si el contenido existe
                c = datab.rawQuery("select * from contenidos where id = ? ", new String[]{aux.get(i).getId().toString()});
                // getCount only tests whether the id exists; the row's contents are never read.
                if (c.getCount() > 0) {
                    //Actualizamos el registro si era antiguo
                    filas += datab.update("contenidos", values, "id= ? AND CAST(strftime('%s', fecha_modificacion)  AS  integer) < CAST(strftime('%s', ?)  AS  integer)", new String[]{aux.get(i).getId().toString(), aux.get(i).getFecha_modificacion()});
                } else {
                    //Si no existe el registro lo insertamos
                    datab.insert("contenidos", null, values);
                    // Set as soon as an insert is attempted; insert's return value is not checked.
                    insertados = true;
                }
                // Each iteration's cursor is closed here because c is reassigned on the next pass,
                // and the finally block only sees the last one.
                c.close();
            }

            // Marking success before filas is examined means the commit happens whether or not any
            // row changed.
            datab.setTransactionSuccessful();

            if (filas > 0) {
                actualizados = true;
            } else {
                actualizados = false;
            }

        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
            // The transaction rolls back, so nothing was inserted either.
            insertados = false;
            actualizados = false;
        } finally {
            if (datab != null)
                datab.endTransaction();
            // This close covers a cursor left open when an exception hits between rawQuery and the
            // close inside the loop.
            if (c != null)
                c.close();
        }
        return insertados || actualizados;
    }

    /**
     * Unlike the list overload, an existing row is overwritten only when its stored actualizado
     * column equals 1, with no date comparison; an absent id is inserted as in the list version.
     */
    public static Boolean mergeContenidoSQLite(Context context, SQLiteDatabase datab, MenuContenidos aux) {

        Boolean insertados = false;
        Boolean actualizados = false;
        Cursor c = null;
        try {
            datab.beginTransaction();
            int filas = 0;

            ContentValues values = aux.toContentValues();

            //Consultamos si el contenido existe
            c = datab.rawQuery("select * from contenidos where id = ? ", new String[]{aux.getId().toString()});
            if (c.getCount() > 0) {
                //Actualizamos el registro si está marcado como actualizado
                filas += datab.update("contenidos", values, "id= ? AND actualizado = 1", new String[]{aux.getId().toString()});
            } else {
                //Si no existe el registro lo insertamos
                datab.insert("contenidos", null, values);
                insertados = true;
            }
            c.close();

            datab.setTransactionSuccessful();

            if (filas > 0) {
                actualizados = true;
            } else {
                actualizados = false;
            }

        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
            actualizados = false;
        } finally {
            if (datab != null)
                datab.endTransaction();
            if (c != null)
                c.close();
        }
        return insertados || actualizados;
    }


    /**
     * Stores the Boolean as 1 or 0 in the descargado column. The flag is unboxed before the try,
     * so passing null throws straight to the caller.
     */
    public static Boolean setDescargadoContenidoSQLite(Context context, SQLiteDatabase datab, Integer id, Boolean descargado) {
        ContentValues values = new ContentValues();
        Boolean resultado = false;
        if (descargado) {
            values.put("descargado", 1);
        } else {
            values.put("descargado", 0);
        }

        try {
            datab.beginTransaction();
            int filas = 0;


            //Marcamos el contenido como descargado o no descargado
            filas = datab.update("contenidos", values, "id= ? ", new String[]{id.toString()});


            // filas counts the rows matched by id, so true means the id exists, even when the
            // stored flag already had the requested value.
            datab.setTransactionSuccessful();

            if (filas > 0) {
                resultado = true;
            } else {
                resultado = false;
            }

        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
            resultado = false;
        } finally {
            if (datab != null)
                datab.endTransaction();
        }
        return resultado;
    }

    /**
     * Returns true only when a row with this id has descargado equal to 1; a missing id, a null
     * datab or a failed query all give false.
     */
    public static Boolean isDescargadoContenidoSQLite(Context context, SQLiteDatabase datab, Integer id) {
        Cursor c = null;
        Boolean resultado = false;
        if (datab != null) {

            try {


                //Consultamos si el contenido está descargado
                c = datab.rawQuery("select * from contenidos where id = ? AND descargado = 1", new String[]{id.toString()});
                // A match is enough; at most the row for this id can satisfy the query.
                if (c.getCount() > 0) {
                    resultado = true;
                } else {
                    resultado = false;
                }


            } catch (Exception e) {
                Log.e("SalesiansBooks", e.getMessage());
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return resultado;
    }

    /**
     * Empties the contenidos table in one transaction and returns true once the commit is marked;
     * with a null datab, nothing runs and the result is false.
     */
    public static boolean clearContenidosSQLite(Context context, SQLiteDatabase datab) {

        Boolean entrar = false;
        if (datab != null) {
            try {
                datab.beginTransaction();

                // A null where clause makes delete remove every row of the table.
                datab.delete("contenidos", null, new String[]{});


                datab.setTransactionSuccessful();
                entrar = true;
            } catch (Exception e) {
                Log.e("SalesiansBooks", e.getMessage());
            } finally {
                if (datab != null)
                    datab.endTransaction();
            }
        }
        return entrar;
    }

    /**
     * Deletes the row with this item's id without a transaction of its own, so it joins one the
     * caller may already have open. Nothing is returned, and a failure is only logged.
     */
    public static void deleteContenidosSQLite(Context context, SQLiteDatabase datab, MenuContenidos contenido) {
        try {

            datab.delete("contenidos", "id = ?", new String[]{contenido.getId().toString()});



        } catch (Exception e) {
            Log.e("SalesiansBooks", e.getMessage());
        }
    }


}
