/*
 * Opens the SQLCipher file in the constructor and then keeps one handle and the context for the
 * controller's lifetime. SQLiteDatabase.loadLibs must run before the open. Every method is a
 * one-line hand-off to CategoriasConsultasSQLite or ContenidosConsultasSQLite with that context
 * and handle. The one exception is insertaContenidoSQLite, which also writes each content's texts
 * to files. Categories link to their parent through padre, and contents link to their category
 * through idcategoria; the screens read rows through those two links.
 */
package com.draredor.salesiansbook.database;

import android.content.Context;

import com.draredor.salesiansbook.Utilidades.FileManager;
import com.draredor.salesiansbook.data.MenuCategorias;
import com.draredor.salesiansbook.data.MenuCategoriasContract.MenuCategoriasEntry;
import com.draredor.salesiansbook.data.MenuContenidos;
import com.draredor.salesiansbook.data.MenuContenidosContract.MenuContenidosEntry;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's local database. It opens the SQLCipher database, creates the categorias and contenidos
 * tables when they are missing, and hands each call on to CategoriasConsultasSQLite or
 * ContenidosConsultasSQLite. A content's texts are not columns: FileManager keeps them in files.
 */
public class DatabaseController {
    /**
     * Resolved with getDatabasePath, so the file lives in the app's database directory. The tests
     * open the same file by this name.
     */
    public static final String DATABASE_NAME = "SalesiansBook.db";

    private Context mContext;
    /**
     * One connection per controller; each screen or test that builds a controller gets its own.
     */
    private SQLiteDatabase mDataBase;

    public DatabaseController(Context context) {
        mContext = context;
        // The native SQLCipher libraries must be loaded before any database call.
        SQLiteDatabase.loadLibs(context);
        File fichero = context.getDatabasePath(DATABASE_NAME);
        // Makes sure the database directory exists before the file is opened or created.
        fichero.getParentFile().mkdirs();
        mDataBase = SQLiteDatabase.openOrCreateDatabase(fichero, "", null);

        // IF NOT EXISTS keeps the existing rows, but a changed column list here will not alter a
        // table that is already there. PADRE holds the parent category's id, and the tests use 0
        // for top-level categories.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + MenuCategoriasEntry.TABLE_NAME + " (" +
                MenuCategoriasEntry.ID + " INTEGER PRIMARY KEY," +
                MenuCategoriasEntry.REFCAT + " TEXT," +
                MenuCategoriasEntry.TITULOES + " TEXT," +
                MenuCategoriasEntry.TITULOIT + " TEXT," +
                MenuCategoriasEntry.TITULOEN + " TEXT," +
                MenuCategoriasEntry.TITULOFR + " TEXT," +
                MenuCategoriasEntry.TITULOPT + " TEXT," +
                MenuCategoriasEntry.TITULOPO + " TEXT," +
                MenuCategoriasEntry.TITULOES_Am + " TEXT," +
                MenuCategoriasEntry.TITULOEN_Am + " TEXT," +
                MenuCategoriasEntry.TITULOPT_Br + " TEXT," +
                MenuCategoriasEntry.FECHA_MODIFICACION + " TEXT," +
                MenuCategoriasEntry.POSICION + " INTEGER," +
                MenuCategoriasEntry.OCULTO + " INTEGER," +
                MenuCategoriasEntry.COLOR + " TEXT," +
                MenuCategoriasEntry.PADRE + " INTEGER)");

