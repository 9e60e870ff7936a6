/*
 * Calls RequestClient against the test server and checks what it returns. Reply stores whichever
 * callback arrives, and await() waits until one of its fields is set, then returns itself so a
 * test can read .response or .error in the same expression.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.net.Response.ForceUpdateResponse;
import com.garvevo.GarveVo.net.Response.UploadResponse;
import com.garvevo.GarveVo.ui.MainActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RequestClientTest extends AppTestBase {

    /** Collects a call's answer or error. */
    static class Reply<T> implements VolleyRequestListener<T> {
        /**
         * Stays null unless onSuccess runs; error likewise stays null on success.
         */
        T response;
        VolleyError error;

        @Override
        public void onSuccess(T response) {
            this.response = response;
        }

        @Override
        public void onNetError(VolleyError error) {
            this.error = error;
        }

        Reply<T> await() {
            // Either field ends the wait, so a test must check the one it expects.
            waitFor(() -> response != null || error != null);
            return this;
        }
    }

    /** uploadPic stores the file's bytes on the server; a file that can't be read is refused. */
    @Test
    public void uploadPicSendsThePicture() throws Exception {
        // Logs in and waits for the main screen before uploading.
        waitForStart(login(ACCOUNT, PASSWORD), MainActivity.class);
        byte[] pic = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '=', (byte) 0xFF, (byte) 0xD9};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        FileUtils.writeByteArrayToFile(file, pic);
        Reply<UploadResponse> up = new Reply<>();
        RequestClient.uploadPic(file, 3, up, null);
        assertEquals("上传成功", up.await().response.msg);
        // imgPath is a server path appended to the portal host; reading it back proves the stored
        // bytes equal the sent ones.
        try (InputStream in = new URL("http://www.portal.example" + up.response.imgPath).openStream()) {
            assertArrayEquals(pic, IOUtils.toByteArray(in));
        }

        Reply<UploadResponse> none = new Reply<>();
        RequestClient.uploadPic(new File(file.getParent(), "missing.jpg"), 3, none, null);
        // A missing file comes back as a MessageError whose mMessage holds the server's text.
        assertEquals("没有上传文件", ((MessageError) none.await().error).mMessage);
    }

    /** forceUpdate reads the update type that the server holds. */
    @Test
    public void forceUpdateReadsTheType() {
        server(d -> { d.getAsJsonObject("app").addProperty("forceUpdateType", 2); return null; });
        try {
            Reply<ForceUpdateResponse> reply = new Reply<>();
            RequestClient.forceUpdate(reply, null);
            assertEquals(2, reply.await().response.type);
        } finally {
            // Restores type 0 even if the assertion fails, so later tests see the default.
            server(d -> { d.getAsJsonObject("app").addProperty("forceUpdateType", 0); return null; });
        }
    }
}
