package com.elravo.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.elravo.sdk.business.engine.AdContextBase;

import java.io.File;

/** The SDK's resources looked up by name in the host app's package (0 / null / "" when absent). */
public final class ResourceUtil {
    private ResourceUtil() {}

    public static int getResourceId(Context context, String name, String type) {
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int id(String name, String type) {
        return getResourceId(AdContextBase.getApplicationContext(), name, type);
    }

    public static int getViewId(String name) { return id(name, "id"); }

    public static int getViewId(Context context, String name) { return getResourceId(context, name, "id"); }

    public static int getId(String name) { return id(name, "id"); }

    public static int getIdRes(String name) { return id(name, "id"); }

    public static int getViewIdByName(String name) { return id(name, "id"); }

    public static int getLayoutId(String name) { return id(name, "layout"); }

    public static int getLayoutId(Context context, String name) { return getResourceId(context, name, "layout"); }

    public static int getLayoutRes(String name) { return id(name, "layout"); }

    public static int getLayout(String name) { return id(name, "layout"); }

    public static int getLayoutIdByName(String name) { return id(name, "layout"); }

    public static int getDrawableId(String name) { return id(name, "drawable"); }

    /** A drawable's id, for image and background resources. */
    public static int getResourceId(String name) { return id(name, "drawable"); }

    public static int getStringId(String name) { return id(name, "string"); }

    public static int getText(String name) { return id(name, "string"); }

    public static String getString(String name) {
        int id = getStringId(name);
        return id == 0 ? "" : AdContextBase.getApplicationContext().getString(id);
    }

    /** The string resource of that name formatted with args. */
    public static String getFormatString(String name, Object... args) {
        int id = getStringId(name);
        return id == 0 ? "" : AdContextBase.getApplicationContext().getString(id, args);
    }

    public static String formatString(String name, Object... args) {
        return getFormatString(name, args);
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        try {
            return id == 0 ? null : AdContextBase.getApplicationContext().getResources().getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static Bitmap getBitmap(String name) {
        int id = getDrawableId(name);
        return id == 0 ? null : BitmapFactory.decodeResource(AdContextBase.getApplicationContext().getResources(), id);
    }

    public static int getColor(String name) {
        int id = id(name, "color");
        return id == 0 ? 0 : AdContextBase.getApplicationContext().getResources().getColor(id, null);
    }

    /** Deletes the file or directory tree at path (e.g. a plugin archive once loaded). */
    public static void cleanUp(String path) {
        if (path != null) delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
