package com.elravo.external.download.download.downloader.impl.connection;

public enum State { PENDING, CONNECTING, RECEIVING, FINISHED, CANCEL, ERROR }
