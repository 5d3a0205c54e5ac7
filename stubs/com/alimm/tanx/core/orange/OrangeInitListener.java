// Stand-in for the Tanx SDK's remote config (orange) callback.
package com.alimm.tanx.core.orange;

public interface OrangeInitListener {
    void initFinish(Object bean);
}
