package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

/** An ADN that renders and shows its own ad views. */
public interface AdnRenderer {
    void render();

    void show(AdAdapter adapter, ViewGroup container);

    void destroy(AdAdapter adapter);
}
