// Stand-in for Meishu IAd.
package com.meishu.sdk.core.ad;

public interface IAd {
    AdData getData();
}
