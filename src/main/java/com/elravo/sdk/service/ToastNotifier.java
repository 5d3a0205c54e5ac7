package com.elravo.sdk.service;

public final class ToastNotifier {
    private ToastNotifier() {}
}
