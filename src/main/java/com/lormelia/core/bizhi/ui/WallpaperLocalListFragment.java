/*
 * Lists locally stored wallpapers in a three-column grid with pull-to-refresh and opens the detail
 * screen for a tapped item. Every refresh fetches the whole list from ApiImage.getDbImageList and
 * replaces the adapter's data, so there is no paging. Load-more is turned off on refresh and
 * nothing here turns it back on. The empty view doubles as a retry button.
 */
package com.lormelia.core.bizhi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageDbnfo;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperLocalListFragment extends MBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initData before onRefresh first runs, since onRefresh and both callbacks use it.
     */
    private ItemAdapter mAdapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private List<ImageInfo> mList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview;
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                .holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = (RecyclerView) getViewById(R.id.rv_list);
        // Inflated against the RecyclerView's parent only for its layout params and left
        // unattached; the adapter attaches it once setEmptyView is called.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view reloads the list.
                onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new ItemAdapter();

        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        final RecycleViewSpaceItemDecoration decoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(decoration);
        mAdapter.openLoadAnimation();
        mRecyclerVeiw.setAdapter(mAdapter);

        // The listener and the first load come after setAdapter, so the first result lands in an
        // attached adapter.
        initEvent();
        onRefresh();
    }


    /**
     * 获取列表数据
     */
    private void getList() {
        ApiImage.getDbImageList(new ApiDataCallback<List<ImageDbnfo>>() {
            @Override
            public void onSuccess(List<ImageDbnfo> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Both callbacks stop the refresh spinner and end load-more, so the screen never
                // stays in a loading state after a reply.
                mAdapter.loadMoreComplete();
                // An empty list clears the old items, so the empty view shows.
                if (list != null && list.size() > 0) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.setNewData(list);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                // On error the earlier items stay in the adapter; BaseQuickAdapter shows the empty
                // view only when it holds no items.
                mAdapter.setEmptyView(mEmptyView);
            }
        });
    }

    /**
     * 给控件设置监听
     */
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Load-more stays off while the list reloads, and with no paging here nothing turns it
        // back on.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        getList();
    }


    /**
     * Binds each ImageDbnfo to a thumbnail cell, loading its local path with Glide and showing a
     * placeholder until the image is decoded.
     */
    class ItemAdapter extends BaseQuickAdapter<ImageDbnfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_wallpaper_list_item_img);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageDbnfo item) {
            ImageView view = helper.getView(R.id.iv_thumb);
            Glide.with(mContext)
                    .load(item.getPath())
                    .placeholder(R.drawable.background_img)
                    .into(view);
            // The click listener is set on every bind, so a recycled cell opens the item it
            // currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WallPaperUtils.openDetail(mContext, item);
                }
            });
        }
    }
}
