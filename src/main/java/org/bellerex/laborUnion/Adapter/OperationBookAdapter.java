/*
 * Shows OperationBook entries as rows that display only the entry's name. A click handler is
 * attached to each row's LinearLayout during binding, and only if a listener was set beforehand
 * with setOnItemClickLitener. A click reports the row's itemView and its position at the time of
 * the click.
 */
package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.OperationBook;

/**
 * 维权指南
 */

public class OperationBookAdapter extends RecyclerView.Adapter<OperationBookAdapter.OperationBookHolder> {

    private Context context;
    private List<OperationBook> operationBookList;

    public OperationBookAdapter(Context context, List<OperationBook> operationBookList) {
        this.context = context;
        this.operationBookList = operationBookList;
    }


    @Override
    public OperationBookHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Inflating with the parent and false applies the item root's layout parameters but leaves
        // adding the view to RecyclerView.
        OperationBookHolder operationBookHolder = new OperationBookHolder(LayoutInflater.from(context).inflate(R.layout.operation_book_recyclerview_item, parent, false));
        return operationBookHolder;
    }

    @Override
    public void onBindViewHolder(final OperationBookHolder operationBookHolder, int position) {
        // Rows bound before setOnItemClickLitener is called keep no click handler until they are
        // bound again.
        if (mOnItemClickLitener != null) {
            operationBookHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获得当前所在的位置
                    int pos = operationBookHolder.getLayoutPosition();
                    // Passes the holder's itemView rather than the tapped LinearLayout, and the
                    // layout position read at click time.
                    mOnItemClickLitener.onItemClick(operationBookHolder.itemView, pos);
                }
            });
        }

        OperationBook operationBook = operationBookList.get(position);
        operationBookHolder.nameTV.setText(operationBook.getName());

    }

    @Override
    public int getItemCount() {
        return operationBookList.size();
    }

    public class OperationBookHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView nameTV;

        public OperationBookHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.OperationBookRecyclerViewItem_LinearLayout);
            nameTV = (TextView) itemView.findViewById(R.id.OperationBookRecyclerViewItem_HowTodo);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickLitener is called; while it is null, rows get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
