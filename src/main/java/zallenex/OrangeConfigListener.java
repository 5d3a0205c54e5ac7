/*
 * Receives the Orange init result and casts it to OrangeBean, so a result of any other type throws
 * ClassCastException.
 */
package zallenex;

import com.alimm.tanx.core.orange.OrangeInitListener;
import com.alimm.tanx.core.orange.bean.OrangeBean;

public final class OrangeConfigListener implements OrangeInitListener {

    public final void initFinish(Object bean) {
        OrangeBean orangeBean = (OrangeBean) bean;
    }
}
