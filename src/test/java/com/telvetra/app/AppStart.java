/*
 * Runs the app once under Robolectric against a local backend replacement and reports on the
 * screen where it comes to rest. Starting from the package's launch Intent, it builds each
 * activity and waits for that activity to start another. It stops at the first screen that starts
 * nothing, then prints that screen's visible texts and draws its window into a PNG. The backend is
 * started once for the class, and its address goes into the qfund.host property before any
 * activity is built.
 */
package com.telvetra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

/**
 * The start (README): the backend replacement on 127.0.0.1 and the app in its host. Robolectric
 * creates the manifest's Application; this launches the manifest's launcher activity, follows the
 * screens it starts by itself, prints the texts that the screen shows and writes a PNG of it.
 * Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // The port is read back from backend.port() rather than assumed, so the app is told
        // whichever port start(0) ended up using.
        System.setProperty("qfund.host", "127.0.0.1:" + backend.port());
        System.out.println("backend replacement: http://127.0.0.1:" + backend.port());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry; its component names the first screen to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each round builds the screen that the previous round's screen started.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("screen: " + screen.getName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Waits at most 150 rounds for the screen to start another. Each round runs 20 ms of
            // looper time, about 3 s in all, plus a real 10 ms sleep that lets background threads
            // post their replies to the main looper.
            for (int i = 0; i < 150 && Shadows.shadowOf(app).peekNextStartedActivity() == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(10);
            }
            // getNextStartedActivity also removes the Intent, so the next round's peek only sees
            // newer starts; null ends the loop.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. On the configured xhdpi screen, 360 by
        // 640 dp is 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in native graphics mode.
        root.draw(new Canvas(picture));
        // The qfund.screen property picks the file; without it the PNG goes to target/screen.png
        // under the working directory.
        File png = new File(System.getProperty("qfund.screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + png);
    }

    /**
     * Depth-first walk in child order, so the texts print in layout order. A view that is not
     * VISIBLE hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint, which is what the screen shows in its place.
            // Other TextViews print only their own text.
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
