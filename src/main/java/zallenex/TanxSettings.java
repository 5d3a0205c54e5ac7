/*
 * Mutable holder for a TanxConfig, which stays null until a caller assigns it.
 */
package zallenex;

import com.alimm.tanx.core.config.TanxConfig;

public final class TanxSettings {
    public TanxConfig config;
}
