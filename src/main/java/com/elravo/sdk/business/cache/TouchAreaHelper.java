/*
 * Pushes fresh ad attributes into each ad's touch-area service after a request. For every non-null
 * adapter whose ad data exposes such a service, it builds an AdnSpecInfo from the adapter. It then
 * hands that spec to the service's updateService method, called by reflection.
 */
package com.elravo.sdk.business.cache;

import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSpecInfo;

import java.util.List;

public class TouchAreaHelper {
    public static void updateTouchAreaServices(AdRequestTask requestTask, List<AdAdapter> allAdAdapters) {
        if (CollectionUtils.isEmpty(allAdAdapters)) {
            return;
        }

        for (AdAdapter adapter : allAdAdapters) {
            if (adapter == null) {
                continue;
            }
            ISdkExTouchAreaService service = adapter.getAdData().getTouchAreaService();
            if (service == null) {
                continue;
            }
            // The call goes through ReflectInvoker with the interface name and method descriptor,
            // passing the spec as a plain Object.
            ReflectInvoker.callVoid(service, new Object[]{buildServiceInfo(adapter)},
                    "com.elravo.api.ISdkExTouchAreaService", "updateService", "(Ljava/lang/Object;)V"
            );
        }
    }

    private static AdnSpecInfo buildServiceInfo(final AdAdapter adapter) {
        // The anonymous subclass resolves the server config through the adapter's engine each time
        // getServerConfig is called, rather than holding a copy taken here.
        AdnSpecInfo specInfo = new AdnSpecInfo() {
            @Override
            public ServerConfigStore getServerConfig() {
                return adapter.getEngine().getAdContext().getServerConfig();
            }
        };

        specInfo.adProduct = adapter.getAdData();
        specInfo.adnId = adapter.getAdnInfo().getAdnId();
        specInfo.slotKey = adapter.getAdnInfo().getSlotKey();
        specInfo.price = adapter.getPrice();
        specInfo.shakeParam = adapter.getAdData().getShakeParam();
        specInfo.createType = adapter.getAdData().getCreateType();
        specInfo.jumpUrl = adapter.getAdData().getJumpUrl();
        specInfo.ind1 = adapter.getAdData().getTemplateFlag();
        specInfo.ind2 = adapter.getAdData().getLoopCount();
        specInfo.ind3 = adapter.getAdData().getClickCount();

        return specInfo;
    }
}
