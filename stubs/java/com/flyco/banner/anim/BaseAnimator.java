// Replacement for the banner library's animator base (not served by any registry): plays one animation on a view.
package com.flyco.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimator {
    protected AnimatorSet animatorSet;
    protected long duration = 500;

    /**
     * Adds this animation's animators for {@code view} to {@link #animatorSet}.
     */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        view.setRotation(0);
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
