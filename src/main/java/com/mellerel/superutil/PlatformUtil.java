/*
 * Supplies platform settings (platform name, game id, key) read from the classpath resource
 * /META-INF/platform. If that resource cannot be opened, it falls back to a Platform holding only
 * the channel id the caller passed. get_platform keeps the parsed result behind a WeakReference,
 * so the file is parsed again once the object is collected. loadPlatform reads "name:value" lines
 * and fills the three matching fields.
 */
package com.mellerel.superutil;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class PlatformUtil {
    private static WeakReference<Platform> platformRef;
    private static Platform defaultPlatform;

    @SuppressLint("NewApi")
    public static Platform get_platform(Context context, String qudao_id) {
        // Built on every call, but returned only when loadPlatform gives null; the passed channel
        // id is ignored whenever the file loads.
        defaultPlatform = new PlatformUtil.Platform();
        defaultPlatform.platForm = qudao_id;

        if (platformRef == null || platformRef.get() == null) {
            synchronized (PlatformUtil.class.getName()) {
                if (platformRef == null || platformRef.get() == null) {
                    Platform platform = loadPlatform("platform");
                    if (platform != null) {
                        platformRef = new WeakReference<Platform>(platform);
                        return platform;
                    } else {
                        // platformRef stays unset here, so the next call tries the file again.
                        return defaultPlatform;
                    }
                }
            }
        }
        // The reference may be cleared between the check and this get; the file is then read again.
        Platform platform = platformRef.get();
        // If the object was collected after the null check, the recursive call rebuilds it through
        // the locked path above.
        return platform != null ? platform : get_platform(context, qudao_id);
    }

    @SuppressLint("NewApi")
    private static Platform loadPlatform(String fileName) {
        BufferedReader br;
        Platform mPlatform = null;
        try {
            // getResourceAsStream gives null for a missing file; the reader then throws, the
            // exception is caught, and mPlatform is still null, which makes get_platform return
            // the default.
            br = new BufferedReader(new InputStreamReader(PlatformUtil.class.getResourceAsStream("/META-INF/" + fileName), "utf-8"));
            // From here a non-null Platform is returned even if no key matches or reading fails
            // midway; unmatched fields stay null.
            mPlatform = new Platform();
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // Only the text between the first and second colon is kept: "key:a:b" stores "a".
                // "key:" yields a single element, because trailing empty strings are dropped, and
                // the line is skipped.
                String[] splits = line.split(":");
                if (splits.length < 2) {
                    continue;
                }
                if (splits[0].equals("plat_form")) {
                    mPlatform.platForm = splits[1];
                } else if (splits[0].equals("game_id")) {
                    mPlatform.gameId = splits[1];
                } else if (splits[0].equals("key")) {
                    mPlatform.key = splits[1];
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPlatform;
    }

    /**
     * Fields are filled only by loadPlatform and get_platform; callers see them through the
     * getters.
     */
    public static class Platform {
        private String platForm;
        private String gameId;
        private String key;

        public Platform(){}

        public String getPlat_form() {
            return platForm;
        }

        public String getGame_id() {
            return gameId;
        }

        public String getKey() {
            return key;
        }
    }

}
