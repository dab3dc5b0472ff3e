// Stand-in for the CardSlider widget's pager (com.github.islamkhsh:cardslider), which no registry
// serves: a ViewPager that, like the widget, takes only its own CardSliderAdapter.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null && !(adapter instanceof CardSliderAdapter)) {
            throw new IllegalArgumentException("adapter must be CardSliderAdapter");
        }
        super.setAdapter(adapter);
    }
}
