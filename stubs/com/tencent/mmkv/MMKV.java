// Stand-in for Tencent MMKV (the served aar is Android-native only): a key-value store kept in a
// Properties file per id under <filesDir>/mmkv, rewritten on each change. Each value is "expireAtMs,text".
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties props = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                android.util.Log.e("MMKV", "load " + file, e);
            }
        }
    }

    public static String initialize(Context context, MMKVLogLevel logLevel) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get("mmkv.default");
        if (kv == null) {
            kv = new MMKV(new File(rootDir, "mmkv.default"));
            instances.put("mmkv.default", kv);
        }
        return kv;
    }

    private synchronized boolean put(String key, String text, int expireSeconds) {
        long expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : 0;
        props.setProperty(key, expireAt + "," + text);
        return save();
    }

    private synchronized String get(String key) {
        String v = props.getProperty(key);
        if (v == null) return null;
        int comma = v.indexOf(',');
        long expireAt = Long.parseLong(v.substring(0, comma));
        if (expireAt != 0 && System.currentTimeMillis() >= expireAt) {
            props.remove(key);
            save();
            return null;
        }
        return v.substring(comma + 1);
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            props.store(out, null);
        } catch (IOException e) {
            android.util.Log.e("MMKV", "save " + file, e);
            return false;
        }
        return tmp.renameTo(file);
    }

    public boolean encode(String key, int value, int expireDurationInSecond) {
        return put(key, String.valueOf(value), expireDurationInSecond);
    }

    public boolean encode(String key, long value, int expireDurationInSecond) {
        return put(key, String.valueOf(value), expireDurationInSecond);
    }

    public boolean encode(String key, boolean value, int expireDurationInSecond) {
        return put(key, String.valueOf(value), expireDurationInSecond);
    }

    public boolean encode(String key, String value, int expireDurationInSecond) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value, expireDurationInSecond);
    }

    public boolean encode(String key, Parcelable value, int expireDurationInSecond) {
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            return put(key, Base64.encodeToString(p.marshall(), Base64.NO_WRAP), expireDurationInSecond);
        } finally {
            p.recycle();
        }
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key);
        try {
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : v;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String v = get(key);
        if (v == null) return null;
        byte[] bytes = Base64.decode(v, Base64.NO_WRAP);
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(p);
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("MMKV", "no CREATOR in " + tClass, e);
            return null;
        } finally {
            p.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (props.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        props.clear();
        save();
    }
}
