package com.elravo.api.delegate;

/** Base for anonymous decode listeners. */
public abstract class SimpleImageDecodeListener implements ImageDecodeListener {
}
