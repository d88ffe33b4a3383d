/*
 * Shows paged image search results for one keyword in a three-column grid, with pull-to-refresh
 * and load-more. The keyword comes from the arguments. Each request asks
 * ApiImage.searchImageList_360 for pageSize items starting at the offset held in page, then wraps
 * them as SectionImageInfo. It replaces the list at offset 0 and appends to it otherwise. A batch
 * shorter than pageSize, or an empty one, turns load-more off, and a refresh resets the offset to
 * 0.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.adapter.WallPaperAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.SectionImageInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSearchFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_KEY = "key";
    private static final String ARG_ORDER = "orderby";

    private Context mContext;
    private View mView;
    private WallPaperAdapter mAdapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private List<SectionImageInfo> mList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    /**
     * An item offset rather than a page number, since it grows by the size of each batch.
     */
    private int page = 0;
    /**
     * Items asked for per request; a shorter batch marks the last one.
     */
    private int pageSize = 18;
    private String key = "";
    private int orderBy = 0;

    public static WallpaperSearchFragment newInstance(String key) {
        WallpaperSearchFragment fragment = new WallpaperSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword is read once here, before any request, and every getList call searches it.
        key = getArguments().getString(ARG_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views found here are configured in onActivityCreated.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                .holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        // Inflated against the RecyclerView's parent only for layout params and left unattached
        // until setEmptyView.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new WallPaperAdapter();
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        final RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(decoration);
        mAdapter.openLoadAnimation();
        // Registers this fragment's onLoadMoreRequested to run when the list is scrolled to its
        // end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // The first load shows the refresh spinner, with load-more off until results arrive.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        initEvent();
        getList();
    }

    private void getList() {
        getImgList360();
    }


    /**
     * 360获取数据
     */
    private void getImgList360() {
        // Example: the first call at offset 0 gets 18 items and page becomes 18. The next asks for
        // 18 items at offset 18, gets 7, moves page to 25 and turns load-more off.
        ApiImage.searchImageList_360(key, page, pageSize, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Load-more is turned on again for each result, and a page shorter than pageSize,
                // or an empty one, turns it off as the last page.
                mAdapter.setEnableLoadMore(true);
                mAdapter.loadMoreComplete();
                if (list != null && list.size() > 0) {
                    // initData runs before page is advanced, so page still tells it whether this
                    // is the first batch.
                    initData(list);
                    page = page + list.size();
                    if (list.size() < pageSize) {
                        mAdapter.setEnableLoadMore(false);
                    }
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                // Load-more keeps its current state and loaded items stay; the empty view appears
                // only when the adapter holds none.
                mAdapter.setEmptyView(mEmptyView);
            }
        });
    }

    private void initData(List<ImageInfo> list) {
        List<SectionImageInfo> list_new = new ArrayList<>();
        for (ImageInfo imageInfo : list) {
            // Each result becomes a non-header section entry with an empty header, carrying the
            // ImageInfo in t.
            SectionImageInfo sectionImageInfo = new SectionImageInfo(false, "");
            sectionImageInfo.t = imageInfo;
            list_new.add(sectionImageInfo);
        }
        mAdapter.setEnableLoadMore(true);
        // Offset 0 means a new search or a refresh, so old results are replaced; any later batch
        // is appended.
        if (page == 0) {
            mAdapter.setNewData(list_new);
        } else {
            mAdapter.addData(list_new);
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 给控件设置监听
     */
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off first so it does not fire against the old offset while page is
        // reset and the list reloads.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next batch at the offset currently held in page.
        getList();
    }
}
