/*
 * Supplies a ViewPager with a single page built from the first-run layout. The pager calls
 * instantiateItem to inflate the page and attach it, and destroyItem to detach it. It calls
 * isViewFromObject to match a view to the key that instantiateItem returned; that key is the page
 * view itself.
 */
package com.belrimex.ilowbattery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The first-run page that MainActivity lays over its screen until the user swipes it away.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private final Context context;

    public CustomPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.page_first_run, container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }
}
