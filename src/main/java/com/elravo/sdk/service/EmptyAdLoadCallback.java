package com.elravo.sdk.service;

/**
 * 空实现回调
 */
public class EmptyAdLoadCallback implements AdLoadService.AdLoadCallback {
}
