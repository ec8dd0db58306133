package com.lab.web.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide state (login, screen metrics, cart count) and the small parsers the pages' data needs.
 */
public class AppInfo {
    public static boolean isLogin;
    public static String PreUrl = "";
    public static String callbackUrl;
    public static int shopcartNum;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** Screen width the layouts were designed for; MyApplication divides by it. */
    public static float defaultScreenWidth = 720f;
    public static float ratio = 1f;

    /** A new map each call: callers put their own fields into it. */
    public static Map<String, Object> getCommonParams() {
        return new HashMap<String, Object>();
    }

    /**
     * Rounds to the nearest pixel. 10dip at density 1.5 gives 15, and 3dip gives 5, because 4.5
     * rounds up.
     */
    public static int dipTopx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** Page data gives Boolean or String; anything else (null too) is false. */
    public static boolean ParseBoolean(Object value) {
        // null turns into "null", which parses as false. " TRUE " is trimmed and parses as true,
        // since case is ignored.
        return Boolean.parseBoolean(String.valueOf(value).trim());
    }

    /**
     * Truncates toward zero: 3.9 gives 3 and -3.9 gives -3. Values outside int range clamp to
     * Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
     */
    public static int ParseInteger(Object value) {
        return (int) ParseDouble(value);
    }

    /** Number or numeric String; anything else is 0. */
    public static double ParseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // null turns into "null" and ends in the catch below. "1e3" gives 1000, and "NaN" or
            // "Infinity" parse as well.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Text of spaces only counts as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static int getCurVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getCurVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The page's path without host and query, e.g. "/site/index" (the analytics page name). */
    public static String getPageByUrl(String url) {
        // An opaque uri such as "mailto:x" has no path, so the input comes back unchanged.
        String path = Uri.parse(url).getPath();
        return path == null ? url : path;
    }

    public static String getFileName(String path) {
        // No slash gives the whole text (-1 + 1 = 0). A trailing slash gives "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** "yyyy-MM-dd"; today when the text is not such a date. */
    public static Date StringToDateShort(String str) {
        // A new formatter each call, because SimpleDateFormat is not thread-safe. Parsing with a
        // ParsePosition returns null instead of throwing. Text after the date is ignored, and
        // lenient parsing rolls month 13 into the next year.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(str == null ? "" : str, new ParsePosition(0));
        return date == null ? new Date() : date;
    }

    /** Cuts the amount to two decimals. */
    public static double cutOutTwoNum(double num) {
        // Floors rather than rounds: 12.349 gives 12.34, and -1.231 gives -1.24.
        return Math.floor(num * 100) / 100;
    }
}
