package com.telvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.LoginActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Tests that drive the app's screens against the backend replacement. */
public abstract class AppTestBase extends BackendTestBase {

    /** The method and path of each request that the app's HTTP client sends during the test. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpRequestInterceptor watcher =
            (request, context) -> requests.add(request.getRequestLine().getMethod() + " " + request.getRequestLine().getUri());

    @Before
    public void watchRequests() {
        ((DefaultHttpClient) AsyncHttpUtils.getClient().getHttpClient()).addRequestInterceptor(watcher);
    }

    @After
    public void stopWatchingRequests() {
        ((DefaultHttpClient) AsyncHttpUtils.getClient().getHttpClient()).removeRequestInterceptorByClass(watcher.getClass());
    }

    /** Passwords go in a POST body: a GET would carry them in its URL, into logs and caches. */
    protected void assertPosted(String api) {
        assertTrue(api + " by POST", requests.stream().anyMatch(line -> line.startsWith("POST ") && line.endsWith("/" + api)));
    }

    /** The app keeps its main screen in a static field: one test's screen must not stand in the next one's way. */
    @After
    public void leaveMainScreen() {
        MenuActivity.instance = null;
    }

    /** Logs in through LoginActivity as a user does (no main screen open yet) and returns the MenuActivity it opens. */
    protected MenuActivity signIn(String mobile, String password) throws Exception {
        MenuActivity.instance = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        return next(MenuActivity.class);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The activity that the app started last, created as the system would from its Intent. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent intent = startedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent startedActivity() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets replies that are on their way (the SMS code's answer to the screen) arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the app's delayed work (timers, postDelayed) run. */
    protected static void passTime(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
