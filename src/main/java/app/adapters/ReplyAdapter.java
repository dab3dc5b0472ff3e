/*
 * Shows replies, each a GetCommentsModel, in card_reply rows. onBindViewHolder casts the holder
 * and passes it to bindReply, which sets the admin badge, date, name and text and loads the avatar
 * through Glide with the application context. Unlike the comment rows, reply rows have no like
 * icon, spoiler cover, border choice or reply link.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.R;
import com.ixravik.app.models.GetCommentsModel;
import com.ixravik.app.utils.AlertHelper;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GetCommentsModel> models;

    public ReplyAdapter(Context context, List<GetCommentsModel> models) {
        this.models = models;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is held by reference.
        return models.size();
    }



    /**
     * Looks up the row's child views once per inflation so binding only sets their values.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        private View parentLayout;
        private ImageView profileImage;
        private TextView nameText;
        private TextView dateText;
        private TextView commentText;
        private ImageView verifiedBadge;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            profileImage = itemView.findViewById(R.id.profile_img);
            dateText = itemView.findViewById(R.id.date);
            commentText = itemView.findViewById(R.id.comments);
            verifiedBadge = itemView.findViewById(R.id.verified);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ReplyViewHolder instances.
        ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
        bindReply(viewHolder, position);
    }

    public void bindReply(@NonNull ReplyViewHolder holder, int position) {
        GetCommentsModel model = models.get(position);

        // getis_admin must not be null. Only "1" shows the badge, and any other value hides it so
        // a recycled row loses an earlier badge.
        if (model.getis_admin().equals("1")){
            holder.verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedBadge.setVisibility(View.GONE);
        }

        // Tapping the badge shows a Persian confirmation message through AlertHelper built on the
        // adapter's context.
        holder.verifiedBadge.setOnClickListener(v -> {
            AlertHelper alertHelper = new AlertHelper(context);
            alertHelper.showMessage("ادمین تایید شده.");
        });

        // A null date clears the date view, so a recycled row keeps no earlier date.
        if (model.getcomment_at() != null) {
            holder.dateText.setText(model.getcomment_at());
        } else {
            holder.dateText.setText("");
        }
        holder.nameText.setText(model.getUserName());
        holder.commentText.setText(model.getComments());
        // Uses the application context so the image request is not bound to an activity's
        // lifecycle.
        Glide.with(MyAppClass.getAppContext()).load(model.getUserImgUrl()).into(holder.profileImage);
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reply, parent, false);
        return new ReplyViewHolder(itemView);
    }
}
