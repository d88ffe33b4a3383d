/*
 * Extends TextView so that an icon, either a string resource shown in an IconTextView or an image
 * loaded from a URL, can sit above, below, left or right of the text. Each placement takes this
 * view out of its parent and puts a new LinearLayout at the same index with the same layout
 * params, holding the icon and this view in an order that depends on the side. Repeated placements
 * nest wrappers, with the newest innermost. Icons declared in XML are applied on the first global
 * layout, and the wrapper count lets colour changes walk back out through the nesting.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.R;

public class MTextView extends TextView {

	private Context mContext;
	/**
	 * Resource ids read from XML; 0 means there is no icon on that side.
	 */
	private int topId = 0;
	private int bottomId  = 0;
	private int leftId = 0;
	private int rightId  = 0;
	private int iconPadding = 0;
	/**
	 * Pixel size; 0 keeps the IconTextView's own text size.
	 */
	private int iconSize = 0;
	private int iconColor = 0;
	/**
	 * Becomes true once the first layout pass has run the XML icon setters; until then
	 * setIconFontColor defers its work.
	 */
	private boolean iconsWrapped  = false;
	/**
	 * Latest wrapper created; when wrappers are nested this is the innermost one, the direct
	 * parent of this view.
	 */
	private LinearLayout wrapper;
	/**
	 * Number of wrappers stacked around this view, image wrappers included; applyIconFontColor
	 * climbs this many parent levels.
	 */
	private int wraps = 0;

	public MTextView(Context context) {
		super(context);
		mContext = context;
		initView(context, null);
	}
	
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MTextView);
			topId = array.getResourceId(R.styleable.MTextView_iconfontTop, 0);
			bottomId = array.getResourceId(R.styleable.MTextView_iconfontBottom, 0);
			leftId = array.getResourceId(R.styleable.MTextView_iconfontLeft, 0);
			rightId = array.getResourceId(R.styleable.MTextView_iconfontRight, 0);
			// getDimension returns pixels as a float, and adding 0.5 before the int cast rounds to
			// the nearest pixel, so 12.6 becomes 13.
			iconPadding = (int) (array.getDimension(R.styleable.MTextView_iconfontPadding, 0) + 0.5f);
			iconSize = (int) (array.getDimension(R.styleable.MTextView_iconfontSize, 0) + 0.5f);
			iconColor = array.getColor(R.styleable.MTextView_iconfontColor, 0);
		}

		// The icons are wrapped in around this view once it has been attached and laid out
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so that the wrapping, which itself causes further layout passes,
				// runs only once.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Each setter wraps again, so with both top and left set, the vertical wrapper is
				// made first and the horizontal one is nested inside it, next to the text.
				if (topId != 0) {
					setIconfontTop(topId, iconSize, iconPadding, iconColor);
				}
				if (bottomId != 0) {
					setIconfontBottom(bottomId, iconSize, iconPadding, iconColor);
				}
				if (leftId != 0) {
					setIconfontLeft(leftId, iconSize, iconPadding, iconColor);
				}
				if (rightId != 0) {
					setIconfontRight(rightId, iconSize, iconPadding, iconColor);
				}
				iconsWrapped = true;
			}
		});
		invalidate();
	}
	
	@Override
	public View getRootView(){
		// Before any wrapping the normal root is returned; afterwards callers get the latest
		// wrapper instead of the window root.
		return wrapper != null ? wrapper : super.getRootView();
	}
	
	public void setImageUrlTop(String url, int padding, int w, int h) {
		// A null or empty URL leaves the view untouched; otherwise the view must already have a
		// ViewGroup parent, because the cast result is used directly.
		if(!TextUtils.isEmpty(url)) {
			// Layout params are read before removeView; the wrapper takes them and this view's place.
			ViewGroup.LayoutParams lp = getLayoutParams();
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent.indexOfChild(this);
			parent.removeView(this);
			wrapper = new LinearLayout(mContext);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			// Counted like icon wrappers, although the ImageView is not a TextView, so colour
			// changes skip it.
			wraps++;
			ImageView iv = new ImageView(mContext);
			iv.setPadding(0, 0, 0, padding);
			// Glide resizes the loaded image to w by h pixels before showing it.
			Glide.with(mContext).load(url).override(w, h).into(iv);
			wrapper.addView(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			wrapper.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(wrapper, index, lp);
			// Clicks on the wrapper are forwarded to this view's click handling.
			wrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performClick();
				}
			});
		}
	}
	
	public void setIconfontTop(final int icon, final int size, final int padding,  final int color) {
		if (icon != 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			ViewGroup parent = (ViewGroup) getParent();
			// On a second call the parent is the previous wrapper, so the new wrapper takes this
			// view's old index inside it.
			int index = parent.indexOfChild(this);
			parent.removeView(this);
			wrapper = new LinearLayout(mContext);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			wraps++;
			IconTextView iTextView = new IconTextView(mContext);
			iTextView.setGravity(Gravity.CENTER);
			iTextView.setText(icon);
			// A size or colour of 0 keeps the IconTextView defaults, so the colour value 0 can't
			// be applied through this method.
			if (size != 0) {
				iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if (color != 0) {
				iTextView.setTextColor(color);
			}
			// The icon is above the text, so the gap between them is the icon's bottom padding.
			iTextView.setPadding(0, 0, 0, padding);
			wrapper.addView(iTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			wrapper.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(wrapper, index, lp);
			wrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performClick();
				}
			});
		}
	}

	public void setIconfontBottom(int icon, int size, int padding, int color) {
		if (icon != 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent.indexOfChild(this);
			parent.removeView(this);
			wrapper = new LinearLayout(mContext);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			wraps++;
			IconTextView iTextView = new IconTextView(mContext);
			iTextView.setGravity(Gravity.CENTER);
			iTextView.setText(icon);
			if (size != 0) {
				iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if (color != 0) {
				iTextView.setTextColor(color);
			}
			// The icon goes below the text here, so the gap becomes top padding and the text is
			// added to the wrapper first.
			iTextView.setPadding(0, padding, 0, 0);
			wrapper.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			wrapper.addView(iTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(wrapper, index, lp);
			wrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performClick();
				}
			});
		}
	}

	public void setIconfontLeft(int icon, int size, int padding,  int color) {
		if (icon != 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent.indexOfChild(this);
			parent.removeView(this);
			wrapper = new LinearLayout(mContext);
			// A horizontal wrapper with the icon first places it to the left, and the gap is the
			// icon's right padding.
			wrapper.setOrientation(LinearLayout.HORIZONTAL);
			wrapper.setGravity(Gravity.CENTER);
			wraps++;
			IconTextView iTextView = new IconTextView(mContext);
			iTextView.setGravity(Gravity.CENTER);
			iTextView.setText(icon);
			if (size != 0) {
				iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if (color != 0) {
				iTextView.setTextColor(color);
			}
			iTextView.setPadding(0, 0, padding, 0);
			wrapper.addView(iTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			wrapper.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(wrapper, index, lp);
			wrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performClick();
				}
			});
		}
	}

	public void setIconfontRight(int icon, int size, int padding, int color) {
		if (icon != 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent.indexOfChild(this);
			parent.removeView(this);
			wrapper = new LinearLayout(mContext);
			wrapper.setOrientation(LinearLayout.HORIZONTAL);
			wrapper.setGravity(Gravity.CENTER);
			wraps++;
			IconTextView iTextView = new IconTextView(mContext);
			iTextView.setGravity(Gravity.CENTER);
			iTextView.setText(icon);
			if (size != 0) {
				iTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if (color != 0) {
				iTextView.setTextColor(color);
			}
			// The icon goes to the right of the text, so the gap is left padding and the text is
			// added first.
			iTextView.setPadding(padding, 0, 0, 0);
			wrapper.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			wrapper.addView(iTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(wrapper, index, lp);
			wrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performClick();
				}
			});
		}
	}

	public void setIconFontColor(final int color) {
		// Before the first layout pass the XML icons don't exist yet, so the colour is applied on
		// a later global layout by a listener that removes itself after one call.
		if (!iconsWrapped) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
					applyIconFontColor(color);
				}
			});
		} else {
			applyIconFontColor(color);
		}
	}
	
	/**
	 * Colours this view and the TextViews (its icons) in each wrapper around it, so text and icons
	 * share the colour.
	 */
	private void applyIconFontColor(int color){
		setTextColor(color);
		ViewGroup parent = (ViewGroup) getParent();
		// w = 0 scans the innermost wrapper, and each step moves one wrapper outward. With wraps =
		// 2 (top, then left), the horizontal wrapper is scanned and then the vertical one; nested
		// wrappers are LinearLayouts and are skipped.
		for (int w = 0; w < wraps; w++, parent = (ViewGroup) parent.getParent()) {
			int childs = parent.getChildCount();
			for (int i = 0; i < childs; i++) {
				View view = parent.getChildAt(i);
				if(view instanceof IconTextView){
					((IconTextView) view).setTextColor(color);
				}else if(view instanceof TextView){
					((TextView) view).setTextColor(color);
				}
			}
		}
		// Asks for a redraw through the view's message queue instead of drawing at once.
		postInvalidate();
	}

}
