/*
 * Handles a tap on a "server" row, and only when the adapter has a listener. It reports the click,
 * and reports a selection for non-embed servers. It un-highlights the previously tapped row and
 * cancels that row's timer, and passes the server title to DetailsActivity.setCounts. For rows not
 * yet marked seen, it starts a five-minute WatchTimer.
 */
package app.adapters;

import android.view.View;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.models.CommonModels;

// مدیریت کلیک سرور و تایمر تماشا
class ServerClickListener implements View.OnClickListener {
    final ServerAdapter adapter;
    final int position;
    final ServerAdapter.ServerHolder holder;
    final CommonModels model;
    ServerClickListener(ServerAdapter adapter, int position, ServerAdapter.ServerHolder holder, CommonModels model) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.model = model;
    }
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The model is read again from the list at click time, while the later steps use the
            // one captured at bind.
            adapter.listener.onServerClicked(v, (CommonModels) adapter.items.get(position), position, holder);
            if (!model.getServerType().equals("embed")) {
                adapter.listener.onServerSelected();
            }
            // Because the reset comes before storing, tapping the same row again cancels its own
            // timer; the timer restarts below only if the row is not yet marked seen.
            adapter.resetHolder(adapter.lastHolder[0], position);
            adapter.lastHolder[0] = holder;
            ((DetailsActivity) adapter.context).setCounts(model.getTitle(), "");
            // Starts the five-minute timer only when this row is not marked watched; each new
            // click restarts it from zero.
            if (adapter.type.equals("server") && holder.seenIcon.getVisibility() != View.VISIBLE) {
                if (holder.timer != null) {
                    holder.timer.cancel();
                }
                // 300000 ms is five minutes; onTick does nothing, so the one-second interval only
                // sets how often the timer wakes.
                holder.timer = new WatchTimer(this, 300000, 1000); // 5 دقیقه
                holder.timer.start();
            }
            } 
        }
    }
