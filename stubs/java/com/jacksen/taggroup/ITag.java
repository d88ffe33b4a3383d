/*
 * Stand-in for SuperTagGroup (com.jacksen.taggroup), a tag-cloud view no registry here serves.
 * Written from the app's callers (WallpaperSearchActivity); only the members they call.
 */
package com.jacksen.taggroup;

/** A tag shown in a SuperTagGroup, handed to OnTagClickListener.onTagClick. */
public interface ITag {
}
