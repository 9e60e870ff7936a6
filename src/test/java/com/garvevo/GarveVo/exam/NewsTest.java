/*
 * Drives the news tab of the logged-in main screen. It checks the list's rows, pulls the refresh
 * frame down with hand-made touch events, then taps a row and checks the detail screen's title,
 * source line and the HTML given to its WebView. The pull header's height tells the test when the
 * reload has finished.
 */
package com.garvevo.GarveVo.exam;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.news.NewsDetailActivity;
import com.iznet.libraries.refresh.PtrFrameLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {

    @Test
    public void newsListRefreshesAndOpensTheTappedItem() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.newsLayout).performClick();
        ListView list = main.findViewById(R.id.newsList);
        row(list, "夏季高温作业防护提示");
        assertEquals(3, list.getCount());
        assertEquals("安培网   2024-07-08 08:00:00", text(list.getChildAt(0), R.id.date_publish));

        // pull down past the header: the header opens, the list loads again, then the header closes
        PtrFrameLayout frame = main.findViewById(R.id.newsFrameLayout);
        View header = frame.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y=10, moves to 200 and then 600, and lifts at 600: a 590-pixel
        // pull, far past the header. Every event reuses the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        assertTrue(header.getLayoutParams().height > 0);
        // The header height falling back to 0 marks the end of the reload. A count still at 3, not
        // 6, shows that the reload replaced the rows.
        waitFor(() -> header.getLayoutParams().height == 0);
        assertEquals(3, list.getCount());

        row(list, "全省开展安全生产月活动").performClick();
        NewsDetailActivity detail = startNext(main, NewsDetailActivity.class);
        waitFor(() -> "全省开展安全生产月活动".equals(text(detail, R.id.title_newsDetail)));
        assertEquals("安培网   2024-06-01 09:00:00", text(detail, R.id.date_newsDetail));
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow's record of the
        // last such call returns the HTML exactly as it was sent.
        assertEquals("<p>六月是全国安全生产月，各地企业开展应急演练。</p>",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_newsDetail)).getLastLoadDataWithBaseURL().data);
    }
}
