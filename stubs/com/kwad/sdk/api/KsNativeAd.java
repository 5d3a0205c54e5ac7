// Stand-in for Kuaishou KsNativeAd (a feed ad handed on as it is).
package com.kwad.sdk.api;

public class KsNativeAd extends KsAd {
    KsNativeAd(KsScene scene) { super(scene); }
}
