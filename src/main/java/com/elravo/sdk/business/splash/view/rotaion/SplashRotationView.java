/*
 * Draws a splash-screen motion prompt with three parts: a circle graphic, a phone icon turned in
 * 3D about the axis that matches the requested motion, and guide strokes whose white fill follows
 * how far the device has turned, with two centered lines of text below. show() checks the params,
 * builds the tip text, and creates a ShakeController. That controller's shake events are passed to
 * the InteractiveCallback by reflection, and its state changes trigger redraws. onMeasure sets
 * every rectangle that onDraw and onTouchEvent read. Attaching to a window starts a demo rotation,
 * visibility changes register or unregister the sensor listener, and detaching releases the
 * controller and animator.
 */
package com.elravo.sdk.business.splash.view.rotaion;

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
import android.view.MotionEvent;
import android.view.View;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.extend.ExtendBaseCreateParams;
import com.elravo.adn.extend.InteractiveCallback;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants.InteractionType;
import com.elravo.sdk.business.splash.view.shake.ShakeView;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.ShakeController;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 开屏扭一扭、转一转、倒一倒交互视图
 */
public class SplashRotationView extends View {

    private Bitmap phoneBitmap;
    private Bitmap circleBitmap;
    private int circleSize;
    private int[] phoneSize;
    /**
     * Per-axis factors that map the phone bitmap's pixels to phoneSize. The field stays null when
     * the bitmap is missing, and onDraw then skips the phone.
     */
    private float[] phoneScale;
    private Paint paint;
    private Rect circleRect;
    private Rect textRect;
    private Rect tipRect;
    private float titleTextSize;
    private float subTextSize;
    private float titleHeight;
    private float subTextHeight;
    private int titleColor, subTextColor;
    private String tipText, subText;
    private int viewHeight;
    private ValueAnimator animator;
    /**
     * Current demo angle in degrees, written by the animator's update listener and read by onDraw.
     */
    private float rotateValue;
    private Rect phoneRect;
    private Camera camera;
    private Matrix matrix;
    private Path leftPath;
    private Path rightPath;
    /**
     * These measures, segments and the arc rectangle are reused on every frame, so onDraw builds
     * no new objects for them.
     */
    private final PathMeasure leftMeasure = new PathMeasure();
    private final PathMeasure rightMeasure = new PathMeasure();
    private final Path leftSegment = new Path();
    private final Path rightSegment = new Path();
    /**
     * Square around the phone center with a 32 dp radius, set in onMeasure and used only by the
     * twist arcs.
     */
    private final RectF arcRect = new RectF();
    private RotationParams params;
    private ShakeController shakeManager;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * Left edge of the horizontal band that accepts touches. It is computed once, on the first
     * draw, from the sub-text width; until then it is 0, which turns off touch filtering.
     */
    private float touchMinX = 0;
    private InteractiveCallback interactiveCallback;


    public SplashRotationView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        phoneBitmap = ResourceUtil.getBitmap("noah_shape_shake_phone");
        circleBitmap = ResourceUtil.getBitmap("noah_splash_shake_circle");
        circleSize = ScreenUtils.dip2px(context, 110);
        viewHeight = ScreenUtils.dip2px(context, 180);

        // Target phone icon size is 30 dp wide by 44 dp tall, and the phone rectangle is laid out
        // from these values.
        phoneSize = new int[]{ScreenUtils.dip2px(context, 30), ScreenUtils.dip2px(context, 44)};
        if (phoneBitmap != null) {
            // Example: at a density of 2 the target is 60x88 px, so a 120x176 px bitmap gives a
            // scale of 0.5 on both axes.
            phoneScale = new float[]{(float) phoneSize[0] / phoneBitmap.getWidth(), (float) phoneSize[1] / phoneBitmap.getHeight()};
        }

        titleTextSize = ScreenUtils.dip2px(context, 16);
        subTextSize = ScreenUtils.dip2px(context, 16);
        titleHeight = ScreenUtils.dip2px(context, 22);
        subTextHeight = ScreenUtils.dip2px(context, 17);

