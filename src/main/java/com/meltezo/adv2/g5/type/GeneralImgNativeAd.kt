/*
 * Binds a native ad's title, description, main image and action button image into views that are
 * looked up by id inside the given root once the base renderAd has run. The main image loads
 * asynchronously through Glide, and invokeRenderImageCall fires only when that bitmap is set. The
 * action button's breathing animator and the ad data stay in fields until onDestroy releases them.
 */
package com.meltezo.adv2.g5.type

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meltezo.base.sdk.R
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.meltezo.base.sdk.util.anim.AnimateUtils
import com.meltezo.base.sdk.util.anim.Base64ImgHelper
import com.qq.e.ads.nativ.MediaView
import com.velvidex.base.library.widget.RadiusImageView
import com.velvidex.base.library.widget.RadiusRelativeLayout

class GeneralImgNativeAd : IAdDelegate() {


    private var gdtMediaView: MediaView? = null
    private var adData: CAdData<*>? = null
    private var animator: Animator? = null

    override fun renderAd(cAdData: CAdData<*>?, activity: Activity, mRootView1: ViewGroup?) {
        super.renderAd(cAdData, activity, mRootView1)
        // A null root ends the call early: no views are bound, no animator is started and no
        // render signal follows.
        if (mRootView1 == null) {
            return
        }
        adData = cAdData
        mRootView1.visibility = View.VISIBLE

        val uniqueAdView =
            mRootView1.findViewById<RelativeLayout>(R.id.unique_ad_container)
        val imageContainer =
            mRootView1.findViewById<RadiusRelativeLayout>(com.meltezo.adbase.R.id.image_container)
        val ivTitle = mRootView1.findViewById<TextView>(com.meltezo.adbase.R.id.ad_title)
        val desc = mRootView1.findViewById<TextView>(com.meltezo.adbase.R.id.ad_desc)
        val ivContent = mRootView1.findViewById<RadiusImageView>(com.meltezo.adbase.R.id.ad_image)
        val ivIcon = mRootView1.findViewById<ImageView>(com.meltezo.adbase.R.id.ad_icon)

        gdtMediaView = mRootView1.findViewById(com.meltezo.adbase.R.id.gdt_mediaView)
        val imgLogo = mRootView1.findViewById<ImageView>(com.meltezo.adbase.R.id.ad_action)
        val iconAndImageViews: MutableList<View> = ArrayList()
        val uniqueContainerViews: MutableList<View> = ArrayList()

        iconAndImageViews.add(ivIcon)
        iconAndImageViews.add(imageContainer)
        uniqueContainerViews.add(uniqueAdView)
        // The animator is made whenever the action view exists, even with null cAdData, and is
        // kept for onDestroy.
        animator = imgLogo?.let { AnimateUtils.breatheButton(it) }
        cAdData?.let { data ->
            desc?.text = data.desc
            ivTitle?.text = data.title
            val adSource = data.adType
            // The parsed prefix of the ad type is not used further
            try {
                ("" + adSource).substring(0, 4).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Every ad with data hides the icon, regardless of material type.
            ivIcon?.visibility = View.GONE

            // Only a materialType other than 10001 loads the image and hides the media view;
            // otherwise, or without an ad_image view, this method sends no render signal.
            if (ivContent != null && data.materialType != 10001) {
                gdtMediaView?.visibility = View.GONE
                // Binding Glide to the activity means the request is cleared when the activity is
                // destroyed.
                Glide.with(activity)
                    .asBitmap()
                    .load(data.imageUrl)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // Reached only on a successful load; a failure calls the default
                            // onLoadFailed and no render signal is sent.
                            ivContent.setImageBitmap(resource)
                            invokeRenderImageCall()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
            if (imgLogo != null) {
                // DOWNLOAD gets the download button; any other value, including null, gets the
                // see-more button.
                when (data.interactionType) {
                    CAdData.InteractionType.DOWNLOAD -> imgLogo.setImageBitmap(Base64ImgHelper.btn_ad_download())
                    else -> imgLogo.setImageBitmap(Base64ImgHelper.btn_ad_see_more())
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // May receive null when the action view was missing or renderAd returned before starting
        // the animation.
        AnimateUtils.clearAnimator(animator)
        adData = null
    }
}
