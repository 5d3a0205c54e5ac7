/*
 * Draws a shake-to-interact guide for a splash ad: a circle image, a phone image that swings or
 * turns by rotationAngle, for rotation types an arrow guide whose white part grows with the
 * controller's angle progress, and a title and subtitle beneath. onMeasure lays out every rect
 * from density-scaled sizes and onDraw only reads them, so drawing depends on measurement having
 * run. A ShakeController supplied by applyConfig decides what is drawn and receives start, pause,
 * stop and release calls from visibility, focus and lifecycle events; without one, onDraw draws
 * nothing. startAnimation drives rotationAngle with a looping ValueAnimator that requests a redraw
 * on each frame.
 */
package com.elravo.sdk.service;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 摇摇手机开屏动画View
 */
public class NoahNativeShakeView extends View {

    /**
     * 手机左右晃动偏移角度，手机上下翻转x角度，手机左右翻转y角度，手机原地翻转
     */
    private float rotationAngle;
    /**
     * The running looping animator, or null when none runs. It is replaced by each startAnimation
     * and cleared by stopAnimator.
     */
    private ValueAnimator animator;
    /**
     * Makes startWithVisibility act once. Only stop clears it, so recycle alone does not allow a
     * second start.
     */
    private boolean started;
    /**
     * When true, losing window focus calls recycle.
     */
    private boolean pauseOnFocusLost;
    /**
     * Either bitmap may be null when its resource is not found; onDraw then skips that image.
     */
    private Bitmap phoneBitmap;
    private Bitmap circleBitmap;
    private Paint paint;
    private Rect phoneBounds;
    private Rect circleBounds;
    /**
     * Circle side length, 77 dp in pixels. viewHeight fixes the measured height at 129 dp.
     */
    private int circleSize;
    private int viewHeight;
    private Rect titleRect;
    private Rect subtitleRect;
    private float titleTextSize;
    private float subtitleTextSize;
    private float titleHeight;
    private float subtitleHeight;
    private String titleText;
    private String subtitleText;
    private int titleColor;
    private int subtitleColor;
    /**
     * Null until applyConfig; most public methods do nothing without it.
     */
    private ShakeController controller;
    /**
     * Target phone width and height in pixels, 21 by 31 dp.
     */
    private int[] phoneSize;
    private Camera camera;
    private Matrix matrix;
    /**
     * Factors that scale the phone bitmap to phoneSize on each axis. It stays null when
     * phoneBitmap is null, which makes drawPhoneMatrix draw nothing.
     */
    private float[] phoneScale;
    /**
     * Reused each frame to hold the white progress parts of the arrows.
     */
    private final Path leftSegment = new Path();
    private final Path rightSegment = new Path();
    /**
     * Phone rectangle centered on the origin, used after the canvas has been moved to the phone
     * center.
     */
    private Rect phoneDrawRect;
    private Path leftPath;
    private Path rightPath;
    /**
     * 44 dp square around the phone center, set in onMeasure; the twist arrows are arcs of its
     * inscribed circle.
     */
    private final RectF arcBounds = new RectF();
    private final PathMeasure leftMeasure = new PathMeasure();
    private final PathMeasure rightMeasure = new PathMeasure();

    public NoahNativeShakeView(Context context) {
        super(context);
        init(context);
    }

