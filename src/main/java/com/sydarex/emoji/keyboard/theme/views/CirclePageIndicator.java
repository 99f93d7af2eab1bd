/*
 * Draws one dot per page of the bound ViewPager and fills the dot of the selected page.
 * setViewPager installs this view as the pager's single page-change listener. A caller's own
 * listener must therefore be set on this view, which forwards every event to it.
 */
package com.sydarex.emoji.keyboard.theme.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page of the pager it is bound to, with the current page's dot filled. It
 * takes the pager's page listener slot and forwards each event to the listener set on it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.LTGRAY);
        focusPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any listener already set on the pager; other listeners belong on this view
        // instead.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is bound.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Each dot is half the view height across, and dot centers are two diameters apart,
        // leaving one diameter of gap.
        float radius = getHeight() / 4f;
        // Centers the row, which spans count diameters plus count-1 gaps. For example, width 100,
        // height 20 and three pages give radius 5, a span of 50, and centers at 30, 50 and 70.
        float left = (getWidth() - (count * 2 - 1) * radius * 2) / 2 + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius,
                    i == currentPage ? focusPaint : normalPaint);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Only a selection change moves the filled dot; scrolling alone doesn't redraw.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
