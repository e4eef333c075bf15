// Replacement of the IM UI kit (not served by any registry): the base of the kit's screens.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
