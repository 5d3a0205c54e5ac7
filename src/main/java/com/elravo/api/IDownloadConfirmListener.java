package com.elravo.api;

/** Asks the host to confirm an app download before it starts. */
public interface IDownloadConfirmListener {
}