    public NoahNativeShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoahNativeShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        phoneBitmap = ResourceUtil.getBitmap("noah_shape_shake_phone");
        circleBitmap = ResourceUtil.getBitmap("noah_splash_shake_circle");
        phoneSize = new int[]{ScreenUtils.dip2px(context, 21), ScreenUtils.dip2px(context, 31)};
        paint = new Paint();
        phoneBounds = new Rect();
        phoneBounds = new Rect();
        camera = new Camera();
        matrix = new Matrix();
        leftPath = new Path();
        rightPath = new Path();
        circleBounds = new Rect();
        titleRect = new Rect();
        subtitleRect = new Rect();
        phoneDrawRect = new Rect();
        circleSize = ScreenUtils.dip2px(context, 77);
        viewHeight = ScreenUtils.dip2px(context, 129);
        titleTextSize = ScreenUtils.dip2px(context, 11);
        subtitleTextSize = ScreenUtils.dip2px(context, 11);
        titleHeight = ScreenUtils.dip2px(context, 15);
        subtitleHeight = ScreenUtils.dip2px(context, 12);
        titleText = "摇摇手机 开启惊喜";
        subtitleText = "互动跳转详情页或三方应用";
        titleColor = Color.parseColor("#ffffff");
        subtitleColor = Color.parseColor("#b2ffffff");
        if (phoneBitmap != null) {
            // Example: a 63 by 93 px bitmap with a 21 by 31 px target gives a factor of 1/3 on
            // both axes.
            phoneScale = new float[]{(float) phoneSize[0] / phoneBitmap.getWidth(), (float) phoneSize[1] / phoneBitmap.getHeight()};
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * 应用摇一摇配置
     */
    public void applyConfig(ShakeController.ShakeConfig config) {
        // The controller is created on the first call and reused, so a later call replaces only
        // its config.
        if (controller == null) {
            controller = new ShakeController();
        }
        controller.setConfig(config);
        // When shake is disabled, the default title stays and no background is set; onDraw also
        // draws nothing in that case.
        if (!isShakeDisabled()) {
            titleText = controller.getTitle();
            setBackgroundResource(ResourceUtil.getDrawableId("noah_hc_splash_shake_layout_bg"));
        }
    }

    public int getShakeTypeForStatistic() {
        // Returns -1 when applyConfig has never been called.
        return controller != null ? controller.getShakeTypeForStatistic() : -1;
    }

    /**
     * 外层可调用设置文案
     */
    public void setSubtitle(String subtitle) {
        this.subtitleText = subtitle;
        // invalidate schedules a redraw so the new subtitle appears.
        invalidate();
    }

    public void setPauseOnFocusLost(boolean pauseOnFocusLost) {
        this.pauseOnFocusLost = pauseOnFocusLost;
    }

    public void setShakeCallBack(ShakeCallback callBack) {
        // A callback set before applyConfig is dropped, so applyConfig must come first.
        if (controller != null) {
            controller.setShakeCallBack(callBack);
        }
    }

    public void startWithDelays(boolean autoHide, long hideDelay, long startDelay) {
        // Passes -1 as hideDelayAfterShake, so the view is not hidden again after being shown.
        startWithVisibility(autoHide, hideDelay, startDelay, -1);
    }

    public void startWithVisibility(boolean autoHide, long hideDelay, long startDelay, long hideDelayAfterShake) {
        // Repeat calls are ignored until stop resets started.
        if (started) {
            return;
        }
        started = true;
        scheduleVisibility(autoHide, hideDelay, hideDelayAfterShake);
        scheduleShake(startDelay);
    }

    private void scheduleShake(long startDelay) {
        Runnable shakeTask = new Runnable() {
            @Override
            public void run() {
                triggerShake();
            }
        };
        // A positive delay posts the start to ThreadManager queue 2; zero or a negative delay runs
        // it at once on the calling thread.
        if (startDelay > 0) {
            ThreadManager.postDelayed(2, shakeTask, startDelay);
        } else {
            shakeTask.run();
        }
    }

    private void scheduleVisibility(final boolean autoHide, final long hideDelay, final long hideDelayAfterShake) {
        // 显示逻辑
        if (autoHide) {
            Runnable showTask = new Runnable() {
                @Override
                public void run() {
                    // A change to VISIBLE reaches onVisibilityChanged, which starts the controller
                    // and the animation if the view is shown.
                    NoahNativeShakeView.this.setVisibility(VISIBLE);
                    // 自动隐藏逻辑
                    if (hideDelayAfterShake > 0) {
                        ThreadManager.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                NoahNativeShakeView.this.setVisibility(GONE);
                            }
                        }, hideDelayAfterShake);
                    }
                }
            };
            if (hideDelay > 0) {
                ThreadManager.postDelayed(2, showTask, hideDelay);
            } else {
                showTask.run();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a controller or when shake is disabled. Otherwise, layers go
        // circle, phone, guide, then text, each painting over the previous ones.
        if (controller == null) {
            return;
        }
        if (isShakeDisabled()) {
            return;
        }
        //绘制底部圆
        if (circleBitmap != null) {
            canvas.drawBitmap(circleBitmap, null, circleBounds, paint);
        }
        //绘制手机
        if (phoneBitmap != null) {
            // Plain shake rotates the phone flat on the canvas; rotation types tilt it in 3D
            // through Camera.
            if (controller.isPlainShake()) {
                drawShakePhone(canvas);
            } else {
                drawPhoneMatrix(canvas);
            }
        }
        //绘制背景动画。白道圆弧+箭头
        if (controller.shouldDrawRotationGuide()) {
            drawRotationGuide(canvas);
        }
        //绘制文案
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        if (StringUtils2.isNotEmpty(titleText)) {
            drawCenteredText(canvas, paint, titleText, titleRect, titleTextSize, titleColor, true);
        }

        // The subtitle is drawn whether or not it is empty, unlike the title.
        drawCenteredText(canvas, paint, subtitleText, subtitleRect, subtitleTextSize, subtitleColor, false);
    }

