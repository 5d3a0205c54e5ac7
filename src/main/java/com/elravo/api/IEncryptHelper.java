package com.elravo.api;

public interface IEncryptHelper {
    byte[] encryptByExternalKey(byte[] data);
}
