/*
 * Hosts the category menu screen. It sets up the toolbar, gives the floating button a snackbar
 * action, places a MenuCategoriasFragment in its container and creates a DatabaseController. The
 * fragment does the list loading itself, so the activity only needs to make sure exactly one
 * instance sits in the container.
 */
package com.draredor.salesiansbook.MenuCategorias;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.database.DatabaseController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class MenuCategoriasActivity extends AppCompatActivity {

    public static final String EXTRA_MENU_CATEGORIAS_ID = "extra_menu_categorias_id";

    private DatabaseController dbControler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_categorias);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        MenuCategoriasFragment menuCategoriasFragment =
                (MenuCategoriasFragment) getSupportFragmentManager().findFragmentById(
                        R.id.menu_categorias_container);

        // On first creation the container is empty and a new fragment is added. After a
        // configuration change the fragment manager has already restored the old one, so adding
        // again would stack a second copy.
        if (menuCategoriasFragment == null) {
            // Create the fragment
            menuCategoriasFragment = MenuCategoriasFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_categorias_container, menuCategoriasFragment)
                    .commit();
        }

        dbControler = new DatabaseController(this);
    }
}
