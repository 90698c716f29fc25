/*
 * Drives the app's real request objects through its HTTP stack against the replacement server from
 * ServerTest, and checks what their callbacks receive. The run helper executes a request with a
 * Recorder and idles the main looper until onFinish is recorded, so each test sees the whole
 * callback sequence. The answer helper replaces a route's reply with a fixed status and body. The
 * tests cover success, a server error result, unparsable bodies (-3), a host outside the
 * safe-domain list (-1005), retries on HTTP 500 (-1003), common parameters packed into _tokendata,
 * and lenient conversion of JSON fields.
 */
package com.elrorio.deyun;

import android.os.Looper;

import com.elrorio.deyun.bean.api.StarsGroupBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.deyun.request.LoginPhoneRequest;
import com.elrorio.deyun.request.SendSmsRequest;
import com.elrorio.deyun.request.StarsGroupRequest;
import com.elrorio.library.http.ApiSettings;
import com.elrorio.library.http.BaseRequest;
import com.elrorio.library.http.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The request pipeline as the app joins it: BaseApiRequest → OKHttpClient → replacement server →
 * parsing → callbacks on the main thread.
 */
public class RequestPipelineTest extends ServerTest {

    /** Records what reached a callback, and on which thread. */
    static class Recorder<T> extends RequestCallback<T> {
        /**
         * Callback names in the order they arrived. Tests compare the whole list, so an extra or
         * repeated callback shows up as a mismatch.
         */
        final List<String> calls = new ArrayList<>();
        T data;
        int code;
        String msg;
        /**
         * Starts true and is ANDed on every callback, so a single callback off the main looper
         * leaves it false for the rest of the test.
         */
        boolean mainThread = true;

        @Override
        public void onSuccess(int code, T data) {
            // Super runs first, so whatever RequestCallback does on success still happens before
            // the recording.
            super.onSuccess(code, data);
            this.data = data;
            record("success");
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            this.code = code;
            this.msg = msg;
            record("error");
        }

        @Override
        public void onFinish() {
            record("finish");
        }

        private void record(String call) {
            calls.add(call);
            // On a thread without a looper, myLooper returns null, so any callback delivered on a
            // worker thread clears the flag.
            mainThread &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Returns only after onFinish is recorded, which arrives through the main looper that await
     * keeps idling. A request that never finishes fails on await's 15-second limit.
     */
    private <T> Recorder<T> run(BaseRequest<T> request) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>();
        request.execute(recorder);
        await(() -> recorder.calls.contains("finish"));
        return recorder;
    }

    private void answer(String path, int status, String body) {
        server.raw(path, exchange -> {
            // Drains the request body before replying, so the exchange is not answered while the
            // client is still writing.
            ApiServer.readAll(exchange.getRequestBody());
            ApiServer.send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
        });
    }

    @Test
    public void successReachesOnSuccessWithTheBeanThenOnFinishOnTheMainThread() throws Exception {
        Recorder<BaseApiListBean<StarsGroupBean>> r = run(new StarsGroupRequest());
        assertEquals(java.util.Arrays.asList("success", "finish"), r.calls);
        assertTrue(r.mainThread);
        // Reaches into the first group's first user, which checks that the nested lists inside the
        // generic list bean were parsed.
        assertEquals("演员一", r.data.getList().get(0).getUser().get(0).getStage_name());
    }

    @Test
    public void otherResultReachesOnErrorWithTheServersMessage() throws Exception {
        // A wrong verification code makes the server answer with a non-success result, and onError
        // receives the body's msg unchanged.
        Recorder<?> r = run(new LoginPhoneRequest("13800000000", "000000"));
        assertEquals(java.util.Arrays.asList("error", "finish"), r.calls);
        assertEquals("验证码错误", r.msg);
    }

    @Test
    public void bodyWithoutResultOrNotJsonGivesMinus3() throws Exception {
        // Both a 200 whose valid JSON lacks result and a 200 with an HTML body end in the same
        // parse-failure code -3, not in an HTTP status.
        answer("/dy/star/get_list_group", 200, "{\"msg\":\"\",\"data\":{}}");
        assertEquals(-3, run(new StarsGroupRequest()).code);
        answer("/dy/star/get_list_group", 200, "<html>busy</html>");
        assertEquals(-3, run(new StarsGroupRequest()).code);
    }

