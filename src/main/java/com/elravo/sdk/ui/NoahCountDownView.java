/*
 * Shows a seconds countdown as text and reports progress to a listener. startTimer schedules a
 * java.util.Timer whose task only posts message 0 to handler, which is built with this view as its
 * callback. handleMessage then counts one elapsed second, fires the one-time delay-show callback,
 * and either shows the seconds left or stops and runs the finish logic. Time left is always
 * remainingSeconds minus elapsedSeconds: setRemainingMillis sets the total, and startCountDown
 * sets the starting offset and the speed. A visibility lock blocks both visibility changes and
 * timer starts.
 */
package com.elravo.sdk.ui;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.elravo.baseutil.MessageHandler;
import com.elravo.sdk.util.ErrorReporter;
import com.elravo.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NoahCountDownView extends TextView implements MessageHandler.Callback {
    private CountDownListener countDownListener;

    /**
     * Ticks per real second. The timer period is 1000 / countDownSpeed ms, so 2.0 gives 500 ms;
     * the constructor sets it to 1.
     */
    private float countDownSpeed;
    /**
     * 是否需要文字带单位"秒"进行展示, 默认需要; 为 false 时只显示数字.
     */
    private boolean needSecond;
    /**
     * 倒计时展示文案的格式资源名, 为空时使用默认格式.
     */
    private String countDownDisplayFormat;

    private final MessageHandler handler = new MessageHandler(this);

    /**
     * record the delay show seconds
     */
    private int delayShowSeconds = 5;
    /**
     * Only ever set to true here, so onDelayShowReached fires at most once per view.
     */
    private boolean delayShowTriggered;

    private Timer timer;
    private TimerTask countDownTask;

    /**
     * 记录总时间(读秒)
     */
    private int remainingSeconds;

    /**
     * 记录已经经过的秒数
     */
    private int elapsedSeconds;
    /**
     * 是否禁止更新可见性为其他.
     */
    private boolean visibilityLocked;

    /**
     * 用于展示自定义文本，支持 1个int类型格式化设置，比如"奖励 %ds 后发放"
     */
    private String customDisplayText;


    public interface CountDownListener {

        /**
         * 倒计时到达指定倒计时时间.
         */
        void onDelayShowReached();

        /**
         * 倒计时每隔一秒回调.
         *
         * @param secondsLeft      剩余时间
         * @param totalCountDownSec 总时长
         */
        void onCountDownTick(int secondsLeft, int totalCountDownSec);

        /**
         * 倒计时结束.
         */
        void onCountDownFinish();
    }


    public NoahCountDownView(Context context) {
        this(context, null);
    }

    public NoahCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        needSecond = true;
        countDownSpeed = 1;
    }

    public void setCountDownListener(CountDownListener listener) {
        countDownListener = listener;
    }

    public void setNeedSecond(boolean needSecond) {
        this.needSecond = needSecond;
    }

    @Override
    public void setVisibility(int visibility) {
        // While locked, every visibility change is dropped, including changes from this class;
        // forceFinish unlocks first.
        if (visibilityLocked) {
            return;
        }
        super.setVisibility(visibility);
    }

    public void startTimer(boolean immediate) {
        if (visibilityLocked) {
            return;
        }
        if (timer != null) {
            stop();
        }
        timer = new Timer();
        countDownTask = new TimerTask() {

            @Override
            public void run() {
                // Only posts a message, so the view is never touched from the Timer's background
                // thread; the tick work runs in handleMessage.
                handler.sendEmptyMessage(0);
            }
        };
        // With speed 1 and immediate false, the delay and period are both 1000 ms; with immediate
        // true the first tick is at 0 ms.
        timer.schedule(countDownTask, immediate ? 0 : (long) (1000 / countDownSpeed), (long) (1000 / countDownSpeed));
    }

    /**
     * Sets the total countdown time in seconds, capped at 99s.
     *
     * @param ms total countdown time in milliseconds
     */
    public void setRemainingMillis(long ms) {
        // Truncates to whole seconds: 150000 ms gives 150, capped to 99; 500 ms gives 0 and leaves
        // the text unchanged.
        remainingSeconds = (int) (ms / 1000L);
        if (remainingSeconds > 99) {
            remainingSeconds = 99;
        }
        if (remainingSeconds > 0) {
            setText(formatCountDownText(remainingSeconds));
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        // Also drops ticks already queued, so none reach handleMessage after stop.
        handler.removeMessages(0);
    }

    /**
     * 倒计时结束.
     */
    private void handleFinish() {
        if (this.isCountDownFinished()) {
            showRewardHint();
            if (countDownListener != null) {
                countDownListener.onCountDownFinish();
            }
        }
    }

    /**
     * 强制执行倒计时结束逻辑.
     */
    public void forceFinish() {
        // Unlock before setVisibility, which is ignored while locked; stop before handleFinish so
        // a queued tick cannot overwrite the reward hint.
        setVisibilityLocked(false);
        setVisibility(VISIBLE);
        remainingSeconds = 0;
        stop();
        handleFinish();
    }

    /**
     * 调节剩余倒计时
     * @param reduce 调节值大于0=减少时间 小于0=增加时间
     */
    public void reduceRemaining(int reduce) {
        // 避免剩余时间小于已经消耗时间
        if (remainingSeconds - elapsedSeconds > reduce) {
            // Example with remaining 30 and elapsed 10: reduce 5 gives 25, reduce -10 gives 40,
            // and reduce 25 fails the check (20 > 25) and drops to 0.
            remainingSeconds = remainingSeconds - reduce;
        } else {
            remainingSeconds = 0;
        }
        // The immediate tick shows the new time at once, counts one elapsed second, and finishes
        // if no time is left.
        startTimer(true);
    }

    public boolean isCountDownFinished() {
        return remainingSeconds - elapsedSeconds <= 0;
    }

    @Override
    public void handleMessage(Message message) {

        elapsedSeconds++;
        if (elapsedSeconds >= delayShowSeconds && !delayShowTriggered) {
            delayShowTriggered = true;
            if (countDownListener != null) {
                countDownListener.onDelayShowReached();
            }
        }

        // Example: remaining 30 and elapsed 29 shows 1 and ticks (1, 30); the next tick gives 0
        // and finishes.
        int liveSeconds = remainingSeconds - elapsedSeconds;
        if (liveSeconds > 0) {
            setText(formatCountDownText(liveSeconds));
            if (countDownListener != null) {
                countDownListener.onCountDownTick(liveSeconds, remainingSeconds);
            }
        } else {
            stop();
            handleFinish();
        }
    }

    /**
     * 显示奖励已获得的文案.
     */
    public void showRewardHint() {
        setText(ResourceUtil.getString("noah_msg_rewardvideo_get"));
    }


    public String formatCountDownText(int second) {
        String customText = formatCustomText(second);
        if (customText != null) {
            return customText;
        } else {
            // Resolves the format resource by name and fills in the seconds; with needSecond false
            // only the number, such as "7", is shown.
            String preText = ResourceUtil.formatString(getCountDownDisplayStringFormat(), second);
            return needSecond ? preText : String.valueOf(second);
        }
    }

    /**
     * Returns null when no custom text is set or when String.format throws, so the caller falls
     * back to the resource format.
     */
    private String formatCustomText(int second) {
        try {
            if (!TextUtils.isEmpty(customDisplayText)) {
                return String.format(customDisplayText, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCountDownDisplayStringFormat() {
        return TextUtils.isEmpty(countDownDisplayFormat) ? "noah_msg_rewardvideo_tips" : countDownDisplayFormat;
    }

    public void setCountDownDisplayStringFormat(String countDownDisplayStringFormat) {
        this.countDownDisplayFormat = countDownDisplayStringFormat;
    }

    public int getTimeLeft() {
        return remainingSeconds - elapsedSeconds;
    }

    /**
     * Sets after how many elapsed seconds the delay-show callback fires.
     *
     * @param ms the delay in milliseconds, ignored if not positive.
     */
    public final void setTimeForDelayShowBn(long ms) {
        if (ms > 0) {
            // Truncates: 2500 ms gives 2, and 500 ms gives 0, which fires the callback on the
            // first tick.
            this.delayShowSeconds = (int) (ms / 1000);
        }
    }


    public void finish() {
        // Zeroes the total without stopping the timer; the next tick sees no time left, stops and
        // runs the finish logic.
        this.remainingSeconds = 0;
    }

    /**
     * 开始推进当前的倒计时.
     *
     * @param countDownSpeed 设定的倒计时速度,正常值为1.0. 如果设置的值小于0, 则会降级到正常值1.0.
     * @param countDownMs    倒计时已经经过的时长(毫秒).
     */
    public void startCountDown(float countDownSpeed, long countDownMs) {
        if (countDownSpeed < 0) {
            ErrorReporter.fail("countdownSpeed must be greater than 0");
            countDownSpeed = 1.0f;
        }
        stop();
        this.countDownSpeed = countDownSpeed;
        // Offset in whole seconds: 12500 ms starts at 12, so the first tick, one period later,
        // shows remaining minus 13.
        elapsedSeconds = (int) (countDownMs / 1000);
        startTimer(false);
    }

    /**
     * 禁止后续的任何操作修改可见性为visibility.
     */
    public void setVisibilityLocked(boolean isLocked) {
        this.visibilityLocked = isLocked;
    }

    public void setCountDownDisplay(String s) {
        // Empty input is ignored, so a custom text once set cannot be cleared through this method.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        customDisplayText = s;
        Log.i("NoahCountDownView", "getRemainCountDownText customText:" + customDisplayText);
    }
}
