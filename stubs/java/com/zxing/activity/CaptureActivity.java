// Stands in for the ZXing QR scanner screen (plain stand-in): no camera; the code's text is typed
// into a field and the button finishes with RESULT_OK and extra "result"; back gives RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText codeText = new EditText(this);
        codeText.setHint("二维码内容");
        Button doneButton = new Button(this);
        doneButton.setText("确定");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", codeText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeText);
        layout.addView(doneButton);
        setContentView(layout);
    }
}
