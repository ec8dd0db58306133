package com.lab.web.common;

import android.os.Environment;

/**
 * Storage roots and the flags screens leave for each other.
 */
public class Constants {
    /** Internal files dir, set by MyApplication. */
    public static String baseRoot;
    /** External storage folder for camera pictures and downloaded apks. */
    public static String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ppg";

    /**
     * Plain statics that are not saved anywhere. They start again at 0, false or "" each time the
     * process starts.
     */
    public static int zhucePWD;
    public static int wodedenglu;
    public static int iftuiguagn;
    public static int kefuliaotian;
    public static int currentPage;
    public static String url_detail = "";
    public static String url_sharedetail = "";
    public static String url_orderID = "";
    public static boolean shopLogin;
    public static boolean guanggao;
    public static boolean ifIntentyouhuijuan;
    public static boolean ifJifen;
    public static boolean singJifen;
    public static boolean myifJifen;
    public static boolean sharetoYouhui;
}
