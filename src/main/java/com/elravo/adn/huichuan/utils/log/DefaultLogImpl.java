/*
 * Empty LogImpl used as the instance Log2 holds by default.
 */
package com.elravo.adn.huichuan.utils.log;

public class DefaultLogImpl implements LogImpl {
}
