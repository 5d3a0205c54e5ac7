package com.elravo.adn.huichuan.feedback;

/** Top-level name of FeedbackParams.FeedbackParamsBuilder. */
public class FeedbackParamsBuilder extends FeedbackParams.FeedbackParamsBuilder {
}
