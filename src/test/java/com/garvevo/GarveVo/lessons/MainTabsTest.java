/*
 * Tests the main screen's four tabs and its back key. Tapping a tab's layout should show only the
 * fragment under the matching tag and switch that tab's image and text colour. Back first shows a
 * toast; a second press within the window starts the home screen and calls System.exit, which a
 * temporary SecurityManager catches. A second test recreates the activity and checks that the
 * restored fragments are not added twice.
 */
package com.garvevo.GarveVo.lessons;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestBase {

    @Test
    public void tabsSwitchFragmentsAndBackAsksOnceThenLeaves() {
        MainActivity main = loginToMain();
        int[] layouts = {R.id.classLayout, R.id.newsLayout, R.id.examLayout, R.id.personLayout};
        int[] images = {R.id.classImage, R.id.newsImage, R.id.examImage, R.id.personImage};
        int[] texts = {R.id.classText, R.id.newsText, R.id.examText, R.id.personText};
        String[] tags = {"mClassFragment", "mNewsFragment", "mExamFragment", "mPersonalFragment"};
        int[] off = {R.mipmap.class_unselected, R.mipmap.news_unselected, R.mipmap.ic_un_exam, R.mipmap.tab_my};
        int[] on = {R.mipmap.class_selected, R.mipmap.news_selected, R.mipmap.ic_exam, R.mipmap.tab_my_pre};
        // The order 1, 2, 3, 0 ends back on the first tab, so that tab is also checked after it
        // has been hidden, not only in its first state.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(layouts[tab]).performClick();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 4; i++) {
                // Every pass checks all four tabs, so a tab left showing after another is chosen
                // fails the test.
                assertEquals(i != tab, main.getSupportFragmentManager().findFragmentByTag(tags[i]).isHidden());
                assertEquals(i == tab ? on[i] : off[i], shadowOf(((ImageView) main.findViewById(images[i])).getDrawable()).getCreatedFromResId());
                // getColor resolves each colour resource to the int that getCurrentTextColor
                // returns.
                assertEquals(main.getResources().getColor(i == tab ? R.color.green : R.color.dimgrey), ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
            }
        }

        // back asks; two seconds later it asks again; a second press in time goes home and ends the process
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // After the first press, 3 s pass, so the second press is too late and asks again. Only 1
        // s then passes, so the press after the loop falls within the window.
        for (int i = 0; i < 2; i++) {
            // Resetting means the toast checked next comes from this press alone.
            ShadowToast.reset();
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(main));
            ShadowLooper.idleMainLooper(i == 0 ? 3 : 1, TimeUnit.SECONDS);
        }
        SecurityManager before = System.getSecurityManager();
        // The one-element array lets the anonymous class record the exit status; it stays -1 if
        // exit is never called.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() { // catches System.exit
            // Permitting everything else keeps the runtime working while this manager is
            // installed.
            public void checkPermission(Permission perm) { }

            public void checkExit(int status) {
                exit[0] = status;
                // Throwing here keeps System.exit from ending the JVM that runs the tests; the
                // catch below absorbs the exception.
                throw new SecurityException();
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is put back even if the key press throws something else.
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(nextStarted(main).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recreatedScreenKeepsOneSetOfTabsThatStillSwitch() {
        loginToMain();
        // After logging in, a separate MainActivity is built and taken through setup, then
        // recreated with its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate(); // e.g. after a rotation, with saved state
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        // Four children in contentLayout means the recreated screen did not stack a second set of
        // fragment views on the restored ones.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.contentLayout)).getChildCount());
        main.findViewById(R.id.examLayout).performClick();
        ShadowLooper.idleMainLooper();
        for (String tag : new String[]{"mClassFragment", "mNewsFragment", "mExamFragment", "mPersonalFragment"}) {
            assertEquals(!tag.equals("mExamFragment"), main.getSupportFragmentManager().findFragmentByTag(tag).isHidden());
        }
    }
}
