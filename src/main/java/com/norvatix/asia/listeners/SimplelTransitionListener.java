/*
 * android.transition exists only from API 21, so callers must check the version before using this
 * class on older devices; TargetApi only tells lint to accept the calls and adds no check of its
 * own.
 */
package com.norvatix.asia.listeners;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/** A TransitionListener with empty methods, to override only the ones needed. */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SimplelTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
