/*
 * Search screen with a text box that searches from the toolbar button or the Enter key. It also
 * shows a group of hot keyword tags fetched from ApiImage.searchHotKeys_360. Both a typed query
 * and a tapped tag open the results through WallPaperUtils.openSearch.
 */
package com.lormelia.core.bizhi.ui;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jacksen.taggroup.ITag;
import com.jacksen.taggroup.ITagBean;
import com.jacksen.taggroup.OnTagClickListener;
import com.jacksen.taggroup.SuperTagGroup;
import com.jacksen.taggroup.SuperTagUtil;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperSearchActivity extends MBaseActivity{
    private SuperTagGroup mSuperTagGroup;

    private List<String> hotKey = new ArrayList<>();
    private EditText mEditText;
    /**
     * Six background colors; each tag gets one picked at random.
     */
    int[] colors = new int[]{Color.parseColor("#F34235"), Color.parseColor("#3E50B4"), Color.parseColor("#4BAE4F"), Color.parseColor("#FE9700"), Color.parseColor("#E81D62"), Color.parseColor("#2095F2")};


    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_activity_search;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mSuperTagGroup = (SuperTagGroup) getViewById(R.id.mSuperTagGroup);
        mEditText = (EditText) getViewById(R.id.search_et_input);

        showRightButton(R.drawable.navi_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Tags are appended later, when the asynchronous result arrives, so the click listener set
        // below is in place before any tag exists.
        getHot();
        mSuperTagGroup.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(int position, ITag tag) {
                try {
                    // The tag position indexes hotKey, which lines up because getHot appends one
                    // tag per entry in list order; any exception here is printed and the tap
                    // ignored.
                    String s = hotKey.get(position);
                    WallPaperUtils.openSearch(mContext, s);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onSelected(SparseArray<View> subSelectedViews) {

            }
        });
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // One Enter press sends key down and key up; only the down starts a search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) search();
                    // Returning true for Enter on both actions consumes the key, so the EditText
                    // does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }

    private void search(){
        String inputString = mEditText.getText().toString().trim();
        // Blank or whitespace-only input is ignored.
        if (!inputString.equals("")) {
            WallPaperUtils.openSearch(mContext,inputString);
        }
    }

    //热搜
    private void getHot() {
        ApiImage.searchHotKeys_360(new ApiDataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // hotKey is replaced by the fetched list so tag positions index into it; on error
                // it stays empty and no tags appear.
                hotKey = list;
                for (String s : list) {
                    addOneNewTag(s);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });

    }

    private void addOneNewTag(String text) {
        // The color only varies the look of each tag, so a fresh Random per call is enough.
        Random random = new Random();
        int color = colors[random.nextInt(colors.length)];
        ITagBean tag = new ITagBean.Builder()
                .setTag(text)
                .setCornerRadius(0.0f)
                .setHorizontalPadding(SuperTagUtil.dp2px(this, 10.0f))
                .setTextColor(Color.parseColor("#ffffff"))
                .setBgColor(color)
                .create();
        mSuperTagGroup.appendTag(tag);
    }
}
