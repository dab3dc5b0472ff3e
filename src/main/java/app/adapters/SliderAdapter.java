/*
 * Binds slides into a card slider: every card uses slider_item and shows the slide's title and
 * image, and a tap on its root is handed to SlideActionRouter with the adapter's type and context.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixravik.app.R;
import com.ixravik.app.models.home_content.Slide;
import com.ixravik.app.utils.MyAppClass;

import java.util.ArrayList;

public class SliderAdapter extends com.github.islamkhsh.CardSliderAdapter {


    Context context;

    private final String type;



    public SliderAdapter(ArrayList imageUrls, String type, Context context) {
        super(imageUrls);
        this.type = type;
        this.context=context;
    }
    private void openSlide(Slide slider, View v) {
        com.ixravik.app.utils.SlideActionRouter.openSlideAction(slider, type, context);
    }


    /**
     * The library hands items over as Object; each is cast to Slide, so the list given to the
     * constructor must hold Slide entries.
     */
    @Override
    public void bindView(int position, View v, Object s) {
        bindSlide(position, v, (Slide) s);
    }

    @Override
    public int getItemContentLayout(int position) {
        return R.layout.slider_item;
    }

    public void bindSlide(int position, View v, Slide s) {

        // A null slide leaves the card's views and click listener unchanged.
        if (s != null) {
            ((TextView) v.findViewById(R.id.textView)).setText(s.getTitle());
            ImageView img = v.findViewById(R.id.imageview);
            // Glide is given the application context, so the image request is bound to the
            // application's lifetime rather than to an activity's.
            Glide.with(MyAppClass.getAppContext())
                    .load(s.getImageLink())
                    .into(img);

            v.findViewById(R.id.lyt_parent).setOnClickListener(view -> openSlide(s, view));
        }
    }
}
