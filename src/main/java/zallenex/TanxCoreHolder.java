/*
 * Holds a single TanxCoreManager, created when this class is first loaded.
 */
package zallenex;

import com.alimm.tanx.core.TanxCoreManager;

public abstract class TanxCoreHolder {
    public static final TanxCoreManager manager = new TanxCoreManager();
}
