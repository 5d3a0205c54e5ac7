package com.elravo.adn.huichuan.view.click;

/** Click details carried as the extra info of a click feedback. */
public class ClickExtraInfo extends ClickParams {
}
