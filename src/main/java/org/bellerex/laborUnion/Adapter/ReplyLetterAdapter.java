/*
 * Shows a list of ReplyLetter items in a RecyclerView, using one of two row layouts depending on
 * whether the letter's answer is empty. getItemViewType picks NOT_ANSWER or ANSWER for each
 * position, and onCreateViewHolder inflates the matching layout. The holder then looks up only the
 * views that layout contains, and onBindViewHolder fills the title, the time and, for answered
 * letters, the answer text. The list is held by reference, so later changes to it appear only
 * after the caller notifies the adapter. A click listener is attached only to rows bound after
 * setOnItemClickLitener is called, so it should be set before the list is shown.
 */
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
import org.bellerex.laborUnion.Web.Model.ReplyLetter;

public class ReplyLetterAdapter extends RecyclerView.Adapter<ReplyLetterAdapter.NewsAdapterHolder> {

    private Context context;
    private List<ReplyLetter> replyLetterList;
    /**
     * Uses the callback interface declared in OperationBookAdapter; while it is null,
     * onBindViewHolder attaches no click handler.
     */
    private OperationBookAdapter.OnItemClickLitener mOnItemClickLitener;
    /**
     * These are the view types tested in onCreateViewHolder; any other value matches no
     * layout.
     */
    private final static int NOT_ANSWER = 1;
    private final static int ANSWER = 0;


    public ReplyLetterAdapter(Context context, List<ReplyLetter>replyLetterList){
        this.context = context;
        this.replyLetterList = replyLetterList;
    }


    /**
     * 实现点击监听
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 创建ViewHolder
     */
    class NewsAdapterHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView titleTV, contentTV, timeTV;
        /**
         * Only the views present in the layout for viewType are looked up. On NOT_ANSWER rows
         * contentTV stays null, which is why binding writes the content only when the answer is
         * non-empty.
         */
        public NewsAdapterHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NOT_ANSWER) {
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ReplyLetterNotAnswer_RelativeLayout);
                titleTV = (TextView) itemView.findViewById(R.id.ReplyLetterNotAnswer_Theme);
                timeTV = (TextView) itemView.findViewById(R.id.ReplyLetterNotAnswer_Time);
            }else if (viewType == ANSWER){
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ReplyLetterAnswer_RelativeLayout);
                titleTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Theme);
                timeTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Time);
                contentTV = (TextView) itemView.findViewById(R.id.ReplyLetterAnswer_Content);
            }
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int type) {
        NewsAdapterHolder newsAdapterPHolder = null;
        View view = null;
        if (type == NOT_ANSWER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_letter_noanswer, parent, false);
        }else if (type == ANSWER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_letter_answer, parent, false);
        }
        // Any type other than NOT_ANSWER or ANSWER leaves view null, but getItemViewType only ever
        // returns those two values.
        newsAdapterPHolder = new NewsAdapterHolder(view, type);
        return newsAdapterPHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a null or empty answer gives NOT_ANSWER (1), and any other text gives ANSWER
        // (0). onBindViewHolder repeats the same TextUtils test, so contentTV is only touched on
        // rows built from the answer layout.
        ReplyLetter replyLetter = replyLetterList.get(position);
        String answer = replyLetter.getAnswer();
        return TextUtils.isEmpty(answer)?NOT_ANSWER:ANSWER;
    }


    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(final NewsAdapterHolder myViewHolder, final int position) {

        if (mOnItemClickLitener != null) {
            myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than the bound position,
                    // so the callback gets the row's current place even if items moved after
                    // binding.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
        }

        ReplyLetter replyLetter = replyLetterList.get(position);
        String answer = replyLetter.getAnswer();
        myViewHolder.titleTV.setText(replyLetter.getTitle());
        // The raw createTime is passed through ToolUtils.setDate before it is shown.
        myViewHolder.timeTV.setText(ToolUtils.setDate(replyLetter.getCreateTime()));
        if (!TextUtils.isEmpty(answer)){
            myViewHolder.contentTV.setText(answer);
        }
    }


    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so it follows whatever the caller
        // has put into it.
        return replyLetterList.size();
    }


    public void setOnItemClickLitener(OperationBookAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
