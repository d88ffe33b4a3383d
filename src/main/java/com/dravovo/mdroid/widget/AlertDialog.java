/*
 * Builds a dialog entirely in code. The Builder collects an optional title, an optional message
 * and up to two button labels with listeners, and create lays them out in a vertical white panel
 * with an end-aligned button row. Each button passes its DialogInterface button constant to its
 * listener and then dismisses the dialog, whether or not a listener was given. The dialog's
 * constructor is private, so the Builder is the only way to get one.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * 提示对话框：标题、内容和两个按钮，按钮点击后回调并关闭
 */
public class AlertDialog extends Dialog {

    private AlertDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mNegativeText;
        private String mPositiveText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext);
            // Sizes are given in dp and multiplied by screen density; at density 3 the 20dp
            // padding becomes 60px and the bottom padding half of that, 30px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding / 2);
            root.setMinimumWidth((int) (280 * density));
            // Title and message are added only when set, so a dialog with neither shows just the
            // button row.
            if (mTitle != null) {
                root.addView(text(mTitle, 18, Color.parseColor("#333333")));
            }
            if (mMessage != null) {
                TextView message = text(mMessage, 15, Color.parseColor("#666666"));
                message.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(message);
            }
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            // The negative button is added before the positive one, so with end gravity it sits to
            // the left of the positive button.
            addButton(dialog, buttons, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Shared factory for every label in the dialog; the size is in sp, so it follows the
         * user's font scale.
         */
        private TextView text(String text, int sp, int color) {
            TextView tv = new TextView(mContext);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        private void addButton(final AlertDialog dialog, LinearLayout parent, String label,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null label means the button was never set, so no view is added and its listener is
            // ignored.
            if (label == null) {
                return;
            }
            TextView button = text(label, 15, Color.parseColor("#06bbf7"));
            // The positive button gets the platform id button1 and the other button gets button2,
            // giving each a fixed id within the dialog's views.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismiss runs after the listener, and also when the listener is null.
                    dialog.dismiss();
                }
            });
            parent.addView(button);
        }
    }
}
