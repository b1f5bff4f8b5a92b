/*
 * Shows AdvisoryReply rows, with an optional header view at adapter position 0. The adapter owns
 * its reply list. addDatas appends to it and clearDatas empties it, and both refresh the whole
 * list. When a header is set, getItemCount adds one and getRealPosition subtracts one, so each
 * reply index lines up with its row. Each reply row shows a title, question, date and an
 * expandable answer toggled by an image button. A tap on a row sends the reply index and the reply
 * to the listener.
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
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.PhilExpandableTextView;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;

public class BestQuestionAdapter extends RecyclerView.Adapter<BestQuestionAdapter.BestQuestionHolder>{
    /**
     * View type constants returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private List<AdvisoryReply> advisoryReplyList = new ArrayList<>();
    private View mHeaderView;//记录顶部是否有HeaderView，并初始化
    private OnItemClickListener mListener;//通过此方法将点击事件传到Activity or Fragment中

    public interface OnItemClickListener{
        void onItemClick(int position, AdvisoryReply advisoryReply);
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        this.mListener = li;
    }

    /**
     * Reports an insertion at position 0, so RecyclerView moves the existing rows down one place
     * and asks for a header holder there.
     */
    public void setHeaderView(View view){
        mHeaderView = view;
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    /**
     * Appends rather than replaces, so repeated calls build up pages of replies. Call clearDatas
     * first for a fresh load.
     */
    public void addDatas(List<AdvisoryReply> datas){
        advisoryReplyList.addAll(datas);
        notifyDataSetChanged();
    }
    public void clearDatas(){
        advisoryReplyList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so edits made through it change what is shown once a notify
     * method runs.
     */
    public List<AdvisoryReply> getDatas(){
        return advisoryReplyList;
    }

    /**
     * With a header set, position 0 gives TYPE_HEADER and position 3 gives TYPE_NORMAL. Without a
     * header, every position is TYPE_NORMAL.
     */
    public int getItemViewType(int position){
        if(mHeaderView == null){
            return TYPE_NORMAL;
        }
        if (position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    public BestQuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the very mHeaderView instance. The holder constructor sees that
        // and skips looking up row views.
        if (mHeaderView != null && viewType == TYPE_HEADER){
            return new BestQuestionHolder(mHeaderView);
        }
        BestQuestionHolder holder =  new BestQuestionHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.legalaidactivity_recyclerviewitem_havereply,parent,false));
        return holder;
    }

    public void onBindViewHolder(final BestQuestionHolder holder, int position) {
        // A header row has no reply data, so binding stops here before any index into the list.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The index is worked out from the holder's layout position. For example, with a header,
        // layout position 3 maps to reply index 2.
        final int pos = getRealPosition(holder);
        final AdvisoryReply advisoryReply = advisoryReplyList.get(pos);

        if (holder instanceof BestQuestionHolder) {

            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Inverts the current expanded state of the answer text and writes it back, so
                    // each press toggles between expanded and collapsed.
                    boolean expanded = holder.contentTV.getExpandableStatus();
                    if(!expanded){
                        expanded = true;
                    }else{
                        expanded = false;
                    }
                    holder.contentTV.setExpandable(expanded);
                }
            });
            holder.titleTV.setText(advisoryReply.getTitle());
            holder.questionTV.setText(advisoryReply.getContent());
            holder.timeTV.setText(ToolUtils.setDate(advisoryReply.getCreateTime()));
            holder.contentTV.setText(advisoryReply.getAnswer());


            // The row click handler is attached only when a listener already exists at bind time,
            // so rows bound before setOnItemClickListener was called stay without one until they
            // are rebound.
            if (mListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos,advisoryReply);
                    }
                });
            }
        }
    }

    /**
     * With a header set, the layout position is one more than the reply index. Without one, the
     * two are equal.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * For example, 5 replies plus a header give 6 rows.
     */
    public int getItemCount() {
        return mHeaderView == null ? advisoryReplyList.size() : advisoryReplyList.size()+1;
    }

    class BestQuestionHolder extends RecyclerView.ViewHolder{

        TextView titleTV;
        TextView questionTV;
        TextView timeTV;
        PhilExpandableTextView contentTV;
        ImageView button;


        public BestQuestionHolder(View itemView) {
            super(itemView);
            // The header is not the reply layout, so for it these fields stay null and are never
            // bound.
            if (itemView == mHeaderView) return;//头部视图不查找子控件
            titleTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Title);
            questionTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Question);
            timeTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Time);
            contentTV = (PhilExpandableTextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Content);
            button = (ImageView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton);

        }
    }
}
