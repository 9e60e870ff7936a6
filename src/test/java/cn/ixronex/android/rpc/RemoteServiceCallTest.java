/*
 * Exercises DefaultRemoteServiceCall against the stub server and a local HTTP server. A static
 * cookie store keeps the login session across new instances, and uploads are stored and served
 * back. JSON records are parsed into entities, and error statuses surface as RemoteServerException
 * with the code at the end of the message. Basic credentials go only to the requested host. The
 * cookie store is reset first so that no session from an earlier test leaks in.
 */
package cn.ixronex.android.rpc;

import com.garvevo.GarveVo.AppTestBase;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixronex.android.lang.entity.IntegerEntity;

import static cn.ixronex.android.mvc.EasyDroidActivityTest.stub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RemoteServiceCallTest extends AppTestBase {

    /** An entity with the "name" field, parsed from a record or each record of a set. */
    static class Named extends IntegerEntity {
        String name;
    }

    static EntityJsonResponseHandler<Named> parse(String json) {
        return new EntityJsonResponseHandler<Named>(json, new EntityJsonResponseHandler.EntityParser<Named>() {
            // optString falls back to title when name is absent, so both record shapes fill the
            // same field.
            public void process(JSONObject o, Named e) { e.name = o.optString("name", o.optString("title")); }
        }) {
            // Supplies the entity instance that the parser fills.
            protected Named createNewItemInstance() { return new Named(); }
        };
    }

    static String text(java.io.InputStream in) throws Exception {
        // Reads a whole response stream as UTF-8 text.
        return IOUtils.toString(in, "UTF-8");
    }

    @Test
    public void sessionCookieCarriesAcrossCallsAndUploads() throws Exception {
        // Clearing the static store makes the first request go out with no session cookie.
        DefaultRemoteServiceCall.cookieStore = null;
        String info = stub("js.training.example/person_space/personInfoApp");
        // no session yet: the server's refusal has no id
        assertEquals(0, parse(text(new DefaultRemoteServiceCall().get(info, null))).getCurrentItem().getId());

        Map<String, String> form = new HashMap<>();
        form.put("userName", ACCOUNT);
        form.put("password", PASSWORD);
        // The login reply's status flag must be true; its response is what sets the cookie that
        // the next call relies on.
        assertTrue(new JSONObject(text(new DefaultRemoteServiceCall().post(stub("js.training.example/news/personLoginApp"), form))).getBoolean("status"));
        // another instance sends the session cookie that the login set
        Named me = parse(text(new DefaultRemoteServiceCall().get(info, null))).getCurrentItem();
        // Id 1 is the seeded account's person id, so the cookie identified the user.
        assertEquals(1, me.getId());

        byte[] pic = "picture bytes".getBytes();
        String path = new JSONObject(text(new DefaultRemoteServiceCall().postWithAttachment(stub("www.service.example/company_space/uploadPersonPic"),
                Collections.singletonMap("uploadPic", new Attachment(pic, "image/jpeg", "a.jpg"))))).getString("imgPath");
        // The stored path begins with person id 1, so the upload too was made under the session.
        assertTrue(path.startsWith("/upload/person/1_"));
        // Fetching that path from the same host returns the uploaded bytes unchanged.
        assertArrayEquals(pic, IOUtils.toByteArray(new DefaultRemoteServiceCall().get(stub("www.service.example" + path), null)));

        // The topNews array is serialised again and parsed as a set, so getParsedItems yields one
        // Named per record.
        List<Named> news = parse(new JSONObject(text(new DefaultRemoteServiceCall().get(stub("portal.example/news/news/getAnpeiAllNewsAction"), null)))
                .getJSONArray("topNews").toString()).getParsedItems();
        assertTrue(news.size() > 1 && news.get(0).getId() > 0 && !news.get(0).name.isEmpty());

        try {
            new DefaultRemoteServiceCall().post(stub("js.training.example/news/noSuchAction"), form);
            fail();
        } catch (RemoteServerException e) {
            // The unknown action answers 404, which the call turns into an exception whose message
            // ends with the status.
            assertTrue(e.getMessage().endsWith("404"));
        }
    }

    @Test
    public void headRequestSucceedsWithAnEmptyStream() throws Exception {
        // A HEAD request has no body, so the stream reads as the empty string.
        assertEquals("", text(new DefaultRemoteServiceCall().sendRequest(
                stub("js.training.example/person_space/personInfoApp"), null, HttpMethod.HEADER, false)));
    }

    /** The server challenges for Basic credentials; /away redirects to the same server under another host name. */
    @Test
    public void credentialsGoOnlyToTheRequestedHost() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which the handler reads back through
        // getAddress.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // /away redirects to localhost, the same server under another host name, so only the
            // Host header tells the two requests apart.
            if (ex.getRequestURI().getPath().equals("/away")) {
                ex.getResponseHeaders().set("Location", "http://localhost:" + local.getAddress().getPort() + "/there");
                ex.sendResponseHeaders(302, -1);
            } else if (auth == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"training\"");
                ex.sendResponseHeaders(401, -1);
            } else {
                // Only authorised requests are recorded, each by its Host header.
                seen.add(ex.getRequestHeaders().getFirst("Host"));
                ex.sendResponseHeaders(200, -1);
            }
            ex.close();
        });
        local.start();
        try {
            DefaultRemoteServiceCall call = new DefaultRemoteServiceCall();
            call.setAuthenticator(new Authenticator(ACCOUNT, PASSWORD));
            String here = "http://127.0.0.1:" + local.getAddress().getPort();
            // the requested host gets them when it asks
            text(call.get(here + "/here", null));
            assertEquals(Collections.singletonList(here.substring(7)), seen);
            // the host a redirect leads to does not
            try {
                call.get(here + "/away", null);
                fail();
            } catch (RemoteServerException e) {
                // The redirected request to localhost is challenged and gets no credentials, so
                // the call fails with 401.
                assertTrue(e.getMessage().endsWith("401"));
            }
            // Still one entry: no authorised request reached the redirect target.
            assertEquals(1, seen.size());
        } finally {
            // Stopping with a delay of 0 frees the port even when an assertion above failed.
            local.stop(0);
        }
    }
}
