/*
 * Drives SecurityService against the server named by the base_url string resource, checking that
 * each reply reaches the matching callback. Each call gets a fresh Recorder subclass that
 * implements one callback interface and notes which of onSuccess, onError or onException ran.
 * await() holds the test until one has run, and then the test reads the stored fields. The later
 * calls reuse the token from the first login, so that test depends on call order. Other tests call
 * HTTPUtils and JsonOperation directly with replies the server can't give: an empty 200 and a body
 * cut off mid-chunk.
 */
package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.gartatec.gartatec.factory.InstanceFactory;
import com.gartatec.gartatec.interfaces.ChangePasswordCallback;
import com.gartatec.gartatec.interfaces.HomeDataCallback;
import com.gartatec.gartatec.interfaces.LoginResponseCallback;
import com.gartatec.gartatec.interfaces.SettingDataCallback;
import com.gartatec.gartatec.interfaces.UpcomingSchCallback;
import com.gartatec.gartatec.models.ChangePasswordRequest;
import com.gartatec.gartatec.models.ChangePasswordResponse;
import com.gartatec.gartatec.models.CheckToken;
import com.gartatec.gartatec.models.GetError;
import com.gartatec.gartatec.models.HomeData;
import com.gartatec.gartatec.models.LoginRequest;
import com.gartatec.gartatec.models.LoginResponse;
import com.gartatec.gartatec.models.SettingData;
import com.gartatec.gartatec.models.TokenRequest;
import com.gartatec.gartatec.models.UpcomingSechResponse;
import com.gartatec.gartatec.service.SecurityService;
import com.gartatec.gartatec.utility.HTTPUtils;
import com.gartatec.gartatec.utility.JsonOperation;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {

    /**
     * JUnit builds a new instance for each test, so these three fields are set again for every
     * test method.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SecurityService service = InstanceFactory.getInstance(SecurityService.class);
    private final String base = context.getString(R.string.base_url);

    /** Records which one of the three callbacks the task called. */
    static class Recorder<T> {
        /**
         * Filled only by onSuccess, and the tests read element 0, the parsed object.
         */
        List<T> data;
        GetError error;
        Exception exception;
        /**
         * Stays null until a callback runs, so await() uses it as the signal that the task
         * finished; the tests also compare it to a method name.
         */
        String called;

        public void onSuccess(List<T> t) {
            data = t;
            called = "onSuccess";
        }

        public void onError(GetError e) {
            error = e;
            called = "onError";
        }

        public void onException(Exception e) {
            exception = e;
            called = "onException";
        }

        Recorder<T> await() {
            // Hands Screens.waitFor the condition that any of the three callbacks has set called.
            Screens.waitFor(() -> called != null);
            return this;
        }
    }

    /**
     * The body is empty because Recorder's public onSuccess, onError and onException supply the
     * interface's methods, so one Recorder serves every callback type below.
     */
    static class Login extends Recorder<LoginResponse> implements LoginResponseCallback {
    }

    static class Password extends Recorder<ChangePasswordResponse> implements ChangePasswordCallback {
    }

    static class Schedules extends Recorder<UpcomingSechResponse> implements UpcomingSchCallback {
    }

    static class Settings extends Recorder<SettingData> implements SettingDataCallback {
    }

    static class Home extends Recorder<HomeData> implements HomeDataCallback {
    }

    @Test
    public void eachCallHandsTheParsedReplyToItsCallback() {
        Login login = new Login();
        service.login(context, login, new LoginRequest("alice", "alice123", "Robolectric"), base + "login", false);
        LoginResponse user = login.await().data.get(0);
        assertEquals("u1", user.get_id());
        // This token is sent by checkToken, upcomingSch, homeData and changePassword below, so
        // login must run first.
        String token = user.getToken();

        Password check = new Password();
        service.checkToken(context, check, new CheckToken("u1", token), base + "checkToken", false);
        assertEquals("u1", check.await().data.get(0).get_id());

        Schedules schedules = new Schedules();
        service.upcomingSch(context, schedules, new TokenRequest(token), base + "getSech", false);
        assertEquals("Premier League", schedules.await().data.get(0).getUpcomingList().get(0).getLeagueName());

        Settings settings = new Settings();
        // getSetting is sent an empty token and still expects data.
        service.getSetting(context, settings, new TokenRequest(""), base + "getSetting", false);
        assertEquals(2, settings.await().data.get(0).getAndroidVersion());

        Home home = new Home();
        service.homeData(context, home, new TokenRequest(token), base + "home", false);
        assertTrue(home.await().data.get(0).getHtml().contains("Welcome to Gartatec"));

        Password change = new Password();
        // A wrong old password is a refusal, so the reply lands in onError with the server's
        // message rather than in onSuccess.
        service.changePassword(context, change, new ChangePasswordRequest("u1", "wrong", "x", token), base + "changePassword", false);
        assertEquals("Old password is wrong", change.await().error.getMessage());
    }

    @Test
    public void refusalsReachOnErrorAndFailuresOnException() throws Exception {
        Password check = new Password();
        service.checkToken(context, check, new CheckToken("u1", "stale"), base + "checkToken", false);
        // A refused call is reported as a GetError whose code is the HTTP status, here 400 for a
        // stale token.
        assertEquals(400, check.await().error.getCode());

        Login login = new Login();
        service.login(context, login, new LoginRequest("alice", "nope", "Robolectric"), base + "login", false);
        assertEquals(401, login.await().error.getCode());
        assertEquals("Wrong user name or password", login.error.getMessage());

        Login missingRoute = new Login();
        // An unknown route gives no parsed reply, so the failure reaches onException.
        service.login(context, missingRoute, new LoginRequest("alice", "alice123", "Robolectric"), base + "nowhere", false);
        assertNotNull(missingRoute.await().exception);

        // Port 0 lets the system pick a free port, and the chosen one is read back through
        // getAddress() below.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the 200 status with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            Settings settings = new Settings();
            service.getSetting(context, settings, new TokenRequest(""),
                    "http://127.0.0.1:" + empty.getAddress().getPort() + "/getSetting", false);
            // The call name is checked here because the exception's type is not pinned down.
            assertEquals("onException", settings.await().called);
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void httpUtilsRefusesOtherStatusesCutBodiesAndUnknownMethods() throws Exception {
        try {
            // Status 404 must throw, not return a value.
            HTTPUtils.getResponse(HTTPUtils.getHttpURLConnection(5000, base + "nowhere"), HTTPUtils.HTTP_GET, "");
            fail("a 404 must throw");
        } catch (Exception expected) {
            // Only 200 counts.
        }
        // For the method "PUT", getResponse returns null instead of making a request.
        assertNull(HTTPUtils.getResponse(HTTPUtils.getHttpURLConnection(5000, base + "home"), "PUT", ""));

        // Backlog 1 on loopback and port 0 make a one-off server; try-with-resources closes it
        // even when the test fails.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // A request head ends with an empty line, so the server reads up to it before
                    // writing its reply.
                    while (!request.readLine().isEmpty()) {
                        // Reads the request's head before answering.
                    }
                    // The chunk-size line announces 0x63 = 99 bytes, but only the 9 characters
                    // {"result" follow before the socket is closed.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n63\r\n{\"result\"".getBytes());
                } catch (IOException ignored) {
                    // The test fails on its own side.
                }
            }).start();
            HTTPUtils.httpGet(HTTPUtils.getHttpURLConnection(5000, "http://127.0.0.1:" + cut.getLocalPort() + "/"));
            // The catch below takes only IOException, so the AssertionError from fail() is not
            // caught and still fails the test.
            fail("a body cut off midway must throw");
        } catch (IOException expected) {
            // The connection closed before the whole body came.
        }
    }

    @Test
    public void emptyOrNullDataGivesAnEmptyList() throws Exception {
        JsonOperation<Object> json = JsonOperation.getInstance();
        // The data field may be the text "null" (here) or an empty string (next line), and either
        // must give an empty list, not an error.
        assertTrue(json.parseSuccess(Object.class, null, new Gson(), new JSONObject("{\"data\":\"null\"}")).isEmpty());
        assertTrue(json.parseSuccess(Object.class, null, new Gson(), new JSONObject("{\"data\":\"\"}")).isEmpty());
    }
}
