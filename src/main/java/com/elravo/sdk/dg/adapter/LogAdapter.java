/*
 * Renders log lines in a debug list with colored highlights. For each LogItem the text is copied
 * into the holder's reusable SpannableStringBuilder. Spans are laid over it in a fixed order: tag,
 * send, show, error, then the filter keyword. Touching a line hides the keyboard, and a long press
 * copies its plain text.
 */
package com.elravo.sdk.dg.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.LogItem;
import com.elravo.sdk.dg.util.KeyboardUtil;
import com.elravo.sdk.util.ResourceUtil;

public class LogAdapter extends SupperBaseAdapter {

    /**
     * Null or empty means no search highlight. A change shows only on rows bound afterward,
     * because bindLog reads it at each bind.
     */
    private String filterKeyword;
    /**
     * Each array lists substrings highlighted in one color; only the first occurrence of each
     * keyword in a line is marked.
     */
    private static final String[] SEND_KEYWORDS = {"ad send","ad_send","ad receive","ad_receive"};
    private static final String[] SHOW_KEYWORDS = {"ad show","ad_shown_adn", "ad click", "ad_click","ad_loaded"};
    private static final String[] ERROR_KEYWORDS = {"ad error","ad_error", "ad_failed"};

    @Override
    protected void onBindViewHolder(int i, Object o, SupperListHolder supperListHolder) {
        bindLog(i, o, (LogHolder) supperListHolder);
    }

    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    @Override
    protected int getContentViewId(Context context, Object o) {
        return ResourceUtil.getLayout("noah_adapter_log");
    }

    @Override
    protected SupperListHolder getViewHolder(View convertView) {
        LogHolder holder = new LogHolder(convertView);
        holder.logView = convertView.findViewById(ResourceUtil.getViewId(convertView.getContext(), "noah_etLogContent"));
        // Lets the log text scroll inside its own view when it is larger than the view.
        holder.logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return holder;
    }

    protected void bindLog(int position, Object rawObj, LogHolder holder) {
        if (rawObj instanceof LogItem) {
            LogItem logItem = (LogItem) rawObj;
            String logInfo = logItem.getContent();
            // Clearing drops both the previous text and its spans, since the builder is reused
            // across recycled rows.
            holder.logBuilder.clear();
            holder.logBuilder.append(logInfo);
            //  标签用蓝色
            highlightTag(logInfo,holder.logBuilder);
            //  发送和接收的用深青色
            highlightKeywords(logInfo,holder.logBuilder,SEND_KEYWORDS,Color.parseColor("#008B8B"));
            //  展示和点击的用橙色
            highlightKeywords(logInfo,holder.logBuilder,SHOW_KEYWORDS,Color.parseColor("#FFA500"));
            //  错误的用红色
            highlightKeywords(logInfo,holder.logBuilder,ERROR_KEYWORDS,Color.parseColor("#B22222"));
            //  搜索的用紫色
            if (StringUtils2.isNotEmpty(filterKeyword)) {
                highlightKeywords(logInfo,holder.logBuilder,new String[]{filterKeyword},Color.parseColor("#9400D3"));
            }
            holder.logView.setText(holder.logBuilder);
            if (logItem.getLevel() == "E") {
                holder.logView.setTextColor(Color.RED);
            } else {
                holder.logView.setTextColor(Color.WHITE);
            }
            // Returning false leaves the event to the view, so scrolling and long press still work
            // after the keyboard is hidden.
            holder.logView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        KeyboardUtil.hideKeyboard(v.getContext(), v.getWindowToken());
                    }
                    return false;
                }
            });
            //  长按复制
            holder.logView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("log_info", logInfo));
                    Toast.makeText(v.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        }
    }

    /**
     * Marks a bracketed tag that starts one character after the "{*}" marker. Example: in "x{*}
     * [net] msg" the marker is at 1, so position is 1 + 3 + 1 = 5, which holds '['. The end is the
     * index of "]" (9) plus 1 = 10, so "[net]" gets a blue background and white text.
     */
    private void highlightTag(String logInfo,SpannableStringBuilder logBuilder){
        //  "{*}" 之后的 [标签] 用蓝色
        int position = logInfo.indexOf("{*}");
        if (position < 0) {
            return;
        }
        position += "{*}".length() + 1;
        // Stops if the marker ends the string or the character after the gap is not '['; the
        // length check also keeps charAt in range.
        if (position >= logInfo.length() || logInfo.charAt(position) != '[') {
            return;
        }
        int end = logInfo.indexOf("]", position) + 1;
        // If no "]" follows, indexOf gives -1 and end becomes 0, which is not past position, so
        // nothing is marked.
        if (logBuilder != null && end > position) {
            BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor("#1E90FF"));
            logBuilder.setSpan(colorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            logBuilder.setSpan(foregroundColorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Gives the first occurrence of each keyword the given background and white text. Each keyword
     * is searched on its own, so its span may overlap spans set earlier.
     */
    private void highlightKeywords(String logInfo, SpannableStringBuilder logBuilder, String[] targetStr, int color) {
        if (targetStr == null || targetStr.length == 0) {
            return;
        }
        for (String keyword : targetStr) {
            int position = logInfo.indexOf(keyword);
            if (position < 0) continue;
            int end = position + keyword.length();
            if (logBuilder != null) {
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
                logBuilder.setSpan(colorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                logBuilder.setSpan(foregroundColorSpan, position, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    protected View getContentView(Context context, Object o) {
        return null;
    }

    protected static class LogHolder extends SupperListHolder {
        public TextView logView;
        public SpannableStringBuilder logBuilder = new SpannableStringBuilder();
        public LogHolder(View convertView) {
            super(convertView);
        }
    }
}
