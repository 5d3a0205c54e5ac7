package com.elravo.sdk.business.adn;

import android.view.View;

/** An ADN ad delivered as a ready view. */
public interface AdnViewHolder {
    View getView();

    View getAltView();

    void destroy();
}
