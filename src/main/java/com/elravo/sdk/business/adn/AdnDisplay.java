package com.elravo.sdk.business.adn;

/** An ADN ad that shows itself (container ads). */
public interface AdnDisplay {
    void show();

    void destroy();
}
