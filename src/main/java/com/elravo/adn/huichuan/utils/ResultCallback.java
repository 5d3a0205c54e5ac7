package com.elravo.adn.huichuan.utils;

/**
 * Description：汇川SDK 结果 Callback 类
 *
 */
public interface ResultCallback<T> {

    /**
     * 结果分发
     *
     * @param success 结果成功标志
     * @param object  结果实体
     */
    void onResult(boolean success, T object);

}
