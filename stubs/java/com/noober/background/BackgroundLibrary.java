/*
 * Stand-in for BackgroundLibrary (com.noober.background), which no registry here serves. The real library
 * turns bl_* layout attributes into backgrounds; no layout of this app uses them, so inject has nothing to do.
 */
package com.noober.background;

import android.content.Context;

public final class BackgroundLibrary {

    private BackgroundLibrary() {
    }

    /**
     * Empty here, unlike the library, whose inject installs a layout inflater factory.
     */
    public static void inject(Context context) {
    }
}
