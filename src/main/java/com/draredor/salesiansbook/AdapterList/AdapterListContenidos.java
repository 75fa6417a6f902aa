/*
 * Adapts a list of MenuContenidos into rows that show a content title next to a circle icon. The
 * icon is drawn with a font loaded from assets and tinted with each item's own colour. getView
 * builds or recycles the row, takes the title from Utilidades with the content reference as the
 * fallback, and colours the icon from the item. Unlike the category adapter, the colour changes
 * per row instead of being fixed for the whole adapter.
 */
package com.draredor.salesiansbook.AdapterList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Utilidades;
import com.draredor.salesiansbook.data.MenuContenidos;

import java.util.ArrayList;

public class AdapterListContenidos extends BaseAdapter {

    private ArrayList<MenuContenidos> items;
    private Context context;
    /**
     * Shared by all rows, so it only points at the icon of the row most recently bound. That is
     * why getView looks it up again for recycled rows before tinting it.
     */
    TextView ic_circle;
    Typeface typeface;


    public AdapterListContenidos(Context ctx, ArrayList<MenuContenidos> items ) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public int getCount() {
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
        // Views are inflated only for new rows. Recycled rows reuse the holder kept in their tag,
        // and the icon of the row being bound is looked up each time.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contenidos, parent, false);
            holder = new ViewHolder();
            holder.txtNombre = convertView.findViewById(R.id.nombre_RefConte);

            ic_circle = convertView.findViewById(R.id.icon_circle);

            // The icon font is read from assets once for each newly inflated row. Recycled rows
            // keep the typeface already set on their icon, so only the colour needs resetting.
            typeface=Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

            ic_circle.setTypeface(typeface);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            ic_circle = convertView.findViewById(R.id.icon_circle);
        }
        if ( items != null && items.size() > 0) {
            // Fall back to the content reference when there is no title
            String titulo = Utilidades.getTituloContenido(context,this.items.get(position));
            if (titulo == null || titulo.isEmpty()){
                titulo = this.items.get(position).getRefConte();
            }
            holder.txtNombre.setText(titulo);
            // getColor must return a hex string without '#'. For example "FF9800" becomes
            // "#FF9800". Anything parseColor can't read makes it throw.
            ic_circle.setTextColor(Color.parseColor("#"+this.items.get(position).getColor()));
        }

        return convertView;
    }
}
