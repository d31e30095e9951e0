package cn.garrilix.camera.util;

import android.view.animation.Animation;

/**
 * An AnimationListener with empty bodies, so a listener overrides only what it needs.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
