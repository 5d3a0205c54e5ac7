/*
 * Decides which uncaught exceptions get reported by matching them against a JSON array of rules
 * stored under the key nhlog_excep_whitelist in the real-time config. shouldHandle first tries the
 * locally held value. Only if that finds no match and no remote fetch has been tried yet does it
 * request the key remotely and block up to 2000 ms for the callback. handle sends any throwable
 * that matched. Each rule uses one of four modes: exact frames at given indices of the root cause,
 * frames in order near the top of the stack, a regex over the printed trace, or a substring test
 * with an optional exclusion.
 */
package com.elravo.sdk.business.exception;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.RealTimeConfigModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于异常日志收集的白名单机制。
 */
public class WhitelistExceptionPolicy extends AbsExceptionHandlePolicy {
    /**
     * Set once the single remote fetch attempt ends, whether or not a value arrived. After that
     * only the local value is checked, and the fetched value is not kept.
     */
    private boolean remoteFetched;

    public WhitelistExceptionPolicy() {
        try {
            remoteFetched = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String policyName() {
        return "WhitelistPolicy";
    }

    @Override
    protected boolean shouldThreadHandle(String uncaughtThreadName) {
        // 全部线程都应该拦截
        return true;
    }

    @Override
    protected boolean shouldHandle(Thread thread, Throwable throwable) {
        boolean matchResult = false;
        // Any failure, such as malformed JSON in parseRules or an invalid regex in
        // Pattern.matches, is logged and leaves the result false.
        try {
            String localValue = RealTimeConfigModel.getInstance().get("nhlog_excep_whitelist", "");
            matchResult = matchesWhitelist(throwable, localValue);
            Log.d("nh-exception-white", "shouldHandle: local: " + matchResult);
            if (!matchResult && !remoteFetched) {
                String value = fetchRemoteWhitelist();
                matchResult = matchesWhitelist(throwable, value);
                Log.d("nh-exception-white", "shouldHandle: remote: " + matchResult);
            }
        } catch (Throwable e) {
            Log.e("nh-exception-white", "shouldHandle: exception", e);
        }

        return matchResult;
    }

    @Override
    protected boolean handle(Thread thread, Throwable throwable) {
        // Sends the throwable itself and returns true, unlike the other policies in this package,
        // which return false.
        NHLogger.sendException(throwable);
        return true;
    }

    /**
     * Rules are checked in array order and the first match ends the loop. An unknown mode, such as
     * the -1 default when "mode" is absent, leaves matchResult false and moves on to the next
     * rule.
     */
    private boolean matchesWhitelist(Throwable throwable, String remoteValue) throws JSONException {
        boolean matchResult = false;
        if (throwable == null || StringUtils2.isEmpty(remoteValue)) {
            return false;
        }

        List<WhitelistRule> rules = parseRules(remoteValue);
        for (WhitelistRule rule : rules) {
            switch (rule.mode) {
                case 0:
                    matchResult = matchStackPrefix(rule, throwable);
                    break;
                case 1:
                    matchResult = matchStackContains(rule, throwable);
                    break;
                case 2:
                    // Modes 2 and 3 test the full printed trace, including the message line and
                    // any "Caused by" sections, so they can match text outside the frames.
                    String stackString = stackTraceToString(throwable);
                    matchResult = matchResultRegex(rule, stackString);
                    break;
                case 3:
                    String stackString2 = stackTraceToString(throwable);
                    matchResult = matchContainsText(rule, stackString2);
                    break;
            }

            if (matchResult) {
                break;
            }
        }

        return matchResult;
    }

    private String fetchRemoteWhitelist() {
        // The AtomicReference carries the value from the callback thread. It starts empty, so a
        // timeout, a failed request or a different key yields "", which matchesWhitelist treats as
        // no match.
        final AtomicReference<String> result = new AtomicReference<>("");
        RealTimeConfigModel.getInstance().requestConfig("nhlog_excep_whitelist", new RealTimeConfigModel.ConfigCallback() {
            @Override
            public void onResult(boolean success, String key, String value) {
                RunLog.d("nh-exception-white", "requestRemoteConfigAndWait: received config result = %s, notify all", success);
                if (success && StringUtils2.equals(key, "nhlog_excep_whitelist")) {
                    result.set(value);
                    // The value is set before notifying, so the waiter reads it after waking.
                    // Notifying on the policy's own monitor wakes the wait below.
                    synchronized (WhitelistExceptionPolicy.this) {
                        WhitelistExceptionPolicy.this.notifyAll();
                    }
                }
            }
        });

        synchronized (WhitelistExceptionPolicy.this) {
            try {
                RunLog.e("nh-exception-white", "wait start: " + Thread.currentThread().getName());
                // The wait is bounded: with no callback, the crash path resumes after 2000 ms with
                // an empty result. Waiting releases this monitor, so the callback can enter its
                // synchronized block.
                wait(2000);
                RunLog.e("nh-exception-white", "wait end: " + Thread.currentThread().getName());
            } catch (InterruptedException e) {
                RunLog.e("nh-exception-white", "CmsUpdatePolicy update cms timeout");
            }
        }

        // Set even after a timeout or interrupt, so later exceptions never block here again.
        remoteFetched = true;
        return result.get();
    }

    private boolean matchStackPrefix(WhitelistRule rule, Throwable throwable) {
        if (rule == null || throwable == null) {
            return false;
        }

        // Frames are keyed by frame_index and compared against the innermost cause. For example,
        // entries {0: A.run, 2: B.call} require frame 0 to be A.run and frame 2 to be B.call, with
        // frame 1 not checked.
        int targetStackCount = rule.frames == null ? -1 : rule.frames.size();
        Throwable rootCause = getRootCause(throwable);
        if (targetStackCount <= 0 || rootCause.getStackTrace() == null || rootCause.getStackTrace().length < targetStackCount) {
            return false;
        }

        for (int i = 0; i < targetStackCount; i++) {
            // SparseArray keeps its keys in ascending order, so comparison runs from the top of
            // the stack downward.
            int frameIndex = rule.frames.keyAt(i);
            if (!isSameFrame(rule.frames.valueAt(i), rootCause.getStackTrace()[frameIndex])) {
                return false;
            }
        }

        RunLog.i("nh-exception-white", "stack equals matched, exception will be skip");
        return true;
    }

    private boolean matchStackContains(WhitelistRule rule, Throwable throwable) {
        if (rule == null || throwable == null) {
            return false;
        }

        int targetStackCount = rule.frames == null ? -1 : rule.frames.size();
        if (targetStackCount <= 0 || throwable.getStackTrace() == null || throwable.getStackTrace().length < targetStackCount) {
            return false;
        }

        boolean isSame = false;
        // next makes the search ordered: each rule frame must appear after the previous one's
        // match. For example, frames [A, B] match the trace A, X, B but not B, A. This mode uses
        // the throwable's own stack, not its root cause. The scan stops before maxIndex, so a
        // missing max_index of -1 matches nothing.
        int next = 0;
        for (int i = 0; i < targetStackCount; i++) {
            isSame = false;
            StackTraceElement target = rule.frames.valueAt(i);
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (int j = next; j < Math.min(stackTraceElements.length, rule.maxIndex); j++) {
                if (isSameFrame(target, stackTraceElements[j])) {
                    isSame = true;
                    next = j + 1;
                    break;
                }
            }
            if (!isSame) {
                return false;
            }
        }

        RunLog.i("nh-exception-white", "stack contains matched, exception will be skip");
        return isSame;
    }

    private boolean matchResultRegex(WhitelistRule rule, String value) {
        if (rule == null || StringUtils2.isEmpty(value)) {
            return false;
        }

        if (StringUtils2.isEmpty(rule.resultRegex)) {
            return false;
        }

        // Pattern.matches requires the regex to cover the whole printed trace, so a pattern meant
        // to find text inside it needs ".*" at both ends.
        return Pattern.matches(rule.resultRegex, value);
    }

    private boolean matchContainsText(WhitelistRule rule, String text) {
        if (rule == null || StringUtils2.isEmpty(text)) {
            return false;
        }

        if (StringUtils2.isEmpty(rule.containsText)) {
            return false;
        }

        // An empty not_contains disables the exclusion. For example, contains "Foo" with
        // not_contains "Bar" matches only a trace that has Foo and lacks Bar.
        return text.contains(rule.containsText) && (StringUtils2.isEmpty(rule.notContainsText) || !text.contains(rule.notContainsText));
    }

    /**
     * The buffer is read before the finally block closes the PrintStream, and the stream is closed
     * even if printing throws.
     */
    private String stackTraceToString(Throwable e) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream writer = new PrintStream(buf);
        try {
            e.printStackTrace(writer);
            return buf.toString();
        } finally {
            writer.close();
        }
    }

    private Throwable getRootCause(Throwable throwable) {
        final Throwable cause = throwable.getCause();
        // Follows getCause down to the innermost throwable. The self-reference check stops at a
        // cause that points to itself.
        return (cause == null || cause == throwable) ? throwable : getRootCause(cause);
    }

    private boolean isSameFrame(StackTraceElement target, StackTraceElement element) {
        // Only class and method names are compared. File names and line numbers are ignored, which
        // is why parsed rule frames carry a null file and line -1.
        return target != null && element != null && TextUtils.equals(target.getClassName(), element.getClassName()) && TextUtils.equals(target.getMethodName(), element.getMethodName());
    }

    /**
     * Array entries that are not JSON objects are skipped. Missing fields take the optInt and
     * optString defaults: mode -1, max_index -1, frame_index 0, and empty strings. A frame with a
     * repeated frame_index replaces the earlier one.
     */
    private List<WhitelistRule> parseRules(String remoteValue) throws JSONException {
        List<WhitelistRule> rules = new ArrayList<>();
        if (StringUtils2.isEmpty(remoteValue)) {
            return rules;
        }

        JSONArray root = new JSONArray(remoteValue);
        for (int i = 0; i < root.length(); i++) {
            JSONObject ruleJson = root.optJSONObject(i);
            if (ruleJson != null) {
                WhitelistRule rule = new WhitelistRule();
                rule.mode = ruleJson.optInt("mode", -1);
                rule.maxIndex = ruleJson.optInt("max_index", -1);
                JSONArray jsonFrames = ruleJson.optJSONArray("elements");
                if (jsonFrames != null) {
                    int len = jsonFrames.length();
                    rule.frames = new SparseArray<>(len);
                    for (int frameIndex = 0; frameIndex < len; frameIndex++) {
                        JSONObject frameJson = jsonFrames.optJSONObject(frameIndex);
                        if (frameJson != null) {
                            String className = frameJson.optString("clz_name");
                            String methodName = frameJson.optString("method_name");
                            int index = frameJson.optInt("frame_index");
                            StackTraceElement element = new StackTraceElement(className, methodName, null, -1);
                            rule.frames.put(index, element);
                        }
                    }
                }

                rule.resultRegex = ruleJson.optString("result");
                rule.containsText = ruleJson.optString("contains");
                rule.notContainsText = ruleJson.optString("not_contains");
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * One parsed rule. Which fields matter depends on the mode: frames for modes 0 and 1, maxIndex
     * for mode 1, resultRegex for mode 2, and the two text fields for mode 3.
     */
    private static class WhitelistRule {
        private int mode;
        private SparseArray<StackTraceElement> frames;
        private String resultRegex;
        private int maxIndex;
        private String containsText;
        private String notContainsText;
    }
}
