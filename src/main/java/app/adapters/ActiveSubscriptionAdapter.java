/*
 * Lists the user's active subscriptions, numbering rows from 1 and turning type codes into labels,
 * and forwards taps to the host. The constructor casts the context to ActiveSubscriptionListener,
 * so the host must implement that interface. Each view holder sends taps on the whole row to
 * onItemClick, and taps on its action button to onActionClick with that row's subscription id and
 * position. Elements of the raw list are cast to ActiveSubscription when bound or clicked.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.R;
import com.ixravik.app.network.model.ActiveSubscription;

import java.util.List;

public class ActiveSubscriptionAdapter extends RecyclerView.Adapter<ActiveSubscriptionAdapter.ActiveSubscriptionViewHolder> {


    private List subscriptions;
    private Context context;


    public ActiveSubscriptionAdapter(List subscriptions, Context context){
        this.subscriptions = subscriptions;
        this.context = context;
        // Throws ClassCastException when the context does not implement the listener. A null
        // context passes the cast and leaves listener null, and the click handlers check for that.
        this.listener = (ActiveSubscriptionListener) context;
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }
    // Listener interface

    public interface ActiveSubscriptionListener {
        /**
         * onItemClick carries no row data. onActionClick receives the clicked row's subscription
         * id and its adapter position.
         */
        void onItemClick();
        void onActionClick(String subscriptionId, int position);
    }


    @Override
    public void onBindViewHolder(final ActiveSubscriptionViewHolder holder, int pos){
        bindSubscription(holder, pos);
    }

    public class ActiveSubscriptionViewHolder extends RecyclerView.ViewHolder{

        TextView serialNo, planTitle, purchaseDate,fromDate,toDate;
        Button actionButton;

        /**
         * Listeners are set once per holder, not once per bind. They find their row at click time,
         * so they stay correct when the holder is recycled for another position.
         */
        public ActiveSubscriptionViewHolder(View itemView) {
            super(itemView);
            serialNo = itemView.findViewById(R.id.serial_no_tv);
            planTitle = itemView.findViewById(R.id.plan_tv);
            purchaseDate = itemView.findViewById(R.id.purchase_date_tv);
            fromDate = itemView.findViewById(R.id.from_tv);
            toDate = itemView.findViewById(R.id.to_tv);
            actionButton = itemView.findViewById(R.id.action_bt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick();
                    }
                }
            });


            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition() is read on click, not at bind time, so it follows
                        // later inserts and removals; the same index is used for the lookup and
                        // the callback.
                        listener.onActionClick(
                                ((ActiveSubscription) subscriptions.get(getAdapterPosition()))
                                        .getSubscriptionId(),
                                getAdapterPosition()
                        );
                    }
                }
            });

        }
    }
    /**
     * The host context, which implements the listener.
     */
    private ActiveSubscriptionListener listener;




 /**
  * Null entries are skipped, so no view is changed for them.
  */
 public void bindSubscription(ActiveSubscriptionViewHolder holder, int position){

     ActiveSubscription subscription = (ActiveSubscription) subscriptions.get(position);

        if (subscription != null) {
            // The serial number is one-based: position 0 shows "1" and position 4 shows "5".
            holder.serialNo.setText(position+1 +"");
            holder.planTitle.setText(subscription.getPlanTitle());
            // The purchase_date view shows the subscription type, not a date. Codes "1" and "2"
            // get fixed Persian labels, and any other code is shown as the raw string.
            if(subscription.getsubscription_type().equals("1")){
                holder.purchaseDate.setText("فیلم و سریال");
            }else if(subscription.getsubscription_type().equals("2")){
                holder.purchaseDate.setText("تلویزیون");
            }else{
                holder.purchaseDate.setText(subscription.getsubscription_type());
            }

            holder.fromDate.setText(subscription.getStartDate());
            holder.toDate.setText(subscription.getExpireDate());

        }
    }


    @Override
    public ActiveSubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int pos){
        View v = LayoutInflater.from(context).inflate(R.layout.active_subscription_layout,parent,false);
        return new ActiveSubscriptionViewHolder(v);
    }
}
