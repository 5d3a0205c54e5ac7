/*
 * Shows a timed quiz card during a reward video. The ad's own title is the correct answer and
 * bean.wrongAnswer the wrong one; they are placed at random as A or B, with an optional skip
 * option. bindData schedules showRunnable after the bean's startTime, show then schedules
 * hideRunnable after its duration, and hide cancels both. The option views carry integer tags (1
 * wrong, 2 right, 3 skip) that onClick reads, copies into the bean and forwards to
 * componentListener, logging a stats event for each outcome.
 */
package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elravo.adn.huichuan.view.rewardvideo.bean.QuizCardBean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardComponentBean;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;
import com.elravo.sdk.util.ResourceUtil;

import java.util.Random;

public class HCRewardComponentView10 extends RewardComponentView {

    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView skipOptionView;
    private TextView titleView;
    private TextView subTitleView;
    private QuizCardBean quizCardBean;

    public HCRewardComponentView10(Context context) {
        this(context, null);
    }

    public HCRewardComponentView10(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the quiz layout into this view and registers this as the click listener for the
     * card itself, the three options and the close button, so every tap lands in onClick.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_adn_rewardvideo_quizcard"), this);
        setOnClickListener(this);
        firstOptionView = findViewById(ResourceUtil.getId("noah_hc_item_0"));
        firstOptionView.setOnClickListener(this);
        secondOptionView = findViewById(ResourceUtil.getId("noah_hc_item_1"));
        secondOptionView.setOnClickListener(this);
        skipOptionView = findViewById(ResourceUtil.getId("noah_hc_item_2"));
        skipOptionView.setOnClickListener(this);
        findViewById(ResourceUtil.getId("noah_hc_quiz_card_close")).setOnClickListener(this);
        titleView = findViewById(ResourceUtil.getId("noah_hc_ad_title"));
        subTitleView = findViewById(ResourceUtil.getId("noah_hc_ad_sub_title"));
    }

    /**
     * The tag check and the close-button check run independently, so a view with neither an
     * Integer tag nor the close id does nothing. The tag is written to the bean before the
     * listener is notified, so the listener can read which option was chosen.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof Integer) {
            int tag = (int) object;
            quizCardBean.tag = tag;
            // A wrong answer keeps the card open and relabels only the tapped option as 再想想; the
            // other option is unchanged and can still be picked.
            if (tag == 1) {
                //点击错误回答：再想想
                TextView clickView = (TextView) v;
                clickView.setText("再想想");
                clickView.setTextColor(ResourceUtil.getColor("noah_white"));
                v.setBackgroundResource(ResourceUtil.getDrawableId("noah_hc_button_half_transparent"));
                if (componentListener != null) {
                    componentListener.onComponentClick(v, quizCardBean);
                }
                WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "q_c_c_w", "", "");
            } else if (tag == 2) {
                //点击正确答案：回答正确
                if (componentListener != null) {
                    componentListener.onComponentClick(v, quizCardBean);
                }
                // A right answer closes the card, which also notifies onComponentHide, and then
                // shows the tips toast.
                hide();
                showAnswerToast(Toast.LENGTH_SHORT);
                WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "q_c_c_r", "", "");
            } else if (tag == 3) {
                //点击不想回答：结束问答卡展示
                if (componentListener != null) {
                    componentListener.onComponentClick(v, quizCardBean);
                }
                hide();
                WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "q_c_c_p", "", "");
            }
        }
        if (v.getId() == ResourceUtil.getId("noah_hc_quiz_card_close")) {
            hide();
            WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "q_c_c_c", "", "");
        }
    }

    @Override
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "q_c_s", "", "");
        ThreadManager.removeRunnable(hideRunnable);
        ThreadManager.postDelayed(2, hideRunnable, getDuration());
        if (componentListener != null) {
            componentListener.onComponentShow(quizCardBean);
        }
    }

    private long getDuration() {
        return quizCardBean != null ? quizCardBean.duration : 0;
    }

    @Override
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.removeRunnable(hideRunnable);
        if (componentListener != null) {
            componentListener.onComponentHide(quizCardBean);
        }
    }

    /**
     * Beans of any other type are ignored and the previous content stays in place.
     */
    @Override
    public void bindData(RewardComponentBean bean) {
        if (bean instanceof QuizCardBean) {
            bindQuizCard((QuizCardBean) bean);
        }
    }

    private void bindQuizCard(final QuizCardBean bean) {
        this.quizCardBean = bean;
        // The header is formatted with cutTime. The subtitle is only overwritten when the bean has
        // a non-empty title, so an empty title keeps what the view already shows.
        titleView.setText(ResourceUtil.getFormatString("noah_msg_rewardvideo_quizcard_tips", bean.cutTime));
        if (!TextUtils.isEmpty(bean.title)) {
            subTitleView.setText(bean.title);
        }
        // The skip option is visible only when quizJump equals
        // ServerConfigStore.ConfigFlags.STATE_REMOTE.
        skipOptionView.setVisibility(bean.quizJump == ServerConfigStore.ConfigFlags.STATE_REMOTE ? View.VISIBLE : View.GONE);
        // 随机决定正确答案出现在 A 还是 B
        if (new Random().nextBoolean()) {
            firstOptionView.setText("A " + bean.wrongAnswer);
            firstOptionView.setTag(1);
            secondOptionView.setText("B " + bean.getAd().getTitle());
            secondOptionView.setTag(2);
        } else {
            firstOptionView.setText("A " + bean.getAd().getTitle());
            firstOptionView.setTag(2);
            secondOptionView.setText("B " + bean.wrongAnswer);
            secondOptionView.setTag(1);
        }
        skipOptionView.setTag(3);

        // Removing first means rebinding replaces the pending show instead of stacking a second
        // one; the card appears bean.startTime after binding.
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.postDelayed(2, showRunnable, bean.startTime);
    }

    /**
     * Builds the toast from the application context with a custom tips layout centered on screen.
     */
    private void showAnswerToast(int duration) {
        Context context = getContext().getApplicationContext();
        final View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_adn_rewardvideo_quizcard_tips"), null);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
