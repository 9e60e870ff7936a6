/*
 * Checks HttpUtil's request handling with a local HTTP server and the app's own screens. The post
 * test logs in first, so a session id is stored, then posts params to a throwaway server that
 * records the raw body and Cookie header for the assertions. The other two tests check that
 * NativeActivity builds with its layout and that cancelAll copes with a queue that was never
 * created.
 */
package com.garvevo.GarveVo.net;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.AppTestBase;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.ui.NativeActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VolleyRequestTest extends AppTestBase {

    /** The params go as the JSON body and the login's session as the Cookie header. */
    @Test
    public void postCarriesJsonBodyAndSessionCookie() throws Exception {
        waitForStart(login(ACCOUNT, PASSWORD), MainActivity.class);
        // Slot 0 gets the raw body, slot 1 the Cookie header; an array lets the handler lambda
        // write them.
        String[] seen = new String[2];
        // Port 0 lets the system pick a free port, read back when building the URL.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            seen[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen[1] = ex.getRequestHeaders().getFirst("Cookie");
            byte[] reply = "{\"status\":true,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The reply's length is sent up front, matching the bytes written next.
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        local.start();
        try {
            RequestParams params = new RequestParams();
            // The dotted names stay literal keys in the JSON body, read back below with the same
            // names; the three values cover String, int and long.
            params.put("person.name", "张三");
            params.put("person.id", 7);
            params.put("person.typeId", 9L);
            // One-slot holder the callback fills; the wait below polls it.
            BaseResponse[] reply = {null};
            HttpUtil.post("http://127.0.0.1:" + local.getAddress().getPort() + "/x", params,
                    new VolleyRequestListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            reply[0] = response;
                        }

                        @Override
                        public void onNetError(VolleyError volleyError) {
                            // Throwing here fails the test on any network error instead of leaving
                            // the wait to time out.
                            throw new AssertionError(volleyError);
                        }
                    }, BaseResponse.class, null);
            waitFor(() -> reply[0] != null);
            JSONObject body = new JSONObject(seen[0]);
            assertEquals("张三", body.getString("person.name"));
            assertEquals(7, body.getInt("person.id"));
            assertEquals(9L, body.getLong("person.typeId"));
            // The header is built from the stored session id, and the next line makes sure that id
            // is not empty.
            assertEquals("JSESSIONID=" + SharePreferenceUtils.getSessionId(), seen[1]);
            assertTrue(SharePreferenceUtils.getSessionId().length() > 0);
        } finally {
            // Stops at once, without waiting for exchanges in progress.
            local.stop(0);
        }
    }

    /** Nothing in the app starts NativeActivity; it still opens with its exercise layout. */
    @Test
    public void nativeActivityOpens() {
        NativeActivity screen = Robolectric.buildActivity(NativeActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.tv_examTitle));
    }

    /** A screen may cancel its requests before the app has sent any. */
    @Test
    public void cancelBeforeAnyRequestDoesNothing() {
        com.android.volley.RequestQueue queue = HttpUtil.mRequestQueue;
        // A null queue stands for a screen that has sent nothing yet; the finally block puts the
        // real queue back for other tests.
        HttpUtil.mRequestQueue = null;
        try {
            // Passes if this call returns without throwing.
            HttpUtil.cancelAll(this);
        } finally {
            HttpUtil.mRequestQueue = queue;
        }
    }
}
