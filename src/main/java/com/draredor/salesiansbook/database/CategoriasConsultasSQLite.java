/*
 * Reads and writes rows of the "categorias" table in a SQLCipher database and maps each row to a
 * MenuCategorias object. Every method takes the already opened database from its caller and never
 * opens or closes it. Each writing method except the single-row delete wraps its work in one
 * transaction, and the finally block ends that transaction. Errors are logged under the
 * "SalesiansBooks" tag instead of being thrown, so callers only see a false result, an empty or
 * partial list, or nothing written.
 */
package com.draredor.salesiansbook.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.draredor.salesiansbook.data.MenuCategorias;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class CategoriasConsultasSQLite {
    /**
     * Deletes every row, because the where clause is null, and returns true only once the
     * transaction has been marked successful. If the delete throws, the transaction ends without
     * that mark, so the table keeps its rows and the method returns false. A null database also
     * returns false without touching anything.
     */
    public static boolean clearCategoriasSQLite(Context mContext, SQLiteDatabase mDataBase){
        Boolean resultado = false;
        try{
            if (mDataBase!=null){
                try{
                    mDataBase.beginTransaction();
                    mDataBase.delete("categorias",null,new String[] {});
                    mDataBase.setTransactionSuccessful();
                    resultado = true;
                }catch (Exception e){
                    Log.e("SalesiansBooks",e.getMessage());
                }
            }
        }finally {
            if (mDataBase!=null){
                mDataBase.endTransaction();
            }

        }
        return resultado;
    }
    /**
     * Deletes the single row whose id matches, with no transaction of its own. A null argument or
     * a failed delete is only logged, so the caller cannot tell whether a row was removed.
     */
    public static void deleteCategoriasSQLite(Context mContext, SQLiteDatabase mDataBase, MenuCategorias menuCategorias){
        try{
            mDataBase.delete("categorias", "id = ?",new String[] {menuCategorias.getId().toString()});
        }catch (Exception e){
            Log.e("SalesiansBooks",e.getMessage());
        }
    }
    /**
     * Returns the children of one parent: only rows whose padre column equals the given value,
     * sorted by posicion with the lowest first. A null padre throws inside the inner try, so it is
     * logged and an empty list comes back.
     */
    public static ArrayList< MenuCategorias > getCategoriasSQLite(Context mContext, SQLiteDatabase mDataBase,Integer padre){
        ArrayList< MenuCategorias > val = new ArrayList<>();
        Cursor cursor = null;
        try{
            if (mDataBase!=null){
                try {
                    // The parent id is passed as a bound string argument rather than concatenated
                    // into the SQL.
                    cursor = mDataBase.rawQuery("select * from categorias where padre = ? order by posicion asc", new String[]{padre.toString()});
                    // moveToFirst is false on an empty result, which skips the do-while so it
                    // never reads from a cursor with no rows.
                    if (cursor.moveToFirst()) {
                        do {
                            MenuCategorias menuCategorias = new MenuCategorias();

                            menuCategorias.setId(cursor.getInt(cursor.getColumnIndex("id")));
                            menuCategorias.setRefCat(cursor.getString(cursor.getColumnIndex("refCat")));
                            menuCategorias.setTituloES(cursor.getString(cursor.getColumnIndex("tituloES")));
                            menuCategorias.setTituloIT(cursor.getString(cursor.getColumnIndex("tituloIT")));
                            menuCategorias.setTituloEN(cursor.getString(cursor.getColumnIndex("tituloEN")));
                            menuCategorias.setTituloFR(cursor.getString(cursor.getColumnIndex("tituloFR")));
                            menuCategorias.setTituloPT(cursor.getString(cursor.getColumnIndex("tituloPT")));
                            menuCategorias.setTituloPO(cursor.getString(cursor.getColumnIndex("tituloPO")));
                            menuCategorias.setTituloES_Am(cursor.getString(cursor.getColumnIndex("tituloES_Am")));
                            menuCategorias.setTituloEN_Am(cursor.getString(cursor.getColumnIndex("tituloEN_Am")));
                            menuCategorias.setTituloPT_Br(cursor.getString(cursor.getColumnIndex("tituloPT_Br")));
                            menuCategorias.setFecha_modificacion(cursor.getString(cursor.getColumnIndex("fecha_modificacion")));
                            menuCategorias.setPosicion(cursor.getInt(cursor.getColumnIndex("posicion")));
                            menuCategorias.setColor(cursor.getString(cursor.getColumnIndex("color")));
                            menuCategorias.setOculto(cursor.getInt(cursor.getColumnIndex("oculto")));
                            menuCategorias.setPadre(cursor.getInt(cursor.getColumnIndex("padre")));

                            // Rows are added one at a time, so an exception partway through still
                            // returns the rows read before it.
                            val.add(menuCategorias);
                        } while (cursor.moveToNext());
                    }
                }catch (Exception e){
                    Log.e("SalesiansBooks",e.getMessage());
                }

            }
        }finally {
            // The cursor is closed in finally so it is released on success, on a caught error and
            // on an empty result.
            if (cursor!=null){
                cursor.close();
            }
        }
        return val;
    }
    /**
     * Inserts the whole list in one transaction, which makes the batch all or nothing against
     * thrown errors. If any insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back the rows already inserted. An empty list commits an empty transaction.
     */
    public static void insertCategoriaSQLite(Context mContext, SQLiteDatabase mDataBase,ArrayList<MenuCategorias> categoriasArrayList){
        try{
            try{
                mDataBase.beginTransaction();
                for (int i = 0; i < categoriasArrayList.size(); i++) {
                    mDataBase.insert("categorias",null,categoriasArrayList.get(i).toContentValues());
                }
                mDataBase.setTransactionSuccessful();

            }catch (Exception e){
                Log.e("SalesiansBooks",e.getMessage());
            }
        }finally {
            if (mDataBase!=null){
                mDataBase.endTransaction();
            }

        }
    }

    /**
     * Overwrites each existing row with the same id, but only if the stored fecha_modificacion is
     * not newer than the incoming one. Both values are converted to epoch seconds before they are
     * compared. For example, a stored value of 100 seconds and an incoming value of 200 updates
     * the row, while an incoming value of 50 leaves it untouched. An id with no row, or a date
     * that strftime cannot parse and turns into NULL, matches nothing, and the method never
     * inserts.
     */
    public static void updateCategoriasSQLite(Context mContext, SQLiteDatabase mDataBase,ArrayList<MenuCategorias> categoriasArrayList){
        try{
            try{
                mDataBase.beginTransaction();
                for (int i = 0; i < categoriasArrayList.size(); i++) {

                    mDataBase.update("categorias", categoriasArrayList.get(i).toContentValues(), "id= ?" +
                            " AND CAST(strftime('%s', fecha_modificacion)  AS  integer) <= CAST(strftime('%s', ?)  AS  integer)", new String[]{categoriasArrayList.get(i).getId().toString(),categoriasArrayList.get(i).getFecha_modificacion()});
                }
                // This point is reached only if no update threw, so one failure rolls back the
                // updates for every item in the list.
                mDataBase.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("SalesiansBooks",e.getMessage());
            }
        }finally {
            if (mDataBase!=null){
                mDataBase.endTransaction();
            }

        }
    }
    /**
     * Inserts a single category inside its own transaction. A thrown error rolls the insert back
     * and is only logged.
     */
    public static void insertCategoriaSQLite(Context mContext,SQLiteDatabase mDataBase,MenuCategorias categoria){
        try{
            try{
                mDataBase.beginTransaction();
                mDataBase.insert("categorias", null, categoria.toContentValues());
                mDataBase.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("SalesiansBooks",e.getMessage());
            }
        }finally {
            if (mDataBase!=null){
                mDataBase.endTransaction();
            }

        }
    }
    /**
     * Returns every row, with the same column mapping as the parent-filtered variant but no padre
     * filter. It still sorts by posicion, so rows from different parents with equal positions end
     * up next to each other in no defined order.
     */
    public static ArrayList< MenuCategorias > getCategoriasSQLite(Context mContext, SQLiteDatabase mDataBase){
        ArrayList< MenuCategorias > val = new ArrayList<>();
        Cursor cursor = null;
        try{
            if (mDataBase!=null){
                try{
                    // Passes an empty argument array because the query has no placeholders.
                    cursor = mDataBase.rawQuery("select * from categorias order by posicion asc", new String[] {});
                    if (cursor.moveToFirst()) {
                        do {
                            MenuCategorias menuCategorias = new MenuCategorias();
                            menuCategorias.setId(cursor.getInt(cursor.getColumnIndex("id")));
                            menuCategorias.setRefCat(cursor.getString(cursor.getColumnIndex("refCat")));
                            menuCategorias.setTituloES(cursor.getString(cursor.getColumnIndex("tituloES")));
                            menuCategorias.setTituloIT(cursor.getString(cursor.getColumnIndex("tituloIT")));
                            menuCategorias.setTituloEN(cursor.getString(cursor.getColumnIndex("tituloEN")));
                            menuCategorias.setTituloFR(cursor.getString(cursor.getColumnIndex("tituloFR")));
                            menuCategorias.setTituloPT(cursor.getString(cursor.getColumnIndex("tituloPT")));
                            menuCategorias.setTituloPO(cursor.getString(cursor.getColumnIndex("tituloPO")));
                            menuCategorias.setTituloES_Am(cursor.getString(cursor.getColumnIndex("tituloES_Am")));
                            menuCategorias.setTituloEN_Am(cursor.getString(cursor.getColumnIndex("tituloEN_Am")));
                            menuCategorias.setTituloPT_Br(cursor.getString(cursor.getColumnIndex("tituloPT_Br")));
                            menuCategorias.setFecha_modificacion(cursor.getString(cursor.getColumnIndex("fecha_modificacion")));
                            menuCategorias.setPosicion(cursor.getInt(cursor.getColumnIndex("posicion")));
                            menuCategorias.setColor(cursor.getString(cursor.getColumnIndex("color")));
                            menuCategorias.setOculto(cursor.getInt(cursor.getColumnIndex("oculto")));
                            menuCategorias.setPadre(cursor.getInt(cursor.getColumnIndex("padre")));
                            val.add(menuCategorias);
                        } while (cursor.moveToNext());
                    }
                }catch (Exception e){
                    Log.e("SalesiansBooks",e.getMessage());
                }
            }
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        // Returns an empty list, never null, when the database is null or the query fails before
        // reading any row.
        return val;
    }
}
