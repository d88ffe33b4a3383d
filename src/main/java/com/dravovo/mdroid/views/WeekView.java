/*
 * Wraps an inflated layout of seven check boxes and reports their combined state as a JSON array
 * of seven booleans, in the fixed order held by cks. Every checked-state change on any box calls
 * the listener with the fresh array from getSelectValus. Setting several boxes in code therefore
 * fires one callback for each box whose state actually changes. setWeekValue reads the same JSON
 * format back, so the output of getSelectValus is a valid input to it.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.R;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends FrameLayout {
    private View mRootView;
    private Context mContext;
    private CheckBox rb_week0;
    private CheckBox rb_week1;
    private CheckBox rb_week2;
    private CheckBox rb_week3;
    private CheckBox rb_week4;
    private CheckBox rb_week5;
    private CheckBox rb_week6;
    /**
     * The index here is the position in the JSON array that getSelectValus writes and setWeekValue
     * reads.
     */
    private CheckBox[] cks = new CheckBox[7];
    protected OnSelectWeekListener listener;

    public WeekView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.mdroid_view_week, null);
        addView(mRootView);
        rb_week0 = mRootView.findViewById(R.id.rb_week0);
        rb_week1 = mRootView.findViewById(R.id.rb_week1);
        rb_week2 = mRootView.findViewById(R.id.rb_week2);
        rb_week3 = mRootView.findViewById(R.id.rb_week3);
        rb_week4 = mRootView.findViewById(R.id.rb_week4);
        rb_week5 = mRootView.findViewById(R.id.rb_week5);
        rb_week6 = mRootView.findViewById(R.id.rb_week6);
        cks[0] = rb_week0;
        cks[1] = rb_week1;
        cks[2] = rb_week2;
        cks[3] = rb_week3;
        cks[4] = rb_week4;
        cks[5] = rb_week5;
        cks[6] = rb_week6;
        for (CheckBox ck : cks) {
            ck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.OnSelectWeeks(getSelectValus());
                }
            });
        }
    }

    /**
     * Checks only the first and last boxes and leaves the others unchanged; each of the two that
     * was unchecked fires the listener.
     */
    public void setSelectWeekEnd() {
        cks[0].setChecked(true);
        cks[6].setChecked(true);
    }

    public void setWeekValue(String jsValue) {
        List<Boolean> weeks = new Gson().fromJson(jsValue, new TypeToken<List<Boolean>>() {
        }.getType());
        // The JSON list is read by position and must hold at least seven entries; fewer causes
        // IndexOutOfBoundsException and extras are ignored. For example
        // "[true,false,false,false,false,false,true]" checks boxes 0 and 6.
        int i = 0;
        for (CheckBox ck : cks) {
            ck.setChecked(weeks.get(i));
            i++;
        }
    }

    public String getSelectValus() {
        List<Boolean> weekList = new ArrayList<>();
        for (CheckBox ck : cks) {
            weekList.add(ck.isChecked());
        }
        // Ordered like cks, so with every box unchecked this returns seven false values.
        return new Gson().toJson(weekList);
    }

    public void setOnSelectWeekListener(OnSelectWeekListener listener) {
        this.listener = listener;
    }

    /**
     * The days argument passed here is the JSON string from getSelectValus.
     */
    public interface OnSelectWeekListener {
        void OnSelectWeeks(Object days);
    }
}