    private void drawRotationGuide(Canvas canvas) {
        // Arrows are placed relative to the phone center: arrowLength (14 dp) is each shaft's
        // length, and arrowLengthDiv (21 dp) is its offset from that center.
        int phoneCenterX = phoneBounds.centerX();
        int phoneCenterY = phoneBounds.centerY();
        float arrowLength = ScreenUtils.dip2px(getContext(), 14);
        float arrowLengthDiv = ScreenUtils.dip2px(getContext(), 21);
        // The paths are reused across frames, so they are cleared before being rebuilt.
        leftPath.reset();
        rightPath.reset();
        float nowAngle = controller.getNowAngle();
        switch (controller.getRotationType()) {
            case SHAKE_ROTATION_FALL:
                // Fall: one shaft 21 dp left of the phone runs upward, ending in a head stroke
                // angled down-left. A mirrored shaft 21 dp right runs downward.
                float downX = phoneCenterX - arrowLengthDiv;
                float downYTop = phoneCenterY + arrowLength / 2;
                float downYBottom = phoneCenterY - arrowLength / 2;
                leftPath.moveTo(downX, downYTop);
                leftPath.lineTo(downX, downYBottom);
                leftPath.lineTo(downX - arrowLength / 4, phoneCenterY - arrowLength / 4);
                rightPath.moveTo(phoneCenterX + arrowLengthDiv, downYBottom);
                rightPath.lineTo(phoneCenterX + arrowLengthDiv, downYTop);
                rightPath.lineTo(phoneCenterX + arrowLengthDiv + arrowLength / 4, phoneCenterY + arrowLength / 4);
                break;
            case SHAKE_ROTATION_TURN:
                // Turn: one shaft 21 dp above the phone runs leftward and another 21 dp below runs
                // rightward, each ending in a short head stroke.
                float rightXOuter = phoneCenterX + arrowLength / 2;
                float leftX = phoneCenterX - arrowLength / 2;
                float leftYInner = phoneCenterY - arrowLengthDiv;
                float rightYInner = phoneCenterY + arrowLengthDiv;
                leftPath.moveTo(rightXOuter, leftYInner);
                leftPath.lineTo(leftX, leftYInner);
                leftPath.lineTo(leftX + arrowLength / 4, leftYInner - arrowLength / 4);
                rightPath.moveTo(leftX, rightYInner);
                rightPath.lineTo(rightXOuter, rightYInner);
                rightPath.lineTo(rightXOuter - arrowLength / 4, rightYInner + arrowLength / 4);
                break;
            case SHAKE_ROTATION_TWIST:
                // Twist: both arrows start at the top of the 22 dp circle in arcBounds and sweep
                // 45 degrees, the right path counterclockwise and the left clockwise on screen.
                // Each ends in a 2 by 3 dp hook.
                float arrowRadius = ScreenUtils.dip2px(getContext(), 22);
                rightPath.moveTo(phoneCenterX, phoneCenterY - arrowRadius);
                //逆时针画箭头
                rightPath.arcTo(arcBounds, -90, -45);
                rightPath.rLineTo(-ScreenUtils.dip2px(getContext(), 2), -ScreenUtils.dip2px(getContext(), 3));
                //顺时针画箭头
                leftPath.moveTo(phoneCenterX, phoneCenterY - arrowRadius);
                leftPath.arcTo(arcBounds, -90, 45);
                leftPath.rLineTo(ScreenUtils.dip2px(getContext(), 2), -ScreenUtils.dip2px(getContext(), 3));
                break;
        }
        //画箭头
        drawStrokePath(canvas, leftPath);
        drawStrokePath(canvas, rightPath);
        leftMeasure.setPath(leftPath, false);
        rightMeasure.setPath(rightPath, false);

        leftSegment.reset();
        rightSegment.reset();
        //在箭头的路径上，截取下次绘制的路径
        float percent = controller.getAnglePercent();
        if (controller.getRotationType() == SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST) {
            leftMeasure.getSegment(0, leftMeasure.getLength() * Math.abs(percent), leftSegment, true);
            // drawWhitePath changes only the color, so the overlay is stroked with the width, caps
            // and joins set by drawStrokePath.
            drawWhitePath(canvas, leftSegment);
            rightMeasure.getSegment(0, rightMeasure.getLength() * Math.abs(percent), rightSegment, true);
            drawWhitePath(canvas, rightSegment);
        } else if (nowAngle < 0) {
            leftMeasure.getSegment(0, leftMeasure.getLength() * percent, leftSegment, true);
            drawWhitePath(canvas, leftSegment);
        } else if (nowAngle > 0) {
            rightMeasure.getSegment(0, rightMeasure.getLength() * percent, rightSegment, true);
            drawWhitePath(canvas, rightSegment);
        }
    }

