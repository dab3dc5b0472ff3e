// Stand-in for the CardSlider widget's pager (com.github.islamkhsh:cardslider), which no registry
// serves: a plain ViewPager that shows the pages of a CardSliderAdapter.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
