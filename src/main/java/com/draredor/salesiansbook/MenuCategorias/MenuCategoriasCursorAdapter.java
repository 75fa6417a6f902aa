/*
 * Binds rows of a category cursor to list items. newView inflates the item layout, and bindView
 * reads the refCat and tituloES columns of the cursor's current row into two text views.
 * CursorAdapter moves the cursor to the right row before calling bindView.
 */
package com.draredor.salesiansbook.MenuCategorias;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.draredor.salesiansbook.R;

public class MenuCategoriasCursorAdapter extends CursorAdapter {

    public MenuCategoriasCursorAdapter(Context context, Cursor c) {
        // Flags 0 turns off automatic requery. The cursor starts out null and is supplied later
        // through changeCursor.
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.list_item_menu_categorias, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView txtRefCat = view.findViewById(R.id.nombre_RefCat);
        TextView txtTitulo = view.findViewById(R.id.tv_name);

        // getColumnIndex returns -1 for a column the query did not select, so the cursor must
        // include both refCat and tituloES.
        String refCat = cursor.getString(cursor.getColumnIndex("refCat"));
        String tituloES = cursor.getString(cursor.getColumnIndex("tituloES"));

        txtRefCat.setText(refCat);
        txtTitulo.setText(tituloES);
    }
}
