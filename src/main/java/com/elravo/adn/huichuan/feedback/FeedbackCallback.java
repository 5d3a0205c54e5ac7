package com.elravo.adn.huichuan.feedback;

/**
 * Reports whether a feedback request succeeded, together with its status code.
 */
public interface FeedbackCallback {
    void onResult(boolean success, int statusCode);
}
