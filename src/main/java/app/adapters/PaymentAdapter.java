/*
 * Renders payment records as report cards: the record's name, a date with a string-resource
 * prefix, fixed status text and a green verified icon. Each bind hides the admin-reply, message
 * and two status views and shows status2 with fixed text, so every row has the same status layout
 * whatever the record holds. Tapping the name opens DetailsActivity for the payment's video, with
 * a transition that needs an Activity context.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.GetpaymentsModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list, so the item count always
     * reflects that list.
     */
    private List payments = new ArrayList();

    public PaymentAdapter(Context context, List list) {
        this.payments = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.payments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bind((PaymentHolder) holder, i);
    }

    public void bind(PaymentHolder paymentHolder, int i) {
        GetpaymentsModel getpaymentsModel = (GetpaymentsModel) this.payments.get(i);
        paymentHolder.nameView.setText(getpaymentsModel.getname());
        // The resource text and the record's date are joined directly, with no separator added.
        paymentHolder.dateView.setText(this.context.getString(R.string.single_pay_15) + getpaymentsModel.getdate());
        // Visibility is set on every bind rather than left to the layout, so a recycled holder
        // always ends in the same state.
        paymentHolder.adminReplyView.setVisibility(View.GONE);
        paymentHolder.messageView.setVisibility(View.GONE);
        paymentHolder.statusTwoView.setVisibility(View.VISIBLE);
        paymentHolder.statusTwoView.setText(this.context.getString(R.string.single_pay_14));
        paymentHolder.label.setText(this.context.getString(R.string.single_pay_13));
        paymentHolder.statusView.setVisibility(View.GONE);
        paymentHolder.statusThreeView.setVisibility(View.GONE);
        // The icon is the same for every row, whatever the record holds.
        paymentHolder.verifiedBadge.setImageResource(R.drawable.ic_baseline_verified_green);
        paymentHolder.nameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The video type and id become the vType and id extras, the same keys the other
                // adapters pass to DetailsActivity.
                Intent intent = new Intent(PaymentAdapter.this.context, DetailsActivity.class);
                intent.putExtra("vType", getpaymentsModel.getvideo_type());
                intent.putExtra("id", getpaymentsModel.getvideo_id());
                // new-task and clear-top: if a DetailsActivity is already in the task, the
                // activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The transition options cast the stored context to Activity, so the adapter must
                // be constructed with an Activity context.
                PaymentAdapter.this.context.startActivity(intent, ActivityOptions.makeCustomAnimation((Activity) PaymentAdapter.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            }
        });
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses card_report. The view-type argument is not consulted.
        return new PaymentHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_report, viewGroup, false));
    }

    /**
     * Some field names differ from their view ids: label is R.id.namenio, and statusTwoView and
     * statusThreeView are status2 and status3.
     */
    public class PaymentHolder extends RecyclerView.ViewHolder {
        private TextView adminReplyView;
        private TextView dateView;
        private TextView label;
        private TextView messageView;
        private TextView nameView;
        private TextView statusThreeView;
        private TextView statusTwoView;
        private TextView statusView;
        ImageView verifiedBadge;

        public PaymentHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.label = (TextView) view.findViewById(R.id.namenio);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.messageView = (TextView) view.findViewById(R.id.message);
            this.statusView = (TextView) view.findViewById(R.id.status);
            this.adminReplyView = (TextView) view.findViewById(R.id.admin_reply);
            this.verifiedBadge = (ImageView) view.findViewById(R.id.verified);
            this.statusTwoView = (TextView) view.findViewById(R.id.status2);
            this.statusThreeView = (TextView) view.findViewById(R.id.status3);
        }
    }
}
