package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;

/**
 * Rows come in two layouts: with an answer and without one. Which one a row uses depends only on
 * whether its answer text is empty.
 */
public class EAPAdvisoryReplyAdapter extends RecyclerView.Adapter<EAPAdvisoryReplyAdapter.NewsAdapterHolder> {
    private Context context;
    private List<AdvisoryReply> advisoryReplyList;

    /**
     * ANSWER is 0, the same as RecyclerView's default view type. Only these two values are ever
     * returned by getItemViewType.
     */
    private static final int ANSWER = 0;
    private static final int NOT_ANSWER = 1;

    public EAPAdvisoryReplyAdapter(Context context, List<AdvisoryReply> advisoryReplyList) {
        this.context = context;
        this.advisoryReplyList = advisoryReplyList;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // v stays null for any viewType other than the two constants. getItemViewType never
        // produces another value.
        if (viewType == NOT_ANSWER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_letter_noanswer, parent, false);
        } else if (viewType == ANSWER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_letter_answer, parent, false);
        }
        NewsAdapterHolder newsAdapterHolder = new NewsAdapterHolder(v, viewType);
        return newsAdapterHolder;
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        AdvisoryReply advisoryReply = advisoryReplyList.get(position);
        //如果Answer的内容是空的，那么就是未回复状态
        String answer = advisoryReply.getAnswer();
        // TextUtils.isEmpty treats both null and "" as empty, so a null answer also selects the
        // unanswered layout.
        return TextUtils.isEmpty(answer) ? NOT_ANSWER : ANSWER;
    }


    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param myViewHolder   The ViewHolder which should be updated to represent the contents of the
     *                       item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */

    @Override
    public void onBindViewHolder(NewsAdapterHolder myViewHolder, int position) {
        AdvisoryReply advisoryReply = advisoryReplyList.get(position);
        String answer = advisoryReply.getAnswer();
        myViewHolder.titleTV.setText(advisoryReply.getTitle());
        myViewHolder.timeTV.setText(ToolUtils.setDate(advisoryReply.getCreateTime()));
        // contentTV exists only in holders built for ANSWER. This test must stay the same as the
        // one in getItemViewType; if the two ever differ, an unanswered holder would reach setText
        // with a null contentTV.
        if (!TextUtils.isEmpty(answer)) {
            myViewHolder.contentTV.setText(answer);
        }
    }

    @Override
    public int getItemCount() {
        return advisoryReplyList.size();
    }

    class NewsAdapterHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView titleTV;
        TextView contentTV;
        TextView timeTV;

        /**
         * Each layout has its own view ids, so each type looks up its own set. contentTV is
         * assigned only for ANSWER and stays null for NOT_ANSWER holders.
         */
        public NewsAdapterHolder(View itemView, int viewType) {
            super(itemView);
            if( viewType == NOT_ANSWER){
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ReplyLetterNotAnswer_RelativeLayout);
                titleTV = (TextView) itemView.findViewById(R.id.ReplyLetterNotAnswer_Theme);
                timeTV = (TextView) itemView.findViewById(R.id.ReplyLetterNotAnswer_Time);
            }else if(viewType == ANSWER) {
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ReplyLetterAnswer_RelativeLayout);
                titleTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Theme);
                timeTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Time);
                contentTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Content);
            }
        }
    }
}
