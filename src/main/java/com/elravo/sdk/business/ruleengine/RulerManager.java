/*
 * Singleton registry that maps rule names to ruler instances and runs them with timing logs.
 * getRuler creates each known ruler on first request and caches it. evaluateWithAdn and
 * evaluateByName look the ruler up, check that it accepts the slot, call its synchronous evaluate,
 * and log the rule name, ADN id, result and elapsed time. An unknown ruler yields -501, and a
 * refused slot yields -404.
 */
package com.elravo.sdk.business.ruleengine;

import android.util.Log;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.HashMap;
import java.util.Map;

public class RulerManager {

    /**
     * Cache of created rulers, accessed only inside the synchronized getRuler; unknown names are
     * never stored.
     */
    private final Map<String, BaseRuler<?>> rulers = new HashMap<>();

    private static final class SingletonHolder {
        private static final RulerManager INSTANCE = new RulerManager();
    }

    /**
     * Holder idiom: the JVM creates the single instance when the holder class is first loaded, on
     * the first call here.
     */
    public static RulerManager getInstance() {
        return RulerManager.SingletonHolder.INSTANCE;
    }

    /**
     * 执行规则
     *
     * @param ruleName    规则名称
     * @param args        输入数据
     * @param <T>         输出数据类型
     * @return 评估结果
     */
    public <T> RuleResult<T> evaluateWithAdn(String ruleName, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        long timeBegin = System.currentTimeMillis();
        // T is inferred from the caller. Because getRuler's cast is unchecked, a mismatched T only
        // fails when the result is used.
        BaseRuler<T> ruler = getRuler(ruleName);
        RuleResult<T> ret = new RuleResult<>();
        if (ruler == null) {
            ret.setError(-501, null);
        } else if (ruler.acceptsSlot(requestTask.getSlotKey())) {
            ret = ruler.evaluate(requestTask.getSlotKey(), requestTask, adapter, args);
        } else {
            ret.setError(-404, "");
        }
        long timeEnd = System.currentTimeMillis();
        // The timing covers both lookup and evaluation; a non-null adapter must have AdnInfo for
        // the logged adn_id.
        Log.i("BusinessRuler", String.format("evaluateRule:%s,adn_id:%d,result:%s, cost:%d ms", ruleName,
                adapter == null ? -1 : adapter.getAdnInfo().getAdnId(), ret.getResult(), timeEnd - timeBegin));
        return ret;
    }

    /**
     * 按名称执行规则
     *
     * @param ruleName 规则名称
     * @param args     输入数据
     * @param <T>      输出数据类型
     * @return 评估结果
     */
    public <T> RuleResult<T> evaluateByName(String ruleName, String slot, Object... args) {
        long timeBegin = System.currentTimeMillis();
        BaseRuler<T> ruler = getRuler(ruleName);
        RuleResult<T> ret = new RuleResult<>();
        if (ruler == null) {
            ret.setError(-501, null);
        } else if (ruler.acceptsSlot(slot)) {
            // No request task or adapter is passed, so only slot-based input and args reach the
            // ruler; for example, content_parse_model with a JSONArray in args[0].
            ret = ruler.evaluate(slot, null, null, args);
        } else {
            ret.setError(-404, "");
        }
        long timeEnd = System.currentTimeMillis();
        Log.i("BusinessRuler", String.format("evaluateRule:%s,adn_id:%d,result:%s, cost:%d ms", ruleName,
                -1, ret.getResult(), timeEnd - timeBegin));
        return ret;
    }

    public synchronized <T> BaseRuler<T> getRuler(String ruleName) {
        // Unknown names log an error on every call, since nothing is cached for them; a null
        // ruleName throws NullPointerException in the switch.
        if (!rulers.containsKey(ruleName)) {
            switch (ruleName) {
                case "floor_price_model":
                    rulers.put(ruleName, new FloorPriceRule());
                    break;
                case "modify_price_and_priority_model":
                    rulers.put(ruleName, new PriceModifyRuler());
                    break;
                case "hc_second_price_return_model":
                    rulers.put(ruleName, new SecondPriceReturnRule());
                    break;
                case "list_ad_sort_model":
                    rulers.put(ruleName, new ListAdSortRule());
                    break;
                case "list_ad_sort_add_model":
                    rulers.put(ruleName, new ListAdSortAddRule());
                    break;
                case "exload_model":
                    rulers.put(ruleName, new ExloadRuler());
                    break;
                case "content_parse_model":
                    rulers.put(ruleName, new ContentParseRuler());
                    break;
                case "dynamic_bullet_model":
                    rulers.put(ruleName, new DynamicBulletRule());
                    break;
                default:
                    RunLog.e("BusinessRuler", "getRuler not found," + ruleName);
                    break;
            }
        }
        // The generic cast is erased, so it does not throw here; get returns null for names never
        // registered.
        try {
            return (BaseRuler<T>) rulers.get(ruleName);
        } catch (Throwable t) {
            RunLog.e("BusinessRuler", "getRuler error," + ruleName, t);
            return null;
        }
    }

}
