/*
 * Shows cast and crew members as items with a name and photo, and opens an actor dialog when one
 * is tapped. onCreateViewHolder casts the context to DetailsActivity and keeps it. bindCrew fills
 * each item and attaches a click handler. openCrewDetails passes the member's id, name and image
 * URL to DetailDialogs.showActorDialog along with that activity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.CastCrew;
import com.ixravik.app.utils.DetailDialogs;
import com.ixravik.app.utils.MyAppClass;

import java.util.List;

public class CastCrewAdapter extends RecyclerView.Adapter<CastCrewAdapter.CastCrewViewHolder> {
        private List crewList;
        private Context context;

        /**
         * Set from the context in onCreateViewHolder, which runs before any item can be clicked.
         * The context must be a DetailsActivity or that cast throws.
         */
        DetailsActivity activity;

        public CastCrewAdapter(Context context, List crewList){
            this.context = context;
            this.crewList = crewList;

        }
        private int lastPosition = -1;

        public static class CastCrewViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView photo;
            RelativeLayout itemLayout;

            public CastCrewViewHolder(View itemView) {
                super(itemView);

                photo = itemView.findViewById(R.id.cast_iv);
                name  = itemView.findViewById(R.id.crew_name_tv);
                itemLayout = itemView.findViewById(R.id.cast_crew_layout);
            }
        }

        /**
         * The dialog is shown against the stored activity, not the clicked view's context.
         */
        private void openCrewDetails(CastCrew crew, View v) {
            DetailDialogs.showActorDialog(
                    crew.getId(),
                    crew.getName(),
                    crew.getImageUrl(),
                    activity
            );
        }

        @Override
        public int getItemCount(){
            return crewList.size();
        }

        @Override
        public void onBindViewHolder(final CastCrewViewHolder holder, int pos){
            bindCrew(holder, pos);
        }

        public void bindCrew(CastCrewViewHolder holder,int position){

            final CastCrew crew = (CastCrew) crewList.get(position);
            // Null entries are skipped. The name is trimmed, so leading or trailing spaces in the
            // data never show.
            if(crew != null){
                holder.name.setText(crew.getName().trim());

                // Glide loads through the application context and shows the account icon while the
                // image loads.
                Glide.with(MyAppClass.getAppContext()).load(crew.getImageUrl())
                        .placeholder(R.drawable.ic_account_circle_black).into(holder.photo);

                // Set again on every bind, so the captured crew always matches the item being
                // shown.
                holder.itemLayout.setOnClickListener((v) -> {
                    openCrewDetails(crew,v);
                });
            }

        }

        @Override
        public CastCrewAdapter.CastCrewViewHolder onCreateViewHolder(ViewGroup parent, int pos){
            activity = (DetailsActivity) context;
            View v = LayoutInflater.from(context).inflate(R.layout.layout_cast_crew_item,parent,false);
            return new CastCrewViewHolder(v);
        }
}
