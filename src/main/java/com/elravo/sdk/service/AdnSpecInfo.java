package com.elravo.sdk.service;

public class AdnSpecInfo {
}
