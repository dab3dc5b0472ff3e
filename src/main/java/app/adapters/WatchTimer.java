package app.adapters;

import android.os.CountDownTimer;
import android.view.View;

import com.orhanobut.hawk.Hawk;

// تایمر برای ثبت تماشا پس از پایان زمان (ذخیره در Hawk)
class WatchTimer extends CountDownTimer {
    /**
     * Marks a server as watched once it has been selected for the full countdown.
     */
    final  ServerClickListener listener;
    WatchTimer(ServerClickListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }
    @Override
    public void onTick(long millisUntilFinished) {}
    @Override
    public void onFinish() {
        // A holder rebound to another server meanwhile is left alone; its own bind shows the mark.
        if (listener.holder.getBindingAdapterPosition() == listener.position) {
            listener.holder.seenIcon.setVisibility(View.VISIBLE);
        }
        // Reads the stored list back before appending so ids saved elsewhere are kept; this relies
        // on "movie_watch" already existing, which ServerAdapter's bind ensures.
        listener.adapter.watchedIds = Hawk.get("movie_watch");
        // The same id can be added again on a later run; lookups only test for presence.
        listener.adapter.watchedIds.add(listener.model.getId());
        Hawk.put("movie_watch", listener.adapter.watchedIds);
    }
    
}
