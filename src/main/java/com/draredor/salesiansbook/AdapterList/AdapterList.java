/*
 * Adapts a list of MenuCategorias into list rows that each show a category title on a background
 * colour shared by every row. getView inflates the categories layout only when no recycled row is
 * given. It keeps the row's text view in a ViewHolder stored as the view's tag. It then fills that
 * view with the title from Utilidades, or with the item's category reference when the title is
 * null or empty.
 */
package com.draredor.salesiansbook.AdapterList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuCategorias;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {

    private ArrayList<MenuCategorias> items;
    private Context context;
    /**
     * Hex colour without the leading '#'. For example "3F51B5" is parsed as "#3F51B5". Every row
     * gets this same colour, and a value parseColor can't read makes getView throw.
     */
    private String color;

    public AdapterList(Context ctx, ArrayList<MenuCategorias> items, String color) {
        this.items = items;
        this.context = ctx;
        this.color = color;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view has no position to ask getView or
        // getItem for.
        return items != null ? items.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder{
        TextView txtNombre;
        TextView txtAbrevia;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.categories, parent, false);

            holder = new ViewHolder();

            holder.txtNombre = convertView.findViewById(R.id.nombre_RefCat);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if ( items != null && items.size() > 0) {
            // Fall back to the category reference when there is no title
            String titulo = Utilidades.getTituloCategoria(context,this.items.get(position));
            if (titulo == null || titulo.isEmpty()){
                titulo = this.items.get(position).getRefCat();
            }

            holder.txtNombre.setText(titulo);
            holder.txtNombre.setBackgroundColor(Color.parseColor("#"+color));
        }

        return convertView;
    }
}
