package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.sdk.business.cache.MatchedConfig;
import com.elravo.sdk.business.frequently.FrequencyControl;
import com.elravo.sdk.business.frequently.FrequencyPolicy;
import com.elravo.sdk.business.negative.NegativeControl;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.negative.NegativeFeedbackManager;
import com.elravo.sdk.business.repeat.RepeatAdControl;
import com.elravo.sdk.business.repeat.RepeatStrategy;
import com.elravo.sdk.business.struct.AuditProvider;
import com.elravo.sdk.business.struct.StructComparator;
import com.elravo.sdk.business.struct.TaskStructHandler;
import com.elravo.sdk.business.subscribe.SubscribeCallback;

/** The optional "pro" services; each may be null when the module is absent. */
public interface ProService {
    AdControlService getAdControlService();
    AdLoadResultListener getAdLoadResultListener();
    AdnFrequencyService getAdnFrequencyService();
    NegativeFeedbackService getNegativeFeedbackService();
    AdLoadService getAdLoadService();
    AdPipelineService getAdPipelineService();
    AdPipelineService getPipelineService();
    AuditProvider getAuditProvider();
    FrequencyControl getFrequencyControl();
    FrequencyPolicy getFrequencyPolicy();
    NegativeControl getNegativeControl();
    NegativeFeedbackFilter getNegativeFeedbackFilter();
    NegativeFeedbackManager getNegativeFeedbackManager();
    RepeatAdControl getRepeatAdControl();
    RepeatStrategy getRepeatStrategy();
    RewardProService getRewardProService();
    ScoringService getScoringService();
    StructComparator getStructComparator();
    SubscribeCallback getSubscribeCallback();
    TaskStructHandler getTaskStructHandler();
    ISdkViewTouchService createViewTouchService(Context context, int slideScroll, boolean vibrate, int slideRange, int slideLeftRight, MatchedConfig matchedConfig, int scrollStyle, int scrollUiSwitch);
}
