/*
 * Drives the media picker with two library videos, 5000 and 1000 long, and the network off. A pick
 * fills the user slot. The short video is refused with a toast. Removing a slot clears the pick
 * and its grid mark. Leaving with picks asks first. Grid rows are found by looking up each item's
 * index in AppConfig's all-media list.
 */
package com.obvevex.model.mini;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.editor.app.core.dialog.ConfirmDialog;
import com.obvevex.model.mini.activity.FilesActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.bean.MediaBean;
import com.premierleague.e1541.t3vmstudio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
    private FilesActivity files;
    private RecyclerView grid;

    @Before
    public void pickerWithALongAndAShortVideo() throws Exception {
        TestSupport.reset();
        TestSupport.network(false);
        TestSupport.addMedia("long.mp4", "video/mp4", new byte[60000], 5000);
        TestSupport.addMedia("short.mp4", "video/mp4", new byte[60000], 1000);
        files = TestSupport.openFiles();
        grid = files.findViewById(R.id.files_grid);
    }

    /**
     * Uses an item's index in the "all" folder list as its grid adapter position, so the grid must
     * follow that list's order. An unknown name fails the test with the name as its message.
     */
    private View item(String name) {
        ArrayList<MediaBean> all = AppConfig.mediaFolders.get(files.getString(R.string.files_all));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getName().equals(name)) {
                return TestSupport.item(grid, i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void picksFillTheUserSlotRefuseShortVideosAndCanBeRemoved() {
        item("short.mp4").performClick();
        // Toasts are posted to the paused main looper, so the looper is idled before the latest
        // toast is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(files.getString(R.string.files_video_less), ShadowToast.getTextOfLatestToast());
        // A refused pick leaves the selection empty.
        assertTrue(AppConfig.selectedSources.isEmpty());

        View longItem = item("long.mp4");
        longItem.performClick();
        assertTrue(AppConfig.selectedSources.get(0).getPath().contains("/long"));
        assertEquals(View.VISIBLE, longItem.findViewById(R.id.media_mark).getVisibility());
        // After one pick, currentSlot is 2, the same as the sample template's two video slots in
        // MainActivityTest.
        assertEquals(2, files.currentSlot);
        // With the slots filled, a further pick only shows the finish hint toast.
        item("short.mp4").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(files.getString(R.string.files_click_finish), ShadowToast.getTextOfLatestToast());

        RecyclerView slots = files.findViewById(R.id.files_recyclerview);
        // Removing the first slot's pick empties the selection, moves currentSlot back to 0 and
        // hides the grid mark.
        TestSupport.item(slots, 0).findViewById(R.id.slot_remove).performClick();
        assertTrue(AppConfig.selectedSources.isEmpty());
        assertEquals(0, files.currentSlot);
        assertEquals(View.GONE, item("long.mp4").findViewById(R.id.media_mark).getVisibility());
    }

    @Test
    public void leavingWithPicksAsksFirst() {
        item("long.mp4").performClick();
        // With a pick made, the back key opens a confirm dialog, and its right button keeps the
        // screen open.
        files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right).performClick();
        assertFalse(files.isFinishing());

        // The on-screen back button asks the same question. The left button finishes the screen
        // and drops the picks.
        files.findViewById(R.id.files_back).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_left).performClick();
        assertTrue(files.isFinishing());
        assertTrue(AppConfig.selectedSources.isEmpty());
    }
}
