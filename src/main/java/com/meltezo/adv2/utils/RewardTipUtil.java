package com.meltezo.adv2.utils;

import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltezo.adbase.R;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.base.sdk.util.Ui;

/**
 * 提示工具
 */
public class RewardTipUtil {
    private static RewardTipUtil rewardTipUtil;

    public static RewardTipUtil getInstance(){
        if(rewardTipUtil == null){
            rewardTipUtil = new RewardTipUtil();
        }
        return rewardTipUtil;
    }


    public void cancel(){
    }
    public static void show(){
        if(!AdSdkV2.instance().isShowRewardTip()){
            return;
        }
        if(AppUtils.getTopActivityInstance() == null){
            return;
        }
        try {
            if(AppUtils.getTopActivityInstance() != null) {
                LinearLayout contentView = (LinearLayout) LayoutInflater.from(AppUtils.getTopActivityInstance()).inflate(R.layout.reward_tip_layout, null);
                contentView.setBackgroundColor(AppUtils.getTopActivityInstance().getResources().getColor(android.R.color.transparent, null));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.topMargin = Ui.dip2px(100);
                ViewGroup contentView2 = AppUtils.getTopActivityInstance().findViewById(android.R.id.content);
                contentView2.addView(contentView, lp);
            }
        }catch (Exception e){
            ALog.d("adSdk XToast exception:"+e.getMessage());
        }
    }

    public static void showDelay(){
        if(!AdSdkV2.instance().isShowRewardTip()){
            return;
        }
        if(AppUtils.getTopActivityInstance() == null){
            return;
        }
        if("huawei".equalsIgnoreCase(Build.BRAND)){
            new Handler().postDelayed(()->{
                try {
                    show();
                }catch (Exception e){
                    ALog.d("adSdk XToast exception:"+e.getMessage());
                }
            },500);
        }else{
            show();
        }
    }
}
