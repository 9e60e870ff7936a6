/*
 * Runs the app's main screen: four tab fragments share one content container, and tapping a bottom
 * tab shows one fragment and hides the other three. At creation it fetches a version string in the
 * background and compares it segment by segment with the installed versionName. If the server's
 * version is newer, it offers an update that downloads the package into memory and writes it to
 * the fixed path. It launches the installer only if that file's package name and signatures match
 * the installed app. The back key needs two presses within two seconds to leave.
 */
package com.garvevo.GarveVo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.ui.lessons.ClassFragment;
import com.garvevo.GarveVo.ui.news.NewsFragment;
import com.garvevo.GarveVo.ui.personal.PersonalFragment;
import com.garvevo.GarveVo.utils.ViewUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    private Context mContext = null;
    public ClassFragment mClassFragment;
    private NewsFragment mNewsFragment;
    public PersonalFragment mPersonalFragment;
    private ExamFragment mExamFragment;
    /**
     * The tab image and text lists are index-aligned with mImageIds and mSelectedImages (0 class,
     * 1 news, 2 exam, 3 personal); findView fills them in exactly that order.
     */
    private List<ImageView> mTabImages = new ArrayList<>();
    private List<TextView> mTabTexts = new ArrayList<>();
    //未选中状态的底部button显示的图片
    private int[] mImageIds = new int[]{R.mipmap.class_unselected, R.mipmap.news_unselected, R.mipmap.ic_un_exam, R.mipmap.tab_my};
    //选中状态的底部button显示的图片
    private int[] mSelectedImages = new int[]{R.mipmap.class_selected, R.mipmap.news_selected, R.mipmap.ic_exam, R.mipmap.tab_my_pre};

    public static int oid;
    //底部button
    private View classLayout, newsLayout, examLayout, personLayout;
    private ImageView classImage, newsImage, personImage, examImage;
    private TextView classText, personText, newsText, examText;
    public FragmentManager mFragmentManager;
    public FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The version check runs asynchronously, so the tabs are built while it is still in
        // flight.
        checkVersion();

        findView();
    }

    private void checkVersion() {
        CheckVer ver = new CheckVer();
        ver.execute("http://downloads.example/app/Android.txt");
    }

    /**
     * Missing segments count as 0 and the loop stops at the first non-zero difference; e.g. server
     * "1.10" against local "1.9" gives 0 then 10-9=1, so the dialog shows, while "1.0" against
     * "1.0.0" gives all zeros and nothing happens. A non-numeric segment or a null string throws,
     * and the catch swallows it, so no dialog appears.
     */
    public void compareVersion(String sversion) {
        try {
            String name = getPackageName();
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(name, 0);
            String version = info.versionName;
            String[] serverVersion = sversion.trim().split("\\."); // 服务器
            String[] localVersion = version.split("\\."); // 本地
            int diff = 0;
            for (int i = 0; diff == 0 && i < Math.max(serverVersion.length, localVersion.length); i++) {
                diff = (i < serverVersion.length ? Integer.parseInt(serverVersion[i]) : 0)
                        - (i < localVersion.length ? Integer.parseInt(localVersion[i]) : 0);
            }
            if (diff > 0) {
                show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cancel only dismisses the dialog; Update starts the download, which ends in install().
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新提示");
        builder.setMessage("发现新版本,是否更新?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViewUtil.showToast("已经进入后台下载，下载完成后将自动进入安装");
                DownloadApkTask task = new DownloadApkTask();
                task.execute("http://downloads.example/app/app.apk");
            }
        });
        builder.create().show();
    }

    public void install() {
        try {
            // The file at path is handed to the installer only after the package and signature
            // check passes; otherwise install returns silently.
            if (!hasMatchingSignature(path)) {
                return;
            }
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(path));
            it.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or declares a
     * different package name. Otherwise it returns true only if the installed app's signature
     * array equals the archive's element by element, in the same order.
     */
    private boolean hasMatchingSignature(String apkPath) {
        PackageManager manager = getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds each tab layout to this activity's onClick, then fills the tab lists in the order the
     * image arrays expect.
     */
    private void findView() {

        classLayout = findViewById(R.id.classLayout);
        classLayout.setOnClickListener(this);
        personLayout = findViewById(R.id.personLayout);
        personLayout.setOnClickListener(this);
        examLayout = findViewById(R.id.examLayout);
        examLayout.setOnClickListener(this);
        newsLayout = findViewById(R.id.newsLayout);
        newsLayout.setOnClickListener(this);

        classImage = (ImageView) findViewById(R.id.classImage);
        newsImage = (ImageView) findViewById(R.id.newsImage);
        personImage = (ImageView) findViewById(R.id.personImage);
        examImage = (ImageView) findViewById(R.id.examImage);
        mTabImages.clear();
        mTabImages.add(classImage);
        mTabImages.add(newsImage);
        mTabImages.add(examImage);
        mTabImages.add(personImage);

        classText = (TextView) findViewById(R.id.classText);
        personText = (TextView) findViewById(R.id.personText);
        newsText = (TextView) findViewById(R.id.newsText);
        examText = (TextView) findViewById(R.id.examText);
        mTabTexts.clear();
        mTabTexts.add(classText);
        mTabTexts.add(newsText);
        mTabTexts.add(examText);
        mTabTexts.add(personText);

        // Fresh instances are always created, but if the manager already holds tagged fragments,
        // the else branch replaces them with the restored ones so the container never gets a
        // second set.
        mClassFragment = ClassFragment.newInstance();
        mNewsFragment = NewsFragment.newInstance();
        mPersonalFragment = PersonalFragment.newInstance();
        mExamFragment = ExamFragment.newInstance();
        mFragmentManager = getSupportFragmentManager();
        // The class fragment's tag alone decides whether all four fragments are added, since the
        // four are always added together in one transaction.
        if (mFragmentManager.findFragmentByTag("mClassFragment") == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.contentLayout, mClassFragment, "mClassFragment")
                    .add(R.id.contentLayout, mNewsFragment, "mNewsFragment")
                    .add(R.id.contentLayout, mExamFragment, "mExamFragment")
                    .add(R.id.contentLayout, mPersonalFragment, "mPersonalFragment")
                    .commit();
        } else {
            // recreated with saved state: the tabs switch the fragments the manager restored
            mClassFragment = (ClassFragment) mFragmentManager.findFragmentByTag("mClassFragment");
            mNewsFragment = (NewsFragment) mFragmentManager.findFragmentByTag("mNewsFragment");
            mExamFragment = (ExamFragment) mFragmentManager.findFragmentByTag("mExamFragment");
            mPersonalFragment = (PersonalFragment) mFragmentManager.findFragmentByTag("mPersonalFragment");
        }
        // Simulating a tap on the class tab runs onClick, which shows the first fragment and
        // highlights tab 0 on every creation.
        classLayout.performClick();

    }

    @Override
    public void onClick(View v) {
        // The transaction is started before super.onClick and committed at the end, even for an
        // unmatched id, in which case it is committed empty.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        super.onClick(v);

        switch (v.getId()) {
            case R.id.classLayout:
                mFragmentTransaction.show(mClassFragment)
                        .hide(mPersonalFragment)
                        .hide(mNewsFragment)
                        .hide(mExamFragment);
                changeTab(0);
                break;
            case R.id.newsLayout:
                mFragmentTransaction.show(mNewsFragment)
                        .hide(mPersonalFragment)
                        .hide(mClassFragment)
                        .hide(mExamFragment);
                changeTab(1);
                break;
            case R.id.examLayout:
                mFragmentTransaction.show(mExamFragment)
                        .hide(mPersonalFragment)
                        .hide(mNewsFragment)
                        .hide(mClassFragment);
                changeTab(2);
                break;
            case R.id.personLayout:
                mFragmentTransaction.show(mPersonalFragment)
                        .hide(mNewsFragment)
                        .hide(mClassFragment)
                        .hide(mExamFragment);
                changeTab(3);
                break;
        }
        mFragmentTransaction.commit();
    }

    /**
     * Resets every tab to its unselected image and dimgrey text, then marks only the chosen one;
     * e.g. changeTab(2) resets all four, then gives the exam image mSelectedImages[2] and the exam
     * text green.
     */
    private void changeTab(int position) {
        for (int i = 0; i < mTabImages.size(); ++i) {
            mTabImages.get(i).setImageResource(mImageIds[i]);
            if (i < mTabTexts.size()) {
                mTabTexts.get(i).setTextColor(getResources().getColor(R.color.dimgrey));
            }
        }
        // A position at or past the list size skips highlighting, leaving every tab unselected.
        if (position < mTabImages.size()) {
            mTabImages.get(position).setImageResource(mSelectedImages[position]);
        }
        if (position < mTabTexts.size()) {
            mTabTexts.get(position).setTextColor(getResources().getColor(R.color.green));
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default handling does not finish the activity; exit()
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Set by the first back press and cleared by mHandler two seconds later.
     */
    boolean isExit;

    /**
     * Any message resets isExit; exit() only ever posts the delayed one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * DownloadApkTask writes the package here, and install() and hasMatchingSignature read it back
     * from the same location.
     */
    String path = File.separator + "storage" + File.separator + "emulated"
            + File.separator + "0" + File.separator + "garvevo.apk";

    /**
     * Fetches the first line of the version file off the UI thread; onPostExecute hands it to
     * compareVersion on the UI thread.
     */
    class CheckVer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPostExecute(String s) {
            compareVersion(s);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "1.0" if the connection fails before readLine; an empty body makes readLine
            // return null, which compareVersion's catch absorbs.
            String serverVersion = "1.0";
            try {
                URL u = new URL(params[0]);
                URLConnection con = u.openConnection();
                InputStream in = con.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                serverVersion = r.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverVersion;

        }
    }

    /**
     * Collects the whole response in memory, then onPostExecute writes it to path and calls
     * install().
     */
    class DownloadApkTask extends AsyncTask<String, Integer, byte[]> {
        @Override
        protected void onPostExecute(byte[] result) {
            try {
                // An unparsable or mismatched file written here fails hasMatchingSignature, so
                // install() then stops before the installer opens.
                FileOutputStream out = new FileOutputStream(path);
                out.write(result);
                out.close();
                install();
            } catch (Exception e) {

            }
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // On a failure the task still returns whatever bytes were read so far, possibly none.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                URL url = new URL(params[0]);
                URLConnection con = url.openConnection();
                InputStream in = con.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    out.flush();
                }
            } catch (Exception e) {

            }
            return out.toByteArray();
        }
    }

    /**
     * The first press shows a toast and arms a two-second window. A second press inside it goes
     * home and ends the process; e.g. presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5
     * s just show the toast again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // The home screen is brought forward before System.exit terminates the process.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }
}
