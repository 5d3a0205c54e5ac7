package com.elravo.api;

/** What the user said about an ad they dismissed. */
public class NegativeFeedBackInfo {
}
