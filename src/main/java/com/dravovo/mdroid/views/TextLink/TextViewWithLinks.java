/*
 * Turns the links already in the view's text into clickable spans that report their href, and
 * sends taps elsewhere on the text to a separate callback. linkify copies the current text, so it
 * must run after text carrying URLSpans has been set; setLinkColors supplies the color each span
 * paints with. mLinkClicked is shared between the span click and the view's click listener so that
 * a tap on a link is not also reported as a plain text tap.
 */
package com.dravovo.mdroid.views.TextLink;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 带链接的 TextView：文字中的 &lt;a href&gt; 链接点击后把 href 交给监听，点击其他文字回调 onTextViewClick
 */
public class TextViewWithLinks extends TextView {
    private int mLinkColor;
    /**
     * Set by a link span's click, then read and cleared by the view's click listener.
     */
    private boolean mLinkClicked;

    public interface OnClickLinksListener {
        void onTextViewClick();

        void onLinkClick(String link);
    }

    public TextViewWithLinks(Context context) {
        super(context);
    }

    public TextViewWithLinks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithLinks(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param linkColor 链接文字颜色
     * @param highlightColor 按下链接时的背景色
     */
    public void setLinkColors(int linkColor, int highlightColor) {
        mLinkColor = linkColor;
        setHighlightColor(highlightColor);
    }

    /** 把当前文字中的链接换成可点击的链接，点击时回调 listener */
    public void linkify(final OnClickLinksListener listener) {
        SpannableString text = new SpannableString(getText());
        // When the text has no URLSpans the loop does nothing, yet the text, movement method and
        // click listener are still installed.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String link = span.getURL();
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            // The URLSpan is removed before its replacement is added on the same range, so its own
            // click handling does not run alongside the listener.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mLinkClicked = true;
                    listener.onLinkClick(link);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The color is read each time the span is drawn, so a later setLinkColors
                    // shows on the next redraw.
                    ds.setColor(mLinkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点在链接上时只回调 onLinkClick
                if (!mLinkClicked) {
                    listener.onTextViewClick();
                }
                mLinkClicked = false;
            }
        });
    }
}
