/*
 * Appends one LogBean to a daily text file in cache.zallenex. It first calls tanxc_try_2.zallenex
 * on that directory with 100. It then sets the file name if needed, creates the file when absent
 * and appends the bean through FileUtils.
 */
package dradaza;

import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.log.LogBean;
import com.alimm.tanx.core.utils.FileUtil;
import com.alimm.tanx.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogWriteTask implements Runnable {
    public final tanxc_try_2 cache;
    public final LogBean bean;

    public LogWriteTask(tanxc_try_2 cache, LogBean bean) {
        this.cache = cache;
        this.bean = bean;
    }

    public final void run() {
        tanxc_try_2.zallenex(cache.zallenex, 100);
        String path = cache.zallenex.getPath();
        // The name is computed once and kept in cache.tanxc_new. Writes after midnight therefore
        // still go to the file named for the day of the first write.
        if (TextUtils.isEmpty(cache.tanxc_new)) {
            cache.tanxc_new = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(System.currentTimeMillis()) + ".txt";
        }
        File file = FileUtil.getAndCreateFile(path, cache.tanxc_new);
        FileUtils.saveAndAppendStr2File(TanxCoreSdk.getApplication(), file, bean);
    }
}
