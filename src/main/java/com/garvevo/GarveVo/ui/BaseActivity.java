/*
 * Base screen for the app's activities. setContentView also prepares a layout inflater and a
 * dialog helper for subclasses, setTitle sets up a shared title bar, and a click on the back view
 * finishes the activity.
 */
package com.garvevo.GarveVo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.utils.DialogHelper;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public DialogHelper mDialogHelper;
    public TextView titleText;
    public TextView backText;
    public TextView rightText;
    public View titleLayout;
    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * mInflater and mDialogHelper are created only here, so a subclass must call setContentView
     * before it uses them.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mInflater = LayoutInflater.from(this);
        mDialogHelper = new DialogHelper(BaseActivity.this);
        mInflater.inflate(layoutResID, null);
    }


    /**
     * The content layout must hold views with the backText and titleText ids, and a null
     * isShowBackText throws when it is unboxed.
     */
    public void setTitle(String title, Boolean isShowBackText) {
        backText = (TextView) findViewById(R.id.backText);
        backText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);
        if (isShowBackText) {
            backText.setVisibility(View.VISIBLE);

        } else {
            backText.setVisibility(View.GONE);
        }
    }

    public void goToExam() {

    }

    /**
     * setTitle registers only the back view with this listener here, so a subclass that wants
     * other clicks overrides this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backText:
                finish();
                break;
        }
    }
}
