package com.meltezo.base.sdk;

/**
 * 执行在 Debug 包和 Release 包中的 init 差异方法
 */
public interface IInitDiff {
}
