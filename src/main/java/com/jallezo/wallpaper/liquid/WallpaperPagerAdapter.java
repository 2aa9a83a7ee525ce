/*
 * Provides one WallpaperPageFragment per resource id: a(position) builds a new fragment for the id
 * at that index and b() returns the list size. The list reference is kept as given.
 */
package com.jallezo.wallpaper.liquid;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.n;

import java.util.List;

public class WallpaperPagerAdapter extends n {

    private List<Integer> imageIds;

    public WallpaperPagerAdapter(l fm, List<Integer> imageIds) {
        super(fm);
        this.imageIds = imageIds;
    }

    @Override
    public Fragment a(int position) {
        return WallpaperPageFragment.newInstance(imageIds.get(position));
    }

    @Override
    public int b() {
        return imageIds.size();
    }


}
