/*
 * Creates, seeds and queries an SQLite table of menu categories, with column names taken from
 * MenuCategoriasEntry. SQLiteOpenHelper opens the database lazily. On a device without the file,
 * the first getReadableDatabase or getWritableDatabase call runs onCreate, which builds the table
 * and inserts eight sample rows through mockData. The query, insert, update and delete methods
 * then work on that table: they turn MenuCategorias objects into rows with toContentValues and
 * match rows on the ID column with LIKE. Methods that return a Cursor leave closing it to the
 * caller.
 */
package com.draredor.salesiansbook.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draredor.salesiansbook.data.MenuCategoriasContract.MenuCategoriasEntry;

public class MenuCategoriasDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Categorias.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in an existing file. Raising it makes
     * the helper call onUpgrade, whose body changes nothing, while onCreate and its sample rows
     * run only when the file does not exist yet.
     */
    public static final int DATABASE_VERSION = 1;

    public MenuCategoriasDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs inside the helper's own open call with the new database passed in. All work here must
     * use db rather than getWritableDatabase, which the helper rejects as a recursive open while
     * it is still opening.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables.
        String CREATE_MENUCATEGORIAS_TABLE = "CREATE TABLE " + MenuCategoriasEntry.TABLE_NAME + " (" +
            MenuCategoriasEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MenuCategoriasEntry.ID + " TEXT NOT NULL," +
            MenuCategoriasEntry.REFCAT + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOES + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOIT + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOEN + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOFR + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOPT + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOPO + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOES_Am + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOEN_Am + " TEXT NOT NULL," +
            MenuCategoriasEntry.TITULOPT_Br + " TEXT NOT NULL," +
            MenuCategoriasEntry.PADRE + " TEXT NOT NULL," +
            MenuCategoriasEntry.FECHA_MODIFICACION + " TEXT NOT NULL," +
            MenuCategoriasEntry.OCULTO + " TEXT NOT NULL," +
            MenuCategoriasEntry.POSICION + " TEXT NOT NULL," +
            MenuCategoriasEntry.COLOR + " TEXT NOT NULL," +
            "UNIQUE (" + MenuCategoriasEntry.ID + "))";

        db.execSQL(CREATE_MENUCATEGORIAS_TABLE);
        // Seeding must follow execSQL, since the inserts need the table to exist.
        mockData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts one row into the already open db it is given and returns the new row id, or -1 when
     * SQLite rejects the row, for example on a duplicate ID.
     */
    public long mockMenuCategoria(SQLiteDatabase db, MenuCategorias menuCategorias){
        return db.insert(MenuCategoriasEntry.TABLE_NAME, null, menuCategorias.toContentValues());
    }

    /**
     * Inserts eight sample categories in order, one mockMenuCategoria call each, on the handle
     * onCreate received. Each returned row id is discarded, so one rejected row does not stop the
     * rest.
     */
    private void mockData(SQLiteDatabase sqLiteDatabase){
        MenuCategorias menuCategorias;
        // CATEGORIA 1
        menuCategorias = new MenuCategorias(1, "Categoria Ejemplo 1","Categoria Ejemplo 1 ES","Categoria Ejemplo 1 IT","Categoria Ejemplo 1 EN","Categoria Ejemplo 1 FR","Categoria Ejemplo 1 PT","Categoria Ejemplo 1 PO","Categoria Ejemplo 1 ES_Am","Categoria Ejemplo 1 EN_Am","Categoria Ejemplo 1 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 2
        menuCategorias = new MenuCategorias(2, "Categoria Ejemplo 2","Categoria Ejemplo 2 ES","Categoria Ejemplo 2 IT","Categoria Ejemplo 2 EN","Categoria Ejemplo 2 FR","Categoria Ejemplo 2 PT","Categoria Ejemplo 2 PO","Categoria Ejemplo 2 ES_Am","Categoria Ejemplo 2 EN_Am","Categoria Ejemplo 2 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 3
        menuCategorias = new MenuCategorias(3, "Categoria Ejemplo 3","Categoria Ejemplo 3 ES","Categoria Ejemplo 3 IT","Categoria Ejemplo 3 EN","Categoria Ejemplo 3 FR","Categoria Ejemplo 3 PT","Categoria Ejemplo 3 PO","Categoria Ejemplo 3 ES_Am","Categoria Ejemplo 3 EN_Am","Categoria Ejemplo 3 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 4
        menuCategorias = new MenuCategorias(4, "Categoria Ejemplo 4","Categoria Ejemplo 4 ES","Categoria Ejemplo 4 IT","Categoria Ejemplo 4 EN","Categoria Ejemplo 4 FR","Categoria Ejemplo 4 PT","Categoria Ejemplo 4 PO","Categoria Ejemplo 4 ES_Am","Categoria Ejemplo 4 EN_Am","Categoria Ejemplo 4 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 5
        menuCategorias = new MenuCategorias(5, "Categoria Ejemplo 5","Categoria Ejemplo 5 ES","Categoria Ejemplo 5 IT","Categoria Ejemplo 5 EN","Categoria Ejemplo 5 FR","Categoria Ejemplo 5 PT","Categoria Ejemplo 5 PO","Categoria Ejemplo 5 ES_Am","Categoria Ejemplo 5 EN_Am","Categoria Ejemplo 5 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 6
        menuCategorias = new MenuCategorias(6, "Categoria Ejemplo 6","Categoria Ejemplo 6 ES","Categoria Ejemplo 6 IT","Categoria Ejemplo 6 EN","Categoria Ejemplo 6 FR","Categoria Ejemplo 6 PT","Categoria Ejemplo 6 PO","Categoria Ejemplo 6 ES_Am","Categoria Ejemplo 6 EN_Am","Categoria Ejemplo 6 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 7
        menuCategorias = new MenuCategorias(7, "Categoria Ejemplo 7","Categoria Ejemplo 7 ES","Categoria Ejemplo 7 IT","Categoria Ejemplo 7 EN","Categoria Ejemplo 7 FR","Categoria Ejemplo 7 PT","Categoria Ejemplo 7 PO","Categoria Ejemplo 7 ES_Am","Categoria Ejemplo 7 EN_Am","Categoria Ejemplo 7 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
        // CATEGORIA 8
        menuCategorias = new MenuCategorias(8, "Categoria Ejemplo 8","Categoria Ejemplo 8 ES","Categoria Ejemplo 8 IT","Categoria Ejemplo 8 EN","Categoria Ejemplo 8 FR","Categoria Ejemplo 8 PT","Categoria Ejemplo 8 PO","Categoria Ejemplo 8 ES_Am","Categoria Ejemplo 8 EN_Am","Categoria Ejemplo 8 PT_Br", 1,"2018-05-29 00:00:00", 1, 1, "000000");
        mockMenuCategoria(sqLiteDatabase, menuCategorias);
    }

    /**
     * CRUD operations
     */

    public Cursor getAllCategorias() {
        // All nulls mean every column, no filter, no grouping and no ORDER BY, so row order is
        // whatever SQLite returns. An empty table gives an empty cursor.
        return this.getReadableDatabase().query(
            MenuCategoriasEntry.TABLE_NAME,
            null,
            null,
            null,
            null,
            null,
            null);
    }

    public Cursor getCategoriaById(String id) {
        // LIKE without wildcards matches the whole value and ignores ASCII case, so id "1" finds
        // the row whose ID is "1" but not "10". A '%' or '_' in id acts as a wildcard and can
        // match several rows. The id is bound as an argument.
        return this.getReadableDatabase().query(
            MenuCategoriasEntry.TABLE_NAME,
            null,
            MenuCategoriasEntry.ID + " LIKE ?",
            new String[] { id },
            null,
            null,
            null);
    }


    public long saveCategoria(MenuCategorias categoria) {
        // Returns the new _ID, or -1 when the row breaks the UNIQUE or NOT NULL rules set in
        // onCreate.
        return this.getWritableDatabase().insert(
                MenuCategoriasEntry.TABLE_NAME,
                null,
                categoria.toContentValues());
    }

    public int updateCategoria(MenuCategorias categoria, String id) {
        // Overwrites every column that toContentValues supplies, including ID itself, in each row
        // whose ID matches id by LIKE. Returns how many rows changed, 0 when none match.
        return this.getWritableDatabase().update(
                MenuCategoriasEntry.TABLE_NAME,
                categoria.toContentValues(),
                MenuCategoriasEntry.ID + " LIKE ?",
                new String[] {id} );
    }

    /**
     * Returns the number of rows removed, under the same LIKE matching as getCategoriaById.
     */
    public int deleteCategoria(String id) {
        // With id "%" every row matches and the table is emptied.
        return this.getWritableDatabase().delete(
                MenuCategoriasEntry.TABLE_NAME,
                MenuCategoriasEntry.ID + " LIKE ?",
                new String[] { id }
        );
    }
}
