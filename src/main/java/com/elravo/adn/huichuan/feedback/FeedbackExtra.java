package com.elravo.adn.huichuan.feedback;

/** Extra facts a tracking report carries (touch, click, exposure, playback). */
public interface FeedbackExtra {
}
