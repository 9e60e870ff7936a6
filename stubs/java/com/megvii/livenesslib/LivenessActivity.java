// Stands in for the Megvii liveness camera screen (plain stand-in): there is no camera; it finishes
// at once with RESULT_OK, extra "result" (a JSON string) and extra "imageBest" (the JPEG bytes of
// the file named by LivenessActivity.imagePath, which defaults to the System property
// "liveness.image"; a test or run sets either), or with RESULT_CANCELED when no readable file is set.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LivenessActivity extends Activity {
    public static String imagePath = System.getProperty("liveness.image");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (imagePath != null) {
            File file = new File(imagePath);
            byte[] image = new byte[(int) file.length()];
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(image);
                in.close();
                Intent data = new Intent();
                data.putExtra("result", "{\"result\":\"success\"}");
                data.putExtra("imageBest", image);
                setResult(RESULT_OK, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
