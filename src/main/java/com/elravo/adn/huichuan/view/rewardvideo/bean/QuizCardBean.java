/*
 * Builds a two-choice quiz for the type "10" reward component. initFromSlot reads timing and
 * layout settings from slot config, then derives the question, correct answer and wrong answer.
 * When the quiz switch and the ad's quiz data are both on, all three come from the ad's quiz JSON.
 * Otherwise there is no title, the ad title is the correct answer, and the wrong answer is a
 * random pick from a shared title list kept in ClickStats. That list is then rewritten without the
 * used answer.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.util.ClickStats;

import java.util.Random;

import org.json.JSONObject;

public class QuizCardBean extends RewardComponentBean {
    public String title;// 测验题目
    public String correctAnswer; // 正确答案
    public String wrongAnswer; // 错误答案

    public int tag;

    public int quizJump;
    public long engageTime;
    public long startTime; // 组件出现触发时间--6
    public int cutTime;
    public int cutPageTime;
    public long duration; // 一次组件的持续时长--5
    public int longTextType;

    public String[] titleList;// 候选标题列表

    public QuizCardBean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
        // The default of 1 keeps isLongTextQuiz false unless config sets the value to 2.
        this.longTextType = 1;
    }

    @Override
    protected void initFromSlot(RewardAdContext adContext, RewardAdHolder holder) {
        super.initFromSlot(adContext, holder);
        if (adContext.getSlotConfig() != null) {
            // Times in seconds become milliseconds for startTime, duration and engageTime; the
            // other settings stay as raw ints.
            startTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quizstarttime", 6) * 1000L;
            duration = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quizduration", 5) * 1000L;
            quizJump = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quizjump", 2);
            engageTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quizengagetime", 30) * 1000L;
            cutTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quicuttime", 10);
            cutPageTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_quicuttimepagetiem", 5);
            longTextType = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_longtextcont", 1);

            final JSONObject questionObject = ad.getQuizInfo();
            this.title = parseTitle(questionObject);
            // correctAnswer must be set before parseWrongAnswer runs, because that method removes
            // it from the stored title list.
            this.correctAnswer = parseCorrectAnswer(questionObject);
            this.wrongAnswer = parseWrongAnswer(questionObject);
        }
    }

    private String parseTitle(final JSONObject questionObject) {
        if (isQuizEnabled() && questionObject != null) {
            // optString gives an empty string, not null, when the key is absent.
            return questionObject.optString("title");
        }
        return null;
    }

    private String parseCorrectAnswer(final JSONObject questionObject) {
        if (isQuizEnabled() && questionObject != null) {
            return questionObject.optString("correct_answer");
        }
        return ad.getTitle();
    }

    private String parseWrongAnswer(final JSONObject questionObject) {
        String quizStr = null;
        if (isQuizEnabled() && questionObject != null) {
            return questionObject.optString("wrong_answer");
        }
        try {
            final ClickStats stats = ClickStats.getInstance();
            String title_list = stats.getTitleList();
            // The stored list is used first. The slot's comma-separated default list is used only
            // when nothing is stored and slot config exists.
            if (TextUtils.isEmpty(title_list) && adSlot.getSlotConfig() != null) {
                title_list = adSlot.getSlotConfig().getStringWithDefault(adSlot.getSlotKey(), "noah_hc_reward_title_list", "你猜哈,选我就对了,1+1=3,不懂就选最长答案,让我想想");
            }
            titleList = title_list.split(",");
            if (titleList.length > 0) {
                final int index = new Random().nextInt(titleList.length);
                quizStr = titleList[index];
            }
        } catch (Exception e) {
            // Any failure while reading or splitting the list is reported and leaves quizStr null,
            // which the fallback below covers.
            NHLogger.sendException(e);
        }
        if (TextUtils.isEmpty(quizStr)) {
            quizStr = "不懂就选最长答案";// 默认的兜底文案
        }
        removeUsedTitle(correctAnswer);
        return quizStr;
    }

    @Override
    protected String getTypeId() {
        return "10";
    }

    public boolean isLongTextQuiz(final int titleLength) {
        return titleLength > 10 && (longTextType == 2);
    }

    private void removeUsedTitle(final String usedTitle) {
        // Answers longer than ten characters, or an absent or empty list, leave the stored list
        // untouched.
        if (usedTitle == null || usedTitle.length() > 10) {
            return;
        }
        if (titleList == null || titleList.length == 0) {
            return;
        }
        // Example: a stored "A,B,C,D,E,F" with correct answer "B" saves "A,C,D,E,". Only the first
        // five entries are considered, and a trailing comma remains.
        final StringBuilder sp = new StringBuilder();
        for (int i = 0; i < Math.min(5, titleList.length); i++) {
            if (!this.titleList[i].equals(usedTitle)) {
                sp.append(this.titleList[i]).append(",");
            }
        }
        RunLog.d("HCRewardVideoQuizCardBean", "updateTitleList: " + sp);
        final ClickStats stats = ClickStats.getInstance();
        stats.saveTitleList(sp.toString());
    }

    private boolean isQuizEnabled() {
        return adSlot.isQuizSwitchOn() && ad.isQuizAvailable();
    }
}
