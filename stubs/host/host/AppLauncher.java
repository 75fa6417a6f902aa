package host;

import android.os.Looper;
import android.view.Menu;

import com.draredor.salesiansbook.Activities.MainActivity;
import com.draredor.salesiansbook.R;
import com.draredor.salesiansbook.Utilidades.Constantes;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (see README): starts the API server's stand-in, starts
 * MainActivity under Robolectric (the phone's stand-in) with the setting salesiansbook.api pointed
 * at it, lets its requests finish and prints the drawer's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(Constantes.PROP_API, server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            long fin = System.currentTimeMillis() + 30000;
            while (drawer.size() == 0 && System.currentTimeMillis() < fin) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Drawer of " + activity.getTitle() + ":");
            for (int i = 0; i < drawer.size(); i++) {
                System.out.println("  " + drawer.getItem(i).getTitle());
            }
        } finally {
            System.clearProperty(Constantes.PROP_API);
            server.stop();
        }
    }
}
