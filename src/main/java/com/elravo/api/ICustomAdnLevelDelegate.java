package com.elravo.api;

public interface ICustomAdnLevelDelegate {
    boolean needCreate(boolean highPriority);
}
