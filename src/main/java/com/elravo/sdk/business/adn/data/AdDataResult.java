package com.elravo.sdk.business.adn.data;

import com.elravo.sdk.business.adn.AdnFetch;

/** Fetch parameters handed to a native ADN when its data is requested. */
public class AdDataResult<T> extends AdnFetch.Params<T> {
}
