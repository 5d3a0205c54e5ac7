/*
 * Evaluates the rule language's built-in functions. callFunction picks a handler by function name,
 * and each handler evaluates its argument nodes through Node.evaluate, checks their runtime types
 * and returns a plain Java value or an org.json value. Arguments arrive as unevaluated nodes, so
 * each handler decides which to evaluate and in what order; this lets and/or stop early and lets
 * set read a literal variable name. Handlers receive a child RuleContext created fresh for each
 * call, along with the caller's RuleContext2. Type mismatches are reported through node.typeError
 * and other failures through node.buildErrorMessage, both thrown as unchecked exceptions, and
 * library exceptions are often rewrapped with their stack trace in the message.
 */
package com.elravo.sdk.ruleengine;

import android.util.Log;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.elravo.sdk.ruleengine.data.SdkQueryManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeFunctions {

    /**
     * Picks a handler for func from a fixed switch. dataList holds the call's argument nodes in
     * source order, and node formats any error message. Example: func "ge" goes to
     * isGreaterOrEqual, which negates lessThan.
     */
    static Object callFunction(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext ruleContext, String func, List<Node> dataList) {
        // 局部变量，它的作用域在当前节点内
        final RuleContext localRuleContext = new RuleContext(ruleContext);
        // Names are matched exactly and case-sensitively, so "GT" falls through to the default
        // branch and throws.
        switch (func) {
            // logical
            case "gt":
                return isGreater(node, sdkContext, localRuleContext, func, dataList);
            case "lt":
                return isLess(node, sdkContext, localRuleContext, func, dataList);
            case "eq":
                return isEqual(node, sdkContext, localRuleContext, func, dataList);
            case "ge":
                return isGreaterOrEqual(node, sdkContext, localRuleContext, func, dataList);
            case "le":
                return isLessOrEqual(node, sdkContext, localRuleContext, func, dataList);
            case "ne":
                return isNotEqual(node, sdkContext, localRuleContext, func, dataList);
            case "and":
                return andAll(node, sdkContext, localRuleContext, func, dataList);
            case "or":
                return orAll(node, sdkContext, localRuleContext, func, dataList);
            case "not":
                return notValue(node, sdkContext, localRuleContext, func, dataList);

            // math
            case "add":
                // add and mul go straight to OperatorNode with an operator symbol. sub and truediv
                // first check here that their first two arguments are numbers.
                return OperatorNode.arithmeticOp(node, sdkContext, localRuleContext, "+", dataList);
            case "sub":
                return subValues(node, sdkContext, localRuleContext, func, dataList);
            case "mul":
                return OperatorNode.arithmeticOp(node, sdkContext, localRuleContext, "*", dataList);
            case "truediv":
                return divValues(node, sdkContext, localRuleContext, func, dataList);
            case "pow":
                return powValue(node, sdkContext, localRuleContext, func, dataList);
            case "sqrt":
                return sqrtValue(node, sdkContext, localRuleContext, func, dataList);
            case "log":
                return logValue(node, sdkContext, localRuleContext, func, dataList);
            case "floordiv":
                return OperatorNode.floorDivide(node, sdkContext, localRuleContext, dataList);
            case "mod":
                return modValue(node, sdkContext, localRuleContext, func, dataList);
            case "max":
                return maxValue(node, sdkContext, localRuleContext, func, dataList);
            case "min":
                return minValue(node, sdkContext, localRuleContext, func, dataList);
            case "sum":
                return sumValues(node, sdkContext, localRuleContext, func, dataList);
            case "list":
                return listOf(node, sdkContext, localRuleContext, func, dataList);
            case "dict":
                return buildDict(node, sdkContext, localRuleContext, func, dataList);
            case "abs":
                return absValue(node, sdkContext, localRuleContext, func, dataList);
            case "round":
                return roundValue(node, sdkContext, localRuleContext, func, dataList);
            case "floor":
                return floorValue(node, sdkContext, localRuleContext, func, dataList);
            case "ceil":
                return ceilValue(node, sdkContext, localRuleContext, func, dataList);
            case "int":
                return toInt(node, sdkContext, localRuleContext, func, dataList);
            case "float":
                return toFloat(node, sdkContext, localRuleContext, func, dataList);
            case "str":
                return toStr(node, sdkContext, localRuleContext, func, dataList);
            case "sigmoid":
                return sigmoidValue(node, sdkContext, localRuleContext, func, dataList);
            case "exp":
                return expValue(node, sdkContext, localRuleContext, func, dataList);
            case "rand":
                // rand takes no arguments, and any that are given are never evaluated.
                return randomValue(localRuleContext);

            // string
            case "upper":
                return upperValue(node, sdkContext, localRuleContext, func, dataList);
            case "lower":
                return lowerValue(node, sdkContext, localRuleContext, func, dataList);
            case "join":
                return joinValues(node, sdkContext, localRuleContext, func, dataList);
            case "strip":
                return stripValue(node, sdkContext, localRuleContext, func, dataList);
            case "replace":
                return replaceValue(node, sdkContext, localRuleContext, func, dataList);
            case "split":
                return splitValue(node, sdkContext, localRuleContext, func, dataList);
            case "concat":
                return concatStrings(node, sdkContext, localRuleContext, func, dataList);
            case "str_contains":
                return strContains(node, sdkContext, localRuleContext, func, dataList);
            case "f-string":
                return fStringValue(node, sdkContext, localRuleContext, func, dataList);
            case "decode_url":
                return decodeUrl(node, sdkContext, localRuleContext, func, dataList);
            case "regex_extract":
                return regexExtract(node, sdkContext, localRuleContext, func, dataList);

            // list or list | dictionary
            case "list_contains":
                return listContains(node, sdkContext, localRuleContext, func, dataList);
            case "length":
                return lengthOf(node, sdkContext, localRuleContext, func, dataList);
            case "nth":
                return nthElement(node, sdkContext, localRuleContext, func, dataList);
            case "first":
                return firstElement(node, sdkContext, localRuleContext, func, dataList);
            case "rest":
                return restElements(node, sdkContext, localRuleContext, func, dataList);
            case "append":
                return appendValues(node, sdkContext, localRuleContext, func, dataList);
            case "extend":
                return extendValues(node, sdkContext, localRuleContext, func, dataList);
            case "drop_empty":
                return dropEmpty(node, sdkContext, localRuleContext, func, dataList);

            // type check
            case "list?":
                return isListValue(node, sdkContext, localRuleContext, func, dataList);
            case "dict?":
                return isDictValue(node, sdkContext, localRuleContext, func, dataList);
            case "str?":
                return isStringValue(node, sdkContext, localRuleContext, func, dataList);
            case "number?":
                return isNumberValue(node, sdkContext, localRuleContext, func, dataList);
            case "bool?":
                return isBooleanValue(node, sdkContext, localRuleContext, func, dataList);
            case "null?":
                return isNullValue(node, sdkContext, localRuleContext, func, dataList);
            case "empty?":
                return isEmptyValue(node, sdkContext, localRuleContext, func, dataList);

            // json
            case "json_dumps":
                return toJsonString(node, sdkContext, localRuleContext, func, dataList);
            case "json_loads":
                return parseJson(node, sdkContext, localRuleContext, func, dataList);
            case "has_key":
                return hasKey(node, sdkContext, localRuleContext, func, dataList);
            case "get_key":
                return getKey(node, sdkContext, localRuleContext, func, dataList);
            case "set":
                // set produces no value of its own, so the call yields null after the assignment
                // succeeds.
                setVariable(node, sdkContext, localRuleContext, func, dataList);
                return null;
            case "find_map":
                return findMap(node, sdkContext, localRuleContext, func, dataList);
            case "get_val_by_paths":
                return getValByPaths(node, sdkContext, localRuleContext, func, dataList);
            case "sqlite_query":
                return sqliteQuery(node, sdkContext, localRuleContext, func, dataList);
            case "sdk_query":
                return sdkQuery(node, sdkContext, localRuleContext, func, dataList);
            case "hour":
                // hour ignores dataList entirely.
                return currentHour();
            default:
                // Reached only for names not listed above; the message includes func.
                throw new RuntimeException(node.buildErrorMessage("Unknown native function", func));
        }
    }

    /**
     * Keeps the boxed type of the input: an Integer stays an Integer and a Double stays a Double.
     * Other Number subclasses such as Short or BigDecimal fall through to the type error even
     * though they are Numbers.
     */
    private static Object absValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof Integer) {
            return Math.abs((Integer) value);
        }
        if (value instanceof Float) {
            return Math.abs((Float) value);
        }
        if (value instanceof Long) {
            return Math.abs((Long) value);
        }
        if (value instanceof Double) {
            return Math.abs((Double) value);
        }
        throw new IllegalArgumentException(node.typeError(func, 0, Number.class, value));
    }

    /**
     * Returns the smallest whole number not below the input, narrowed to the smallest of Integer,
     * Long or Double that holds it. Example: 2.1 becomes 3.0, which fits in an int, so Integer 3
     * is returned; -2.1 gives Integer -2.
     */
    private static Object ceilValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(node.typeError(func, 0, Number.class, value));
        }

        double ceil = Math.ceil(((Number) value).doubleValue());

        // The int range is tried first so that ordinary results come back as Integer; only values
        // outside it become Long, and values beyond long stay Double.
        if (ceil >= Integer.MIN_VALUE && ceil <= Integer.MAX_VALUE) {
            return (int) ceil;
        } else if (ceil >= Long.MIN_VALUE && ceil <= Long.MAX_VALUE) {
            return (long) ceil;
        } else {
            return ceil;
        }
    }

    /**
     * Reads the arguments as alternating key and value nodes and builds a HashMap from them.
     * Example: dict("a", 1, "b") gives {a=1, b=null}, because a key with no value after it is
     * stored with null.
     */
    private static Map<String, Object> buildDict(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        try {
            Map<String, Object> map = new HashMap<>(4);
            int dataLen = dataList.size();
            // Each step consumes a key node and, when there is one, the value node after it; the
            // key is evaluated before its value.
            for (int i = 0; i < dataList.size(); i += 2) {
                if (i + 1 >= dataLen) {
                    // An odd argument count leaves a trailing key, which is stored with a null
                    // value before the loop ends.
                    map.put((String) dataList.get(i).evaluate(sdkContext, localRuleContext), null);
                    break;
                }
                // Keys must evaluate to String, or the cast fails; when a key repeats, the later
                // value replaces the earlier one.
                map.put((String) dataList.get(i).evaluate(sdkContext, localRuleContext), dataList.get(i + 1).evaluate(sdkContext, localRuleContext));
            }

            return map;
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle dict error: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Computes the natural logarithm by default. With a second numeric argument b it computes the
     * logarithm to base b as ln(x)/ln(b). Example: log(8, 2) is ln 8 / ln 2, about 3.0.
     */
    private static double logValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }

        // A missing second argument and one that evaluates to null both select the natural log.
        Object baseObj = dataList.size() > 1 ? dataList.get(1).evaluate(sdkContext, localRuleContext) : null;

        if (baseObj == null) {
            // Math.log gives NaN for negative input and negative infinity for zero; no exception
            // is thrown.
            return Math.log(((Number) value).doubleValue());
        }

        if (!(baseObj instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 1, Number.class, baseObj));
        }

        double base = ((Number) baseObj).doubleValue();
        return Math.log(((Number) value).doubleValue()) / Math.log(base);
    }


    /**
     * Applies the same narrowing as ceilValue but rounds down: 2.9 gives Integer 2 and -2.1 gives
     * Integer -3.
     */
    private static Object floorValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }

        double dv = Math.floor(((Number) value).doubleValue());
        if (dv >= Integer.MIN_VALUE && dv <= Integer.MAX_VALUE) {
            return (int) dv;
        }

        if (dv >= Long.MIN_VALUE && dv <= Long.MAX_VALUE) {
            return (long) dv;
        }
        return dv;
    }

    /**
     * String length counts UTF-16 code units, so a character outside the Basic Multilingual Plane
     * counts as 2. Maps and null are not accepted.
     */
    private static int lengthOf(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof String) {
            return ((String) value).length();
        }

        if (value instanceof List) {
            return ((List<?>) value).size();
        }

        if (value instanceof JSONArray) {
            return ((JSONArray) value).length();
        }

        throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName() + "/" + List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), value));
    }

    /**
     * Returns element 0 without removing it. An empty List or JSONArray is an error rather than a
     * null result.
     */
    private static Object firstElement(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.isEmpty()) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, index: 0, list is empty", func));
            }
            return list.get(0);
        }

        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            if (jsonArray.length() == 0) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, index: 0, array is empty", func));
            }
            try {
                return jsonArray.get(0);
            } catch (Throwable throwable) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, index: 0, msg: " + Log.getStackTraceString(throwable), func));
            }
        }

        throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), value));
    }

    /**
     * Returns every element after the first as a new list and leaves the input unchanged. Example:
     * [1, 2, 3] gives [2, 3]; [7] gives an empty mutable list; an empty input gives
     * Collections.emptyList(), which cannot be modified.
     */
    private static Object restElements(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        List<Object> list;
        if (data instanceof JSONArray) {
            try {
                list = RuleUtils.toList((JSONArray) data);
            } catch (Throwable throwable) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, index: 0, msg: " + Log.getStackTraceString(throwable), func));
            }
            if (list == null) {
                // A null result from RuleUtils.toList is treated as a conversion failure.
                throw new RuntimeException(node.buildErrorMessage("Handle error, convert json array to list, list is empty, array: " + data, func));
            }
        } else if (data instanceof List) {
            // Copies the list so that remove(0) below cannot change the caller's list.
            list = new ArrayList<>((List<?>) data);
        } else {
            throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        list.remove(0);
        return list;
    }

    /**
     * With no digits argument, or with digits 0, it returns a Long from Math.round, which rounds
     * halves upward: 2.5 gives 3 and -2.5 gives -2. With n digits it uses BigDecimal HALF_UP and
     * returns a Double: round(2.345, 2) gives 2.35.
     */
    private static Object roundValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }

        int n = 0;
        if (dataList.size() > 1) {
            Object rightValue = dataList.get(1).evaluate(sdkContext, localRuleContext);
            // The digits count must be an Integer; a Long, or a Double such as 2.0, is rejected.
            if (!(rightValue instanceof Integer)) {
                throw new RuntimeException(node.typeError(func, 1, Integer.class, rightValue));
            }
            n = (Integer) rightValue;
        }

        if (n == 0) {
            return Math.round(((Number) value).doubleValue());
        }

        // BigDecimal.valueOf starts from the double's shortest decimal string, so 2.345 is rounded
        // as written rather than from its binary value. A negative n rounds to tens, hundreds and
        // so on: 123.0 with n = -1 gives 120.0.
        return BigDecimal.valueOf(((Number) value).doubleValue()).setScale(n, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Math.sqrt returns NaN for negative input rather than throwing.
     */
    private static double sqrtValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object x = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(x instanceof Number)) {
            throw new IllegalArgumentException(node.typeError(func, 0, Number.class, x));
        }
        return Math.sqrt(((Number) x).doubleValue());
    }

    /**
     * Evaluates every argument and joins their String.valueOf forms with no separator, so null
     * becomes "null" and 1.0 becomes "1.0". Zero arguments give an empty string.
     */
    private static String concatStrings(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        List<String> res = new ArrayList<>();

        for (Node data : dataList) {
            Object o = data.evaluate(sdkContext, localRuleContext);
            res.add(String.valueOf(o));
        }
        return String.join("", res);
    }

    /**
     * Builds a new mutable list of the evaluated arguments in order, with null values included. No
     * arguments give an empty list.
     */
    private static List<Object> listOf(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        List<Object> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dataList)) {
            for (Node data : dataList) {
                list.add(data.evaluate(sdkContext, localRuleContext));
            }
        }
        return list;
    }

    /**
     * Takes one List or JSONArray of numbers and returns the largest element as its original boxed
     * object, comparing through doubleValue. Because the comparison is strict, ties keep the
     * earliest element, and an empty collection returns null. Example: [3, 7.5, 7.5] returns the
     * first 7.5, a Double.
     */
    private static Object maxValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object res = null;
        int index = 0;
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (data instanceof List) {
            List<Object> list = new ArrayList<>((List<?>) data);
            for (Object value : list) {
                if (!(value instanceof Number)) {
                    // index is the element's position in the collection, not the argument's
                    // position.
                    throw new RuntimeException(node.typeError(func, index, Number.class, value));
                }
                if (res == null || ((Number) res).doubleValue() < ((Number) value).doubleValue()) {
                    res = value;
                }
                index++;
            }
            return res;
        }

        if (!(data instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        JSONArray values = (JSONArray) data;
        try {
            int len = values.length();
            while (index < len) {
                Object value = values.get(index);
                if (!(value instanceof Number)) {
                    // This type error is raised inside the try block, so the catch below rewraps
                    // it into a "Handle error" message.
                    throw new RuntimeException(node.typeError(func, index, Number.class, value));
                }
                if (res == null || ((Number) res).doubleValue() < ((Number) value).doubleValue()) {
                    res = value;
                }
                index++;
            }
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
        }

        return res;
    }

    /**
     * Mirrors maxValue with the comparison reversed: the smallest element wins, ties keep the
     * earliest, and an empty input returns null.
     */
    private static Object minValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object res = null;
        int index = 0;
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (data instanceof List) {
            List<Object> list = new ArrayList<>((List<?>) data);
            for (Object value : list) {
                if (!(value instanceof Number)) {
                    throw new RuntimeException(node.typeError(func, index, Number.class, value));
                }
                if (res == null || ((Number) res).doubleValue() > ((Number) value).doubleValue()) {
                    res = value;
                }
                index++;
            }
            return res;
        }

        if (!(data instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        JSONArray values = (JSONArray) data;
        try {
            int len = values.length();
            while (index < len) {
                Object value = values.get(index);
                if (!(value instanceof Number)) {
                    throw new RuntimeException(node.typeError(func, index, Number.class, value));
                }
                if (res == null || ((Number) res).doubleValue() > ((Number) value).doubleValue()) {
                    res = value;
                }
                index++;
            }
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle error: " + Log.getStackTraceString(throwable), func));
        }

        return res;
    }

    /**
     * Both arguments must be Numbers. When both share a boxed type, the remainder is computed in
     * that type; otherwise both are widened to double. Java's remainder takes the sign of the
     * dividend, so -7 % 3 is -1, whereas a floor-based modulo would give 2.
     */
    private static Object modValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value0 = dataList.get(0).evaluate(sdkContext, localRuleContext);
        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value0 instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value0));
        }
        if (!(value1 instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 1, Number.class, value1));
        }

        Number value0Num = (Number) value0;
        Number value1Num = (Number) value1;

        // Example: Integer 7 and Double 2.0 are different types, so the last branch runs and
        // returns Double 1.0.
        if (value0Num instanceof Integer && value1Num instanceof Integer) {
            // Integer or Long division by zero throws ArithmeticException here, while the float
            // and double branches return NaN.
            return value0Num.intValue() % value1Num.intValue();
        } else if (value0Num instanceof Long && value1Num instanceof Long) {
            return value0Num.longValue() % value1Num.longValue();
        } else if (value0Num instanceof Float && value1Num instanceof Float) {
            return value0Num.floatValue() % value1Num.floatValue();
        } else if (value0Num instanceof Double && value1Num instanceof Double) {
            return value0Num.doubleValue() % value1Num.doubleValue();
        } else if (value0Num instanceof Byte && value1Num instanceof Byte) {
            // % promotes Byte and Short operands to int, so these branches return an Integer.
            return value0Num.byteValue() % value1Num.byteValue();
        } else if (value0Num instanceof Short && value1Num instanceof Short) {
            return value0Num.shortValue() % value1Num.shortValue();
        } else {
            return value0Num.doubleValue() % value1Num.doubleValue();
        }
    }

    /**
     * Both operands are widened to double, so pow(2, 3) returns 8.0 rather than Integer 8.
     */
    private static double powValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object base = dataList.get(0).evaluate(sdkContext, localRuleContext);
        Object power = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(base instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, base));
        }
        if (!(power instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 1, Number.class, power));
        }

        return Math.pow(((Number) base).doubleValue(), ((Number) power).doubleValue());
    }

    /**
     * Accepts only String, List and JSONArray. Null or a Map throws instead of counting as empty.
     */
    private static boolean isEmptyValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof String) {
            return ((String) value).isEmpty();
        } else if (value instanceof List) {
            return ((List<?>) value).isEmpty();
        } else if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        } else {
            throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName() + "/" + List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), value));
        }
    }

    /**
     * Counts both java.util.List and org.json JSONArray as lists.
     */
    private static boolean isListValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value0 = dataList.get(0).evaluate(sdkContext, localRuleContext);
        return value0 instanceof List || value0 instanceof JSONArray;
    }

    private static boolean isStringValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return dataList.get(0).evaluate(sdkContext, localRuleContext) instanceof String;
    }

    private static boolean isNumberValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return dataList.get(0).evaluate(sdkContext, localRuleContext) instanceof Number;
    }

    private static boolean isBooleanValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return dataList.get(0).evaluate(sdkContext, localRuleContext) instanceof Boolean;
    }

    /**
     * An empty string counts as null here, so null?("") is true while null?(" ") is false.
     */
    private static boolean isNullValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (obj instanceof String) {
            return ((String) obj).isEmpty();
        }
        return obj == null;
    }

    /**
     * Counts both JSONObject and any java.util.Map as dictionaries.
     */
    private static boolean isDictValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        return value instanceof JSONObject || (value instanceof Map);
    }

    /**
     * Returns a uniformly distributed double in [0, 1); the context argument is not used.
     */
    private static double randomValue(RuleContext ruleContext) {
        return Math.random();
    }

    /**
     * Without a second String argument, or with an empty one, it behaves like String.trim.
     * Otherwise the second argument is a set of characters stripped from both ends. Example:
     * strip("xxabcx", "x") removes "xx" on the left to leave "abcx", then "x" on the right, giving
     * "abc".
     */
    private static String stripValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName(), value));
        }

        String str = (String) value;
        if (StringUtils2.isEmpty(str)) {
            return str;
        }

        String randomStr = "";
        if (dataList.size() > 1) {
            Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
            // A second argument that is not a String counts as empty, so the call falls back to
            // trim.
            randomStr = value1 instanceof String ? (String) value1 : "";
        }

        if (StringUtils2.isEmpty(randomStr)) {
            return str.trim();
        }

        String left = "";
        String right = "";

        // Collects the leading run of characters that appear in the set.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (randomStr.indexOf(c) == -1) {
                break;
            }
            left += c;
        }

        str = str.substring(left.length());

        // The loop stops before index 0 because, after the left strip, the first character is
        // known not to be in the set. When the string has become empty, this loop does not run at
        // all.
        for (int i = str.length() - 1; i > 0; i--) {
            char c = str.charAt(i);

            if (randomStr.indexOf(c) == -1) {
                break;
            }

            right = c + right;
        }

        return str.substring(0, str.length() - right.length());
    }


    /**
     * toUpperCase uses the device's default locale, so the result for some letters, such as the
     * Turkish dotted i, depends on device settings.
     */
    private static String upperValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName(), value));
        }
        return ((String) value).toUpperCase();
    }

    /**
     * Depends on the default locale in the same way as upperValue.
     */
    private static String lowerValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName(), value));
        }
        return ((String) value).toLowerCase();
    }

    /**
     * Joins a List or JSONArray of strings with a separator taken from the last argument, so
     * join(["a","b"], "-") gives "a-b". Every element must already be a String; numbers are
     * rejected rather than converted.
     */
    private static String joinValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {

        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        boolean isDataList = data instanceof List;
        if (!isDataList && !(data instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0, String.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        // Because the separator comes from the last argument, a call with only one argument uses
        // the list itself as the separator, and that fails the String check.
        Object obj = dataList.get(dataList.size() - 1).evaluate(sdkContext, localRuleContext);
        if (!(obj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, obj));
        }

        List<String> list = new ArrayList<>();
        String separator = (String) obj;
        if (isDataList) {
            List<?> inputList = (List<?>) data;
            int len = inputList.size();
            for (int i = 0; i < len; i++) {
                Object obj0 = inputList.get(i);
                if (!(obj0 instanceof String)) {
                    // The position in this error is the element's index inside the list.
                    throw new RuntimeException(node.typeError(func, i, String.class, obj0));
                }

                list.add((String) obj0);
            }
        } else {
            // data is JSONArray
            try {
                JSONArray jsonArray = (JSONArray) data;
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    Object obj0 = jsonArray.get(i);
                    if (!(obj0 instanceof String)) {
                        throw new RuntimeException(node.typeError(func, i, String.class, obj0));
                    }

                    list.add((String) obj0);
                }
            } catch (Throwable throwable) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
            }
        }

        return String.join(separator, list);
    }

    /**
     * Replaces every literal occurrence of the second string with the third; no regular
     * expressions are involved. Example: replace("a.b.c", ".", "-") gives "a-b-c". An empty search
     * string puts the replacement at both ends and between every character.
     */
    private static String replaceValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value0 = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value0 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, value0));
        }

        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value1 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, value1));
        }

        Object value2 = dataList.get(2).evaluate(sdkContext, localRuleContext);
        if (!(value2 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 2, String.class, value2));
        }

        return ((String) value0).replace((String) value1, (String) value2);
    }

    /**
     * Both arguments are evaluated before either is checked. The quoted delimiter is matched
     * literally even if it contains regex characters. String.split drops trailing empty pieces, so
     * split("a,b,,", ",") gives [a, b]. The list from Arrays.asList is fixed-size, so later code
     * cannot add to it or remove from it.
     */
    private static List<String> splitValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value0 = dataList.get(0).evaluate(sdkContext, localRuleContext);
        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value0 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, value0));
        }

        if (!(value1 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, value1));
        }

        String delimiter = (String) value1;

        return Arrays.asList(((String) value0).split(Pattern.quote(delimiter)));
    }

    /**
     * Always throws a not-supported error without evaluating any argument.
     */
    private static Object sqliteQuery(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        throw new RuntimeException(node.buildErrorMessage("Not support method", func));
    }

    /**
     * Returns a new list. The first argument must be a List or JSONArray. Each later List or
     * JSONArray argument is spread into the result, while any other value, null included, is added
     * as a single element. Example: append([1, 2], 3, [4]) gives [1, 2, 3, 4].
     */
    private static List<Object> appendValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        List<Object> res = new ArrayList<>();
        int index = 0;
        for (Node data : dataList) {
            Object value = data.evaluate(sdkContext, localRuleContext);
            if (index == 0 && (!(value instanceof JSONArray) && !(value instanceof List))) {
                throw new RuntimeException(node.typeError(func, 0, JSONArray.class.getSimpleName() + "/" + List.class.getSimpleName(), value));
            }
            if (value instanceof JSONArray) {
                try {
                    res.addAll(RuleUtils.toList((JSONArray) value));
                } catch (Throwable throwable) {
                    throw new RuntimeException(node.buildErrorMessage("Handle error, index: " + index + " , msg: " + Log.getStackTraceString(throwable), func));
                }
            } else if (value instanceof List) {
                res.addAll((List<?>) value);
            } else {
                res.add(value);
            }
            index++;
        }

        return res;
    }

    /**
     * Concatenates List and JSONArray arguments into a new list, skipping any argument that
     * evaluates to null, and throws for any other type. Example: extend([1], null, [2, 3]) gives
     * [1, 2, 3]. Unlike append, the first argument here may be null.
     */
    private static List<Object> extendValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        List<Object> res = new ArrayList<>();
        int index = 0;
        for (Node data : dataList) {
            Object value = data.evaluate(sdkContext, localRuleContext);
            if (value == null) {
                continue;
            }
            if (value instanceof JSONArray) {
                try {
                    res.addAll(RuleUtils.toList((JSONArray) value));
                } catch (Throwable throwable) {
                    throw new RuntimeException(node.buildErrorMessage("Handle error, index: " + index + " , msg: " + Log.getStackTraceString(throwable), func));
                }
            } else if (value instanceof List) {
                res.addAll((List<?>) value);
            } else {
                throw new RuntimeException(node.typeError(func, index, JSONArray.class.getSimpleName() + "/" + List.class.getSimpleName(), value));
            }
            index++;
        }

        return res;
    }

    /**
     * Returns e raised to x as a double; large inputs overflow to positive infinity rather than
     * throwing.
     */
    private static double expValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }

        return Math.exp(((Number) value).doubleValue());
    }

    /**
     * For a JSONObject the key becomes text through String.valueOf, so 1 and "1" match the same
     * entry. For a Map the key object is used as it is, so Integer 1 and "1" are different keys.
     * The key argument is evaluated only after the container type is known.
     */
    private static boolean hasKey(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (data instanceof JSONObject) {
            return ((JSONObject) data).has(String.valueOf(dataList.get(1).evaluate(sdkContext, localRuleContext)));
        }
        if (data instanceof Map) {
            return ((Map<?, ?>) data).containsKey(dataList.get(1).evaluate(sdkContext, localRuleContext));
        }

        throw new RuntimeException(node.typeError(func, 0, JSONObject.class.getSimpleName() + "/" + Map.class.getSimpleName(), data));
    }

    /**
     * Handles keys the same way as hasKey. A missing key gives null from both opt and Map.get, so
     * a Map that stores null looks the same as one without the key.
     */
    private static Object getKey(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (data instanceof JSONObject) {
            return ((JSONObject) data).opt(String.valueOf(dataList.get(1).evaluate(sdkContext, localRuleContext)));
        }
        if (data instanceof Map) {
            return ((Map<?, ?>) data).get(dataList.get(1).evaluate(sdkContext, localRuleContext));
        }

        throw new RuntimeException(node.typeError(func, 0, JSONObject.class.getSimpleName() + "/" + Map.class.getSimpleName(), data));
    }

    /**
     * Checks that every element is a Number, then passes the list to RuleUtils.compute with "+";
     * the result's numeric type comes from that call.
     */
    private static Object sumValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        List<Number> numbers = new ArrayList<>();
        if (data instanceof JSONArray) {
            try {
                JSONArray jsonArray = (JSONArray) data;
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    Object obj = jsonArray.get(i);
                    if (!(obj instanceof Number)) {
                        throw new RuntimeException(node.typeError(func, i, Number.class, obj));
                    }

                    numbers.add((Number) obj);
                }
            } catch (Throwable throwable) {
                throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
            }
        } else if (data instanceof List) {
            List<?> list = (List<?>) data;
            int len = list.size();
            for (int i = 0; i < len; i++) {
                Object obj = list.get(i);
                if (!(obj instanceof Number)) {
                    throw new RuntimeException(node.typeError(func, i, Number.class, obj));
                }

                numbers.add((Number) obj);
            }
        } else {
            throw new RuntimeException(node.typeError(func, 0, JSONArray.class.getSimpleName() + "/" + List.class.getSimpleName(), data));
        }

        return RuleUtils.compute(numbers, "+");
    }

    /**
     * Serialises with fastjson. A null argument gives an empty string rather than the text null.
     */
    private static String toJsonString(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (obj == null) {
            return "";
        }
        return JSON.toJSONString(obj);
    }

    /**
     * Null yields an empty JSONObject. Text starting with "[" is parsed as a JSONArray and
     * anything else as a JSONObject, so a bare number or quoted string fails and is rewrapped with
     * the parser's stack trace.
     */
    private static Object parseJson(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (obj == null) {
            return new JSONObject();
        }
        if (!(obj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, obj));
        }

        try {
            if (((String) obj).startsWith("[")) {
                return new JSONArray((String) obj);
            }
            return new JSONObject((String) obj);
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Uses zero-based indexes checked against the current size; negative indexes are rejected
     * rather than counted from the end. The index must be an Integer. Example: nth([10, 20, 30],
     * 1) gives 20, and index 3 throws Index out of range.
     */
    private static Object nthElement(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        boolean isDataList = data instanceof List;
        if (!isDataList && !(data instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        Object index0 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(index0 instanceof Integer)) {
            throw new RuntimeException(node.typeError(func, 1, Integer.class, index0));
        }

        int index = (Integer) index0;
        if (isDataList) {
            List<?> list = (List<?>) data;
            if (index < 0 || index >= list.size()) {
                throw new RuntimeException(node.buildErrorMessage("Index out of range, index: " + index + " , list size: " + list.size(), func));
            }
            return list.get(index);
        }

        // data is JSONArray
        try {
            JSONArray jsonArray = (JSONArray) data;
            if (index < 0 || index >= jsonArray.length()) {
                throw new RuntimeException(node.buildErrorMessage("Index out of range, index: " + index + " , jsonArray length: " + jsonArray.length(), func));
            }

            return jsonArray.get(index);
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Returns the hour of day from 0 to 23 in the device's default time zone, read fresh on each
     * call.
     */
    private static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Performs a literal substring test, so an empty second string counts as contained in every
     * string.
     */
    private static boolean strContains(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, value));
        }
        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value1 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, value1));
        }
        return ((String) value).contains((String) value1);
    }

    /**
     * Membership uses equals, so boxed types must match: Integer 1 is not found in a list that
     * holds Long 1. JSONArray elements are compared one by one in the same way.
     */
    private static boolean listContains(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object data = dataList.get(0).evaluate(sdkContext, localRuleContext);
        boolean isDataList = data instanceof List;
        if (!isDataList && !(data instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0, List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), data));
        }

        Object element = dataList.get(1).evaluate(sdkContext, localRuleContext);

        if (isDataList) {
            return ((List<?>) data).contains(element);
        }

        JSONArray jsonArray = (JSONArray) data;
        try {
            // A null element needs its own loop because element.equals cannot be called on null.
            if (element == null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    if (jsonArray.get(i) == null) {
                        return true;
                    }
                }

                return false;
            }

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                if (element.equals(jsonArray.get(i))) {
                    return true;
                }
            }

            return false;
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Handle error, msg: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Computes the logistic function 1 / (1 + e^-x): sigmoid(0) is 0.5, and large positive inputs
     * approach 1.0.
     */
    private static double sigmoidValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }

        return 1.0 / (1.0 + Math.exp(-((Number) value).doubleValue()));
    }

    /*type tranform*/
    private static int toInt(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // intValue truncates Number inputs toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        // Strings must be plain integers; "3.5" throws a NumberFormatException, which is not
        // wrapped in the node's error message.
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        if (value instanceof String) {
            return Integer.parseInt((String) value);
        }

        throw new RuntimeException(node.typeError(func, 0, Number.class.getSimpleName() + "/" + String.class.getSimpleName(), value));
    }

    private static float toFloat(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Returns a float, so a Double argument loses precision. Strings go through
        // Float.parseFloat, which accepts exponent forms such as "1e3".
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }

        if (value instanceof String) {
            return Float.parseFloat((String) value);
        }

        throw new RuntimeException(node.typeError(func, 0, Number.class.getSimpleName() + "/" + String.class.getSimpleName(), value));
    }


    private static String toStr(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Numbers go through String.valueOf, so Double 3.0 gives "3.0" and Integer 3 gives "3".
        // Booleans, lists and null are rejected.
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (value instanceof Number) {
            return String.valueOf(value);
        }

        if (value instanceof String) {
            return (String) value;
        }

        throw new RuntimeException(node.typeError(func, 0, Number.class.getSimpleName() + "/" + String.class.getSimpleName(), value));
    }


    /*common*/
    private static Object subValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Checks the first two arguments and computes first minus second; any extra arguments are
        // never evaluated. The numeric result type comes from RuleUtils.compute.
        List<Number> values = new ArrayList<>();
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }
        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value1 instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 1, Number.class, value1));
        }
        values.add((Number) value);
        values.add((Number) value1);
        return RuleUtils.compute(values, "-");
    }

    private static Object divValues(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Works like subValues but with "/", dividing the first argument by the second.
        // RuleUtils.compute decides how integer operands and a zero divisor behave.
        List<Number> values = new ArrayList<>();
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 0, Number.class, value));
        }
        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value1 instanceof Number)) {
            throw new RuntimeException(node.typeError(func, 1, Number.class, value1));
        }
        values.add((Number) value);
        values.add((Number) value1);
        return RuleUtils.compute(values, "/");
    }

    private static Object sdkQuery(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Takes a card identifier and a "key=value" query string, turns the query into a
        // JSONObject and passes both, with sdkContext, to the shared SdkQueryManager instance. Its
        // result is returned unchanged.
        Object value = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(value instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, value));
        }

        String cardId = (String) value;

        Object value1 = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(value1 instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, value1));
        }
        String queryStr = (String) value1;
        // The query is parsed before any lookup, so a malformed query string fails without
        // reaching SdkQueryManager.
        JSONObject jsonObject = parseQuery(node, func, queryStr);

        return SdkQueryManager.getInstance().queryData(sdkContext, cardId, jsonObject);
    }

    // Parses "key1=value1,key2=value2" into a JSONObject
    private static JSONObject parseQuery(AbstractRuleNode node, String func, String source) {
        // Values stay strings, and a repeated key keeps its last value. Example: "type=a,limit=5"
        // gives {"type":"a","limit":"5"}. A pair without "=" makes keyValue[1] throw. So does
        // "k=", because split drops the trailing empty piece. Text after a second "=" is dropped,
        // since only the first two pieces are used.
        JSONObject jsonObject = new JSONObject();
        try {
            String[] strings = source.split(",");
            for (String str : strings) {
                String[] keyValue = str.split("=");
                jsonObject.put(keyValue[0], keyValue[1]);
            }
            return jsonObject;
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Convert to JSONObject error, queryStr: " + source + " ,msg: " + Log.getStackTraceString(throwable), func));
        }
    }


    /*****************************  native function: logical   ***************************************************************/
    private static boolean isGreater(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return OperatorNode.greaterThan(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean isLess(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return OperatorNode.lessThan(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean isEqual(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return OperatorNode.isEqual(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean isNotEqual(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        return !OperatorNode.isEqual(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean isGreaterOrEqual(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // ge is the negation of lessThan, so it follows lessThan's comparison rules rather than
        // combining greaterThan with isEqual.
        return !OperatorNode.lessThan(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean isLessOrEqual(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // le is the negation of greaterThan, in the same way that ge negates lessThan.
        return !OperatorNode.greaterThan(node, sdkContext, localRuleContext, func, dataList);
    }

    private static boolean andAll(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Evaluates the arguments left to right and stops at the first false, so later arguments
        // are never evaluated. Every argument that is evaluated must be a Boolean. With no
        // arguments the result is true.
        for (Node data : dataList) {
            Object obj = data.evaluate(sdkContext, localRuleContext);
            if (!(obj instanceof Boolean)) {
                throw new RuntimeException(node.typeError(func, 0, Boolean.class, obj));
            } else if (!((Boolean) obj)) {
                return false;
            }
        }
        return true;
    }

    private static boolean orAll(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Stops at the first true, leaving later arguments unevaluated. With no arguments the
        // result is false.
        for (Node data : dataList) {
            Object obj = data.evaluate(sdkContext, localRuleContext);
            if (!(obj instanceof Boolean)) {
                throw new RuntimeException(node.typeError(func, 0, Boolean.class, obj));
            } else if (((Boolean) obj)) {
                return true;
            }
        }
        return false;
    }

    private static boolean notValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(obj instanceof Boolean)) {
            throw new RuntimeException(node.typeError(func, 0, Boolean.class, obj));
        }
        return !((Boolean) obj);
    }

    private static String fStringValue(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // RuleUtils.replaceTemplate expands the template against the local RuleContext. An empty
        // template is returned without expansion.
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(obj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, obj));
        }
        String template = (String) obj;
        if (StringUtils2.isEmpty(template)) {
            return template;
        }

        return RuleUtils.replaceTemplate(node, localRuleContext, template);
    }

    private static Object getValByPaths(final AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // The first argument is the container to search; the second is one path or a list of
        // candidate paths. Candidates are tried in order and the first non-null value wins; if
        // none resolves, an empty string is returned rather than null. Example: paths
        // ["user.name", "nick"] return the nick value only when user.name resolves to null.
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(obj instanceof JSONObject || obj instanceof Map || obj instanceof List || obj instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 0,
                    JSONObject.class.getSimpleName() + "/" + Map.class.getSimpleName() + "/" + List.class.getSimpleName() + "/" + JSONArray.class.getSimpleName(), obj));
        }
        Object objFieldPaths = dataList.get(1).evaluate(sdkContext, localRuleContext);
        if (!(objFieldPaths instanceof String || objFieldPaths instanceof List || objFieldPaths instanceof JSONArray)) {
            throw new RuntimeException(node.typeError(func, 1, String.class.getSimpleName() + "/" + JSONArray.class.getSimpleName() + "/" + List.class.getSimpleName(), objFieldPaths));
        }

        if (objFieldPaths instanceof String) {
            return lookupFirstPath(obj, Collections.singletonList((String) objFieldPaths));
        }

        if (objFieldPaths instanceof List) {
            return lookupFirstPath(obj, (List<String>) objFieldPaths);
        }
        return lookupArrayPaths(obj, (JSONArray) objFieldPaths);
    }


    private static Object lookupFirstPath(Object jsonObjectOrMap, List<String> fieldPaths) {
        for (String fieldPath : fieldPaths) {
            Object object = lookupPath(jsonObjectOrMap, fieldPath);
            if (object != null) {
                return object;
            }
        }
        return "";
    }

    private static Object lookupArrayPaths(Object jsonObjectOrMap, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // optString turns each array entry into text, so a non-string entry is used through
            // its string form.
            Object object = lookupPath(jsonObjectOrMap, array.optString(i));
            if (object != null) {
                return object;
            }
        }
        return "";
    }

    /**
     * Walks a dotted path through nested JSONObject, Map, JSONArray and List values, and also
     * accepts brackets as index syntax.
     */
    private static Object lookupPath(Object jsonObjectOrMap, String fieldPath) {
        if (jsonObjectOrMap == null) {
            return null;
        }
        if (fieldPath == null || fieldPath.isEmpty()) {
            return null;
        }
        // Brackets are rewritten as dots: "items[0].name" becomes "items.0.name", which splits
        // into the keys items, 0 and name.
        String path = fieldPath.replace("[", ".").replace("]", "");
        // A path that starts with an index, such as "[2].id", would otherwise begin with an empty
        // key.
        if (path.startsWith(".")) {
            path = path.substring(1);
        }
        String[] keys = path.split("\\.");
        Object res = jsonObjectOrMap;
        for (String key : keys) {
            if (res instanceof JSONObject) {
                JSONObject resJSONObject = (JSONObject) res;
                // opt gives null for a missing key. Once a step gives null, no branch matches, so
                // the remaining keys leave the result null.
                res = resJSONObject.opt(key);
            } else if (res instanceof Map) {
                Map<?, ?> resMap = (Map<?, ?>) res;
                res = resMap.get(key);
            } else if (res instanceof JSONArray) {
                JSONArray array = (JSONArray) res;
                // A key that is not all digits, including a negative one such as "-1", ends a
                // JSONArray lookup with null.
                if (!key.matches("\\d+")) {
                    return null;
                }
                int index = Integer.parseInt(key);
                if (index >= array.length()) {
                    continue;
                }
                res = array.opt(index);
            } else if (res instanceof List) {
                List<?> list = (List<?>) res;
                if (!key.matches("\\d+")) {
                    continue;
                }
                int index = Integer.parseInt(key);
                if (index >= list.size()) {
                    continue;
                }
                res = list.get(index);
            }
        }

        return res;
    }

    private static String regexExtract(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Needs three arguments: a pattern, the text and a group number. All three are evaluated
        // before any type check.
        if (dataList.size() < 3) {
            throw new RuntimeException(node.buildErrorMessage("Regex extract error, data length less than 3", func));
        }
        Object patternObj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        Object textObj = dataList.get(1).evaluate(sdkContext, localRuleContext);
        Object groupIndexObj = dataList.get(2).evaluate(sdkContext, localRuleContext);

        if (!(patternObj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, patternObj));
        }

        if (!(textObj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 1, String.class, textObj));
        }

        if (!(groupIndexObj instanceof Integer)) {
            throw new RuntimeException(node.typeError(func, 2, Integer.class, groupIndexObj));
        }

        String pattern = (String) patternObj;
        String text = (String) textObj;
        int groupIndex = (Integer) groupIndexObj;

        try {
            // The pattern is compiled on every call. A syntax error is caught below and reported
            // together with the pattern and the text.
            Pattern regexPattern = Pattern.compile(pattern);
            Matcher matcher = regexPattern.matcher(text);

            String result = "";
            // Only the first match is used. A group number outside 0 to groupCount gives an empty
            // string, group 0 is the whole match, and a group that did not take part in the match
            // yields null. Example: pattern "id=(\\d+)" on "x id=42 y" with group 1 gives "42".
            if (matcher.find() && groupIndex >= 0 && groupIndex <= matcher.groupCount()) {
                result = matcher.group(groupIndex);
            }
            return result;
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage(
                    "Regex extract error, pattern: " + pattern
                            + " ,text: " + text
                            + " ,group: " + groupIndex
                            + " ,msg: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Finds the first place in the text where any key of the dictionary occurs and returns that
     * key's value. A null for either argument returns null; no match returns an empty string.
     */
    private static Object findMap(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {

        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);

        Object obj1 = dataList.get(1).evaluate(sdkContext, localRuleContext);

        if (obj == null || obj1 == null) {
            return null;
        }
        if (!(obj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, obj));
        }
        final String str = (String) obj;
        if (obj1 instanceof Map) {
            try {
                Map<String, String> dictMap = (Map<String, String>) obj1;
                boolean first = true;
                StringBuilder stringBuilder = new StringBuilder();
                // Keys are quoted and joined with "|" into one alternation. At a given position
                // the earlier alternative wins, so with overlapping keys such as "ab" and "abc"
                // the result depends on the map's iteration order.
                for (String s : dictMap.keySet()) {
                    if (first) {
                        first = false;
                    } else {
                        stringBuilder.append("|");
                    }
                    stringBuilder.append(Pattern.quote(s));
                }
                // An empty Map gives an empty pattern, which matches at position 0; looking up ""
                // then finds nothing, so the call returns an empty string.
                Pattern pattern = Pattern.compile(stringBuilder.toString());
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    String res = dictMap.get(matcher.group());
                    return res != null ? res : "";
                }
            } catch (Throwable throwable) {
                throw new RuntimeException(node.buildErrorMessage("Find map error, text: " + str + " ,msg: " + Log.getStackTraceString(throwable), func));
            }
        } else if (obj1 instanceof JSONObject) {
            JSONObject dictJson = (JSONObject) obj1;
            boolean first = true;
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> iterator = dictJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (first) {
                    first = false;
                } else {
                    stringBuilder.append("|");
                }
                stringBuilder.append(Pattern.quote(key));
            }

            // An empty JSONObject returns here instead of compiling an empty pattern.
            if (stringBuilder.length() == 0) {
                return "";
            }
            final Pattern pattern = Pattern.compile(stringBuilder.toString());
            final Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                // optString turns a value that is not a string into its text form.
                return dictJson.optString(matcher.group());
            }
        } else {
            throw new RuntimeException(node.typeError(func, 1, JSONObject.class.getSimpleName() + "/" + Map.class.getSimpleName(), obj1));
        }

        return "";
    }

    private static Object dropEmpty(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Returns a new Map or JSONObject without the entries whose value is null or a string that
        // StringUtils2.isNotEmpty rejects. Every value that is not a string, including an empty
        // list or zero, is kept. A null argument yields null.
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (obj == null) {
            return null;
        }

        if (obj instanceof Map) {
            // The HashMap result does not keep the input's key order.
            Map<String, Object> result = new HashMap<>();
            Map<String, Object> dataMap = (Map<String, Object>) obj;
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                Object v = entry.getValue();
                if (v == null) {
                    continue;
                }
                if (v instanceof String) {
                    if (StringUtils2.isNotEmpty((String) v)) {
                        result.put(entry.getKey(), v);
                    }
                } else {
                    result.put(entry.getKey(), v);
                }
            }
            return result;
        }

        if (!(obj instanceof JSONObject)) {
            throw new RuntimeException(node.typeError(func, 1, JSONObject.class.getSimpleName() + "/" + Map.class.getSimpleName(), obj));
        }

        JSONObject jsonObject = (JSONObject) obj;
        JSONObject jsonObjectResult = new JSONObject();
        Iterator<String> iterator = jsonObject.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object v = jsonObject.opt(key);
                if (v == null) {
                    continue;
                }
                if (v instanceof String) {
                    if (StringUtils2.isNotEmpty((String) v)) {
                        jsonObjectResult.put(key, v);
                    }
                } else {
                    jsonObjectResult.put(key, v);
                }
            }
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Drop empty error, json: " + jsonObject + " ,msg: " + Log.getStackTraceString(throwable), func));
        }

        return jsonObjectResult;
    }

    private static String decodeUrl(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        // Decodes form-encoded text as UTF-8: "+" becomes a space and "a%20b" becomes "a b". A
        // malformed escape, such as a trailing "%", throws and is rewrapped with the url.
        Object obj = dataList.get(0).evaluate(sdkContext, localRuleContext);
        if (!(obj instanceof String)) {
            throw new RuntimeException(node.typeError(func, 0, String.class, obj));
        }

        String url = (String) obj;
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Throwable throwable) {
            throw new RuntimeException(node.buildErrorMessage("Decode url error, url: " + url + " ," +
                    "msg: " + Log.getStackTraceString(throwable), func));
        }
    }

    /**
     * Assigns only to a variable that already exists. The name must be a literal StringNode and is
     * read without evaluation, while the value is evaluated in the local context. If updateValue
     * reports that the name is unknown, the call throws rather than creating the variable.
     */
    private static void setVariable(AbstractRuleNode node, RuleContext2 sdkContext, RuleContext localRuleContext, String func, List<Node> dataList) {
        if (localRuleContext == null) {
            throw new RuntimeException(node.buildErrorMessage("Set error, localRuleContext is null", func));
        }
        Node varName = dataList.get(0);
        // The node's type is checked instead of an evaluated value, so a name built by an
        // expression is rejected.
        if (!(varName instanceof StringNode)) {
            throw new RuntimeException(node.typeError(func, 0, StringNode.class, varName));
        }

        String varNameStr = ((StringNode) varName).getContent();
        boolean result = localRuleContext.updateValue(varNameStr, dataList.get(1).evaluate(sdkContext, localRuleContext));
        if (!result) {
            throw new RuntimeException(node.buildErrorMessage("Set error, varName: " + varNameStr + " not exist", func));
        }
    }
}
