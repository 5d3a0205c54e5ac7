package splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidDto;
import com.alimm.tanx.core.utils.CountDownComponent;

import util.SplashAdUtil;

public abstract class BaseTemplate {
    public final SplashAdUtil splashAdUtil;
    public final Context context;
    public final ViewGroup rootView;
    public final BidDto bidDto;
    public ViewStub templateViewStub;
    public View clickMessageContainer;
    public View countAndSkipContainer;
    public CountDownComponent countDownComponent;

    public BaseTemplate(SplashAdUtil util, Context context, ViewGroup parent, ITanxAd ad) {
        this.splashAdUtil = util;
        this.context = context;
        this.rootView = parent;
        this.bidDto = ad != null ? ad.getBidInfo() : null;
    }

    public abstract int getStubId();

    public abstract void initView();

    // Shows the template and counts down the given time; the finish is handed to the SplashAdUtil.
    public void start(long millis) {
        templateViewStub = rootView.findViewById(getStubId());
        initView();
        countDownComponent = new CountDownComponent(millis, new CountDownFinishListener(this));
        countDownComponent.start();
    }
}
