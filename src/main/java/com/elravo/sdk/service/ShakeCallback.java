package com.elravo.sdk.service;

public abstract class ShakeCallback {
}
