package com.gartatec.gartatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 * The host's part for the start example and the tests: creates the manifest's providers, opens
 * screens, runs the main looper with a deadline, and calls the stand-in server.
 */
public final class Screens {

    private static final long DEADLINE_MS = 15000;
    private static final List<MeetingServiceListener> screens = new ArrayList<>();
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private static final AtomicInteger running = new AtomicInteger();

    private Screens() {
    }

    /** Forgets the screens, socket and meeting of an earlier test. */
    public static void reset() {
        for (MeetingServiceListener screen : screens) {
            ZoomSDK.getInstance().getMeetingService().removeListener(screen);
        }
        screens.clear();
        ZoomSDK.getInstance().getInMeetingService().leaveCurrentMeeting(true);
        if (BaseActivity.socket != null) {
            BaseActivity.socket.off();
            BaseActivity.socket.disconnect();
            BaseActivity.socket = null;
        }
    }

    /**
     * Creates the content providers the manifest declares, as Android does at process start, and
     * runs the app's requests on one thread, as AsyncTask's serial executor does, counting them.
     */
    public static void startProcess() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            requests.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        Context context = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    public static LoginActivity openLogin() throws Exception {
        startProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return login;
    }

    /** Logs in from the login screen and opens the main screen it starts. */
    public static MainActivity openMain(String userName, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.userNameET, userName);
        type(login, R.id.passwordET, password);
        login.findViewById(R.id.loginBT).performClick();
        MainActivity main = open(MainActivity.class);
        screens.add(main);
        settle();
        return main;
    }

    /** Opens the screen that the app started last, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = waitForStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (activity instanceof MeetingServiceListener) {
            screens.add((MeetingServiceListener) activity);
        }
        return activity;
    }

    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static Intent waitForStarted() {
        waitFor(() -> peekStarted() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The schedule row at position, after laying the list out. */
    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Runs the main looper until every request of the app has come back. */
    public static void settle() {
        waitFor(() -> running.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails past the deadline. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + DEADLINE_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs alice in from another device, once a second, until the condition holds. */
    public static void loginElsewhereUntil(BooleanSupplier condition) {
        long[] next = {0};
        waitFor(() -> {
            if (System.currentTimeMillis() > next[0]) {
                post("login", "{\"userName\":\"alice\",\"password\":\"alice123\"}");
                next[0] = System.currentTimeMillis() + 1000;
            }
            return condition.getAsBoolean();
        });
    }

    /** POSTs json to a route of the stand-in server and returns its reply. */
    public static String post(String route, String json) {
        try {
            String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
            HttpURLConnection connection = (HttpURLConnection) new URL(base + route).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