    private void drawShakePhone(Canvas canvas) {
        // Moving the origin to the phone center before rotating makes the bitmap turn about its
        // own center; restore undoes both steps for later layers.
        canvas.save();
        canvas.translate(phoneBounds.centerX(), phoneBounds.centerY());
        canvas.rotate(rotationAngle);
        canvas.drawBitmap(phoneBitmap, null, phoneDrawRect, paint);
        canvas.restore();
    }

    private void drawPhoneMatrix(Canvas canvas) {
        if (phoneScale != null) {
            canvas.save();
            matrix.reset();
            // camera.save and restore keep each frame's rotation from accumulating in the shared
            // Camera.
            camera.save();
            // The rotation type picks the axis: fall tilts about x, turn about y, twist about z.
            switch (controller.getRotationType()) {
                case SHAKE_ROTATION_FALL:
                    camera.rotateX(rotationAngle);
                    break;
                case SHAKE_ROTATION_TURN:
                    camera.rotateY(rotationAngle);
                    break;
                case SHAKE_ROTATION_TWIST:
                    camera.rotateZ(rotationAngle);
                    break;
            }
            camera.getMatrix(matrix);
            camera.restore();

            float translateX = (float) phoneBitmap.getWidth() / 2;
            float translateY = (float) phoneBitmap.getHeight() / 2;
            float centerX = phoneBounds.centerX();
            float centerY = phoneBounds.centerY();
            // preTranslate applies before the camera rotation, so the bitmap pivots on its center.
            // The scale and translate after it size the phone to phoneSize and place it on the
            // phone center.
            matrix.preTranslate(-translateX, -translateY);
            matrix.postScale(phoneScale[0], phoneScale[1]);
            matrix.postTranslate(centerX, centerY);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(phoneBitmap, matrix, paint);
            canvas.restore();
        }
    }

