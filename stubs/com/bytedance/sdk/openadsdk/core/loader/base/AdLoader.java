// Stand-in for CSJ (Pangle) AdLoader: something that loads ads for a request.
package com.bytedance.sdk.openadsdk.core.loader.base;

public interface AdLoader {
}
