/*
 * Checks that each click on DeveloperActivity's test switch moves the next request to the other
 * API host, and that a second click moves it back. A raw handler on the test server records each
 * request's scheme and Host header, then answers with an empty successful body.
 */
package com.elrorio.deyun;

import android.widget.CompoundButton;

import com.elrorio.deyun.request.StarsGroupRequest;
import com.elrorio.library.R;
import com.elrorio.library.activity.DeveloperActivity;
import com.elrorio.library.http.RequestCallback;
import com.sun.net.httpserver.HttpsExchange;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;

/**
 * DeveloperActivity's switch picks the API host of the next request.
 */
public class DeveloperSwitchTest extends ServerTest {

    @Test
    public void switchMovesTheNextRequestToTheTestHostOverHttp() throws Exception {
        List<String> seen = new ArrayList<>();
        // The scheme and the Host header go into one string, so a single entry shows both which
        // host was addressed and whether HTTPS was used.
        server.raw("/dy/star/get_list_group", exchange -> {
            seen.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host"));
            ApiServer.send(exchange, 200, "{\"result\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        });
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        CompoundButton testSwitch = activity.findViewById(R.id.switch_test);

        new StarsGroupRequest().execute(new RequestCallback<>());
        // Each wait makes sure the request was recorded before the switch is clicked again, so
        // seen holds one entry per switch state, in order.
        await(() -> seen.size() == 1);
        testSwitch.performClick();
        new StarsGroupRequest().execute(new RequestCallback<>());
        await(() -> seen.size() == 2);
        testSwitch.performClick();
        new StarsGroupRequest().execute(new RequestCallback<>());
        await(() -> seen.size() == 3);

        assertEquals("https://api.fanclub.example", seen.get(0));
        assertEquals("http://dev.api.fanclub.example", seen.get(1));
        assertEquals("https://api.fanclub.example", seen.get(2));
    }
}