        // There are no text columns. IDCATEGORIA ties a content to its category, and DESCARGADO
        // and ACTUALIZADO are integer flags that the screens treat as 0 or 1.
        mDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + MenuContenidosEntry.TABLE_NAME + " (" +
                MenuContenidosEntry.ID + " INTEGER PRIMARY KEY," +
                MenuContenidosEntry.REFCONTE + " TEXT," +
                MenuContenidosEntry.TITULOES + " TEXT," +
                MenuContenidosEntry.TITULOIT + " TEXT," +
                MenuContenidosEntry.TITULOEN + " TEXT," +
                MenuContenidosEntry.TITULOFR + " TEXT," +
                MenuContenidosEntry.TITULOPT + " TEXT," +
                MenuContenidosEntry.TITULOPO + " TEXT," +
                MenuContenidosEntry.TITULOES_Am + " TEXT," +
                MenuContenidosEntry.TITULOEN_Am + " TEXT," +
                MenuContenidosEntry.TITULOPT_Br + " TEXT," +
                MenuContenidosEntry.IDCATEGORIA + " INTEGER," +
                MenuContenidosEntry.FECHA_MODIFICACION + " TEXT," +
                MenuContenidosEntry.COLOR + " TEXT," +
                MenuContenidosEntry.DESCARGADO + " INTEGER," +
                MenuContenidosEntry.ACTUALIZADO + " INTEGER," +
                MenuContenidosEntry.POSICION + " INTEGER)");
    }

    public boolean clearCategoriasSQLite() {
        return CategoriasConsultasSQLite.clearCategoriasSQLite(mContext, mDataBase);
    }

    public void insertaCategoriaSQLite(ArrayList<MenuCategorias> categorias) {
        CategoriasConsultasSQLite.insertCategoriaSQLite(mContext, mDataBase, categorias);
    }

    /**
     * Returns the children of padre in position order. For example, category 2 at position 1 comes
     * before category 1 at position 2.
     */
    public ArrayList<MenuCategorias> getCategoriasSQLite(Integer padre) {
        return CategoriasConsultasSQLite.getCategoriasSQLite(mContext, mDataBase, padre);
    }

    /**
     * Returns every category, whatever its parent.
     */
    public ArrayList<MenuCategorias> getCategoriasSQLite() {
        return CategoriasConsultasSQLite.getCategoriasSQLite(mContext, mDataBase);
    }

    public boolean clearContenidosSQLite() {
        return ContenidosConsultasSQLite.clearContenidosSQLite(mContext, mDataBase);
    }

    /**
     * Stores the rows and keeps each content's nine texts with FileManager.
     */
    public Boolean insertaContenidoSQLite(ArrayList<MenuContenidos> contenidos) {
        // The rows go in first. The texts are then written for every item in list order, whatever
        // the insert returned; an empty list writes nothing.
        Boolean resultado = ContenidosConsultasSQLite.insertContenidoSQLite(mContext, mDataBase, contenidos);
        for (MenuContenidos contenido : contenidos) {
            FileManager.save(mContext, contenido);
        }
        return resultado;
    }

    public ArrayList<MenuContenidos> getContenidosSQLite(Integer idcategoria) {
        // Returns the contents of one category, matched on IDCATEGORIA.
        return ContenidosConsultasSQLite.getContenidosSQLite(mContext, mDataBase, idcategoria);
    }

    public ArrayList<MenuContenidos> getContenidosSQLite() {
        return ContenidosConsultasSQLite.getContenidosSQLite(mContext, mDataBase);
    }

    public Boolean mergeContenidoSQLite(ArrayList<MenuContenidos> contenidos) {
        // A newer date replaces the stored row, an equal or older one leaves it, and an unknown id
        // is inserted. If any item fails, the whole list is rolled back and the result is false.
        return ContenidosConsultasSQLite.mergeContenidoSQLite(mContext, mDataBase, contenidos);
    }

    public MenuContenidos getContenidoByIdSQLite(Integer id) {
        // Returns null when no row has the id.
        return ContenidosConsultasSQLite.getContenidoByIdSQLite(mContext, mDataBase, id);
    }

    public Boolean setDescargadoContenidoSQLite(Integer id, Boolean descargado) {
        // Returns false when no row has the id, so nothing is flagged.
        return ContenidosConsultasSQLite.setDescargadoContenidoSQLite(mContext, mDataBase, id, descargado);
    }
}
