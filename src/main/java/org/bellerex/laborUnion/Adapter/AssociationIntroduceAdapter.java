/*
 * Shows one row per Society from the list handed to the constructor, which the adapter keeps and
 * reads on every bind and count. onCreateViewHolder inflates the item layout into an
 * AssociationIntroduceHolder that finds its six views once. onBindViewHolder fills those views
 * from the Society at that position and loads its thumbnail through Glide. A tap on a row goes to
 * the OnItemClickListener, which the click handler calls directly, so it has to be set through
 * setOnItemClickListener before the first tap.
 */
package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Society;

public class AssociationIntroduceAdapter extends RecyclerView.Adapter<AssociationIntroduceAdapter.AssociationIntroduceHolder>{

    private Context context;
    private List<Society> societyList;
    private OnItemClickListener onItemClickListener;

    public AssociationIntroduceAdapter(Context context, List<Society> societyList) {
        this.context = context;
        this.societyList = societyList;
    }

    public AssociationIntroduceAdapter.AssociationIntroduceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssociationIntroduceHolder associationIntroduceHolder = new AssociationIntroduceHolder(LayoutInflater.from(context).inflate(R.layout.association_introduce_recyclerviewitem,parent,false));
        return associationIntroduceHolder;
    }

    /**
     * The click handler reads getLayoutPosition when the tap happens instead of capturing the
     * bound position, so the index it reports matches where the row sits at that moment. It passes
     * the whole itemView, not the tapped layout.
     */
    public void onBindViewHolder(final AssociationIntroduceAdapter.AssociationIntroduceHolder holder, int position) {
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView, pos);
            }
        });
        Society society = societyList.get(position);
        // The thumbnail goes through MatchTool.getPictureRightFormat first, and the small default
        // picture shows both while the image loads and if the load fails.
        Glide.with(context)
                .load(MatchTool.getPictureRightFormat(society.getThumbnail()))
                .placeholder(R.mipmap.default_picture_small)
                .error(R.mipmap.default_picture_small)
                .into(holder.imageView);
        holder.associationNameTV.setText(society.getName());
        holder.introductionTV.setText(society.getDescription());
        holder.timeTV.setText(ToolUtils.setTimeFormat(society.getCreateTime()));
        // Concatenating onto an empty string turns the value into a String, so a numeric count
        // reaches setText(CharSequence) and not the int overload that looks up a resource id.
        holder.membershipTV.setText(""+society.getSetPeopleNumber());
    }

    /**
     * The count follows the current size of the held list, so changes the owner makes to that list
     * appear only after it calls a notify method.
     */
    public int getItemCount() {
        return societyList.size();
    }

    /**
     * Finds each row's views once per inflated item, so rebinding a recycled row needs no further
     * lookups.
     */
    class AssociationIntroduceHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView associationNameTV;
        TextView introductionTV;
        TextView timeTV;
        TextView membershipTV;

        public AssociationIntroduceHolder(View itemView) {
            super(itemView);

            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_RelativeLayout);
            imageView = (ImageView) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_ImageView);
            associationNameTV = (TextView) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_AssociationName);
            introductionTV = (TextView) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_Introduction);
            timeTV = (TextView) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_Time);
            membershipTV = (TextView) itemView.findViewById(R.id.AssociationIntroduce_RecyclerViewItem_Membership);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the row view and the layout position the row had when it was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(View itemView, int position);
    }
}
