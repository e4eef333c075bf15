// Replacement for the banner library's unselect animation (not served by any registry): the indicator just stands still.
package com.flyco.banner.anim.unselect;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

public class NoAnimExist extends BaseAnimator {
    @Override
    public void setAnimation(View view) {
    }
}
