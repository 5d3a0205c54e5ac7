package com.elravo.sdk.service;

/** The slide-click handler stored on a product (key 1172); SlideClickChecker is the one kind. */
public abstract class SlideClickService {
}
