/*
 * Read-only RecyclerView adapter that lists advisory questions with their replies. getItemViewType
 * picks the row type from whether the item's answer is empty, onCreateViewHolder inflates the
 * matching layout, and the holder looks up the reply views only for answered rows.
 * onBindViewHolder fills title, question and time for every row. For answered rows it also sets
 * the answer text and a button that toggles the answer's expanded state.
 */
package org.bellerex.laborUnion.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.PhilExpandableTextView;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;

public class AdvisoryReplyAdapter
        extends RecyclerView.Adapter<AdvisoryReplyAdapter.AdvisoryReplyHolder> {
    private List<AdvisoryReply> advisoryReplyList;
    /**
     * Row view types: an item with a non-empty answer is ANSWER, and one whose answer is null or
     * empty is NOT_ANSWER.
     */
    private static final int ANSWER = 0;
    private static final int NOT_ANSWER = 1;

    public AdvisoryReplyAdapter(List<AdvisoryReply> advisoryReplyList) {
        this.advisoryReplyList = advisoryReplyList;
    }


    @Override
    public AdvisoryReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        AdvisoryReplyHolder advisoryReplyHolder = null;
        if (viewType == ANSWER) {
            advisoryReplyHolder = new AdvisoryReplyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.legalaidactivity_recyclerviewitem_havereply, parent, false),viewType);
        } else if (viewType == NOT_ANSWER) {
            advisoryReplyHolder = new AdvisoryReplyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.legalaidactivity_recyclerviewitem_noreply, parent, false),viewType);
        }
        return advisoryReplyHolder;
    }

    @Override
    public int getItemViewType(int position) {
        AdvisoryReply advisoryReply = advisoryReplyList.get(position);
        String answer = advisoryReply.getAnswer();
        // TextUtils.isEmpty treats null and an empty string alike, so both give the no-reply
        // layout.
        if (TextUtils.isEmpty(answer)) {
            return NOT_ANSWER;
        } else {
            return ANSWER;
        }
    }

    @Override
    public void onBindViewHolder(final AdvisoryReplyHolder holder, final int position) {
        final AdvisoryReply advisoryReply = advisoryReplyList.get(position);

        holder.titleTV.setText(advisoryReply.getTitle());
        holder.questionTV.setText(advisoryReply.getContent());
        holder.timeTV.setText(ToolUtils.setDate(advisoryReply.getCreateTime()));
        String answer = advisoryReply.getAnswer();
        // Same emptiness test as getItemViewType, so contentTV and button, which the holder binds
        // only for ANSWER rows, are never touched on a NOT_ANSWER row.
        if (!TextUtils.isEmpty(answer)) {
            holder.contentTV.setText(answer);
            //绑定展开按钮事件
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换当前item的展开状态
                    boolean expanded = holder.contentTV.getExpandableStatus();
                    if (expanded == false) {
                        expanded = true;
                    } else {
                        expanded = false;
                    }
                    holder.contentTV.setExpandable(expanded);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return advisoryReplyList.size();
    }

    class AdvisoryReplyHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView questionTV;
        TextView timeTV;
        PhilExpandableTextView contentTV;
        ImageView button;

        ImageView noReplyBtn;

        /**
         * viewType decides which views are looked up; on NOT_ANSWER rows contentTV and button stay
         * null.
         */
        public AdvisoryReplyHolder(View itemView, int viewType) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Title);
            questionTV = (TextView) itemView
                    .findViewById(R.id.LegalAidActivityRecyclerViewItem_Question);
            timeTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Time);
            if (viewType == ANSWER) {
                contentTV = (PhilExpandableTextView) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_Content);
                button = (ImageView) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton);
            }
        }
    }
}
