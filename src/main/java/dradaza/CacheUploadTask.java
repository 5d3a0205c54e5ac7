/*
 * Sends each file found in cache.tanxc_if as its own UploadLogRequest, running on a
 * CacheThreadPool thread. The directory listing is first copied into a list. A null directory, a
 * failed listing or an empty folder produces no request. Each request gets a tanxc_int_2 callback
 * that holds this task and the bean it sent.
 */
package dradaza;

import com.alimm.tanx.core.log.UploadLogRequestBean;
import com.alimm.tanx.core.request.UploadLogRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CacheUploadTask implements Runnable {
    public final tanxc_try_2 cache;

    public CacheUploadTask(tanxc_try_2 cache) {
        this.cache = cache;
    }

    public final void run() {
        File uploadDir = cache.tanxc_if;
        List<File> list;
        if (uploadDir == null) {
            list = null;
        } else {
            File[] files = uploadDir.listFiles();
            ArrayList<File> fileList = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int j = 0; j < files.length; j++) {
                    fileList.add(files[j]);
                }
            }
            list = fileList;
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Example: three files in the folder give three request objects, three beans and
                // three callbacks.
                UploadLogRequest request = new UploadLogRequest();
                UploadLogRequestBean requestBean = new UploadLogRequestBean();
                requestBean.logFile = list.get(i);
                request.request(requestBean, new tanxc_int_2(this, requestBean));
            }
        }

    }
}
