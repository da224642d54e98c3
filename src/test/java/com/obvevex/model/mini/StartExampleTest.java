/*
 * Opens the main screen, prints each listed template and fails only when the list is empty.
 */
package com.obvevex.model.mini;

import android.widget.ListView;

import com.obvevex.model.mini.activity.MainActivity;
import com.premierleague.e1541.t3vmstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: opens the launcher screen under Robolectric and prints the templates it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExampleTest {
    @Test
    public void showsTemplates() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.main_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Printing uses each item's toString, so the output depends on the item class.
            System.out.println("Template: " + list.getItemAtPosition(i));
        }
        assertTrue(list.getCount() > 0);
    }
}