    private void drawWhitePath(Canvas canvas, Path path) {
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    private void drawStrokePath(Canvas canvas, Path path) {
        // Leaves the shared paint in stroke mode with a 3 dp width and round ends. drawWhitePath
        // relies on this, and onDraw resets it before drawing text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.parseColor("#88ffffff"));
        paint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 3));
        canvas.drawPath(path, paint);
    }

    private void drawCenteredText(Canvas canvas, Paint paint, String text, Rect rect, float textSize, int color, boolean isBold) {
        if (isBold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(textSize);
        paint.setColor(color);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves from the rect's center to a baseline that centers the font's top-to-bottom box:
        // with top -11 and bottom 3, the baseline is centerY + 4.
        float baseline = rect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Layout runs downward from 7 dp. At density 1 with width 300: circle 112..188 by 7..84,
        // phone 140..160 by 30..61, title 89..104, subtitle 106..118.
        int top = ScreenUtils.dip2px(getContext(), 7);

        circleBounds.set(width / 2 - circleSize / 2, top, width / 2 + circleSize / 2, top + circleSize);
        top = top + circleSize / 2;
        // The phone is centered on the circle's center on both axes.
        phoneBounds.set(width / 2 - phoneSize[0] / 2, top - phoneSize[1] / 2, width / 2 + phoneSize[0] / 2, top - phoneSize[1] / 2 + phoneSize[1]);
        phoneDrawRect.set(-phoneSize[0] / 2, -phoneSize[1] / 2, phoneSize[0] / 2, phoneSize[1] / 2);
        top = ScreenUtils.dip2px(getContext(), 7) + circleSize;

        top = top + ScreenUtils.dip2px(getContext(), 5);
        titleRect.set(getPaddingLeft(), top, width - getPaddingRight(), (int) titleHeight + top);
        top = (int) (top + (titleHeight + ScreenUtils.dip2px(getContext(), 2)));
        subtitleRect.set(getPaddingLeft(), top, width - getPaddingRight(), (int) subtitleHeight + top);
        int centerX = phoneBounds.centerX();
        int centerY = phoneBounds.centerY();
        int length = ScreenUtils.dip2px(getContext(), 22);
        // The twist arcs use a 22 dp radius around the phone center, matching the start point set
        // in drawRotationGuide.
        arcBounds.left = centerX - length;
        arcBounds.top = centerY - length;
        arcBounds.right = centerX + length;
        arcBounds.bottom = centerY + length;
        // Height is always viewHeight, whatever the parent allows.
        setMeasuredDimension(widthMeasureSpec, viewHeight);
    }

    private boolean isShakeDisabled() {
        // False when there is no controller, so callers that need one check for it separately.
        return controller != null && controller.isShakeDisabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the animator and releases the controller, but leaves started set.
        recycle();
    }

    public void startAnimation() {
        // No animation runs without a controller or when animation or shake is disabled.
        if (controller == null || controller.isAnimationDisabled() || controller.isShakeDisabled()) {
            return;
        }
        // Cancels any running animator first, so two never update rotationAngle at once.
        stopAnimator();
        // Each cycle swings 0 → 45 → 0 → -45 → 0 over 2000 ms, 500 ms per leg, after a 166 ms
        // start delay. It repeats until stopped.
        animator = ValueAnimator.ofFloat(0f, 45f, 0f, -45f, 0f);
        animator.removeAllUpdateListeners();
        animator.setDuration(2000);
        animator.setStartDelay(166);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (float) animation.getAnimatedValue();
                // postInvalidate asks for the redraw that reads the new angle in onDraw.
                postInvalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            // Listeners are removed too, so no late update can change rotationAngle after cancel.
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    public void recycle() {
        // Releases the controller rather than stopping it, and started stays true, unlike in stop.
        stopAnimator();
        if (controller != null) {
            controller.release();
        }
    }

    public void stop() {
        // Clearing started lets startWithVisibility run again.
        started = false;
        stopAnimator();
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("AdSensorService", changedView.hashCode() + " onVisibilityChanged changedView.isShown()" + changedView.isShown()  + " changedView.getVisibility()" + visibility);
        // Starts only when both the changed view (this view or an ancestor) and this view are
        // shown and VISIBLE; any other change pauses the controller.
        if (changedView.isShown() && changedView.getVisibility() == VISIBLE && isShown() && getVisibility() == VISIBLE) {
            triggerShake();
            startAnimation();
        } else {
            pauseShake();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("AdSensorService", "onWindowFocusChanged " + hasWindowFocus);
        // Focus loss releases the controller. Regaining focus does not restart anything here.
        if (pauseOnFocusLost && !hasWindowFocus) {
            recycle();
        }
    }

    public void updateWindowState(View container) {
        // Active needs the container shown, VISIBLE and in a focused window. Going inactive also
        // resets the controller.
        boolean active = container.isShown()
                && container.getVisibility() == VISIBLE
                && container.hasWindowFocus();
        if (controller != null) {
            controller.setActive(active);
            if (!active) {
                controller.reset();
            }
        }
    }

    public void setShakeActive(boolean active) {
        // Refreshes the controller's active state from this view before stopping or restarting.
        // The animation restarts only while the view is VISIBLE.
        updateWindowState(this);
        if (!active) {
            stop();
        } else if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    private void triggerShake() {
        if (controller != null) {
            controller.start(getContext());
        }
    }

    private void pauseShake() {
        if (controller != null) {
            controller.pause();
        }

    }


    // 创建实例，类型或配置无效时返回 null
    public static NoahNativeShakeView createShakeView(Context context, String pit, int shakeType, long hideDelay, int radius, float sensitivity, int shakeCount, boolean pauseOnFocusLost) {
        // Type 0 means no shake and returns no view.
        if (shakeType == 0) {
            return null;
        }
        ShakeController.ShakeConfig shakeConfig = new ShakeController.ShakeConfig();
        // 映射摇摇类型
        switch (shakeType) {
            // Types 1 to 4 map to shake, turn, twist and fall. Any other number leaves
            // interactionType at ShakeConfig's default, and isValid decides.
            case 1:
                shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE;
                break;
            case 2:
                shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN;
                break;
            case 3:
                shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST;
                break;
            case 4:
                shakeConfig.interactionType = SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL;
                break;
            default:
                break;
        }
        // 校验 shakeConfig 配置是否有效
        if (!ShakeController.ShakeConfig.isValid(shakeConfig)) {
            return null;
        }
        // 填充 config 数据
        shakeConfig.sensitivity = sensitivity;
        shakeConfig.radius = radius;
        shakeConfig.hideDelay = hideDelay;
        shakeConfig.shakeCount = shakeCount;
        // The per-slot switch "noah_shakeswing" defaults to 1, so swing stays on unless the slot
        // config says otherwise.
        boolean isShakeSwing = SdkContext.getAdContext().getServerConfig().getSlotInt(pit, "noah_shakeswing", 1) == 1;
        shakeConfig.shakeSwing = isShakeSwing;

        // 创建实例
        NoahNativeShakeView shakeView = new NoahNativeShakeView(context);
        shakeView.setPauseOnFocusLost(pauseOnFocusLost);
        // applyConfig creates the controller, so the returned view can accept setShakeCallBack at
        // once.
        shakeView.applyConfig(shakeConfig);
        return shakeView;
    }

}
