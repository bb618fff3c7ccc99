/*
 * Shared static settings used across the library: log tags, a login-check flag, a version string,
 * the gateway host, a permission-to-label map and a channel id read from manifest metadata when
 * this class first loads.
 */
package com.mellerel.superutil;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static String tagWarn = "spwarning";//LogUtil标志位warning
    public static String tagError = "sperroring";//LogUtil标志位error
    public static boolean isCheckLogin = false; //是否检测登录回调执行
    public final static String version_code = "2.5";//版本号
    /**
     * The gateway's base address, from the system property mellerel.host.
     */
    public final static String HOST = System.getProperty("mellerel.host", "https://gateway.example");

    /**
     * Maps each permission to its display label; both storage permissions share the same label, so
     * a caller that groups by label sees storage once.
     */
    public final static Map<String, String> NEED_PERMISSIONS = new HashMap<>();

    static {
        NEED_PERMISSIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限");
        NEED_PERMISSIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限");
        NEED_PERMISSIONS.put(Manifest.permission.READ_PHONE_STATE, "手机状态");
    }


    /**
     * Resolved during this class's static initialisation through SuperUtil.getManifest, so
     * SuperUtil's Application must already be obtainable whenever Constant is first touched.
     */
    public final static String CHANNEL_ID = SuperUtil.getManifest("Super_Channe_ID");
}
