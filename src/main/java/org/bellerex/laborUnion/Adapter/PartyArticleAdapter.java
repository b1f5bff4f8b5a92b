/*
 * Shows articles in a list that can begin with one header view. When a header is set, adapter
 * position 0 is the header and each article sits one position later: getItemCount adds one and
 * getRealPosition subtracts one to map back into mDatas. addDatas appends and clearDatas empties,
 * and both refresh the whole list. Each article row shows a thumbnail loaded with Glide, the
 * title, the view count with an icon that differs for zero, and the formatted show time. A click
 * passes the article's index in mDatas and the Article itself.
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

import java.util.ArrayList;
import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Article;

/**
 * 党建文章列表，可带头部
 */

public class PartyArticleAdapter extends RecyclerView.Adapter<PartyArticleAdapter.NewsAdapterHolder>{

    private Context context;
    private View mHeaderView;
    public static final int TYPE_HEADER = 0;//说明是头部
    public static final int TYPE_NORMAL = 1;
    /**
     * Owned by the adapter and returned live by getDatas, so callers that change it directly must
     * notify the adapter themselves.
     */
    private ArrayList<Article> mDatas = new ArrayList<Article>();

    public PartyArticleAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener li){
        mListener = li;
    }

    public interface OnItemClickListener{
        void onItemClick(int position, Article article);
    }
    private OnItemClickListener mListener;

    /**
     * Only insertion at 0 is announced, so the header should be set once, before articles are
     * shown above it; with 3 articles the item count goes from 3 to 4.
     */
    public void setHeaderView(View headerView){
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    public void addDatas(List<Article> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas(){
        mDatas.clear();
        notifyDataSetChanged();
    }
    public ArrayList<Article> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView != null && position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeaderView != null && viewType == TYPE_HEADER){
            // The header holder wraps mHeaderView itself, and its constructor returns early, so
            // its view fields stay null.
            return new NewsAdapterHolder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsadapter, parent, false);
        return new NewsAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapterHolder viewHolder, int position) {
        // The header is a caller-supplied view and has nothing to bind.
        if(getItemViewType(position) == TYPE_HEADER)return;
        // Example: with a header, layout position 3 maps to mDatas index 2; without one it maps to
        // index 3.
        final int pos = getRealPosition(viewHolder);
        final Article data = mDatas.get(pos);
        if(viewHolder instanceof NewsAdapterHolder ){
            // The thumbnail path is first passed through MatchTool.getPictureRightFormat; the
            // small default picture shows while loading and on failure.
            Glide.with(context).load(MatchTool.getPictureRightFormat(data.getThumbnail())).placeholder(R.mipmap.default_picture_small).error(R.mipmap.default_picture_small).into(viewHolder.picture);
            viewHolder.titleTV.setText(data.getTitle());
            long count=data.getViewCount();
            // A count of zero gets its own left icon; both branches set an icon so a recycled row
            // never keeps the previous one.
            if(count==0){
                ToolUtils.setDrawableLeft(context,viewHolder.readCountTV,R.mipmap.homepagefragment_zeroreadamount);
            }else{
                ToolUtils.setDrawableLeft(context,viewHolder.readCountTV,R.mipmap.homepagefragment_readamount);
            }
            viewHolder.readCountTV.setText(count+"");
            // The show time is turned into its string form before ToolUtils.setTimeFormat formats
            // it for display.
            viewHolder.timeTV.setText(ToolUtils.setTimeFormat(data.getShowTime()+""));
            // Captures pos and data from this bind; rows bound before setOnItemClickListener is
            // called get no click handler.
            if(mListener!=null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(pos,data);
                    }
                });
            }
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Counts one extra item for the header. Example: 10 articles with a header give 11 items.
        return mHeaderView == null ? mDatas.size() : mDatas.size()+1;
    }

    class NewsAdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView picture; //文章图片
        TextView titleTV, readCountTV, timeTV;  //标题，阅读量，时间

        public NewsAdapterHolder(View itemView) {
            super(itemView);
            // Skips the lookups because the header view does not contain the article row's ids.
            if(itemView==mHeaderView){
                return;
            }
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.NewsAdapter_RelativeLayout);
            picture = (ImageView) itemView.findViewById(R.id.NewsAdapter_Picture);
            titleTV = (TextView) itemView.findViewById(R.id.NewsAdapter_Title);
            readCountTV = (TextView) itemView.findViewById(R.id.NewsAdapter_ReadCount);
            timeTV = (TextView) itemView.findViewById(R.id.NewsAdapter_Time);
        }
    }

}
