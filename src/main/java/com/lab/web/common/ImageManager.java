package com.lab.web.common;

import com.tonglu.lab.pengpenggo.R;

/**
 * Pages name the pictures of their title bar; the name is the drawable's (e.g. "search_bg").
 */
public class ImageManager {

    /** The drawable id of that name, or 0 when there is none. */
    public static int getImage(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
