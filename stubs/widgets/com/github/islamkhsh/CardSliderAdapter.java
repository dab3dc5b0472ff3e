// Stand-in for the adapter base of the CardSlider widget (com.github.islamkhsh:cardslider), which no
// registry serves: a PagerAdapter over a list of items that inflates each page from the layout the
// subclass names and lets the subclass bind it. Only the members the app calls.
package com.github.islamkhsh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class CardSliderAdapter<T> extends PagerAdapter {

    private final ArrayList<T> items;

    public CardSliderAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public abstract void bindView(int position, View itemContentView, T item);

    public abstract int getItemContentLayout(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(getItemContentLayout(position), container, false);
        bindView(position, page, items.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
