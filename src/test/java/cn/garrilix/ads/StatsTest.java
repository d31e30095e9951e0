/*
 * Starts the main screen once, with the manifest's permissions granted. It then checks that the
 * start and main-page stat events were logged under the "DXStat" tag. Each event is compared as an
 * exact message: event name, a space, then its JSON.
 */
package cn.garrilix.ads;

import android.app.Application;
import android.content.pm.PackageManager;

import cn.garrilix.AppTestRunner;
import cn.garrilix.motu.photowonder.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StatsTest {
    @Test
    public void startAndMainScreenEventsReachTheStatService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> events = new ArrayList<String>();
        // Collects, in order, every message logged under "DXStat" so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DXStat")) {
            events.add(item.msg);
        }
        // The whole list is the failure message, so a miss shows what was logged instead.
        assertTrue(events.toString(), events.contains("app_start {\"start\":1}"));
        assertTrue(events.contains("show {\"page\":\"page_main\"}"));
        assertTrue(events.contains("main_page {\"create\":1}"));
        assertTrue(events.contains("entry {\"from\":1}"));
    }
}
