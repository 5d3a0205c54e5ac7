/*
 * Plain configuration bean whose two flags default to false. toString prints key and
 * useNewTanxMonitor but leaves out openTanxMonitorUt.
 */
package com.alimm.tanx.core.orange.bean;

import com.alimm.tanx.core.ad.bean.BaseBean;

public class AppCommonBean extends BaseBean {
    public String key;


    public boolean useNewTanxMonitor = false;

   public boolean openTanxMonitorUt = false;

    @Override
    public String toString() {
        return "AppCommonBean{" +
                "key='" + key + '\'' +
                ", useNewTanxMonitor=" + useNewTanxMonitor +
                '}';
    }
}