    @Test
    public void unsafeHostGivesMinus1005() throws Exception {
        // Entries are regular expressions, so the dots are escaped. With only another host listed,
        // the request's host fails the check and the call ends in -1005.
        ApiSettings.getInstance().setSafeDomainList(Collections.singletonList("api\\.other\\.example"));
        try {
            assertEquals(-1005, run(new StarsGroupRequest()).code);
        } finally {
            // Restored in finally because ApiSettings is a process-wide singleton shared with
            // later tests, even when the assertion fails.
            ApiSettings.getInstance().setSafeDomainList(new ArrayList<>());
        }
    }

    @Test
    public void failingServerIsRetriedThenGivesMinus1003() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        server.raw("/dy/star/get_list_group", exchange -> {
            tries.incrementAndGet();
            // Every attempt gets HTTP 500 with an empty body.
            ApiServer.send(exchange, 500, new byte[0]);
        });
        assertEquals(-1003, run(new StarsGroupRequest()).code);
        // Four hits on the route: the first attempt plus three retries, after which the client
        // gives up with -1003.
        assertEquals(4, tries.get());
    }

    @Test
    public void tokendataCarriesTheCommonParamsApartFromTheCallersOwn() throws Exception {
        Map<String, String> form = new HashMap<>();
        server.raw("/dy/sms/send", exchange -> {
            String body = new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Parses the form-urlencoded body by hand: split on &, then on the first = only, so a
            // value containing = stays whole.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            ApiServer.send(exchange, 200, "{\"result\":1,\"msg\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        });
        run(new SendSmsRequest("13800000000", 0));
        assertEquals("13800000000", form.get("mobile"));
        assertEquals("0", form.get("type"));
        // _appid is sent only inside _tokendata, never as a top-level form field.
        assertFalse(form.containsKey("_appid"));
        // _tokendata is URL-safe Base64 of a JSON object holding the common parameters.
        JsonObject token = new Gson().fromJson(new String(Base64.getUrlDecoder().decode(form.get("_tokendata")),
                StandardCharsets.UTF_8), JsonObject.class);
        assertEquals("21", token.get("_appid").getAsString());
        assertEquals("1.1.9", token.get("_appversion").getAsString());
        assertTrue(token.has("_accesstoken") && token.has("_requesttime") && token.has("_did"));
        // The caller's own fields stay top-level and are not copied into the token.
        assertFalse(token.has("mobile"));
    }

    @Test
    public void lenientJsonReadsBooleansAsNumbersAndTextAndFallsBackAfterASyntaxError() throws Exception {
        // Mixed types on purpose: is_follow as 1, is_star as the string "true", fans as a number
        // for a String getter, stars as a string for an int getter. Each one is converted rather
        // than rejected.
        answer("/dy/user/get_info", 200, "{\"result\":1,\"data\":{\"uid\":12,\"is_follow\":1,\"is_star\":\"true\",\"fans\":3,\"stars\":\"2\"}}");
        UserBean user = run(new GetUserInfoRequest("12")).data;
        assertEquals("12", user.getUid());
        assertTrue(user.getIs_follow());
        assertTrue(user.isIs_star());
        assertEquals("3", user.getFans());
        assertEquals(2, user.getStars());
        // "x" is no number: JsonUtil throws, SafeJsonUtil reads it as 0 and keeps the rest
        answer("/dy/user/get_info", 200, "{\"result\":1,\"data\":{\"uid\":\"12\",\"stars\":\"x\",\"is_follow\":\"0\"}}");
        user = run(new GetUserInfoRequest("12")).data;
        assertEquals("12", user.getUid());
        // stars falls back to 0, while uid and is_follow "0" (read as false) are still taken from
        // the same object.
        assertEquals(0, user.getStars());
        assertFalse(user.getIs_follow());
    }
}
