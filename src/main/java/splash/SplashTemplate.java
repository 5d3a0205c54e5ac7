/*
 * Splash ad template on the default splash stub whose initView binds ad data to the inflated
 * views. It finds the click-message and countdown/skip containers in rootView, sets the title from
 * the bid's template config, shows the extended click-message area and loads the advertiser logo
 * through ImageManager. rootView, bidDto and context come from BaseTemplate.
 */
package splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashInteractionListener;
import com.alimm.tanx.core.ad.bean.BidDto;
import com.alimm.tanx.core.image.ImageManager;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.image.util.ScaleMode;
import com.alimm.tanx.core.utils.LogUtils;

import util.SplashAdUtil;

public class SplashTemplate extends BaseTemplate {

    public ITanxSplashInteractionListener interactionListener;

    @Override
    public int getStubId() {
        return R.id.xadsdk_splash_ad_stub_default;

    }

    public SplashTemplate(SplashAdUtil util, Context context, ViewGroup parent, final ITanxAd ad) {
        super(util, context, parent, ad);

    }

    /**
     * Always returns null, so this template supplies no view of its own here.
     */
    public View getTemplateView() {
        return null;
    }

    @Override
    public void initView() {

        // Containers are looked up only when not already set, so a repeated initView keeps the
        // references it already holds.
        if (this.clickMessageContainer == null && this.rootView != null) {
            this.clickMessageContainer = this.rootView.findViewById(R.id.splash_ad_click_message_container);
        }
        if (this.countAndSkipContainer == null && this.rootView != null) {
            this.countAndSkipContainer = this.rootView.findViewById(R.id.splash_ad_count_and_skip_container);
        }


        BidDto bidDto = this.bidDto;
        LogUtils.d("BaseTemplate", "initView mTemplateViewStub.getVisibility" + this.templateViewStub.getVisibility());
        View clickMessageContainerEx = this.rootView.findViewById(R.id.splash_ad_click_message_container_ex);
        this.rootView.findViewById(R.id.splash_ad_count_and_skip_container_ex);
        if (bidDto != null) {
            TextView txtTitle = (TextView) this.clickMessageContainer.findViewById(R.id.splash_ad_txt_title);
            // A fixed default label is used when the bid has no template config or its action text
            // is empty.
            if(bidDto.getTemplateConf() == null || TextUtils.isEmpty(bidDto.getTemplateConf().getActionText())){
                txtTitle.setText("点击跳转详情页或第三方应用");
            }else{
                txtTitle.setText(bidDto.getTemplateConf().getActionText());
            }

            clickMessageContainerEx.setVisibility(View.VISIBLE);
            // Registers a layout listener that removes itself on the first layout pass.
            this.clickMessageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new RemoveGlobalLayoutListener(this));
        }

        ImageView imageView = null;
        if (this.rootView != null) {
            imageView = (ImageView) this.rootView.findViewById(R.id.iv_ad_logo);
        }
        // The logo loads only when the logo view exists, a bid is present, its logo URL is
        // non-empty and an image loader is registered; otherwise the view is left untouched.
        if (null != imageView && null != bidDto && !TextUtils.isEmpty(bidDto.getAdvLogo())) {
            if (ImageManager.getLoader() != null) {
                ImageConfig config = ImageManager.with(context).url(bidDto.getAdvLogo()).scaleMode(ScaleMode.CENTER_CROP).build();
                ImageManager.getLoader().load(config, new TanxAdLoadBackWrapperDownloadListener(imageView, config));
            }
        }




    }
}
