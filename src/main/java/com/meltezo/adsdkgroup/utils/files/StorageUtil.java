/*
 * Looks up how much storage the calling app's package uses, through StorageStatsManager, which
 * needs API level 26. It gets the package's uid and from it the UserHandle. It then takes the
 * first storage volume in the list, converts its UUID string to a UUID, and queries the package's
 * stats on that volume. A missing package or an I/O error prints the trace and returns null.
 */
package com.meltezo.adsdkgroup.utils.files;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class StorageUtil {

    public static StorageStats getAppStorageSize(Context context){
        String packageName = context.getPackageName();//指定包名
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the uid is needed from ApplicationInfo, so flags are 0.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            int uid  =info.uid;
            UserHandle user = UserHandle.getUserHandleForUid(uid);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            // Only the first volume in the list is queried; other volumes are not counted.
            StorageVolume storageVolume = storageVolumes.get(0);
            String uuidStr = storageVolume.getUuid();
            // Primary shared storage reports a null UUID string, which maps to
            // StorageManager.UUID_DEFAULT, the value queryStatsForPackage takes for internal
            // storage.
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            StorageStats storageStats   =
                    storageStatsManager.queryStatsForPackage(uuid, packageName, user);
            return storageStats;
        }catch (PackageManager.NameNotFoundException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
