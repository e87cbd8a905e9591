/*
 * Static mutable fields shared across the process. They hold the last value assigned and start as
 * 0 or null.
 */
package com.velsatro.rh.config;

/**
 * 渠道层运行时的值
 */
public class WatchDog {
    public static int rhAppid;
    public static String rhSdk;
    public static String cid;
    public static String CidToken;
}
