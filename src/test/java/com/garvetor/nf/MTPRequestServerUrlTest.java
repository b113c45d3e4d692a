/*
 * Starts a local HTTP server on a free loopback port before each test and sets the server.url
 * property to it, so requests from the queue land there. The handler echoes the request URI inside
 * a JSONP wrapper, or sends an error body when the URI contains "missing". Each request is run
 * until one of its two callbacks fires, which stores a single value for the assertion.
 */
package com.garvetor.nf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A request of the nf queue goes to the server named by the "server.url" property, with the
 * original host as the first path segment; JSONP answers are unwrapped and error bodies reach onError.
 */
@RunWith(RobolectricTestRunner.class)
public class MTPRequestServerUrlTest {

    public static class Echo {
        /**
         * Filled from the unwrapped JSONP body with the request path the server saw.
         */
        String path;
    }

    private HttpServer server;
    /**
     * A one-element array set by whichever callback fires; null while the request is still
     * pending.
     */
    private Object[] outcome;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            String body = uri.contains("missing")
                    ? "{\"error\":{\"code\":404,\"message\":\"not found\"}}"
                    : "cb({\"path\":\"" + uri + "\"})";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Both answers use status 200, so the 404 case shows an error detected from the body's
            // content, not from the HTTP status.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Cleared so later tests see no redirect.
        System.clearProperty("server.url");
        server.stop(0);
    }

    @Test
    public void requestsGoToTheConfiguredServer() throws Exception {
        assertEquals("/rest.example/apir/2/find.json?q=a+b", execute("https://rest.example/apir/2/find.json?q=a+b"));
        assertEquals(404, execute("https://rest.example/apir/missing"));

        // With the property unset, the URL builder returns the URL unchanged.
        System.clearProperty("server.url");
        assertEquals("https://rest.example/apir", MTPUrlBuilder.toServerUrl("https://rest.example/apir"));
    }

    private Object execute(String url) throws InterruptedException {
        outcome = null;
        new MTPRequestBuilder<>(url, Echo.class).setListener(new MTPResponseListener<Echo>() {
            @Override
            public void onSuccess(Echo response) {
                outcome = new Object[]{response.path};
            }

            @Override
            public void onError(MTPBodyError response) {
                outcome = new Object[]{response.getError().getErrorCode()};
            }
        }).buildRequest().execute(RuntimeEnvironment.getApplication());
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each time so the
        // callback can run; the result is null if no callback came.
        for (int i = 0; i < 200 && outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome == null ? null : outcome[0];
    }
}
