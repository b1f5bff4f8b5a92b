/*
 * Shows a list of articles using the party_micro_broadcast_headview_recyclerview_item layout, with
 * each item bound to its thumbnail, title, view count and formatted show time, the same way
 * PartyArticleAdapter binds article rows. Clicks are handled through a listener of type
 * OperationBookAdapter.OnItemClickLitener, stored by setOnItemClickLitener. onBindViewHolder
 * attaches that listener to the item's RelativeLayout only when it was set before binding, and
 * reports the itemView and the item's position at click time.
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
import org.bellerex.laborUnion.Web.Model.Article;

public class PartyArticleTopAdapter extends RecyclerView.Adapter<PartyArticleTopAdapter.NewsAdapterHolder> {

    private Context context;
    /**
     * Held by reference, and the adapter has no methods that change it, so callers that change the
     * list must call a notify method themselves.
     */
    private List<Article> articleList;

    public PartyArticleTopAdapter(Context context, List<Article> articleList) {
        this.context = context;
        this.articleList = articleList;
    }

    @Override
    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Uses the constructor's context rather than the parent's context for inflation.
        NewsAdapterHolder myViewHolder = new NewsAdapterHolder(LayoutInflater.from(context).inflate(R.layout.party_micro_broadcast_headview_recyclerview_item, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final NewsAdapterHolder myViewHolder, int position) {
        // Items bound before the listener is set get no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获得当前所在的位置
                    int pos = myViewHolder.getLayoutPosition();
                    // Reports the whole itemView, not the tapped RelativeLayout, together with the
                    // position read when the click happens.
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
        }

        Article article = articleList.get(position);
        // The thumbnail path goes through MatchTool.getPictureRightFormat; the small default
        // picture covers loading and failure.
        Glide.with(context).load(MatchTool.getPictureRightFormat(article.getThumbnail())).placeholder(R.mipmap.default_picture_small).error(R.mipmap.default_picture_small).into(myViewHolder.picture);
        myViewHolder.titleTV.setText(article.getTitle());
        long count = article.getViewCount();
        // A count of 0 gets its own icon. Because both branches set an icon, a recycled item never
        // keeps the wrong one.
        if (count == 0) {
            ToolUtils.setDrawableLeft(context, myViewHolder.readCountTV, R.mipmap.homepagefragment_zeroreadamount);
        } else {
            ToolUtils.setDrawableLeft(context, myViewHolder.readCountTV, R.mipmap.homepagefragment_readamount);
        }
        myViewHolder.readCountTV.setText(count + "");
        myViewHolder.timeTV.setText(ToolUtils.setTimeFormat(article.getShowTime() + ""));

    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    class NewsAdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView picture; //文章图片
        TextView titleTV, readCountTV, timeTV;  //标题，阅读量，时间

        public NewsAdapterHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.PartyMicroBroadcast_HeadView_RecyclerView_Item_RelativeLayout);
            picture = (ImageView) itemView.findViewById(R.id.PartyMicroBroadcast_HeadView_RecyclerView_Item_Picture);
            titleTV = (TextView) itemView.findViewById(R.id.PartyMicroBroadcast_HeadView_RecyclerView_Item_Title);
            readCountTV = (TextView) itemView.findViewById(R.id.PartyMicroBroadcast_HeadView_RecyclerView_Item_ReadCount);
            timeTV = (TextView) itemView.findViewById(R.id.PartyMicroBroadcast_HeadView_RecyclerView_Item_Time);
        }
    }

    /**
     * The field and its setter take OperationBookAdapter's listener type, so callers pass that
     * interface here.
     */
    private OperationBookAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OperationBookAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
