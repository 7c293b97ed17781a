// Stand-in for the fragmentanimations library, which no registry here serves: only the member
// that BaseFragment calls, a plain upward move.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MoveAnimation {

    public static final int UP = 1;

    /**
     * The view moves up: an entering one from below into place, a leaving one from its place out
     * at the top.
     */
    public static Animation create(int direction, boolean enter, long duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, enter ? 1 : 0, Animation.RELATIVE_TO_PARENT, enter ? 0 : -1);
        animation.setDuration(duration);
        return animation;
    }
}
