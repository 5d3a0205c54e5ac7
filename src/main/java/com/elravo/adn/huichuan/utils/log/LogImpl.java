/*
 * Empty interface implemented by DefaultLogImpl, whose instance Log2 holds.
 */
package com.elravo.adn.huichuan.utils.log;

public interface LogImpl {
}
