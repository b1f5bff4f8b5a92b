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

/**
 * Home-page article rows: a thumbnail, a title, a read count with an icon, and a display time.
 */
public class HomePageArticleAdapter extends RecyclerView.Adapter<HomePageArticleAdapter.NewsAdapterHolder> {
    private Context context;
    private List<Article> articleList;

    public HomePageArticleAdapter(Context context, List<Article> articleList) {
        this.context = context;
        this.articleList = articleList;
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
        NewsAdapterHolder myViewHolder = new NewsAdapterHolder(LayoutInflater.from(context).inflate(R.layout.newsadapter, parent, false));
        return myViewHolder;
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
     * @param myViewHolder The ViewHolder which should be updated to represent the contents of the
     *                     item at the given position in the data set.
     * @param position     The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final NewsAdapterHolder myViewHolder, int position) {
        // The listener is checked at bind time. Rows bound before setOnItemClickLitener is called
        // get no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks arrive on relativeLayout but are reported with itemView and the
                    // holder's current layout position, not the bound position.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
        }
        Article article = articleList.get(position);

        // The thumbnail address goes through MatchTool.getPictureRightFormat before loading. The
        // same small default picture is used as the placeholder and as the error image.
        // dontAnimate makes the loaded image replace the placeholder with no animation.
        Glide.with(context).load(MatchTool.getPictureRightFormat(article.getThumbnail())).
                dontAnimate().placeholder(R.mipmap.default_picture_small)
                .error(R.mipmap.default_picture_small).into(myViewHolder.picture);

        myViewHolder.titleTV.setText(article.getTitle());

        long count = article.getViewCount();
        // A count of zero gets its own icon. Any positive count uses the normal read-amount icon.
        if (count == 0) {
            ToolUtils.setDrawableLeft(context,myViewHolder.readCountTV, R.mipmap.homepagefragment_zeroreadamount);
        } else {
            ToolUtils.setDrawableLeft(context,myViewHolder.readCountTV, R.mipmap.homepagefragment_readamount);
        }
        // The long count becomes text by concatenation; for example, 125 is shown as "125".
        myViewHolder.readCountTV.setText("" + count);

        myViewHolder.timeTV.setText(ToolUtils.setTimeFormat("" + article.getShowTime()));
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    class NewsAdapterHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView picture;
        TextView titleTV;
        TextView readCountTV;
        TextView timeTV;

        public NewsAdapterHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.NewsAdapter_RelativeLayout);
            picture = (ImageView) itemView.findViewById(R.id.NewsAdapter_Picture);
            titleTV = (TextView) itemView.findViewById(R.id.NewsAdapter_Title);
            readCountTV = (TextView) itemView.findViewById(R.id.NewsAdapter_ReadCount);
            timeTV = (TextView) itemView.findViewById(R.id.NewsAdapter_Time);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * The listener is typed as OperationBookAdapter.OnItemClickLitener, not as the interface
     * declared in this class, so callers must pass OperationBookAdapter's type.
     */
    private OperationBookAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OperationBookAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
