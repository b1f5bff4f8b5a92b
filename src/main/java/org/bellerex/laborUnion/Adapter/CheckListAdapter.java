/*
 * Binds a RecyclerView of activity review applications from one of two sources. Party applications
 * show a review-state icon chosen by the viewer's identity. Tuan applications take their icon from
 * their state and secretary flag. The constructor used decides which list field is non-null, and
 * onBindViewHolder and getItemCount branch on that. Every row uses the same layout with a name,
 * start date, end date and icon, and a tap reports the row's layout position to the listener set
 * through setOnItemClickListener.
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

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckListHolder> {
    /**
     * Set only by the party constructor, and compared in onBindViewHolder against three fixed
     * identity strings.
     */
    private String partyIdentity;
    /**
     * Only one of the two lists is set, depending on the constructor; the other stays null.
     */
    private List<PartyApply> partyApplyList;
    private ArrayList<TuanApply> tuanApplyList;

    public CheckListAdapter(List<PartyApply> partyApplyList, String partyIdentity) {
        this.partyApplyList = partyApplyList;
        this.partyIdentity = partyIdentity;
    }

    /**
     * Tuan mode: partyApplyList and partyIdentity stay null.
     */
    public CheckListAdapter(ArrayList<TuanApply> tuanApplyList) {
        this.tuanApplyList = tuanApplyList;
    }

    @Override
    public CheckListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckListHolder applyListHolder = new CheckListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.applylistfragment_recyclerviewitem, parent, false));
        return applyListHolder;
    }

    @Override
    public void onBindViewHolder(final CheckListHolder holder, int position) {
        // The handler reads getLayoutPosition at click time instead of capturing position, so the
        // reported index follows the row if it has moved since binding. It calls the listener
        // without a null check, so setOnItemClickListener must be called before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView, pos);
            }
        });
        if (partyApplyList != null) {
            PartyApply partyApply = partyApplyList.get(position);
            int state = partyApply.getActState();
            // 活动处于当前身份对应的审核状态时显示为审核中
            if (partyIdentity.equals("党支部书记")) {
                if (state == 1) {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checking);
                } else {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checked);
                }
            } else if (partyIdentity.equals("党办担当")) {
                if (state == 2) {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checking);
                } else {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checked);
                }
            } else if (partyIdentity.equals("党办主任")) {
                if (state == 3) {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checking);
                } else {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checked);
                }
            }
            holder.nameTV.setText(partyApply.getActName());
            holder.startTimeTV.setText(partyApply.getActStartDate());
            holder.endTimeTV.setText(partyApply.getActEndDate());
        }

        if (tuanApplyList != null) {
            TuanApply tuanApply = tuanApplyList.get(position);
            // actState -1 shows the checked icon whatever the secretary flag holds.
            if (tuanApply.getActState() == -1) {
                holder.stateImage.setImageResource(R.mipmap.partycheck_checked);
            } else {
                int actTuanSecretary = tuanApply.getActTuanSecretary();
                // Flag 1 shows checked and 0 shows checking; any other value sets no icon.
                if (actTuanSecretary == 1) {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checked);
                } else if (actTuanSecretary == 0) {
                    holder.stateImage.setImageResource(R.mipmap.partycheck_checking);
                }
            }
            holder.nameTV.setText(tuanApply.getActName());
            holder.startTimeTV.setText(tuanApply.getActStartDate());
            holder.endTimeTV.setText(tuanApply.getActEndDate());
        }
    }

    @Override
    public int getItemCount() {
        // In tuan mode partyApplyList is null, so the count falls through to tuanApplyList.
        return partyApplyList != null ? partyApplyList.size() : tuanApplyList.size();
    }

    /**
     * Caches the four views of the row layout, looked up once per inflation rather than on every
     * bind.
     */
    class CheckListHolder extends RecyclerView.ViewHolder {
        ImageView stateImage;
        TextView nameTV;
        TextView startTimeTV;
        TextView endTimeTV;

        public CheckListHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.ApplyListFragmentRecyclerView_StateImageView);
            nameTV = (TextView) itemView.findViewById(R.id.ApplyListFragmentRecyclerView_ActivityName);
            startTimeTV = (TextView) itemView.findViewById(R.id.ApplyListFragmentRecyclerView_StartTime);
            endTimeTV = (TextView) itemView.findViewById(R.id.ApplyListFragmentRecyclerView_EndTime);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held until replaced; the click handlers read this field at click time, so a listener set
     * after binding still takes effect.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
