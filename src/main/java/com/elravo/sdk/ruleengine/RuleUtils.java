/*
 * Helpers for the rule engine: numeric folding for operators, placeholder substitution, conversion
 * of ad adapter and cache records into rule data, list utilities, and reads of rule-related
 * switches from the server config. preprocessRules builds sample nodes and contexts on a
 * RuleExecutor task.
 */
package com.elravo.sdk.ruleengine;

import android.util.Pair;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.CacheAdParams;
import com.elravo.sdk.ruleengine.data.RuleEngineSdkData;
import com.elravo.sdk.ruleengine.data.ShowRecord;
import com.elravo.sdk.ruleengine.util.RuleExecutor;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleUtils {

    /**
     * Non-greedy, so "{a}-{b}" yields the two matches {a} and {b} rather than one.
     */
    private static final Pattern TEMPLATE_PATTERN = Pattern.compile("\\{(.*?)\\}");

    /**
     * Folds the list left to right with the operator; any operator other than +, - and * is
     * treated as division. The list needs at least one element. Arithmetic is done in double and
     * narrowed back to an integer type only when every operand is integral and no division left a
     * remainder.
     */
    public static Object compute(List<Number> numList, String operator) {
        boolean hasDouble = numList.get(0) instanceof Double;
        boolean hasFloat = !hasDouble && numList.get(0) instanceof Float;
        boolean hasDecimal = false;
        double result = numList.get(0).doubleValue();
        for (int index = 1; index < numList.size(); ++index) {
            if (numList.get(index) instanceof Double) {
                hasDouble = true;
            } else if (numList.get(index) instanceof Float) {
                hasFloat = true;
            }
            switch (operator) {
                case "+":
                    result += numList.get(index).doubleValue();
                    break;
                case "-":
                    result -= numList.get(index).doubleValue();
                    break;
                case "*":
                    result *= numList.get(index).doubleValue();
                    break;
                default:
                    double realValue = numList.get(index).doubleValue();
                    if (realValue == 0) {
                        throw new ArithmeticException("Division by zero");
                    }
                    // Checked before dividing. Example: [6, 4] with "/" has 6 % 4 = 2, so the
                    // result stays the double 1.5, while [6, 3] gives the Integer 2.
                    if (result % realValue != 0) {
                        hasDecimal = true;
                    }
                    result /= realValue;
                    break;
            }
        }
        if ((!hasDouble && !hasFloat && !hasDecimal)) {
            // Integral results use the narrower of int or long whose range holds them, else stay
            // double.
            if (result <= Integer.MAX_VALUE && result >= Integer.MIN_VALUE) {
                return (int) result;
            } else if (result <= Long.MAX_VALUE && result >= Long.MIN_VALUE) {
                return (long) result;
            } else {
                return result;
            }
        }
        return result;
    }

    /**
     * Replaces each {name} in content with the context's value for name; placeholders the context
     * cannot resolve are left as they are, and a null context returns content unchanged. Matching
     * runs on the original text, while replace swaps every occurrence of the matched placeholder.
     */
    public static String replaceTemplate(Node node, RuleContext context, String content) {
        if (context != null) {
            Matcher matcher = TEMPLATE_PATTERN.matcher(content);
            while (matcher.find()) {
                String matchStr = matcher.group();
                Pair<Boolean, Object> value = context.lookupValue(matchStr.substring(1, matchStr.length() - 1));
                if (value.first) {
                    content = content.replace(matchStr, value.second.toString());
                }
            }
        }
        return content;
    }

    /**
     * Snapshot of an adapter's slot key, adn id, placement id and price, stamped with the current
     * time.
     */
    public static RuleEngineSdkData buildSdkData(AdAdapter adAdapter) {
        RuleEngineSdkData data = new RuleEngineSdkData();
        data.slotId = adAdapter.getAdnInfo().getSlotKey();
        data.adnId = adAdapter.getAdnInfo().getAdnIdString();
        data.pid = adAdapter.getAdnInfo().getPlacementId();
        data.price = adAdapter.getPrice();
        data.timestamp = System.currentTimeMillis();
        return data;
    }

    public static List<RuleEngineSdkData> buildSdkDataList(List<AdAdapter> adAdapterList) {
        List<RuleEngineSdkData> sdkDataList = new ArrayList<>();
        for (AdAdapter adAdapter : adAdapterList) {
            sdkDataList.add(buildSdkData(adAdapter));
        }
        return sdkDataList;
    }

    /**
     * Copies slot key, adn id, pid and source type from each cached ad into a ShowRecord, keeping
     * the input order.
     */
    public static List<ShowRecord> buildCacheDataList(List<CacheAdParams> cacheAdParamsList) {
        List<ShowRecord> cacheDataList = new ArrayList<>();
        for (CacheAdParams cacheAdParams : cacheAdParamsList) {
            cacheDataList.add(new ShowRecord(cacheAdParams.slotKey, cacheAdParams.adnId, cacheAdParams.pid, cacheAdParams.sourceType));
        }
        return cacheDataList;
    }

    /**
     * Sorts the caller's list in place. Example: [3, 1, 2, 4] sorts to [1, 2, 3, 4] and gives (2 +
     * 3) / 2 = 2.5; an empty list gives 0.
     */
    public static double median(List<Double> numList) {
        int len = numList.size();
        if (len == 0) {
            return 0;
        } else if (len == 1) {
            return numList.get(0);
        }
        Collections.sort(numList);
        return len % 2 == 0 ? (numList.get(len / 2 - 1) + numList.get(len / 2)) / 2 : numList.get(len / 2);
    }

    /**
     * Nested JSON arrays become nested lists, while an element that is already a List is spliced
     * into this level instead of nested; a null array gives null.
     */
    public static List<Object> toList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<Object> list = new ArrayList<>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            Object val = jsonArray.get(index);
            if (val instanceof JSONArray) {
                list.add(toList((JSONArray) val));
            } else if (val instanceof List) {
                list.addAll((List<?>) val);
            } else {
                list.add(val);
            }
        }
        return list;
    }

    /**
     * Falls back to the same default when the configured value is zero or negative.
     */
    public static int getExpiredMinute() {
        int expiredMinute = SdkConfigContext.getAdContext().getServerConfig().getInt("rule_data_expired_minute", 2 * 60 * 60 * 1000);
        return expiredMinute > 0 ? expiredMinute : 2 * 60 * 60 * 1000;
    }

    /**
     * These getters read the server config on every call and return the shown default when the key
     * is absent.
     */
    public static int getPidLimitCount() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("rule_data_pid_limit_count", 150);
    }

    public static int getPersistMinInterval() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("rule_data_persist_min_interval", 5000);
    }

    /**
     * On only when the value is exactly 1; the default is off.
     */
    public static boolean isVerifyValidityEnabled() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("rule_config_verify_validity_enable", 0) == 1;
    }

    /**
     * On only when the value is exactly 1; the default is on.
     */
    public static boolean isSplashDirectLoad() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("splash_value_rule_load_direct", 1) == 1;
    }

    /**
     * 提前加载规则引擎中被使用到的类
     */
    public static void preprocessRules() {
        // Does nothing unless rule_preprocess_enable is exactly 1.
        if (SdkConfigContext.getAdContext().getServerConfig().getInt("rule_preprocess_enable", 0) != 1) {
            return;
        }

        // Runs on the RuleExecutor; the built objects are discarded, and any exception during
        // construction is only logged as a warning.
        RuleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray defaultJsonArray = new JSONObject("{\"server_data\":{}, \"rule\":[]}").getJSONArray("rule");
                    RuleExpression script = NodeFactory.parse(null, defaultJsonArray);
                    RuleContext2 context2 = new RuleContext2();
                    BooleanNode booleanNode = new BooleanNode(null, true);
                    CallNode callNode = new CallNode(null, defaultJsonArray);
                    NullNode nullNode = new NullNode(null);
                    RuleContext ruleContext = new RuleContext(null);
                    DeclarationNode declarationNode = new DeclarationNode(null, "", defaultJsonArray);
                    NumberNode numberNode = new NumberNode(null, 1);
                    OperatorNode operatorNode = new OperatorNode(numberNode, "+", defaultJsonArray);
                    ControlNode controlNode = new ControlNode(null, "begin", defaultJsonArray);
                    QuoteNode quoteNode = new QuoteNode(null, defaultJsonArray);
                    StringNode stringNode = new StringNode(null, "");
                } catch (Throwable t) {
                    RunLog.w("rule", "pre process error", t);
                }
            }
        });
    }
}
