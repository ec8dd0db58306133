/*
 * Every method body is empty, so any argument, including null, is accepted and ignored.
 */
package com.lab.web.utils;

/**
 * 日志输出已关闭，各方法均为空实现
 */
public class LUtil {

    public static void d(Object object) {
    }

    public static void e(Exception e, String msg) {
    }

    public static void json(String json) {
    }
}
