// Stand-in for Taku ATAdStatusInfo.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo top;
    public ATAdStatusInfo(ATAdInfo top) { this.top = top; }
    public ATAdInfo getATTopAdInfo() { return top; }
}
