/*
 * Binds each GetCommentsModel in the given list to a card_comment row in a RecyclerView.
 * onCreateViewHolder inflates the row and casts the adapter's context to DetailsActivity, keeping
 * it in the activity field. onBindViewHolder casts the holder and hands it to bindComment, which
 * fills the text, badges, like icon, spoiler cover and border from the model and sets the click
 * listeners. The reply link calls back into that stored activity, so the adapter must be built
 * with a DetailsActivity context. The signed-in user id read from SharedPrefsHelper decides which
 * border each row gets.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.GetCommentsModel;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;
import com.ixravik.app.utils.SharedPrefsHelper;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GetCommentsModel> models;

    /**
     * These three fields are set in onCreateViewHolder; itemView and holder keep only the most
     * recently created row, while activity is the adapter's own context cast to DetailsActivity.
     */
    DetailsActivity activity;
    View itemView;
    CommentViewHolder holder;

    public CommentAdapter(Context context, List<GetCommentsModel> models) {
        this.models = models;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // The list is kept by reference from the constructor, so the count follows whatever the
        // caller puts in it once the adapter is notified.
        return models.size();
    }



    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row does not search
     * the view tree again.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView profileImage;
        private TextView nameText;
        private TextView dateText;
        private TextView commentText;
        private ImageView verifiedBadge;
        private ImageView likedIcon;
        private ImageView subscriberBadge;
        private TextView replyText;
        RelativeLayout spoilLayout;
        Button showButton;
        LinearLayout backLayout;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            profileImage = itemView.findViewById(R.id.profile_img);
            dateText = itemView.findViewById(R.id.date);
            commentText = itemView.findViewById(R.id.comments);
            replyText = itemView.findViewById(R.id.tv_replay);
            verifiedBadge = itemView.findViewById(R.id.verified);
            spoilLayout = itemView.findViewById(R.id.spoil);
            showButton = itemView.findViewById(R.id.show);
            likedIcon = itemView.findViewById(R.id.liked_comment);
            subscriberBadge = itemView.findViewById(R.id.subscriber_badge);
            backLayout = itemView.findViewById(R.id.back);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CommentViewHolder instances.
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        bindComment(viewHolder, position);
    }

    public void bindComment(@NonNull CommentViewHolder holder, int position) {
        GetCommentsModel model = models.get(position);
        // Shows the value from getReplyId followed by a Persian label; for a value of 3 the text
        // is "3 پاسخ ".
        holder.replyText.setText(model.getReplyId() + " پاسخ ");
        holder.nameText.setText(model.getUserName());
        holder.commentText.setText(model.getComments());

        // A null date clears the view, so a recycled row does not keep the previous comment's
        // date.
        if (model.getcomment_at() != null) {
            holder.dateText.setText(model.getcomment_at());
        } else {
            holder.dateText.setText("");
        }
        // The stored user id is read on every bind. When it is missing or empty the border is not
        // set at all, and the row keeps whatever background it already had.
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(context);
        String id = prefsHelper.readString("USER_COLUMN_USER_ID");
        if (id != null && !id.equals("")){
            // The signer's own comments get the strok3 outline and everyone else's get the plain
            // strok outline.
            if (id.equals(model.getUserId())){
                holder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok3));

            }else {

                holder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));

            }
        }
        // getis_liked must not be null because equals is called on it. "0" shows thumb_down, "1"
        // shows thumb_up, and any other value hides the icon.
        if (model.getis_liked().equals("0")){
            holder.likedIcon.setVisibility(View.VISIBLE);
           holder.likedIcon.setImageResource(R.drawable.thumb_down);
        }else if (model.getis_liked().equals("1")){
            holder.likedIcon.setVisibility(View.VISIBLE);
            holder.likedIcon.setImageResource(R.drawable.thumb_up);
        }else {
            holder.likedIcon.setVisibility(View.GONE);
        }

        // A recycled row may still hold the faded cover of a revealed spoiler.
        if (model.getspoil().equals("1")){
            holder.spoilLayout.setAlpha(1.0f);
            holder.spoilLayout.setVisibility(View.VISIBLE);
        }else{
            holder.spoilLayout.setVisibility(View.GONE);
        }

        // The subscriber badge shows only for "1"; every other value hides it, so a recycled row
        // does not keep an old badge.
        if (model.getis_subscriber().equals("1")){
            holder.subscriberBadge.setVisibility(View.VISIBLE);
        }else {
            holder.subscriberBadge.setVisibility(View.GONE);
        }


        // Fades the spoiler cover to fully transparent over 500 ms and marks it GONE when the fade
        // ends. The alpha reset above is what makes the cover visible again when this row is
        // rebound.
        holder.showButton.setOnClickListener(v -> {
            holder.spoilLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.spoilLayout.setVisibility(View.GONE);
                }
            });
        });

        // Only "1" counts as an admin; the badge is hidden for anything else.
        if (model.getis_admin().equals("1")){
            holder.verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedBadge.setVisibility(View.GONE);
        }

        // Tapping the admin badge shows a Persian confirmation message through AlertHelper.
        holder.verifiedBadge.setOnClickListener(v -> {
            AlertHelper alertHelper = new AlertHelper(context);
            alertHelper.showMessage("ادمین تایید شده.");
        });

        // Loading with the application context keeps the Glide request from being tied to the
        // activity's lifecycle.
        Glide.with(MyAppClass.getAppContext()).load(model.getUserImgUrl()).into(holder.profileImage);
        // Opens the reply dialog for this comment's video and comment ids through the stored
        // DetailsActivity, and does nothing once that activity is finishing.
        holder.replyText.setOnClickListener(v -> {
            if (!activity.isFinishing()) {
                activity.showReplyDialog(model.getVideosId(), model.getCommentsId());
            }
        });
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter's context must be a DetailsActivity, or this cast throws ClassCastException.
        activity = (DetailsActivity) this.context;
        // Passing false lets the RecyclerView attach the row itself while the parent's layout
        // parameters still apply.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment, parent, false);
        holder = new CommentViewHolder(itemView);

        return holder;
    }
}
