package com.lab.web.common;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {

    /** Slides the view from (startX,startY) to (toX,toY) and leaves it there. */
    public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        // Values are pixel offsets from the view. Only the drawing moves; layout position and
        // touch area stay where they were.
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }
}
