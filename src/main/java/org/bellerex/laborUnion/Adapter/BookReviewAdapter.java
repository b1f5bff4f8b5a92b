/*
 * Shows one row per BookReview from the list handed to the constructor, with a thumbnail, title,
 * digest, read count and formatted show time. Rows are inflated into NewsAdapterHolder, which
 * finds its views once. onBindViewHolder fills them from the review at that position. Row taps go
 * to a listener whose type is the OnItemClickLitener interface declared in OperationBookAdapter.
 * That listener is registered through setOnItemClickLitener.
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
import org.bellerex.laborUnion.Web.Model.BookReview;

public class BookReviewAdapter extends RecyclerView.Adapter<BookReviewAdapter.NewsAdapterHolder>{


    private List<BookReview> bookReviewList;
    private Context context;
    /**
     * This field is typed with OperationBookAdapter's listener interface, so callers must pass
     * that type to setOnItemClickLitener.
     */
    private OperationBookAdapter.OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view,int position);
    }

    public void setOnItemClickLitener(OperationBookAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public BookReviewAdapter(Context context, List<BookReview> bookReviewList) {
        this.context = context;
        this.bookReviewList = bookReviewList;
    }

    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int type) {
        NewsAdapterHolder myViewHolder = new NewsAdapterHolder(LayoutInflater.from(context)
                .inflate(R.layout.book_review_recyclerview_item,parent,false));
        return myViewHolder;
    }

    public void onBindViewHolder(final NewsAdapterHolder myViewHolder,int position) {
        // The row click handler is attached only when a listener exists at bind time. It reads the
        // layout position when the tap happens and passes the whole itemView.
        if (mOnItemClickLitener!=null){
            myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView,pos);
                }
            });
        }
        BookReview bookReview = bookReviewList.get(position);
        // The small default picture shows while the thumbnail loads and when the load fails.
        Glide.with(context).load(MatchTool.getPictureRightFormat(bookReview.getThumbnail()))
                .placeholder(R.mipmap.default_picture_small)
                .error(R.mipmap.default_picture_small)
                .into(myViewHolder.picture);
        myViewHolder.titleTV.setText(bookReview.getTitle());
        myViewHolder.contentTV.setText(bookReview.getDigest());
        // The count is a boxed Long, and it is unboxed for the comparison. For example, 0 gets the
        // not-read icon and 7 gets the read icon. Both branches set an icon, so a recycled row
        // never keeps the previous review's icon.
        Long readCount = bookReview.getViewCount();
        if(readCount == 0){
            ToolUtils.setDrawableLeft(context,myViewHolder.readCountTV,R.mipmap.carrysimple_bookreview_notread);
        }else{
            ToolUtils.setDrawableLeft(context,myViewHolder.readCountTV,R.mipmap.carrysimple_bookreview_read);
        }
        myViewHolder.readCountTV.setText(""+readCount);
        // The show time is turned into its string form before it goes to ToolUtils.setTimeFormat.
        myViewHolder.timeTV.setText(ToolUtils.setTimeFormat(""+bookReview.getShowTime()));
    }

    public int getItemCount() {
        return bookReviewList.size();
    }

    /**
     * Finds the row views once per inflated item. relativeLayout is the view that takes clicks.
     */
    class NewsAdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView picture;
        TextView titleTV;
        TextView contentTV;
        TextView readCountTV;
        TextView timeTV;

        public NewsAdapterHolder(View itemView) {
            super(itemView);

            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.BookReview_RecyclerView_Item_RelativeLayout);
            picture = (ImageView) itemView.findViewById(R.id.BookReview_RecyclerView_Item_Picture);
            titleTV = (TextView) itemView.findViewById(R.id.BookView_RecyclerView_Item_Title);
            contentTV = (TextView) itemView.findViewById(R.id.BookView_RecyclerView_Item_Content);
            readCountTV = (TextView) itemView.findViewById(R.id.BookReview_RecyclerView_Item_ReadCount);
            timeTV = (TextView) itemView.findViewById(R.id.BookReview_RecyclerView_Item_Time);
        }
    }
}
