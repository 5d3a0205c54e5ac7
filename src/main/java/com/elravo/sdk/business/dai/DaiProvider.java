/*
 * Interface that supplies an integer type value through getDaiType.
 */
package com.elravo.sdk.business.dai;

/**
 * Dai 数据提供者
 */
public interface DaiProvider {

    int getDaiType();

}
