/*
 * Binds a list of UpcomingSechData items to RecyclerView rows and tracks one selected row. Each
 * row shows the league name and a green light when the item is live, or a red light otherwise. A
 * click redraws the previously selected row and the newly selected row. It then calls the click
 * listener, which is kept in a static field, so the last listener set through any instance serves
 * every instance. onClick calls that listener directly, so it must be set before the user taps a
 * row.
 */
package com.gartatec.gartatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartatec.gartatec.R;
import com.gartatec.gartatec.models.UpcomingSechData;

import java.util.ArrayList;
import java.util.List;

public class UpcomingSecheduleAdapter extends RecyclerView.Adapter<UpcomingSecheduleAdapter.ViewHolder> {

    Context context;
    private List<UpcomingSechData> list = new ArrayList<>();
    private static ClickListener clickListener;
    /**
     * Starts at 0, so the first row is drawn selected until the user clicks a row.
     */
    private int focusedItem = 0;

    public UpcomingSecheduleAdapter(Context context, List<UpcomingSechData> list,String color) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UpcomingSechData data = list.get(position);
        holder.leagueName.setText(data.getLeagueName());
        if(data.isLive()){
            holder.ledIMV.setImageResource(R.mipmap.green_light);
        }else{
            holder.ledIMV.setImageResource(R.mipmap.red_light);
        }
        // Selection is decided at bind time: only the row whose position equals focusedItem is
        // marked selected.
        holder.itemView.setSelected(focusedItem == position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_sech_data, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView leagueName;
        ImageView ledIMV;

        public ViewHolder(View itemView) {
            super(itemView);
            leagueName = itemView.findViewById(R.id.leagueName);
            ledIMV = itemView.findViewById(R.id.ledIMV);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The old position is notified before focusedItem changes, so that row rebinds as
            // unselected; the second notify rebinds the new row as selected.
            notifyItemChanged(focusedItem);
            focusedItem = getLayoutPosition();
            notifyItemChanged(focusedItem);

            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        UpcomingSecheduleAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

    }
}
