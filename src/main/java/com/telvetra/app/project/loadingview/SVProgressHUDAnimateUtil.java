/*
 * Maps a HUD gravity and a direction to an animation resource id: a fade for CENTER, a slide for
 * TOP and BOTTOM, and the in or out variant by the flag.
 */
package com.telvetra.app.project.loadingview;

import android.view.Gravity;

import com.telvetra.app.qfund.R;

public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    /**
     * The gravity must equal one of the three constants exactly, so a combined value such as TOP |
     * CENTER_HORIZONTAL falls to the default and returns INVALID (-1).
     */
    static int getAnimationResource(int gravity, boolean animateIn) {
        int animResId = INVALID;
        switch (gravity) {
            case Gravity.CENTER:
                animResId = animateIn ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.TOP:
                animResId = animateIn ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.BOTTOM:
                animResId = animateIn ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
            default:
                animResId = INVALID;
                break;
        }
        return animResId;
    }
}
