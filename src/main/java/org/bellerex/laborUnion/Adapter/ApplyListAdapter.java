/*
 * RecyclerView adapter that lists applications of one of two kinds, chosen by the constructor
 * used: a PartyApply list or a TuanApply list. getItemCount and onBindViewHolder read whichever
 * list is non-null. Each row shows a status image mapped from the item's state fields, the name,
 * and the start and end dates. Taps on a row are reported to the listener set through
 * setOnItemClickListener.
 */
package org.bellerex.laborUnion.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.PartyApply;
import org.bellerex.laborUnion.Web.Model.TuanApply;

public class ApplyListAdapter
        extends RecyclerView.Adapter<ApplyListAdapter.ApplyListHolder> {

    /**
     * Each constructor sets only its own list, so the other list stays null.
     */
    private List<PartyApply> partyApplyList;
    private ArrayList<TuanApply> tuanApplyList;
    private OnItemClickListener onItemClickListener;

    public ApplyListAdapter(List<PartyApply> partyApplyList) {
        this.partyApplyList = partyApplyList;
    }

    public ApplyListAdapter(ArrayList<TuanApply> tuanApplyList) {
        this.tuanApplyList = tuanApplyList;
    }

    @Override
    public ApplyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ApplyListHolder applyListHolder = new ApplyListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.applylistfragment_recyclerviewitem, parent, false));
        return applyListHolder;
    }

    @Override
    public void onBindViewHolder(final ApplyListHolder holder, int position) {
        // The listener must be set before any row is tapped, because it is called without a null
        // check. getLayoutPosition is read at click time rather than using the bound position, so
        // the reported index matches where the row sits in the layout when it is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView, pos);
            }
        });
        if (partyApplyList != null) {
            PartyApply partyApply = partyApplyList.get(position);

            //审核状态：1、2、3-审核中,4-通过,0、-1、-2-不通过
            int state = partyApply.getActState();
            // Party state mapping: 1, 2 and 3 show checking, 4 shows pass, and 0, -1 and -2 show
            // fail. Any other value leaves whatever image the layout or the holder's previous item
            // set.
            if (state == 1 || state == 2 || state == 3) {
                holder.stateImage.setImageResource(R.mipmap.person_apply_checking);
            } else if (state == 4) {
                holder.stateImage.setImageResource(R.mipmap.person_apply_pass);
            } else if (state == 0 || state == -1 || state == -2) {
                holder.stateImage.setImageResource(R.mipmap.person_apply_fail);
            }

            holder.nameTV.setText(partyApply.getActName());
            holder.startTimeTV.setText(partyApply.getActStartDate());
            holder.endTimeTV.setText(partyApply.getActEndDate());
        }

        if (tuanApplyList != null) {
            TuanApply tuanApply = tuanApplyList.get(position);

            // Tuan rows use two fields: state -1 shows fail regardless of the secretary field.
            // Otherwise actTuanSecretary 1 shows pass and 0 shows checking; for example, state 2
            // with secretary 0 shows checking. Any other secretary value leaves the image
            // unchanged.
            int state = tuanApply.getActState();
            //审核状态：-1 不通过
            if (state == -1) {
                holder.stateImage.setImageResource(R.mipmap.person_apply_fail);
            } else {
                int actTuanSecretary = tuanApply.getActTuanSecretary();
                //团支部秘书审核状态：1-通过,0-未审核
                if (actTuanSecretary == 1) {
                    holder.stateImage.setImageResource(R.mipmap.person_apply_pass);
                } else if (actTuanSecretary == 0) {
                    holder.stateImage.setImageResource(R.mipmap.person_apply_checking);
                }
            }

            holder.nameTV.setText(tuanApply.getActName());
            holder.startTimeTV.setText(tuanApply.getActStartDate());
            holder.endTimeTV.setText(tuanApply.getActEndDate());
        }

    }

    @Override
    public int getItemCount() {
        // Counts the party list when it was given, and otherwise falls back to the tuan list.
        return partyApplyList != null ? partyApplyList.size() : tuanApplyList.size() ;
    }

    class ApplyListHolder extends RecyclerView.ViewHolder {
        ImageView stateImage;
        TextView nameTV;
        TextView startTimeTV;
        TextView endTimeTV;

        public ApplyListHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView)itemView
                    .findViewById(R.id.ApplyListFragmentRecyclerView_StateImageView);
            nameTV = (TextView)itemView
                    .findViewById(R.id.ApplyListFragmentRecyclerView_ActivityName);
            startTimeTV = (TextView)itemView
                    .findViewById(R.id.ApplyListFragmentRecyclerView_StartTime);
            endTimeTV = (TextView)itemView
                    .findViewById(R.id.ApplyListFragmentRecyclerView_EndTime);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
