package com.dravovo.camerasdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelia.glcamera.FilterCamConstants;
import com.lormelia.glcamera.adapter.FilterAdapter;
import com.lormelia.glcamera.utils.FilterFactory;

import java.util.List;

/**
 * Panel listing the filters; a tap tells the listener which filter was chosen.
 */
public class EffectView extends FrameLayout {

    private final List<FilterFactory.FilterType> filters = FilterCamConstants.getFilters();
    private OnFilterListener listener;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(context, FilterCamConstants.getFiltersInfo());
        adapter.setFilterSeletedListener(position -> {
            if (listener != null) {
                listener.onFilter(filters.get(position));
            }
        });
        rv.setAdapter(adapter);
        addView(rv);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public interface OnFilterListener {
        void onFilter(FilterFactory.FilterType filter);
    }
}
