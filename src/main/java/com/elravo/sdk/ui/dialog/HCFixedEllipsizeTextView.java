package com.elravo.sdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class HCFixedEllipsizeTextView extends TextView {
    public HCFixedEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HCFixedEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCFixedEllipsizeTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (!TextUtils.isEmpty(text) && contentWidth != 0) {
            try {
                setText(TextUtils.ellipsize(text, getPaint(), contentWidth, getEllipsize()));
                setMaxWidth(contentWidth);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public CharSequence getText() {
        CharSequence txt = super.getText();
        return txt == null ? "" : txt;
    }
}
