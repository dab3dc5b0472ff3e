/*
 * Stand-in for the BoxedVertical widget (a vertical slider drawn as a filled box), which no
 * package registry serves. Written from PlayerActivity, its only caller: a value from 0 to max,
 * set by code or by dragging along the box (top = max), with a listener told of each change.
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    /** Told when a drag starts, each time it changes the value, and when it ends. */
    public interface OnValuesChangeListener {
        void onStartTrackingTouch(BoxedVertical boxedVertical);

        void onPointsChanged(BoxedVertical boxedVertical, int points);

        void onStopTrackingTouch(BoxedVertical boxedVertical);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int value;
    private OnValuesChangeListener listener;

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 1);
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, max));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int height = Math.max(getHeight(), 1);
            float fraction = 1f - Math.max(0f, Math.min(event.getY(), height)) / height;
            int points = Math.round(fraction * max);
            if (points != value) {
                setValue(points);
                if (listener != null) {
                    listener.onPointsChanged(this, value);
                }
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, getHeight() * (1f - value / (float) max), getWidth(), getHeight(), paint);
    }
}
