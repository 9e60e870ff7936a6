/*
 * Shows the exercise layout and has no behaviour of its own beyond setting that content view.
 */
package com.garvevo.GarveVo.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvevo.GarveVo.R;

public class NativeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
    }


}
