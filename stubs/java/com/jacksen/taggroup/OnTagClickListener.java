/*
 * Stand-in for SuperTagGroup (com.jacksen.taggroup), a tag-cloud view no registry here serves.
 * Written from the app's callers (WallpaperSearchActivity); only the members they call.
 */
package com.jacksen.taggroup;

import android.util.SparseArray;
import android.view.View;

public interface OnTagClickListener {

    /** Return true to consume the click; false lets the group toggle the tag's selection. */
    boolean onTagClick(int position, ITag tag);

    /** The selected tags, by position, after a selection changed. */
    void onSelected(SparseArray<View> subSelectedViews);
}
