/*
 * Lists inactive subscriptions read-only. It uses the same one-based numbering and type-label
 * rules as ActiveSubscriptionAdapter, but has no listener or action button. Elements of the raw
 * list are cast to InactiveSubscription when bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.R;
import com.ixravik.app.network.model.InactiveSubscription;

import java.util.List;

public class InactiveSubscriptionAdapter extends RecyclerView.Adapter<InactiveSubscriptionAdapter.InactiveSubscriptionViewHolder> {


    /**
     * Held as given by the constructor; bindSubscription casts each element to
     * InactiveSubscription.
     */
    private List subscriptions;
    private Context context;


    public InactiveSubscriptionAdapter(List subscriptions, Context context){
        this.subscriptions = subscriptions;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }


    @Override
    public void onBindViewHolder(final InactiveSubscriptionViewHolder holder, int pos){
        bindSubscription(holder, pos);
    }





    public class InactiveSubscriptionViewHolder extends RecyclerView.ViewHolder{
        TextView serialNo, planTitle, purchaseDate,fromDate,toDate;

        public InactiveSubscriptionViewHolder(View itemView) {
            super(itemView);
            serialNo = itemView.findViewById(R.id.serial_no_tv);
            planTitle = itemView.findViewById(R.id.plan_tv);
            purchaseDate = itemView.findViewById(R.id.purchase_date_tv);
            fromDate = itemView.findViewById(R.id.from_tv);
            toDate = itemView.findViewById(R.id.to_tv);
        }
    }



    
 /**
  * A null entry changes no view. For other entries the serial is one-based, so position 2 shows
  * "3".
  */
 public void bindSubscription(InactiveSubscriptionViewHolder holder, int position){

     InactiveSubscription subscription = (InactiveSubscription) subscriptions.get(position);

        if (subscription != null) {
            holder.serialNo.setText(position+1 +"");
            holder.planTitle.setText(subscription.getPlanTitle());
            // The purchase_date view receives the type label. Code "1" and code "2" map to fixed
            // Persian labels, and any other code is shown as it is.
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
    public InactiveSubscriptionAdapter.InactiveSubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int pos){
        // Inflates subscription_layout, which must contain the five TextView ids the holder looks
        // up.
        View v = LayoutInflater.from(context).inflate(R.layout.subscription_layout,parent,false);
        return new InactiveSubscriptionViewHolder(v);
    }
}
