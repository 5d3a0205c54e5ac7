// Stand-in for Kuaishou KsVideoPlayConfig.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
