/*
 * Declares an empty interface that only extends ViewPager.f and adds no members.
 */
package com.jallezo.wallpaper.liquid;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.f {
}
