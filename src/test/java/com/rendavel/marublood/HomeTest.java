/*
 * Checks that the launcher entry is MainActivity and that each of its eight tiles, taken in child
 * order, starts Main. Main is then built from the intent the tile started, and must show the
 * matching title with exactly one fragment. A fresh MainActivity is built for every tile, so the
 * next started intent always belongs to that tile's click.
 */
package com.rendavel.marublood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavel.marublood.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestCase {

    @Test
    public void eachTileOpensItsPageInMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rendavel.marublood");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // These titles follow the child order of R.id.tiles; reordering either one breaks the
        // match by index.
        String[] pages = {"Blood Request", "Search", "Nearest Blood Banks", "Blood Banks", "Blood Donars", "helpline",
                "Register New Donors", "Add User"};
        for (int i = 0; i < pages.length; i++) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            ((ViewGroup) home.findViewById(R.id.tiles)).getChildAt(i).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(Main.class.getName(), opened.getComponent().getClassName());
            Main main = Robolectric.buildActivity(Main.class, opened).setup().get();
            assertEquals(pages[i], ((TextView) main.findViewById(R.id.tv_toolbar)).getText().toString());
            // A single fragment shows the page was put in place, not stacked onto another.
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        }
    }
}
