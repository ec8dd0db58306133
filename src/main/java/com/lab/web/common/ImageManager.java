package com.lab.web.common;

import com.lab.web.MyApplication;

/**
 * Pages name the pictures of their title bar; the name is the drawable's (e.g. "search_bg").
 */
public class ImageManager {

    /** The drawable id of that name, or 0 when there is none. */
    public static int getImage(String name) {
        MyApplication app = MyApplication.getInstance();
        // The name is looked up at run time. Null and unknown names both give 0.
        return name == null ? 0 : app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
