package com.draredor.salesiansbook.MenuCategorias;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.data.MenuCategoriasDbHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MenuCategoriasFragment extends Fragment {


    private MenuCategoriasCursorAdapter mCategoriasCursorAdapter;
    private ListView mCategoriasList;
    private FloatingActionButton mAddButton;
    private MenuCategoriasDbHelper mCategoriasDbHelper;

    public MenuCategoriasFragment() {
        // Required empty public constructor
    }

    public static MenuCategoriasFragment newInstance() {
        return new MenuCategoriasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_menu_categorias, container, false);

        mCategoriasList = root.findViewById(R.id.menu_categorias_list);

        // The cursor is attached later, once it has been loaded
        mCategoriasCursorAdapter = new MenuCategoriasCursorAdapter(getActivity(), null);
        // The button belongs to the host activity's layout, so the activity must have set its
        // content view before this runs.
        mAddButton = getActivity().findViewById(R.id.fab);
        mCategoriasList.setAdapter(mCategoriasCursorAdapter);
        mCategoriasDbHelper = new MenuCategoriasDbHelper(getActivity());

        // Loading runs in the background. The list stays empty until onPostExecute swaps in the
        // cursor.
        loadCategorias();

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void loadCategorias() {
        new CategoriasLoadTask().execute();
    }

    /**
     * The query runs off the main thread in doInBackground. onPostExecute runs on the main thread,
     * which is the only place the adapter may be touched.
     */
    private class CategoriasLoadTask extends AsyncTask<Void, Void, Cursor>{
        @Override
        protected Cursor doInBackground(Void... voids) {

            return mCategoriasDbHelper.getAllCategorias();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // The ListView uses a CursorAdapter to create
            // a list item for each row of data
            // in the Cursor object
            if(cursor!=null && cursor.getCount()>0){
                // A null or empty result is ignored, so the list keeps whatever cursor it had
                // before; the one it replaces is closed.
                mCategoriasCursorAdapter.changeCursor(cursor);
            }else if(cursor!=null){
                cursor.close();
            }
        }
    }

    @Override
    public void onDestroyView() {
        mCategoriasCursorAdapter.changeCursor(null);
        super.onDestroyView();
    }

}
