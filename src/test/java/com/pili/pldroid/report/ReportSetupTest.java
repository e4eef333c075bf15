/*
 * Counts the log messages with the tag "report" and the text "reporter set up" while b.a and b.b
 * are called in turn. Two b.a calls must leave one message, and a b.a after b.b must add a second
 * one.
 */
package com.pili.pldroid.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The streaming report's public call sets up once until it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class ReportSetupTest {

    private static long setUps() {
        // Counts the matching messages among all the logs Robolectric has kept for the tag in this
        // test.
        return ShadowLog.getLogsForTag("report").stream().filter(log -> log.msg.equals("reporter set up")).count();
    }

    @Test
    public void setsUpOnceUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        b.a(context);
        b.a(context);
        assertEquals(1, setUps());
        b.b(context);
        b.a(context);
        assertEquals(2, setUps());
        b.b(context);
    }
}
