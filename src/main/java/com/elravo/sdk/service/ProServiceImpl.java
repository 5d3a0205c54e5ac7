package com.elravo.sdk.service;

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

/** The base SDK without the pro module: no pro service is present but the send filters' frequency and dislike gates. */
public class ProServiceImpl implements ProService {
    private final AdnFrequencyService adnFrequencyService = new AdnFrequencyService();
    private final NegativeFeedbackService negativeFeedbackService = new NegativeFeedbackService();

    @Override public AdnFrequencyService getAdnFrequencyService() { return adnFrequencyService; }
    @Override public NegativeFeedbackService getNegativeFeedbackService() { return negativeFeedbackService; }
    @Override public AdControlService getAdControlService() { return null; }
    @Override public AdLoadResultListener getAdLoadResultListener() { return null; }
    @Override public AdLoadService getAdLoadService() { return null; }
    @Override public AdPipelineService getAdPipelineService() { return null; }
    @Override public AdPipelineService getPipelineService() { return null; }
    @Override public AuditProvider getAuditProvider() { return null; }
    @Override public FrequencyControl getFrequencyControl() { return null; }
    @Override public FrequencyPolicy getFrequencyPolicy() { return null; }
    @Override public NegativeControl getNegativeControl() { return null; }
    @Override public NegativeFeedbackFilter getNegativeFeedbackFilter() { return null; }
    @Override public NegativeFeedbackManager getNegativeFeedbackManager() { return null; }
    @Override public RepeatAdControl getRepeatAdControl() { return null; }
    @Override public RepeatStrategy getRepeatStrategy() { return null; }
    @Override public RewardProService getRewardProService() { return null; }
    @Override public ScoringService getScoringService() { return null; }
    @Override public StructComparator getStructComparator() { return null; }
    @Override public SubscribeCallback getSubscribeCallback() { return null; }
    @Override public TaskStructHandler getTaskStructHandler() { return null; }
    @Override public com.elravo.api.ISdkViewTouchService createViewTouchService(android.content.Context context, int slideScroll, boolean vibrate, int slideRange, int slideLeftRight, com.elravo.sdk.business.cache.MatchedConfig matchedConfig, int scrollStyle, int scrollUiSwitch) { return null; }
}
