package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.CacheAdParams;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 规则引擎调用入口
 */
public interface RuleEngineService {
    /**
     * 初始化
     */
    void init(boolean isMainProcess);

    /**
     * 判断规则引擎对象是否可用
     */
    boolean isEnable();

    /**
     * 判断某个规则是否开启
     *
     * @param slot       广告位 slot
     * @param ruleEngine 规则名称
     */
    boolean isOpen(String slot, String ruleEngine);

    /**
     * 评估规则
     *
     * @param engine     请求 engine
     * @param slot       广告位 slot
     * @param ruleName   规则名称
     * @param input      规则输入
     * @param outputName 某个输出字段
     * @return 规则评估结果
     */
    Object evaluate(AdRequestTask engine, String slot, String ruleName, JSONObject input, String outputName);

    /**
     * 评估规则
     *
     * @param engine   请求 engine
     * @param slot     广告位 slot
     * @param ruleName 规则名称
     * @param input    规则输入
     * @return 规则评估结果
     */
    Object evaluate(AdRequestTask engine, String slot, String ruleName, JSONObject input);

    /**
     * 异步评估规则
     *
     * @param engine   请求 engine
     * @param slot     广告位 slot
     * @param ruleName 规则名称
     * @param input    请求参数
     * @param listener 结果回调
     */
    void evaluateAsync(AdRequestTask engine, String slot, String ruleName, JSONObject input, ResultListener listener);

    /**
     * 异步评估规则
     *
     * @param engine   请求 engine
     * @param slot     广告位 slot
     * @param ruleName 规则名称
     * @param input    请求参数
     * @param timeout  超时时间
     * @param listener 结果回调
     * @param callback 超时回调
     */
    void evaluateAsync(AdRequestTask engine, String slot, String ruleName, JSONObject input, int timeout, ResultListener listener, FallbackCallback callback);

    /**
     * 广告位请求时的回调
     *
     * @param engine 请求 engine
     */
    void onAdAppRequest(AdRequestTask engine);

    /**
     * 广告加载完成的回调
     *
     * @param engine  请求 engine
     * @param results 加载成功广告实例
     */
    void onAdLoaded(AdRequestTask engine, List<AdAdapter> results);

    /**
     * 竞价竞胜信息回调
     */
    void onAdTaskBid(List<AdAdapter> results);

    /**
     * 广告展示回调
     *
     * @param result 单个展示的缓存广告
     */
    void onAdShow(AdAdapter result);

    /**
     * 广告点击回调
     *
     * @param adapter 单个点击的缓存广告
     */
    void onAdClick(AdAdapter adapter);

    /**
     * 返回规则引擎的数据提供模块
     *
     * @return 数据提供模块
     */
    DataProvider getDataProvider();

    /**
     * 返回规则引擎的配置管理模块
     *
     * @return 配置管理模块
     */
    ConfigManager getConfigManager();

    /**
     * 保单广告下发回调
     *
     * @param insuranceAds 由保单广告参数构成的列表
     */
    void onInsuranceSend(List<CacheAdParams> insuranceAds);
}
