/*
 * Shows one wallpaper drawable as a downsampled bitmap in the image view of fragment_page.
 * newInstance stores the resource id under "image_source", d(Bundle) reads that int into
 * imageSource, a(View, Bundle) decodes and displays the image, and o() recycles the bitmap.
 * imageSource must be set before decoding.
 */
package com.jallezo.wallpaper.liquid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WallpaperPageFragment extends Fragment {

    private int imageSource;
    private Bitmap bitmap;
    /**
     * Factory method for this fragment class. Constructs a new fragment for the given image resource.
     */
    public static WallpaperPageFragment newInstance(int imageSource) {
        WallpaperPageFragment fragment = new WallpaperPageFragment();
        Bundle args = new Bundle();
        args.putInt("image_source", imageSource);
        fragment.b(args);
        return fragment;
    }

    public WallpaperPageFragment() {
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        imageSource = b().getInt("image_source");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        return inflater.inflate(R.layout.fragment_page, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        ImageView img = view.findViewById(R.id.image);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 1440x2560 drawable decodes to 720x1280, a
        // quarter of the pixels; with inScaled off, no density scaling changes that size.
        options.inSampleSize = 2;
        options.inDither = false;
        options.inScaled = false;

        bitmap = BitmapFactory.decodeResource(d(), imageSource, options);


        img.setImageBitmap(bitmap);
    }

    @Override
    public void o() {
        super.o();
        // o() needs a decoded bitmap, or this recycle call throws; the field is nulled afterwards
        // so the recycled bitmap is not reused.
        bitmap.recycle();
        bitmap = null;
    }
}
