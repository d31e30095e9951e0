/*
 * Drives the debug menu activity under Robolectric: it reads every row label from the list
 * adapter, then taps a chosen set of rows and checks what each tap leaves behind. The helper tap
 * sends a click through the ListView and drains the main looper, and next reads the class of the
 * activity that tap started. Both helpers use the field menu, so it must be built first. Rows 1, 4
 * to 6 and 9 to 14 are listed but never tapped. The last step removes the card it added from the
 * static ResultCardConfig.cards list, so that shared list ends at its earlier size.
 */
package cn.garrilix.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.TestActivity;
import cn.garrilix.motu.resultpage.ResultPageActivity;
import cn.garrilix.motu.utils.LockScreenPrefs;

import com.duapps.resultcard.ResultCardConfig;
import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(cn.garrilix.AppTestRunner.class)
public class DebugMenuTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TestActivity menu;

    /**
     * Passes the row as both position and id with no view. Idling the main looper runs whatever
     * the click posted, such as dialogs, toasts or activity starts, before the caller asserts.
     */
    private void tap(int row) {
        ListView list = menu.getListView();
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the next started intent from the shadow's queue, so each call uses it up; a tap that
     * started nothing makes getComponent fail on null.
     */
    private String next() {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void debugMenuListsItsRowsAndEachDoesWhatItNames() {
        menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView list = menu.getListView();
        // Labels are read through the adapter, so the expected list below must match both the
        // order and the count of the rows.
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        assertEquals(Arrays.asList("锁屏通知栏引导", "锁屏退出引导", "锁屏桌面引导", "结果页", "save_to_local_fail",
                "sdcard_full_text", "save_fail_unkown", "save_fail_io", "sdcard_error", "oom_retry",
                "LandingPage-低电量提示", "LandingPage-短时间内耗电过快", "LandingPage-锁屏后频繁使用网络流量",
                "LandingPage-总CPU占用过高", "LandingPage-总内存占用过高", "CPU降温", "AdUnlock强制解锁",
                "增加结果页广告卡片"), Arrays.asList(rows));

        // Notification guide: posted, but the limits are not used up.
        tap(0);
        // Row 0 is checked by the notification id the code posts, read from the shadow
        // notification manager.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(105));
        assertEquals(0, LockScreenPrefs.getNotifyCountTotal());
        assertEquals(0, LockScreenPrefs.getLastNotifyTime());

        // Row 2 opens CommonFragmentActivity and row 3 opens ResultPageActivity; each next() call
        // takes the activity started by the tap just before it.
        tap(2);
        assertEquals(CommonFragmentActivity.class.getName(), next());
        tap(3);
        assertEquals(ResultPageActivity.class.getName(), next());

        // Row 7 shows the saving dialog with the shared failure title and the row's own message,
        // both compared to string resources.
        tap(7);
        Dialog saving = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save_to_local_fail), ((TextView) saving.findViewById(R.id.saving_title)).getText().toString());
        assertEquals(app.getString(R.string.save_fail_io), ((TextView) saving.findViewById(R.id.saving_message)).getText().toString());

        tap(8);
        assertEquals(app.getString(R.string.sdcard_error), ShadowToast.getTextOfLatestToast());

        // Row 15 shows an AlertDialog whose title is compared to a literal string.
        tap(15);
        assertEquals("CPU cooler", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        tap(16);
        assertTrue(app.getSharedPreferences("du_adunlock", Context.MODE_PRIVATE).getBoolean("AUTO_KILL_APP", false));

        // Size and last pos are read before the tap. If the last card had pos 5, the added card
        // must sit at index size with pos 7.
        int size = ResultCardConfig.cards.size();
        int lastPos = ResultCardConfig.cards.get(size - 1).pos;
        tap(17);
        assertEquals(size + 1, ResultCardConfig.cards.size());
        assertEquals(lastPos + 2, ResultCardConfig.cards.get(size).pos);
        // Removing the card undoes the change to the static list, so later tests in the same run
        // start from the earlier list.
        assertEquals("ad", ResultCardConfig.cards.remove(size).key);
    }
}
