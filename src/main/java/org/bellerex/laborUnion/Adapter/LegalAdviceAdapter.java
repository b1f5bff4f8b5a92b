/*
 * Supplies RecyclerView rows for a list of legal-aid questions using two layouts. Type 1 is a
 * question that already has a reply, with a content view and an expand button. Type 2 is one that
 * can be replied to, with a reply button, an input field and a submit button. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching layout, and the holder looks up only
 * that layout's views.
 */
package org.bellerex.laborUnion.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;

/*
法律援助
 */
public class LegalAdviceAdapter extends RecyclerView.Adapter<LegalAdviceAdapter.LegalAdviceHolder> {
    /**
     * Only its size is used here; no item is read from it.
     */
    private List list;

    public LegalAdviceAdapter(List list) {
        this.list = list;
    }

    @Override
    public LegalAdviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 1 or 2.
        LegalAdviceHolder legalAdviceHolder = null;
        // 1: 已有回复, 2: 可回复
        if (viewType == 1) {
            legalAdviceHolder = new LegalAdviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legalaidactivity_recyclerviewitem_havereply, null), viewType);
        } else if (viewType == 2) {
            legalAdviceHolder = new LegalAdviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legalaidactivity_recyclerviewitem_reply, null), viewType);
        }
        return legalAdviceHolder;
    }

    @Override
    public void onBindViewHolder(LegalAdviceHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // The list carries nothing that tells a replied question from an open one, so every row
        // takes type 1; onCreateViewHolder has no holder for the default type 0.
        return 1;
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return list.size();
    }

    /**
     * Fields that do not belong to the holder's type stay null. A type 1 holder has no replyBtn,
     * replyOrSubmitRL, inputContentET or submitBtn, and a type 2 holder has no contentTV or
     * button.
     */
    class LegalAdviceHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView questionTV;
        TextView contentTV;
        TextView timeTV;

        ImageButton button;

        Button replyBtn;
        RelativeLayout replyOrSubmitRL;
        EditText inputContentET;
        Button submitBtn;

        public LegalAdviceHolder(View itemView, int viewType) {
            super(itemView);
            // Title, question and time are looked up whatever the type, so both layouts must
            // define these three ids.
            titleTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Title);
            questionTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Question);
            timeTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Time);
            if (viewType == 1) {
                contentTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Content);
                button = (ImageButton) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton);
            } else if (viewType == 2) {
                replyBtn= (Button) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply);
                replyOrSubmitRL = (RelativeLayout) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_ReplyOrSubmitRelativeLayout);
                inputContentET= (EditText) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_InputContentEditText);
                submitBtn= (Button) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton);
            }
        }
    }
}
