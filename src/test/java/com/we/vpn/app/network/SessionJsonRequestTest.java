/*
 * Runs SessionJsonRequest against a local HTTP server. It checks that JSON bodies are parsed, that
 * a body which is not JSON gives an empty object, that the session cookie from /login keeps being
 * sent after another cookie arrives, and that the User-Agent carries the device fields. It also
 * checks that errors come wrapped as TimedErrorWrapper with a cost. Volley works on its own
 * threads but hands results to the Robolectric main looper, which await idles by hand.
 */
package com.we.vpn.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.we.vpn.app.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SessionJsonRequestTest {
    private HttpServer server;
    private RequestQueue queue;
    private final List<Headers> received = new ArrayList<>();

    @Before
    public void startAppAndServer() throws Exception {
        // Launching the splash activity runs Prefs.init and DeviceInfo.init, so the device fields
        // checked in the User-Agent are filled.
        Robolectric.buildActivity(SplashActivity.class).setup();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for
        // each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Headers are stored in arrival order, so received index n belongs to the n-th request
            // made.
            received.add(exchange.getRequestHeaders());
            String path = exchange.getRequestURI().getPath();
            // /login sets the session cookie and /theme sets an unrelated one, letting the test
            // see which the client sends back.
            if (path.equals("/login")) exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
            if (path.equals("/theme")) exchange.getResponseHeaders().add("Set-Cookie", "theme=dark; Path=/");
            // Every path except /text echoes itself as JSON, e.g. /after gives {"path":"/after"};
            // /text sends plain text.
            byte[] body = (path.equals("/text") ? "not json" : "{\"path\":\"" + path + "\"}").getBytes();
            // /fail answers 500 to drive the error listener.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        queue.stop();
    }

    @Test
    public void requestsParseJsonKeepSessionAndSendDeviceFields() throws Exception {
        assertEquals("/login", get("/login").getString("path"));
        assertNull(received.get(0).getFirst("Cookie"));
        // A body that is not JSON still reaches the success listener, as an object with no keys.
        assertEquals(0, get("/text").length());
        assertEquals("JSESSIONID=abc", received.get(1).getFirst("Cookie"));
        get("/theme");
        get("/after");
        // Index 3 is /after: even after /theme set another cookie, the first Cookie value is still
        // just the session id.
        assertEquals("JSESSIONID=abc", received.get(3).getFirst("Cookie"));

        String userAgent = received.get(3).getFirst("User-Agent");
        String uid = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fixed cid and vc, then uid (a null ANDROID_ID counted as empty), locale, ip, model, mac,
        // imei, os and alive as whole hours; ip, mac and imei are matched loosely because the test
        // host decides them.
        assertTrue(userAgent, userAgent.matches("cid/11020_3001_001;vc/181;uid/" + (uid == null ? "" : uid)
                + ";locale/" + Locale.getDefault() + ";ip/[0-9.]*;model/" + Build.MODEL + ";mac/[^;]*;imei/[^;]*;os/Android "
                + Build.VERSION.RELEASE + ";alive/[0-9]+h"));
    }

    @Test
    public void errorsArriveWrappedWithTheirCost() throws Exception {
        // A 500 reply arrives as a wrapper whose text is "errCode 500, cost" followed by a whole
        // number.
        assertTrue(fail("http://127.0.0.1:" + server.getAddress().getPort() + "/fail").toString().matches("errCode 500, cost [0-9]+"));

        int closedPort;
        // The socket binds a free port and closes at once, leaving a port most likely without a
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String refused = fail("http://127.0.0.1:" + closedPort + "/").toString();
        // A refused connection gives Volley's NoConnectionError, and the wrapper's text is that
        // error's own text followed by the cost.
        assertTrue(refused, refused.matches(NoConnectionError.class.getName() + ": .*, cost [0-9]+"));
    }

    private JSONObject get(String path) throws InterruptedException {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The error listener is null, so a failing request leaves result unset and await returns
        // null after its time limit.
        queue.add(new SessionJsonRequest("http://127.0.0.1:" + server.getAddress().getPort() + path, result::set, null));
        return await(result);
    }

    private VolleyError fail(String url) throws InterruptedException {
        AtomicReference<VolleyError> error = new AtomicReference<>();
        queue.add(new SessionJsonRequest(url, response -> { }, error::set));
        VolleyError delivered = await(error);
        // Errors are always delivered as TimedErrorWrapper, whatever the cause.
        assertTrue(delivered instanceof TimedErrorWrapper);
        return delivered;
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 seconds, idling the main looper each pass
        // because Volley posts its deliveries there; it returns null if nothing arrived.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
