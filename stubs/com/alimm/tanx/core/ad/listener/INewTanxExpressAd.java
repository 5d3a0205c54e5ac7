// Stand-in for the Tanx SDK's rendered (express) ad.
package com.alimm.tanx.core.ad.listener;

public interface INewTanxExpressAd {
}
