package com.mellerel.superutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class ManifestManage {
    private Bundle metaData;

    private ManifestManage(Context context) {
        try {
            // Without GET_META_DATA the returned metaData is null even when the manifest declares
            // entries.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure metaData stays null, and meta_data then returns null for every key.
            e.printStackTrace();
        }
    }

    /**
     * Each call reads the package info again; instances share nothing.
     */
    public static ManifestManage init(Context context) {
        return new ManifestManage(context);
    }

    /**
     * A numeric value is stored as a number, so every value is read with get and turned into text;
     * null when the key is absent.
     */
    public String meta_data(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
