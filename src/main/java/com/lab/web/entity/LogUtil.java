/*
 * Holds one global debug flag, false until some code sets it.
 */
package com.lab.web.entity;

public class LogUtil {
    public static boolean isDebug;
}
