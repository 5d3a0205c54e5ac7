package com.elravo.sdk.business.adn.loader;

import com.elravo.sdk.business.adn.AdnFetch;

/** One load of an ADN: its fetch parameters and listener. */
public class AdLoadTask<T> extends AdnFetch.Params<T> {
}
