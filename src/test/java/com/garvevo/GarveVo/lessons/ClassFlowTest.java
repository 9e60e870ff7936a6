/*
 * Covers the lessons tab. It checks the order list on the main screen, and its pull-to-refresh
 * while MyApplication.executor is held busy by a blocked task. It also follows the path from an
 * order through its services and chapters to the contents screen. openChapter chains those screens
 * by tapping each row's layout and taking the next started activity. icon reads which resource
 * made the state icon of a contents row.
 */
package com.garvevo.GarveVo.lessons;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.config.MyApplication;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.lessons.ChapterActivity;
import com.garvevo.GarveVo.ui.lessons.ChapterDetailActivity;
import com.garvevo.GarveVo.ui.lessons.ChildClassActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassFlowTest extends AppTestBase {

    @Test
    public void ordersShowAllKindsRefreshAndOpenTheTappedOne() throws Exception {
        MainActivity main = loginToMain();
        AbsListView list = main.findViewById(R.id.classList);
        ViewGroup ptr = main.findViewById(R.id.ptrFrameLayout);
        View header = ptr.getChildAt(0);
        // The loop runs twice. Pass 0 checks the first load and then pulls to refresh. Pass 1
        // checks the rows after that refresh and breaks out.
        for (int load = 0; load < 2; load++) {
            // the rows filled in the background are all on screen when the load ends (the pull header closes)
            waitFor(() -> header.getLayoutParams().height == 0 && !list.isLayoutRequested() && list.getChildCount() > 0);
            String[] names = {"高处作业登高架设作业初训", "低压电工作业初训", "熔化焊接与热切割作业复训", "危险化学品经营单位主要负责人复训"};
            int[] icons = {R.mipmap.icon_gr, R.mipmap.icon_grtest, R.mipmap.icon_company, R.mipmap.icon_company};
            // getChildCount counts the rows laid out on screen, unlike the adapter count checked
            // further down.
            assertEquals(4, list.getChildCount());
            for (int i = 0; i < 4; i++) {
                assertEquals(names[i], text(list.getChildAt(i), R.id.lessonNameText));
                // The icon is matched by the resource it was created from, and the last two orders
                // both expect icon_company.
                assertEquals(icons[i], shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.orderImage)).getDrawable()).getCreatedFromResId());
            }
            if (load == 1) break;
            // pull down past the header and let go: it opens and the orders load again, while the background thread is busy
            CountDownLatch busy = new CountDownLatch(1);
            // The queued task waits on the latch and so occupies the executor until busy.countDown
            // below. This keeps the rows on screen fixed while the refreshed orders are checked.
            MyApplication.executor.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
                // All events are at x=50 with times of 0; the drag runs from y=10 through 60 to
                // 600.
                ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
            }
            assertTrue(header.getLayoutParams().height > 0);
            // The half-second sleep lets the reload's reply arrive, and idling the looper runs
            // what it posted to the main thread.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // the orders are back but not yet shown: the adapter still holds the rows on screen
            assertEquals(4, list.getAdapter().getCount());
            // Releasing the latch lets the held work run, and the second pass then waits for the
            // rows to be shown again.
            busy.countDown();
        }

        list.getChildAt(1).findViewById(R.id.lessonLayout).performClick();
        // The second row is order 1. Tapping it passes that id in the intent, sets
        // MainActivity.oid and stores it in the shared preferences.
        assertEquals(1, waitForStart(main, ChildClassActivity.class).getIntExtra("id", 0));
        assertEquals(1, MainActivity.oid);
        assertEquals(1, SharePreferenceUtils.getOid());
    }

    @Test
    public void servicesChaptersAndContentsShowTheStudyState() {
        ChapterDetailActivity detail = openChapter("低压电工作业初训", "低压电器设备", "第一章 低压电器").get();
        View row = row(detail.findViewById(R.id.listView), "1.1 常用低压电器");
        assertEquals("9分00秒", text(row, R.id.timeText));
        assertEquals("已学", text(row, R.id.statueText));
        // The studied row shows icon_checked and the unstudied one below shows icon_unchecked, so
        // the icon follows the study state.
        assertEquals(R.mipmap.icon_checked, icon(row));

        detail = openChapter("高处作业登高架设作业初训", "登高架设安全技术", "第一章 登高作业安全").get();
        row = row(detail.findViewById(R.id.listView), "1.1 高处坠落的预防");
        assertEquals("未学", text(row, R.id.statueText));
        assertEquals(R.mipmap.icon_unchecked, icon(row));
    }

    /** From the log-in, taps the order, service and chapter of these names; returns the contents screen. */
    static ActivityController<ChapterDetailActivity> openChapter(String order, String service, String chapter) {
        MainActivity main = loginToMain();
        row(main.findViewById(R.id.classList), order).findViewById(R.id.lessonLayout).performClick();
        ChildClassActivity child = startNext(main, ChildClassActivity.class);
        row(child.findViewById(R.id.classList), service).findViewById(R.id.lessonLayout).performClick();
        ChapterActivity chapters = startNext(child, ChapterActivity.class);
        row(chapters.findViewById(R.id.series_list_view), chapter).findViewById(R.id.itemLayout).performClick();
        // The last screen comes back as its controller rather than as the activity, so callers can
        // pause and resume it, as VideoStudyTest does.
        return open(chapters, ChapterDetailActivity.class);
    }

    static int icon(View row) {
        // Index 0 of getCompoundDrawables is the left drawable, and the resource it was created
        // from tells icon_checked apart from icon_unchecked.
        return shadowOf(((TextView) row.findViewById(R.id.statueText)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
