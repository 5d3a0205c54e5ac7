package com.elravo.sdk.business.adn.request;

import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.adn.AdnLoader;

/** Load request handed to an ADN; loadCallback receives its result. */
public class AdLoadRequest<T> extends AdnLoader.InstanceData<T> {
    public AdnFetch.Callback<T> loadCallback;
}
