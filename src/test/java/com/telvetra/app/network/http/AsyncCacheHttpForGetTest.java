/*
 * Drives AsyncCacheHttpForGet with no active network. The listener is called before getCacheHttp
 * returns, with the url and a result. That result is either an empty string plus a net_break
 * toast, or the reply kept in the class's static ACache under that url. The test writes a reply
 * into that cache through reflection, so the second call finds it with no online request at all.
 */
package com.telvetra.app.network.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.qfund.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Offline, a list request is answered from the replies kept for it. */
@RunWith(RobolectricTestRunner.class)
public class AsyncCacheHttpForGetTest {

    @Test
    public void offlineReplaysTheKeptReplyElseAnswersEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what puts the class on its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        final List<String> results = new ArrayList<String>();
        AsyncCacheHttpForGet.LoadOverListener listener = new AsyncCacheHttpForGet.LoadOverListener() {
            @Override
            public void onOverResult(String url, String result) {
                results.add(url + " " + result);
            }
        };
        String url = ParamsUtils.buildParams("app2/shangpin/list_shangpin/", null);

        // The context goes in once through getInstance; getCacheHttp itself takes only the url and
        // the listener.
        AsyncCacheHttpForGet.getInstance(context);
        AsyncCacheHttpForGet.getCacheHttp(url, listener);
        assertEquals(url + " ", results.get(0));
        assertEquals(context.getString(R.string.net_break), ShadowToast.getTextOfLatestToast());

        // the reply that an online request keeps for three days
        Field cacheField = AsyncCacheHttpForGet.class.getDeclaredField("mCache");
        cacheField.setAccessible(true);
        String reply = "{\"errcode\":0,\"errdesc\":\"\",\"data\":[]}";
        ((ACache) cacheField.get(null)).put(url, reply, 259200);

        AsyncCacheHttpForGet.getCacheHttp(url, listener);
        assertEquals(url + " " + reply, results.get(1));
    }
}
