/*
 * Shows one news item by ID. actionStart puts the ID into the Intent and onCreate reads it back,
 * defaulting to 0. initView sets up the title, date and WebView before initData requests the item,
 * because the response callback writes into those views. The first entry of the response fills the
 * title, a labelled date and the HTML body.
 */
package com.garvevo.GarveVo.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.NewsDetailResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;

import java.io.IOException;

public class NewsDetailActivity extends BaseActivity {

    private WebView web_newsDetail;
    private TextView title_newsDetail;
    private int id;
    private TextView date_newsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // The key must match the one written by actionStart; if the extra is missing, ID 0 is
        // requested.
        id = getIntent().getIntExtra("id", 0);
        initView();
        initData();

    }

    private void initView() {
        setTitle("新闻资讯",true);
        web_newsDetail = (WebView) findViewById(R.id.web_newsDetail);
        title_newsDetail = (TextView) findViewById(R.id.title_newsDetail);
        date_newsDetail = (TextView) findViewById(R.id.date_newsDetail);
        TextPaint tp = title_newsDetail.getPaint();
        // Fake bold draws the title bolder without needing a bold font file.
        tp.setFakeBoldText (true);
        WebSettings wSet = web_newsDetail.getSettings();
        wSet.setJavaScriptEnabled(true);// 设置WebView属性,可以使用JavaScript脚本
        wSet.setDefaultFontSize(40);// 设置默认显示字体大小
        // Together with overview mode below, this scales wide article HTML down to the WebView's
        // width.
        web_newsDetail.getSettings().setUseWideViewPort(true);// 设置 是否使用宽视图端口。 如果网页包含一个于支持一起查看一个视图元标记html内容，或如果网页是全宽设置为true,否则为false。默认为 false。
        web_newsDetail.getSettings().setLoadWithOverviewMode(true);// 设置 是否将页面以概览模式载入。如果页面宽度超出WebView宽度，则缩小该内容以达到WebView的宽度。默认为 false
        web_newsDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置 内容渲染优先级 高
    }

    /**
     * Fills the views only when status is true, and then only from topNews entry 0. If status is
     * false the views stay empty, and a network error shows a toast.
     */
    private void initData() {
        RequestClient.readNews(id, new VolleyRequestListener<NewsDetailResponse>() {
            @Override
            public void onSuccess(NewsDetailResponse response) throws IOException {
                if (response.status) {
                    title_newsDetail.setText(response.topNews.get(0).title);
                    date_newsDetail.setText("安培网   " + response.topNews.get(0).lastUpdate);
                    // Loads the HTML string directly, with "about:blank" as the base URL and UTF-8
                    // as the encoding.
                    web_newsDetail.loadDataWithBaseURL("about:blank", response.topNews.get(0).content, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                HttpUtil.showErrorToast(error);

            }
        }, this);
    }

    /**
     * Entry point for other screens; the key "id" must stay in sync with onCreate.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

}
