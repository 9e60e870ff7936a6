// Stands in for the app's servers (training backend, news portal, downloads, study router): every answer comes from data.json plus the state the requests build.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");
    private static final long HEARTBEAT_MS = 120000;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject data;
    private final HttpServer server;
    private static StubServer current;

    private StubServer(int port) throws IOException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return current = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server started last in this JVM (the tests' one), so a test can set its state. */
    public static StubServer current() {
        return current;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live data: seed plus everything the requests stored (sessions, records, codes...). */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        System.out.println("stub server on port " + start(port).port());
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = uri.getPath();
        // A client that ignores the proxy setting (HttpClient's DefaultHttpClient) names the host as the
        // first path segment: http://127.0.0.1:<port>/js.training.example/person_space/...
        if (host.equals("127.0.0.1") || host.equals("localhost")) {
            host = path.substring(1).replaceAll("/.*", "");
            path = path.substring(1 + host.length());
        }
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        // A url-encoded form body (HttpClient's post) adds its fields to the query's.
        if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.putIfAbsent(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        Object reply;
        synchronized (this) {
            try {
                reply = answer(host + path, q, body, ex);
            } catch (Exception e) {
                reply = fail("服务器异常：" + e);
            }
        }
        String type = "application/json;charset=utf-8";
        int code = 200;
        if (reply == null) {
            reply = fail("未找到：" + host + path);
            code = 404;
        }
        if (reply instanceof String) type = "text/plain;charset=utf-8";
        if (reply instanceof byte[]) type = uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive"
                : uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // A login opens the session as a servlet container would: JSESSIONID in a cookie too.
        if (reply instanceof JsonObject && ((JsonObject) reply).has("JSESSIONID"))
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + ((JsonObject) reply).get("JSESSIONID").getAsString() + "; Path=/");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String url, Map<String, String> q, byte[] body, HttpExchange ex) throws IOException {
        JsonObject me = me(ex, q);
        long now = System.currentTimeMillis();
        switch (url) {
            // ---- js.training.example/news: login, face, registration
            case "js.training.example/news/personLoginApp": {
                JsonObject p = find("persons", "account", q.get("userName"));
                return login(p, p != null && s(p, "passWord").equals(q.get("password")), "密码错误");
            }
            case "js.training.example/news/faceLoginApp": {
                JsonObject p = find("persons", "account", q.get("userName"));
                return login(p, p != null && !s(p, "faceId").isEmpty() && s(p, "faceId").equals(q.get("faceId")), "人脸信息不匹配");
            }
            case "js.training.example/news/faceRecognitionAction": {
                JsonObject p = find("persons", "account", q.get("person.account"));
                if (p == null) return fail("用户不存在");
                return s(p, "faceId").isEmpty() ? fail("尚未录入人脸") : ok("", "faceId", s(p, "faceId"));
            }
            case "js.training.example/news/faceRegestAction": {
                JsonObject p = find("persons", "account", q.get("person.account"));
                if (p == null) return fail("用户不存在");
                // without the account's own session, the code sent to its phone must come along
                JsonElement code = obj("faceCaptchas").get(s(p, "account"));
                if ((me == null || i(me, "id") != i(p, "id")) && (code == null || !code.getAsString().equals(q.get("captcha")))) return fail("请输入正确的验证码");
                if (str(q.get("person.faceId")).isEmpty()) return fail("人脸信息为空");
                p.addProperty("faceId", q.get("person.faceId"));
                return ok("人脸录入成功");
            }
            // No message reaches the account's phone. The four-digit code is only kept under
            // faceCaptchas in data(), keyed by account.
            case "js.training.example/news/faceCaptchaAction": {
                if (find("persons", "account", q.get("person.account")) == null) return fail("用户不存在");
                int code = 1000 + random.nextInt(9000);
                obj("faceCaptchas").addProperty(q.get("person.account"), code);
                return ok("验证码已发送", "expiration", now + 300000);
            }
            // No text message goes out, unlike the service this imitates. The four-digit code is
            // only stored under captchas in data(), keyed by the mobile number.
            case "js.training.example/news/sendCaptchaAction": {
                String mobile = str(q.get("mobile"));
                if (!mobile.matches("\\d{11}")) return fail("手机号码格式不正确");
                int code = 1000 + random.nextInt(9000);
                obj("captchas").addProperty(mobile, code);
                return ok("验证码已发送", "expiration", now + 300000);
            }
            case "js.training.example/news/verifyIdentityNumAction":
                return find("persons", "identityNum", q.get("identityNum")) != null ? fail("该身份证号已注册") : ok("可以注册");
            case "js.training.example/news/appPersonTypeAction":
                return ok("", "dics", arr("personTypes"));
            case "js.training.example/news/appRegionAction": {
                JsonArray regions = new JsonArray();
                JsonObject parent = find("regions", "id", q.get("region.id"));
                for (JsonObject r : all("regions", "parentId", q.get("region.id"))) {
                    JsonObject o = r.deepCopy();
                    o.remove("parentId");
                    o.add("parent", parent == null ? null : gson.toJsonTree(Map.of("id", i(parent, "id"), "name", s(parent, "name"))));
                    o.add("subRegions", new JsonArray());
                    o.add("regionStrategies", new JsonArray());
                    o.add("companys", new JsonArray());
                    regions.add(o);
                }
                return ok("", "regions", regions);
            }
            case "js.training.example/news/matchCompanyAction": {
                JsonArray company = new JsonArray();
                for (JsonElement c : arr("companies"))
                    if (s(c.getAsJsonObject(), "comName").contains(str(q.get("comName")))) company.add(c);
                return ok("", "company", company);
            }
            case "js.training.example/news/appPersonBySelfAction": {
                // password and the SMS code come in the JSON body, the rest in the query
                JsonObject b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String idNum = str(q.get("person.identityNum"));
                if (idNum.isEmpty() || s(b, "person.passWord").isEmpty()) return fail("身份证号和密码不能为空");
                JsonElement captcha = obj("captchas").get(str(q.get("person.mobilePhone")));
                if (captcha == null || !captcha.getAsString().equals(s(b, "captcha"))) return fail("验证码不正确");
                if (find("persons", "identityNum", idNum) != null) return fail("该身份证号已注册");
                JsonObject p = new JsonObject();
                p.addProperty("id", nextId("persons", "id"));
                p.addProperty("account", idNum);
                p.addProperty("passWord", s(b, "person.passWord"));
                for (String k : new String[]{"faceId", "name", "email", "education", "identityNum", "address", "mobilePhone"})
                    p.addProperty(k, str(q.get("person." + k)));
                p.addProperty("companyId", num(q.get("person.company.id")));
                p.addProperty("employeeTypeId", num(q.get("person.employeeType.id")));
                JsonObject type = find("personTypes", "id", q.get("person.employeeType.id"));
                p.addProperty("workType", type == null ? "" : s(type, "value"));
                p.addProperty("points", 0);
                p.add("pictures", new JsonObject());
                arr("persons").add(p);
                return ok("注册成功");
            }
            case "js.training.example/news/faceCount": {
                JsonObject r = new JsonObject();
                for (String k : new String[]{"account", "enteringTime", "purpose", "status", "phoneType"}) r.addProperty(k, q.get(k));
                arr("faceChecks").add(r);
                return ok("记录成功");
            }
            case "js.training.example/channel/scanQrcodeAction":
                if (str(q.get("uuid")).isEmpty()) return fail("二维码无效");
                if (me == null) return fail("请先登录");
                obj("qrLogins").addProperty(q.get("uuid"), i(me, "id"));
                return ok("扫码登录成功");
            // ---- js.training.example/person_space: the logged-in user's data
            case "js.training.example/person_space/personInfoApp": {
                if (me == null) return fail("请先登录");
                JsonObject r = me.deepCopy();
                r.remove("passWord");
                r.remove("faceId");
                JsonObject c = find("companies", "id", i(me, "companyId"));
                r.addProperty("company", c == null ? "" : s(c, "comName"));
                r.addProperty("status", true);
                r.addProperty("msg", "");
                return r;
            }
            case "js.training.example/person_space/viewProductsApp": {
                if (me == null) return fail("请先登录");
                JsonObject c = find("companies", "id", i(me, "companyId"));
                JsonObject type = find("personTypes", "id", i(me, "employeeTypeId"));
                JsonObject r = ok("", "personType", type == null ? "" : s(type, "value"), "name", s(me, "name"),
                        "address", s(me, "address"), "cid", i(me, "companyId"), "comName", c == null ? "" : s(c, "comName"),
                        "email", s(me, "email"), "identityNum", s(me, "identityNum"), "mobilePhone", s(me, "mobilePhone"), "perLogionType", 1);
                for (String k : new String[]{"order_valid", "order_unvalid", "order4per_valid", "order4per_unvalid"}) r.add(k, new JsonArray());
                for (JsonElement e : arr("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    boolean per = o.has("personId");
                    if (per ? i(o, "personId") != i(me, "id") : i(o, "companyId") != i(me, "companyId")) continue;
                    JsonObject product = find("products", "id", i(o, "pid"));
                    r.getAsJsonArray((per ? "order4per_" : "order_") + (o.get("valid").getAsBoolean() ? "valid" : "unvalid"))
                            .add(gson.toJsonTree(Map.of("oid", i(o, "oid"), "pid", i(o, "pid"), "orderId", s(o, "orderId"), "productName", s(product, "productName"))));
                }
                return r;
            }
            case "js.training.example/person_space/viewServicesApp": {
                if (me == null) return fail("请先登录");
                JsonArray services = new JsonArray();
                for (JsonObject sv : all("services", "productId", q.get("product.id")))
                    services.add(gson.toJsonTree(Map.of("id", i(sv, "id"), "serviceName", s(sv, "serviceName"), "canTest", canTest(me, sv))));
                return ok("", "services", services);
            }
            case "js.training.example/person_space/viewChaptersApp": {
                if (me == null) return fail("请先登录");
                JsonArray chapters = new JsonArray();
                for (JsonObject ch : all("chapters", "serviceId", q.get("service.id"))) {
                    List<JsonObject> contents = all("contents", "chapterId", i(ch, "id"));
                    JsonObject o = ch.deepCopy();
                    o.addProperty("contentNum", contents.size());
                    o.addProperty("learnedNum", contents.stream().filter(c -> state(me, c).equals("已学")).count());
                    chapters.add(o);
                }
                return ok("", "chapters", chapters);
            }
            case "js.training.example/person_space/viewContentsApp": {
                if (me == null) return fail("请先登录");
                JsonArray contents = new JsonArray();
                for (JsonObject c : all("contents", "chapterId", q.get("chapter.id")))
                    contents.add(gson.toJsonTree(Map.of("id", i(c, "id"), "contentName", s(c, "contentName"),
                            "contentChoose", s(c, "contentChoose"), "videoDuration", s(c, "videoDuration"), "state", state(me, c))));
                return ok("", "contents", contents);
            }
            case "js.training.example/person_space/queryAppFavoriteAction": {
                if (me == null) return fail("请先登录");
                JsonArray list = new JsonArray();
                for (JsonObject f : all("favorites", "personId", i(me, "id")))
                    list.add(gson.toJsonTree(Map.of("id", i(f, "id"), "markTime", s(f, "markTime"), "product_id", i(f, "productId"),
                            "productName", s(find("products", "id", i(f, "productId")), "productName"))));
                return ok("", "list_favorite", list);
            }
            case "js.training.example/person_space/appPersonExamAction": {
                if (me == null) return fail("请先登录");
                JsonArray pes = new JsonArray();
                for (JsonObject sc : all("examScores", "personId", i(me, "id"))) {
                    JsonObject o = sc.deepCopy();
                    o.addProperty("name", s(find("exams", "id", i(sc, "examId")), "name"));
                    pes.add(o);
                }
                return ok("", "pes", reverse(pes));
            }
            case "js.training.example/person_space/modifyPwdApp": {
                if (me == null) return fail("请先登录");
                // old and new password come in the JSON body
                JsonObject b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!s(me, "passWord").equals(s(b, "oldPassWord"))) return fail("原密码输入不正确");
                if (s(b, "person.passWord").isEmpty()) return fail("新密码不能为空");
                me.addProperty("passWord", s(b, "person.passWord"));
                return ok("密码修改成功");
            }
            case "js.training.example/person_space/modifyPersonApp":
                if (me == null) return fail("请先登录");
                for (String k : new String[]{"name", "mobilePhone", "email", "address", "workType", "sex", "school", "education", "major", "birthDate"})
                    if (q.containsKey("person." + k)) me.addProperty(k, q.get("person." + k));
                if (str(q.get("person.age")).matches("\\d+")) me.addProperty("age", num(q.get("person.age")));
                return ok("修改成功");
            case "js.training.example/person_space/enterAppExamAction": {
                if (me == null) return fail("请先登录");
                JsonObject sv = find("services", "id", q.get("service.id"));
                JsonObject exam = find("exams", "serviceId", q.get("service.id"));
                if (sv == null || exam == null) return fail("该课程暂无考试");
                return canTest(me, sv) ? exam(exam, "进入考试！") : fail("课程尚未学完，不能参加考试");
            }
            case "exam.portal.example/person_space/enterAppExamForGlobalTest": {
                JsonObject exam = find("exams", "id", q.get("exam.id"));
                return exam == null ? fail("试卷不存在") : exam(exam, "进入考试！");
            }
            case "js.training.example/person_space/appExamScoreAction": {
                if (me == null) return fail("请先登录");
                if (find("exams", "id", q.get("exam.id")) == null) return fail("试卷不存在");
                arr("examScores").add(gson.toJsonTree(Map.of("id", nextId("examScores", "id"), "personId", i(me, "id"),
                        "examId", num(q.get("exam.id")), "examScore", num(q.get("examScore")), "examDate", date(now))));
                return ok("成绩提交成功");
            }
            // ---- js.training.example/videoPlayer: study records, group study at the router, sign in/out
            case "js.training.example/videoPlayer/appStudyHistoryAction": {
                if (me == null) return fail("请先登录");
                JsonObject c = find("contents", "id", q.get("videoContent.id"));
                if (c == null) return fail("课程内容不存在");
                JsonArray list = new JsonArray();
                for (JsonObject h : history(me, c)) list.add(h);
                list = reverse(list);
                JsonObject r = ok("", "id", i(c, "id"), "contentName", s(c, "contentName"), "contentUrl", s(c, "contentUrl"),
                        "duration", i(c, "duration"), "videoDuration", s(c, "videoDuration"), "list_studyHistory", list,
                        "questionList", c.has("questionList") ? c.get("questionList") : new JsonArray());
                if (list.size() > 0) r.add("lastStudyHistory", list.get(0));
                return r;
            }
            case "js.training.example/videoPlayer/appStudyHistoryStartTimeAction":
                if (me == null) return fail("请先登录");
                obj("studyStarts").add(String.valueOf(i(me, "id")), gson.toJsonTree(Map.of("time", now,
                        "minute", num(q.get("studyHistory.startTimeMinute")), "second", num(q.get("studyHistory.startTimeSecond")))));
                return ok("开始学习");
            case "js.training.example/videoPlayer/appAddStudyHistoryAction": {
                if (me == null) return fail("请先登录");
                JsonObject c = find("contents", "id", q.get("videoContent.id"));
                if (c == null) return fail("课程内容不存在");
                JsonElement st = obj("studyStarts").remove(String.valueOf(i(me, "id")));
                JsonObject start = st == null ? new JsonObject() : st.getAsJsonObject();
                long t0 = start.has("time") ? start.get("time").getAsLong() : now;
                int from = i(start, "minute") * 60 + i(start, "second");
                int to = num(q.get("studyHistory.endTimeMinute")) * 60 + num(q.get("studyHistory.endTimeSecond"));
                addHistory(me, c, num(q.get("order.id")), t0, now, from, to, num(q.get("valid")));
                return ok("提交学习记录成功");
            }
            case "js.training.example/videoPlayer/heartBeatWithAppAction": {
                if (me == null) return fail("请先登录");
                JsonObject router = router(me, q.get("router.id"));
                JsonObject hb = obj("heartbeats").getAsJsonObject(String.valueOf(i(me, "id")));
                JsonObject session = running(router);
                boolean here = router != null && hb != null && i(hb, "routerId") == i(router, "id") && now - hb.get("time").getAsLong() < HEARTBEAT_MS;
                return ok("", "group_state", session != null ? 1 : 0, "person_state", here ? 1 : 0,
                        "contentId", session != null ? i(session, "contentId") : 0);
            }
            case "js.training.example/videoPlayer/loadRanCodeAction": {
                if (me == null) return fail("请先登录");
                JsonObject session = running(router(me, q.get("router.id")));
                if (session == null) return fail("当前没有集体学习");
                // The times stand while one of them is still ahead: asked again, the same ones come back.
                JsonArray codes = obj("ranCodes").getAsJsonArray(String.valueOf(i(me, "id")));
                if (codes != null) for (JsonElement e : codes) if (e.getAsJsonObject().get("time").getAsLong() > now) return ok("", "timeAndCode", codes);
                codes = new JsonArray();
                for (JsonElement sec : session.getAsJsonArray("checkSeconds"))
                    codes.add(gson.toJsonTree(Map.of("time", now + sec.getAsLong() * 1000, "code", 1000 + random.nextInt(9000))));
                obj("ranCodes").add(String.valueOf(i(me, "id")), codes);
                return ok("", "timeAndCode", codes);
            }
            case "js.training.example/videoPlayer/startStudyByRanCodeAction":
                if (me == null) return fail("请先登录");
                obj("joined").addProperty(String.valueOf(i(me, "id")), now);
                return ok("学习确认成功");
            case "js.training.example/videoPlayer/addStudyHistoryByRanCodeAction": {
                if (me == null) return fail("请先登录");
                JsonObject session = running(router(me, null));
                if (session == null) return fail("当前没有集体学习");
                JsonObject c = find("contents", "id", i(session, "contentId"));
                JsonElement joined = obj("joined").remove(String.valueOf(i(me, "id")));
                long t0 = joined == null ? now : joined.getAsLong();
                addHistory(me, c, 0, t0, now, 0, (int) Math.min((now - t0) / 1000, i(c, "duration")), 1);
                JsonArray left = new JsonArray();
                JsonArray codes = obj("ranCodes").getAsJsonArray(String.valueOf(i(me, "id")));
                if (codes != null) for (JsonElement e : codes) if (e.getAsJsonObject().get("time").getAsLong() > now) left.add(e);
                return ok("提交学习记录成功", "timeAndCode", left);
            }
            case "js.training.example/videoPlayer/removePerRanCodeAction":
                if (me == null) return fail("请先登录");
                obj("ranCodes").remove(String.valueOf(i(me, "id")));
                return ok("验证成功");
            case "js.training.example/videoPlayer/getRouterIdByMac": {
                String mac = str(q.get("mac")).trim();
                if (mac.isEmpty()) return fail("MAC地址为空");
                JsonObject router = routerByMac(mac);
                if (router == null) {
                    router = new JsonObject();
                    router.addProperty("id", nextId("routers", "id"));
                    router.addProperty("mac", mac);
                    router.addProperty("name", mac);
                    arr("routers").add(router);
                }
                return ok("", "id", i(router, "id"));
            }
            case "js.training.example/videoPlayer/signInAction":
            case "js.training.example/videoPlayer/signOutAction":
            case "js.training.example/videoPlayer/signInOrOutAction": {
                if (me == null) return fail("请先登录");
                JsonObject router = routerByMac(str(q.get("mac")).trim());
                if (router == null) return fail("签到设备未登记");
                JsonObject open = null;
                for (JsonObject sg : all("signs", "personId", i(me, "id")))
                    if (i(sg, "routerId") == i(router, "id") && !sg.has("signOut")) open = sg;
                if (url.endsWith("signInOrOutAction")) return ok("", "sign", open == null ? 0 : 1);
                if (url.endsWith("signOutAction")) {
                    if (open == null) return fail("尚未签到");
                    open.addProperty("signOut", date(now));
                    return ok("签退成功");
                }
                if (open != null) return fail("已经签到");
                int id = nextId("signs", "id");
                arr("signs").add(gson.toJsonTree(Map.of("id", id, "personId", i(me, "id"), "routerId", i(router, "id"), "signIn", date(now))));
                return ok("签到成功", "id", id);
            }
            // ---- the study router itself
            case "192.168.2.1/authReq": {
                JsonObject router = find("routers", "ip", "192.168.2.1");
                JsonObject p = find("persons", "id", q.get("id"));
                if (router == null || p == null) return fail("认证失败");
                obj("heartbeats").add(String.valueOf(i(p, "id")), gson.toJsonTree(Map.of("routerId", i(router, "id"),
                        "ip", str(q.get("auth_ip")), "os", str(q.get("os")), "time", now)));
                return ok("认证成功");
            }
            case "192.168.2.1/getRouterMac": {
                JsonObject router = find("routers", "ip", "192.168.2.1");
                return router == null ? null : "mac:" + s(router, "mac");
            }
            // ---- news portal, pictures, updates
            case "portal.example/news/news/getAnpeiAllNewsAction": {
                List<JsonObject> news = new ArrayList<>();
                arr("news").forEach(n -> news.add(n.getAsJsonObject()));
                news.sort((a, b) -> s(b, "lastUpdate").compareTo(s(a, "lastUpdate")));
                JsonArray topNews = new JsonArray();
                news.forEach(topNews::add);
                return ok("", "topNews", topNews);
            }
            case "portal.example/news/getNewsByIdAction": {
                JsonObject n = find("news", "id", q.get("news.id"));
                JsonArray topNews = new JsonArray();
                topNews.add(n);
                return n == null ? fail("新闻不存在") : ok("", "topNews", topNews);
            }
            case "www.service.example/company_space/uploadPersonPic":
            case "www.portal.example/company_space/uploadPersonPicture": {
                byte[] pic = part(body, ex.getRequestHeaders().getFirst("Content-Type"), "uploadPic");
                if (pic == null || pic.length == 0) return fail("没有上传文件");
                String path = "/upload/person/" + (me == null ? 0 : i(me, "id")) + "_" + (files.size() + 1) + ".jpg";
                files.put(url.substring(0, url.indexOf('/')) + path, pic);
                return ok("上传成功", "imgPath", path);
            }
            case "www.service.example/company_space/submitPerPic": {
                JsonObject p = find("persons", "id", q.get("id"));
                if (p == null) return fail("用户不存在");
                if (str(q.get("imgpath")).trim().isEmpty()) return fail("图片地址为空");
                if (!p.has("pictures")) p.add("pictures", new JsonObject());
                p.getAsJsonObject("pictures").addProperty(str(q.get("type")), q.get("imgpath").trim());
                return ok("提交成功");
            }
            case "training.example/news/forceUpdateAction":
                return ok("", "type", i(data.getAsJsonObject("app"), "forceUpdateType"));
            case "downloads.example/app/Android.txt":
                return s(data.getAsJsonObject("app"), "version") + "\n";
            case "downloads.example/app/app.apk": {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(s(data.getAsJsonObject("app"), "version").getBytes(StandardCharsets.UTF_8));
                }
                return out.toByteArray();
            }
        }
        if (files.containsKey(url)) return files.get(url);
        return url.matches(".*\\.(png|jpg|jpeg|gif)") ? png(url) : null;
    }

    // ---- pieces of answers

    private JsonObject login(JsonObject p, boolean match, String wrong) {
        if (p == null) return fail("用户不存在");
        if (!match) return fail(wrong);
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        obj("sessions").addProperty(sid, i(p, "id"));
        return ok("登录成功", "JSESSIONID", sid, "id", i(p, "id"));
    }

    private JsonObject me(HttpExchange ex, Map<String, String> q) {
        String id = q.get("person.id");
        if (id == null) {
            Matcher m = SESSION.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            JsonElement e = m.find() ? obj("sessions").get(m.group(1)) : null;
            id = e == null ? null : e.getAsString();
        }
        return id == null ? null : find("persons", "id", id);
    }

    private List<JsonObject> history(JsonObject me, JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : all("studyHistory", "personId", i(me, "id"))) if (i(h, "vid") == i(c, "id")) list.add(h);
        return list;
    }

    private String state(JsonObject me, JsonObject c) {
        List<JsonObject> h = history(me, c);
        return h.stream().anyMatch(r -> i(r, "finished") == 1) ? "已学" : h.isEmpty() ? "未学" : "学习中";
    }

    /** An exam is open once the service has one and the user has finished every content of it. */
    private boolean canTest(JsonObject me, JsonObject service) {
        if (find("exams", "serviceId", i(service, "id")) == null) return false;
        boolean any = false;
        for (JsonObject ch : all("chapters", "serviceId", i(service, "id")))
            for (JsonObject c : all("contents", "chapterId", i(ch, "id"))) {
                if (!state(me, c).equals("已学")) return false;
                any = true;
            }
        return any;
    }

    private void addHistory(JsonObject me, JsonObject c, int orderId, long t0, long t1, int from, int to, int valid) {
        int len = Math.max(to - from, 0);
        JsonObject h = new JsonObject();
        h.addProperty("id", nextId("studyHistory", "id"));
        h.addProperty("personId", i(me, "id"));
        h.addProperty("vid", i(c, "id"));
        h.addProperty("orderId", orderId);
        h.addProperty("startTimeDate", date(t0));
        h.addProperty("endTimeDate", date(t1));
        h.addProperty("startTimeMinute", from / 60);
        h.addProperty("startTimeSecond", from % 60);
        h.addProperty("endTimeMinute", to / 60);
        h.addProperty("endTimeSecond", to % 60);
        h.addProperty("timeInterval", len / 60 + "分" + len % 60 + "秒");
        h.addProperty("finished", to >= i(c, "duration") ? 1 : 0);
        h.addProperty("valid", valid);
        arr("studyHistory").add(h);
    }

    private JsonObject exam(JsonObject exam, String msg) {
        JsonArray questions = new JsonArray();
        int total = 0;
        for (JsonElement id : exam.getAsJsonArray("questions")) {
            JsonObject qn = find("questions", "id", id.getAsInt());
            total += i(qn, "questionScore");
            questions.add(qn);
        }
        JsonObject e = exam.deepCopy();
        e.remove("questions");
        e.remove("serviceId");
        e.addProperty("totalNum", questions.size());
        e.addProperty("totalScore", total);
        return ok(msg, "exam", e, "questions", questions);
    }

    /** The router asked for by id, else the one the user's last heartbeat came through. */
    private JsonObject router(JsonObject me, String id) {
        JsonObject r = id == null ? null : find("routers", "id", id);
        JsonObject hb = obj("heartbeats").getAsJsonObject(String.valueOf(i(me, "id")));
        return r != null || hb == null ? r : find("routers", "id", i(hb, "routerId"));
    }

    private JsonObject routerByMac(String mac) {
        for (JsonElement e : arr("routers"))
            if (s(e.getAsJsonObject(), "mac").equalsIgnoreCase(mac)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject running(JsonObject router) {
        JsonObject s = router == null ? null : router.getAsJsonObject("session");
        return s != null && s.get("running").getAsBoolean() ? s : null;
    }

    private static byte[] part(byte[] body, String contentType, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        // no multipart form: a JSON body (RequestClient.uploadPic) carries the file as Base64 text
        if (b < 0) {
            JsonElement file = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get(name);
            return file == null ? null : Base64.getDecoder().decode(file.getAsString());
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = text.indexOf("\r\n\r\n", at) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(b + 9).replaceAll(";.*", "").replace("\"", ""), start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static byte[] png(String seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, seed.hashCode() ^ (x * y));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- small helpers over the JSON data

    private JsonObject ok(String msg, Object... kv) {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.addProperty("msg", msg);
        for (int k = 0; k < kv.length; k += 2) r.add((String) kv[k], gson.toJsonTree(kv[k + 1]));
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", false);
        r.addProperty("msg", msg);
        return r;
    }

    private JsonArray arr(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private JsonObject obj(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    private List<JsonObject> all(String array, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String array, String key, Object value) {
        List<JsonObject> list = all(array, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private int nextId(String array, String key) {
        int max = 0;
        for (JsonElement e : arr(array)) max = Math.max(max, i(e.getAsJsonObject(), key));
        return max + 1;
    }

    private static JsonArray reverse(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) r.add(a.get(k));
        return r;
    }

    private static int i(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsInt();
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
