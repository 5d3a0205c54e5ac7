package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.feedback.FeedbackExtra;
import com.elravo.adn.huichuan.view.click.ClickParams;

/** Touch facts substituted into impression URLs. */
public class ImpressionExtraInfo extends ClickParams implements FeedbackExtra {
}
