/*
 * Shows an array of drawable resource ids as pages in a ViewPager, one ImageView per page.
 * instantiateItem creates and adds the page view and returns that same view as the page key, which
 * is why isViewFromObject compares by identity and destroyItem casts the key back to a View to
 * remove it.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class ViewPagerAdapter extends PagerAdapter {
    private int[] imageResourcesList;
    private Context context;

    public ViewPagerAdapter(Context context, int[] imageResourceList) {
        this.context = context;
        setImageResourcesList(imageResourceList);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        final ImageView iv = new ImageView(context);
        iv.setImageResource(imageResourcesList[position]);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ((ViewPager) collection).addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        View v = (View) object;
        ((ViewPager) collection).removeView(v);
    }

    @Override
    public int getCount() {
        return imageResourcesList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int[] getImageResourcesList() {
        return imageResourcesList;
    }

    public void setImageResourcesList(int[] imageResourcesList) {
        // Only the array reference is stored; the page count comes from it the next time getCount
        // is called.
        this.imageResourcesList = imageResourcesList;
    }
}
