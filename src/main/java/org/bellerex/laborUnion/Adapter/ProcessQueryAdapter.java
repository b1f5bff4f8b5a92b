/*
 * Sizes a list of rows from a raw List, and binding reads only the list's size, never its
 * elements. Each row inflates process_query_recyclerviewitem, and binding changes only whether the
 * connecting line is visible, hiding it on the last row.
 */
package org.bellerex.laborUnion.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;

/**
 * 流程查询
 */

public class ProcessQueryAdapter extends RecyclerView.Adapter<ProcessQueryAdapter.ProcessQueryHolder> {

    /**
     * Raw type: only size() is called, so the element type does not matter to this adapter.
     */
    private List list;

    public ProcessQueryAdapter(List list) {
        this.list = list;
    }

    @Override
    public ProcessQueryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProcessQueryHolder processQueryHolder = new ProcessQueryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_query_recyclerviewitem, parent, false));
        return processQueryHolder;
    }

    @Override
    public void onBindViewHolder(ProcessQueryHolder holder, int position) {

        // 最后一项不显示连线
        if (list.size() - 1 == position) {
            // Example: with 4 entries, position 3 hides its line and positions 0 to 2 show theirs;
            // INVISIBLE keeps the line's space.
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            // Set back explicitly because holders are recycled, and a holder last used for the
            // final row would otherwise keep its hidden line.
            holder.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ProcessQueryHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row; only lineView is changed during binding.
         */
        TextView dateTV, contentTV, timeTV; //日期，内容，时间
        View lineView;
        ImageView circleStateImage;

        public ProcessQueryHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.ProcessQueryRecyclerViewItem_Date);
            circleStateImage = (ImageView) itemView.findViewById(R.id.ProcessQueryRecyclerViewItem_CircleStateImageView);
            contentTV = (TextView) itemView.findViewById(R.id.ProcessQueryRecyclerViewItem_Content);
            timeTV = (TextView) itemView.findViewById(R.id.ProcessQueryRecyclerViewItem_Time);
            lineView = itemView.findViewById(R.id.ProcessQueryRecyclerViewItem_Line);
        }
    }
}
