/*
 * Creates looping property animations on views and returns each animator so callers can keep it
 * and later stop it with clearAnimator. Every builder except openAnimator starts its animation
 * before returning, and null targets give null. Several use BreatheInterpolator, whose curve
 * starts and ends at zero, so each cycle ends where it began.
 */
package com.meltezo.base.sdk.util.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

object AnimateUtils {
    /**
     * Cancels each animator passed and skips nulls.
     */
    fun clearAnimator(vararg animators: Animator?) {
        animators.forEach {
            it?.cancel()
        }
    }

    fun breatheButton(view: View): Animator {
        // The six values are spaced evenly along the fraction; BreatheInterpolator drives that
        // fraction up to 1 and back to 0, so each 2250 ms cycle walks the list forward, then back.
        val progress = listOf(1f, 0.92f, 1f, 0.92f, 0.92f, 0.92f).toFloatArray()
        val progressX = ObjectAnimator.ofFloat(view, "scaleX", *progress)
        val progressY = ObjectAnimator.ofFloat(view, "scaleY", *progress)
        progressX.repeatCount = Animation.INFINITE
        progressY.repeatCount = Animation.INFINITE
        // Duration and interpolator on the set pass to both children, whose infinite repeat keeps
        // the set running until it is cancelled.
        return AnimatorSet().apply {
            interpolator = BreatheInterpolator()
            duration = 2250L
            playTogether(progressX, progressY)
            start()
        }
    }

    fun bubbleFloat(target: View?): Animator? {
        return if (target == null) {
            null
        } else ObjectAnimator.ofFloat(target, "translationY", -12f, 12f).apply {
            interpolator = BreatheInterpolator()
            repeatCount = Animation.INFINITE
            duration = 2200L
            start()
        }
    }

    fun blink(target: View?): Animator? {
        return if (target == null) {
            null
        } else ObjectAnimator.ofFloat(target, "rotation", 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            duration = 5000L
            start()
        }
    }

    fun goldOverlayLuckyLight(target: View?): Animator? {
        return if (target == null) {
            null
        } else ObjectAnimator.ofFloat(target, "rotation", 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            duration = 3000L
            start()
        }
    }

    /**
     * Plays one 700 ms pulse to 1.5 times size and back, without repeating; the value returned is
     * the X-scale child of the started set.
     */
    fun luckyItem(target: View?): Animator? {
        return if (target == null) {
            null
        } else {
            val progressX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f, 1f)
            val progressY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.5f, 1f)
            AnimatorSet().apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 700L
                playTogether(progressX, progressY)
                start()
            }
            progressX
        }
    }

    fun bodyCheckBtn(target: View?): Animator? {
        return if (target == null) {
            return null
        } else {
            // Scale shrinks from 1 to 0.92 by 300 ms and grows back by 900 ms, repeating until the
            // set is cancelled.
            val progress = listOf(1f, 0.92f).toFloatArray()
            val progressX = ObjectAnimator.ofFloat(target, "scaleX", *progress)
            val progressY = ObjectAnimator.ofFloat(target, "scaleY", *progress)
            progressX.repeatCount = Animation.INFINITE
            progressY.repeatCount = Animation.INFINITE
            AnimatorSet().apply {
                interpolator = BreatheInterpolator()
                duration = listOf<Long>(450, 450).sum()   // 900
                playTogether(progressX, progressY)
                start()
            }
        }
    }

    fun shakeAnimation(
        target: View?,
        scaleSmall: Float,
        scaleLarge: Float,
        shakeDegrees: Float,
        duration: Long
    ): ObjectAnimator? {
        if (target == null) {
            return null
        }

        val scaleXValues = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleLarge),
            Keyframe.ofFloat(0.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )

        val scaleYValues = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleLarge),
            Keyframe.ofFloat(0.75f, scaleLarge),
            Keyframe.ofFloat(1f, 1f)
        )

        // Rotation changes sign every tenth of the cycle. With a duration of 1000 ms, each swing
        // takes 100 ms, and scale dips to scaleSmall at 250 ms, then holds scaleLarge from 500 to
        // 750 ms.
        val rotateDegreesValues = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -shakeDegrees),
            Keyframe.ofFloat(0.2f, shakeDegrees),
            Keyframe.ofFloat(0.3f, -shakeDegrees),
            Keyframe.ofFloat(0.4f, shakeDegrees),
            Keyframe.ofFloat(0.5f, -shakeDegrees),
            Keyframe.ofFloat(0.6f, shakeDegrees),
            Keyframe.ofFloat(0.7f, -shakeDegrees),
            Keyframe.ofFloat(0.8f, shakeDegrees),
            Keyframe.ofFloat(0.9f, -shakeDegrees),
            Keyframe.ofFloat(1f, 0f)
        )

        return ObjectAnimator.ofPropertyValuesHolder(
            target,
            scaleXValues,
            scaleYValues,
            rotateDegreesValues
        ).apply {
            this.duration = duration
            this.repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * repeatCount 1 plays the turn twice, 1800 ms in all; this animator is not started, so the
     * caller must call start().
     */
    fun openAnimator(v: View): ObjectAnimator {
        return ObjectAnimator.ofFloat(v, "rotationY", 0f, 360f).setDuration(900L).apply {
            repeatCount = 1
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

}