        paint = new Paint();
        phoneRect = new Rect();
        camera = new Camera();
        matrix = new Matrix();
        leftPath = new Path();
        rightPath = new Path();
        circleRect = new Rect();
        textRect = new Rect();
        tipRect = new Rect();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        tipText = "摇摇手机 开启惊喜";
        subText = "互动跳转详情页或三方应用";
        titleColor = Color.parseColor("#ffffff");
        subTextColor = Color.parseColor("#b2ffffff");

        // The keyframes 0, 45, 0, -45, 0 are spread evenly over 2000 ms, so each swing takes about
        // 500 ms. A repeat count of 2 gives three plays in total, and the 166 ms delay comes only
        // before the first.
        animator = ValueAnimator.ofFloat(0, 45, 0, -45, 0);
        animator.setDuration(2000);
        animator.setStartDelay(166);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Every frame stores the angle and invalidates the view, which makes onDraw redraw the
        // phone at that rotation.
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                rotateValue = (float) animator.getAnimatedValue();
                invalidate();
            }
        };
        animator.addUpdateListener(updateListener);

        setBackgroundResource(ResourceUtil.getDrawableId("noah_hc_splash_shake_layout_bg"));
    }

    public void show(InteractiveCallback interactiveCallback, RotationParams params, boolean isFullScreen) {
        log("ad show");
        // On invalid input the method returns before params is set, so onDraw draws only the text.
        if (params == null || params.rotationType == null) {
            log("数据异常！");
            return;
        }
        if (params.rotationType != InteractionType.SHAKE_ROTATION_FALL &&
                params.rotationType != InteractionType.SHAKE_ROTATION_TURN &&
                params.rotationType != InteractionType.SHAKE_ROTATION_TWIST) {
            log("类型异常！");
            return;
        }
        this.interactiveCallback = interactiveCallback;
        this.params = params;
        log("旋转类型:" + this.params.rotationType);
        log("转动角度:" + this.params.rotationAngle);
        // A non-positive angle is replaced with 35 on the caller's params object itself, before
        // that value is copied into the controller config.
        if (this.params.rotationAngle <= 0)
            this.params.rotationAngle = 35;

        // Height is 218 dp in full-screen mode and 184 dp otherwise, and onMeasure forces this
        // height later.
        if (isFullScreen) {
            viewHeight = ScreenUtils.dip2px(getContext(), 218);
        } else {
            viewHeight = ScreenUtils.dip2px(getContext(), 184);
        }

        switch (this.params.rotationType) {
            case SHAKE_ROTATION_FALL:
                tipText = "前后倾斜手机";
                break;
            case SHAKE_ROTATION_TURN:
                tipText = "左右扭转手机";
                break;
            case SHAKE_ROTATION_TWIST:
                tipText = "左右摆动手机";
                break;
            default:
                break;
        }

        // Suffixes are appended to the motion-specific tip only after the switch, so they follow
        // whichever prompt was chosen.
        if (this.params.showTipButton) {
            tipText = tipText + "或点击按钮";
        }
        // The callback's tip text is fetched by reflection, once to test that it is non-empty and
        // again to append it.
        if (this.interactiveCallback != null &&
                StringUtils2.isNotEmpty((String) ReflectInvoker.invoke(this.interactiveCallback, new Object[0],"com.elravo.adn.extend.InteractiveCallback", "getInteractTipText", "()Ljava/lang/String;"))) {
            tipText = tipText + (String) ReflectInvoker.invoke(this.interactiveCallback, new Object[0],"com.elravo.adn.extend.InteractiveCallback", "getInteractTipText", "()Ljava/lang/String;");
        }

        setMeasuredDimension(getMeasuredWidth(), viewHeight);
        shakeManager = new ShakeController();
        ShakeController.ShakeConfig config = new ShakeController.ShakeConfig();
        config.rotationType = this.params.rotationType;
        config.rotationAngle = this.params.rotationAngle;
        // Swing detection is on only when the server value for this slot equals 1; the default is
        // 1, so it stays on when no value is configured.
        config.shakeSwing = SdkConfigContext.getAdContext().getServerConfig().getInt(params.slotKey, "noah_shakeswing", 1) == 1;
        shakeManager.setConfig(config);
        // Each detected shake is forwarded to the callback's onShake by reflection, and is dropped
        // when no callback was given.
        shakeManager.setShakeCallBack(new ShakeCallback() {
            @Override
            public void onShake(ShakeParams params) {
                if (SplashRotationView.this.interactiveCallback != null) {
                    ReflectInvoker.invokeVoid(SplashRotationView.this.interactiveCallback, new Object[]{params}, "com.elravo.adn.extend.InteractiveCallback", "onShake", "(Lcom/elravo/adn/extend/ShakeParams;)V");
                }
            }
        });
        // Redrawing on each state change lets the progress strokes follow the device's live angle.
        shakeManager.setStateListener(new ShakeCallback.ShakeListener() {
            @Override
            public void onStateChanged() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleBitmap != null) {
            // circleRect comes from onMeasure, so it is empty until a measure pass has run.
            canvas.drawBitmap(circleBitmap, null, circleRect, paint);
        }
        //旋转手机图标
        if (this.params != null && phoneBitmap != null && phoneScale != null) {
            // Camera rotations and restores are paired with save calls, so each frame starts from
            // an unrotated camera and canvas.
            canvas.save();
            matrix.reset();
            camera.save();

            switch (this.params.rotationType) {
                case SHAKE_ROTATION_FALL:
                    camera.rotateX(rotateValue);
                    break;
                case SHAKE_ROTATION_TURN:
                    camera.rotateY(rotateValue);
                    break;
                case SHAKE_ROTATION_TWIST:
                    camera.rotateZ(rotateValue);
                    break;
                default:
                    break;
            }

            // The camera matrix rotates about the origin and adds perspective for the X and Y
            // axes, while Z is a flat in-plane turn.
            camera.getMatrix(matrix);
            camera.restore();

            float px = phoneBitmap.getWidth() / 2f;
            float py = phoneBitmap.getHeight() / 2f;
            float dx = phoneRect.centerX();
            float dy = phoneRect.centerY();
            // The combined matrix is translate(center) · scale · rotation · translate(-bitmap
            // center). The icon therefore spins about its own middle, is shrunk to the target
            // size, and is then placed on the center of phoneRect.
            matrix.preTranslate(-px, -py);
            matrix.postScale(phoneScale[0], phoneScale[1]);
            matrix.postTranslate(dx, dy);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(phoneBitmap, matrix, paint);
            canvas.restore();
        }

        //画path的线和背景线
        if (this.params != null && this.params.rotationType != null) {
            // Guide geometry uses a stroke length of 20 dp, an offset of 30 dp from the phone
            // center, and hooks of 5 dp. Fill always grows from each path's start point, so the
            // moveTo order sets the direction of progress.
            int cx = phoneRect.centerX();
            int cy = phoneRect.centerY();
            float distance = ScreenUtils.dip2px(getContext(), 20);
            float distanceY = ScreenUtils.dip2px(getContext(), 30);

            leftPath.reset();
            rightPath.reset();
            // The sign of the live angle picks which single guide fills for tilt and turn; an
            // angle of exactly 0 fills neither.
            float mAngle = getNowAngle();

            switch (this.params.rotationType) {
                case SHAKE_ROTATION_FALL:
                    //前后倾斜左侧线
                    leftPath.moveTo(cx - distanceY, cy + distance / 2);
                    leftPath.lineTo(cx - distanceY, cy - distance / 2);
                    leftPath.lineTo(cx - distanceY - distance / 4, cy - distance / 4);

                    //前后倾斜右侧线
                    rightPath.moveTo(cx + distanceY, cy - distance / 2);
                    rightPath.lineTo(cx + distanceY, cy + distance / 2);
                    rightPath.lineTo(cx + distanceY + distance / 4, cy + distance / 4);
                    break;

                case SHAKE_ROTATION_TURN:
                    //左右扭转上面那条
                    leftPath.moveTo(cx + distance / 2, cy - distanceY);
                    leftPath.lineTo(cx - distance / 2, cy - distanceY);
                    leftPath.lineTo(cx - distance / 2 + distance / 4, cy - distanceY - distance / 4);

                    //左右扭转下面那条
                    rightPath.moveTo(cx - distance / 2, cy + distanceY);
                    rightPath.lineTo(cx + distance / 2, cy + distanceY);
                    rightPath.lineTo(cx + distance / 2 - distance / 4, cy + distanceY + distance / 4);
                    break;
                case SHAKE_ROTATION_TWIST:
                    //左右摆动
                    float radius = ScreenUtils.dip2px(getContext(), 32);

                    // Both arcs start at the top of a 32 dp circle that matches arcRect, so arcTo
                    // adds no joining line. rightPath sweeps 45° counterclockwise, leftPath sweeps
                    // 45° clockwise, and each ends with a small tick.
                    rightPath.moveTo(cx, cy - radius);
                    rightPath.arcTo(arcRect, -90, -45);
                    rightPath.rLineTo(-ScreenUtils.dip2px(getContext(), 2), -ScreenUtils.dip2px(getContext(), 3));

                    leftPath.moveTo(cx, cy - radius);
                    leftPath.arcTo(arcRect, -90, 45);
                    leftPath.rLineTo(ScreenUtils.dip2px(getContext(), 2), -ScreenUtils.dip2px(getContext(), 3));
                    break;
                default:
                    break;
            }

            //画空心path作为底色
            drawStrokePath(canvas, leftPath);
            drawStrokePath(canvas, rightPath);

            // forceClosed is false, so getLength measures only the open stroke and the fill never
            // wraps back to the start.
            leftMeasure.setPath(leftPath, false);
            rightMeasure.setPath(rightPath, false);

            leftSegment.reset();
            rightSegment.reset();
            //画实心的进度效果，根据角度去算
            if (this.params.rotationType == InteractionType.SHAKE_ROTATION_TWIST) {
                // Twist fills both arcs by the magnitude of the percent. Example: a 40 px arc at
                // 0.5 fills its first 20 px.
                leftMeasure.getSegment(0, leftMeasure.getLength() * Math.abs(getAnglePercent()), leftSegment, true);
                drawWhitePath(canvas, leftSegment);
                rightMeasure.getSegment(0, rightMeasure.getLength() * Math.abs(getAnglePercent()), rightSegment, true);
                drawWhitePath(canvas, rightSegment);
            } else {
                if (mAngle < 0) {
                    // Only the guide on the side of the current angle fills, by its length times
                    // the percent returned by the controller.
                    leftMeasure.getSegment(0, leftMeasure.getLength() * getAnglePercent(), leftSegment, true);
                    drawWhitePath(canvas, leftSegment);
                } else if (mAngle > 0) {
                    rightMeasure.getSegment(0, rightMeasure.getLength() * getAnglePercent(), rightSegment, true);
                    drawWhitePath(canvas, rightSegment);
                }
            }
        }
        // The guide drawing left the paint in stroke mode, so fill is restored before text is
        // drawn.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        drawCenteredText(canvas, paint, tipText, textRect, titleTextSize, titleColor, true);
        drawCenteredText(canvas, paint, subText, tipRect, subTextSize, subTextColor, false);
        if (this.touchMinX == 0) {
            // subText was just drawn, so the paint still holds its size and measureText matches
            // the drawn width. Example: a 1080 px screen and 600 px of text give 240, accepting x
            // from 240 to 840.
            this.touchMinX = (ScreenUtils.getScreenWidth(getContext()) - paint.measureText(subText)) / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first draw, every event goes to the default handling. Afterwards, a touch
        // outside the band is refused by returning false.
        if (touchMinX > 0 && tipRect != null) {
            float x = event.getX();
            float y = event.getY();
            // The vertical limits run from the top of the circle to the bottom of the sub-text
            // row.
            if (x < this.touchMinX || x > (ScreenUtils.getScreenWidth(getContext()) - this.touchMinX) || y < circleRect.top
                || y > tipRect.bottom) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    private void drawWhitePath(Canvas canvas, Path path) {
        // No style is set here: the paint keeps the stroke style, width and round caps from
        // drawStrokePath, which onDraw always calls first.
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    /**
     * 画空心背景用
     */
    private void drawStrokePath(Canvas canvas, Path mPath) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.parseColor("#88ffffff"));
        paint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 3));
        canvas.drawPath(mPath, paint);
    }

    /**
     * Returns 0 before show or after recycle, and onDraw then fills neither side.
     */
    private float getNowAngle() {
        if (shakeManager != null) {
            return shakeManager.getNowAngle();
        }
        return 0f;
    }

    private float getAnglePercent() {
        if (shakeManager != null) {
            return shakeManager.getAnglePercent();
        }
        return 0f;
    }

    private void drawCenteredText(Canvas canvas, Paint paint, String text, Rect drawRect, float textSize, int textColor, boolean bold) {
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // offY moves the baseline so the font's top-to-bottom box is centered on the rectangle.
        // Example: top -20 and bottom 5 give offY 7.5, so the glyph box spans from centerY-12.5 to
        // centerY+12.5.
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = drawRect.centerY() + offY;
        canvas.drawText(text, drawRect.centerX(), newY, paint);
    }

    private void startAnimation() {
        // After recycle the animator is null, so attaching again starts no animation.
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int top = ScreenUtils.dip2px(getContext(), 10);
        // Layout in dp from the top: a 110 dp circle at 10, the phone centered inside it, the
        // title from 127 to 149, and the sub-text from 152 to 169.
        circleRect.set(width / 2 - circleSize / 2, top, width / 2 + circleSize / 2, top + circleSize);
        top = top + circleSize / 2 - phoneSize[1] / 2;
        phoneRect.set(width / 2 - phoneSize[0] / 2, top, width / 2 + phoneSize[0] / 2, top + phoneSize[1]);
        top = ScreenUtils.dip2px(getContext(), 10) + circleSize + ScreenUtils.dip2px(getContext(), 7);
        textRect.set(getPaddingLeft(), top, width - getPaddingRight(), (int) (top + titleHeight));
        top = (int) (top + (titleHeight + ScreenUtils.dip2px(getContext(), 3)));
        tipRect.set(getPaddingLeft(), top, width - getPaddingRight(), (int) (top + subTextHeight));
        // Height is always viewHeight, whatever height the parent offered.
        setMeasuredDimension(widthMeasureSpec, viewHeight);
        int cx = phoneRect.centerX();
        int cy = phoneRect.centerY();
        float radius = (float) ScreenUtils.dip2px(getContext(), 32);
        //左右摆动圆弧所在的矩形
        arcRect.left = cx - radius;
        arcRect.top = cy - radius;
        arcRect.right = cx + radius;
        arcRect.bottom = cy + radius;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Counted as shown only if every ancestor is visible and changedView itself is VISIBLE;
        // changedView may be an ancestor rather than this view.
        boolean shown = changedView.isShown() && changedView.getVisibility() == View.VISIBLE;
        if (shakeManager != null) {
            shakeManager.setShown(shown);
        }
        // Hiding unregisters the sensor and resets the controller's progress, so showing again
        // starts from zero. The listener is registered only here, so a show() that runs after the
        // view is visible waits for the next visibility change.
        if (shown == false) {
            unregisterSensor();
            resetShake();
        } else {
            registerSensor();
        }
    }

    private void resetShake() {
        if (shakeManager != null) {
            shakeManager.reset();
        }
    }

    /**
     * 描述：释放资源
     */
    public void recycle() {
        // After release the controller is null, so the sensor, reset and angle helpers all become
        // no-ops.
        if (shakeManager != null) {
            shakeManager.release();
            shakeManager = null;
        }

        if (animator != null) {
            animator.cancel();
            if (updateListener != null) {
                animator.removeUpdateListener(updateListener);
            }
            animator = null;
        }

        // Clearing the bitmap references makes onDraw skip the circle and phone from then on.
        if (phoneBitmap != null) {
            phoneBitmap = null;
        }

        if (circleBitmap != null) {
            circleBitmap = null;
        }
    }

    public static void log(String msg) {
        // Empty messages are dropped without logging.
        if (StringUtils2.isEmpty(msg))
            return;
        RunLog.d("SplashRotationView", msg);
    }

    private void registerSensor() {
        if (shakeManager != null) {
            ShakeView.log("注册开屏扭一扭、转一转、倒一倒传感器");
            shakeManager.registerListener(getContext());
        }
    }

    private void unregisterSensor() {
        if (shakeManager != null) {
            ShakeView.log("反注册开屏扭一扭、转一转、倒一倒传感器");
            shakeManager.unregisterListener();
        }
    }

    /**
     * Input to show(): rotationType must be one of the three rotation types, a non-positive
     * rotationAngle becomes 35, and showTipButton appends a suffix to the tip.
     */
    public static class RotationParams extends ExtendBaseCreateParams {
        public InteractionType rotationType;
        public int rotationAngle;
        public boolean showTipButton;
    }
}
