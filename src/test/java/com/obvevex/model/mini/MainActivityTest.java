/*
 * Checks that tapping the first template on the main screen does three things. It loads the
 * template's canvas and slots into AppConfig, clears the old draft clips, and starts the picker
 * with the template as a serializable extra named templateBean.
 */
package com.obvevex.model.mini;

import android.content.Intent;
import android.widget.ListView;

import com.obvevex.model.mini.activity.FilesActivity;
import com.obvevex.model.mini.activity.MainActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.bean.TemplateBean;
import com.premierleague.e1541.t3vmstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tapAppliesTheTemplateAndOpensThePicker() throws Exception {
        TestSupport.reset();
        // A stray V1.mp4 is placed in drafts first. It must be gone after the tap, which shows the
        // tap clears earlier drafts.
        File leftover = new File(AppConfig.draftsDir, "V1.mp4");
        leftover.createNewFile();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.main_list)).performItemClick(0);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("demo01", ((TemplateBean) intent.getSerializableExtra("templateBean")).getId());
        // The sample template has a 360 by 640 canvas, and its first video slot covers all of it.
        assertEquals(360, AppConfig.canvasWidth);
        assertEquals(640, AppConfig.canvasHeight);
        assertEquals(2, AppConfig.videoList.size());
        assertEquals("0,0;360,640", AppConfig.videoList.get(0).getPosition());
        // templatePaths holds a single entry, slot 1 mapped to the pack's intro clip; the other
        // slot has no pack path.
        assertEquals(Collections.singletonMap(1, "resources/video/intro.mp4"), AppConfig.templatePaths);
        assertFalse(leftover.exists());
    }
}
