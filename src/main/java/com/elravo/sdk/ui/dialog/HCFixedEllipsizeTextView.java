/*
 * Ellipsizes its text to the width given in each measure pass and keeps the unshortened text, so a
 * later, wider pass can show more of it. setText stores the full text unless the shortened copy is
 * being applied, and onMeasure always ellipsizes from that stored text.
 */
package com.elravo.sdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class HCFixedEllipsizeTextView extends TextView {
    private CharSequence mFullText;
    private boolean mEllipsizing;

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
        if (!mEllipsizing) {
            mFullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = mFullText != null ? mFullText : getText();
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (!TextUtils.isEmpty(text) && contentWidth != 0) {
            try {
                CharSequence shown = TextUtils.ellipsize(text, getPaint(), contentWidth, getEllipsize());
                // The flag stops setText from replacing mFullText with the shortened copy.
                mEllipsizing = true;
                setText(shown);
                mEllipsizing = false;
                setMaxWidth(contentWidth);
            } catch (NullPointerException e) {
                // On this exception the text stays as it was and measuring still goes on.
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
