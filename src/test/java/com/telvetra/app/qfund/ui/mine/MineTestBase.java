package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Mine-tab screens, opened by a logged-in user with the extras their starters give. */
public abstract class MineTestBase extends AppTestBase {

    /** Logs in through LoginActivity and leaves the main screen it opened. */
    protected void logIn(String mobile, String password) throws Exception {
        signIn(mobile, password).finish();
    }

    protected static String myUserId() {
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "userLogin").getUserId();
    }

    /** The screen built from an Intent with the given extras (name, value, ...). */
    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the image picker that the screen opened last with picture files of the given names. */
    protected static void pickPictures(Activity screen, String... names) throws Exception {
        Intent picker = startedActivity();
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes("UTF-8"));
            ImageItem item = new ImageItem();
            item.name = name;
            item.path = file.getAbsolutePath();
            picked.add(item);
        }
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
    }

    /** The picture viewer that the app started last, given its own copy of the extras as the system gives it. */
    protected static ScanPictureActivity viewer() {
        Intent started = startedActivity();
        assertEquals(ScanPictureActivity.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(ScanPictureActivity.class, copy).setup().get();
    }
}
