/*
 * Collects, per bundle name, the names of classes recorded on the main thread, and writes them to
 * text files about ten seconds after init. init stores the listener and creates the map and
 * schedules the save only when collection is enabled. recordClass reads that map, so it must run
 * after init with collect set to true. The save runs once, on a ThreadManager worker.
 */
package com.elravo.plugin.api.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elravo.common.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreClassCollector {

    public static ClassLoadListener classLoadListener;
    public static boolean collectEnabled;
    /**
     * Keyed by bundle name, with each value holding class names; the map stays null unless init
     * ran with collect true.
     */
    public static Map<String, Set<String>> collectedClasses;

    public static void init(Context context, ClassLoadListener listener, boolean collect) {
        classLoadListener = listener;
        collectEnabled = collect;
        if (collectEnabled) {
            collectedClasses = new HashMap<>();
            scheduleSave(context);
        }
    }

    private static void scheduleSave(Context context) {
        // The Handler posts to the main looper after 10 * 1000 ms, then hands the file writing to
        // a worker so disk I/O stays off the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<String> iterator = collectedClasses.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Set<String> collects = collectedClasses.get(key);
                            if (collects != null && !collects.isEmpty()) {
                                StringBuilder stringBuilder = new StringBuilder();
                                Iterator<String> collectIterator = collects.iterator();
                                while (collectIterator.hasNext()) {
                                    // Each class becomes a quoted entry followed by a comma and
                                    // newline; for example, classes A and B produce "A", and "B",
                                    // on separate lines.
                                    stringBuilder.append("\"").append(collectIterator.next()).append("\"").append(",\n");
                                }
                                // One file per bundle, named after the bundle with a .txt suffix,
                                // inside the noah_split_preclass directory under the app's files
                                // dir; the directory is created first if absent.
                                File file = new File(context.getFilesDir() + File.separator + "noah_split_preclass", key + ".txt");
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                FileUtils2.writeFile(file, stringBuilder.toString(), false);
                                Log.println(Log.VERBOSE, "sdk-preload-class",
                                        key + " already collect " + collects.size() + " " + "please look "
                                                + file.getPath());
                            }
                        }
                    }
                });
            }
        }, 10 * 1000);
    }

    public static void recordClass(String bundleName, String clazzName) {
        Set<String> collects = collectedClasses.get(bundleName);
        // The bundle's set is created on first use from any thread, but a class name is added only
        // when the call comes from the main thread.
        if (collects == null) {
            collects = new HashSet<>();
            collectedClasses.put(bundleName, collects);
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            collects.add(clazzName);
        }
    }

    /**
     * 类加载监听
     */
    public interface ClassLoadListener {
        /**
         * 类加载回调
         */
        void onClassLoaded(String className, ClassLoader classLoader);
    }
}
