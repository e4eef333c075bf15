/*
 * Guards one-time setup. a(Context) returns at once while the static flag is set, otherwise it
 * sets the flag and passes the application context on. b(Context) makes its own calls and clears
 * the flag, so a can run again.
 */
package com.pili.pldroid.report;

import android.content.Context;

import com.pili.pldroid.report.speed.c;

public class b {

    private static boolean a_4 = false;

    public static void a(Context context) {
        if (a_4) {
            return;
        }
        a_4 = true;
        a.a().a(context.getApplicationContext());
        a.a().a(true);

        c.a().a(true);
        c.a().a(context.getApplicationContext());
        c.a().b();
        com.pili.pldroid.report.core.b.a().a(context.getApplicationContext());

    }

    public static void b(Context context) {
        com.pili.pldroid.report.core.b.a().b(context.getApplicationContext());
        a.a().b();
        a_4 = false;
    }
}
