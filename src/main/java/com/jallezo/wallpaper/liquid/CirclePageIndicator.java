/*
 * Draws a centred row of circles, one per page of the attached pager, filling the one at
 * currentPage and outlining the others. setViewPager subscribes to page changes and copies the
 * pager's current item, and onPageSelected then keeps currentPage in step; both redraw. Nothing is
 * drawn before a pager is set, and radius stays 0 until setRadius is called.
 */
package com.jallezo.wallpaper.liquid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page of the pager it follows, the current one filled.
 */
public class CirclePageIndicator extends View implements PageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        strokePaint.setStrokeWidth(radius / 3);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().b();
        float step = radius * 3;
        // Circle centres sit radius * 3 apart, so the row is centred this way: with 3 pages,
        // radius 10 and width 200, x = (200 - 60) / 2 = 70, giving centres at 70, 100 and 130.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int page = 0; page < count; page++) {
            canvas.drawCircle(x + step * page, y, radius, page == currentPage ? fillPaint : strokePaint);
        }
    }
}
