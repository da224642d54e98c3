/*
 * Tests standalone helpers in MediaEditorUtils: count formatting, reading a missing file, the
 * template key built from name, type and video count, and the package and network checks.
 */
package com.obvevex.model.mini;

import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.editor.media.MediaEditorUtils.buildTemplateKey;
import static app.editor.media.MediaEditorUtils.formatCount;
import static app.editor.media.MediaEditorUtils.isNetworkAvailable;
import static app.editor.media.MediaEditorUtils.isPackageInstalled;
import static app.editor.media.MediaEditorUtils.readFileText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaEditorUtilsTest {
    @Test
    public void formatCountUsesWanThenThousandsThenThePlainNumber() {
        // 1999 gives 1.9k rather than 2.0k, so the decimal is cut, not rounded; numbers below 1000
        // print as they are.
        assertEquals("1.2w", formatCount(12345));
        assertEquals("1.9k", formatCount(1999));
        assertEquals("999", formatCount(999));
    }

    @Test
    public void readFileTextOfAMissingFileIsEmpty() {
        // A missing file yields an empty string instead of an exception.
        assertEquals("", readFileText("/no/such/config.v1.json"));
    }

    @Test
    public void templateKeyIsNameTypeAndVideoCountXoredByItsLength() {
        TestSupport.reset();
        // Only the two rows built with the video constructor are counted; the jpg row does not
        // raise the count.
        AppConfig.mediaByPath.put("/a.mp4", new MediaBean(1, "a", "/a.mp4", null, 60000, 5000, 1));
        AppConfig.mediaByPath.put("/b.mp4", new MediaBean(2, "b", "/b.mp4", null, 60000, 5000, 1));
        AppConfig.mediaByPath.put("/c.jpg", new MediaBean("c", "/c.jpg", null, 40000, 0));
        // "demo" + "1" + two videos = "demo12", each char XOR 6.
        assertEquals("bcki74", buildTemplateKey("demo", "1"));
    }

    @Test
    public void packageAndNetworkChecks() {
        // Only the exact package name matches; a shorter prefix of it reports not installed.
        assertTrue(isPackageInstalled(TestSupport.context(), "com.premierleague.e1541.t3vmstudio"));
        assertFalse(isPackageInstalled(TestSupport.context(), "com.premierleague.e1541"));
        TestSupport.network(false);
        assertFalse(isNetworkAvailable(TestSupport.context()));
        // A null context is read as having no network.
        assertFalse(isNetworkAvailable(null));
    }
}
