/*
 * A file keep rule that keeps nothing: needKept answers false for every path.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import com.alimm.tanx.core.utils.FileUtils;

public final class KeepNoneFileRule implements FileUtils.FileKeepRule {

    @Override
    public boolean needKept(String path) {
        return false;
    }

    public KeepNoneFileRule() {
    }
}
