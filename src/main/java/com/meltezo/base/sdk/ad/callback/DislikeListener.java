/*
 * Reports the result of a dislike choice: the position and value picked, or a cancel.
 */
package com.meltezo.base.sdk.ad.callback;

public interface DislikeListener {
    void onSelected(int position, String value);

    void onCancel();
}
