/*
 * Shows articles of type WEIXUN from the server, with pull-down refresh restarting at page 1 and
 * pull-up load appending the next page. initView finds the views and, if the fragment was rebuilt
 * without arguments, takes the banner from the activity; initData binds an adapter to the article
 * list and sends the first request; setOnClick wires the touch and refresh listeners. Every
 * request goes through getArticleList, whose handler appends results, shows server messages and
 * ends the refresh or load animation, rolling back the shared page field when a load fails.
 * Touches on the list drive onScroll, which hands the banner to ToolUtils.animLinearLayout between
 * its saved height and 0.
 */
package org.bellerex.laborUnion.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.HomePageArticleAdapter;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Article;
import org.bellerex.laborUnion.Web.Model.ArticleModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 包名：org.bellerex.laborUnion.Fragment
 * 说明：新闻界面碎片
 */

@SuppressLint("ValidFragment")
public class WeiXunFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Lists articles of type WEIXUN one page at a time. Swiping on the list shrinks or restores
     * the activity's banner.
     */
    private RecyclerView recyclerView;
    private HomePageArticleAdapter weiXunAdapter;
    /**
     * Refresh, load-more and item clicks all work on this one instance, and notifyDataSetChanged
     * follows each change to it.
     */
    private List<Article> weiXunList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Refresh resets it to 1, load-more raises it before the
     * request, and the response handler lowers it again when nothing was loaded.
     */
    private int page = 1;
    private XRefreshView xRefreshView;
    private GestureDetector gestureDetector;
    /**
     * Minimum vertical gap, in MotionEvent pixel coordinates, between where the gesture began and
     * the current point before onScroll touches the banner.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Compared with the absolute horizontal step of each scroll event, so any nonzero sideways
     * movement passes and a perfectly vertical step does not.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Only read as the argument to MatchTool.isJsonRight when a response is checked.
     */
    private Context context;
    private Banner banner;
    /**
     * The full banner height that onScroll passes, either from the constructor or read from the
     * banner's layout params in initView.
     */
    private int linearLayoutHeight;

    /**
     * Used when the host builds the fragment itself: the context for response checks, the banner
     * to resize and its full height.
     */
    public WeiXunFragment(Context context, Banner banner, int linearLayoutHeight) {
        this.context = context;
        this.banner = banner;
        this.linearLayoutHeight = linearLayoutHeight;
    }

    /**
     * The system recreates the fragment with this one, after a rotation or a process restore;
     * initView then takes the context and the banner from the activity.
     */
    public WeiXunFragment() {
    }

    /**
     * Relies on initView having set recyclerView. The first request uses index 0, so its response
     * neither stops a refresh nor rolls back the page.
     */
    @Override
    protected void initData() {
        weiXunAdapter = new HomePageArticleAdapter(getFragmentContext(), weiXunList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        recyclerView.setAdapter(weiXunAdapter);

        getArticleList("WEIXUN", page, 0);
    }

    @Override
    protected void initView(View view) {
        xRefreshView = (XRefreshView) view.findViewById(R.id.WeiXunFragment_XRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.WeiXunFragment_RecyclerView);
        // Built by the system: the banner is the activity's, at its full height from the layout.
        if (banner == null) {
            // The activity also becomes the context used for response checks.
            context = getActivity();
            banner = (Banner) getActivity().findViewById(R.id.Information_HeadView_Banner);
            linearLayoutHeight = banner.getLayoutParams().height;
        }
    }

    @Override
    protected void setOnClick() {

        //实例化手势
        gestureDetector = new GestureDetector(this);
        // Every gesture callback in this class returns false, so onTouch returns false and the
        // RecyclerView still scrolls the list itself; the detector only watches.
        recyclerView.setOnTouchListener(this);

        // Enables the pull-up load that reaches onLoadMore below.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            // Left empty; only the boolean version below reacts to a refresh.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

                //下拉刷新
                if (isPullDown) {

                    // Queued on the calling thread's looper, so the clear and the request run
                    // after this callback returns. Because the list is cleared first, a failed
                    // refresh leaves it empty, and page stays 1 since only index 2 rolls back.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            weiXunList.clear();
                            weiXunAdapter.notifyDataSetChanged();
                            page = 1;
                            getArticleList("WEIXUN", page, 1);
                        }
                    });
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                //上拉加载
                if (!isSilence) {

                    // Silent loads are ignored; others are queued the same way as the refresh.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            // The page moves on before the request. A failed request moves it back;
                            // an empty page leaves it advanced.
                            page = page + 1;
                            getArticleList("WEIXUN", page, 2);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weixun;
    }

    /**
     * 根据文章类型获取文章列表
     */
    private void getArticleList(String type, int page, final int index) {

        // The page parameter shadows the field, which is why the rollback below writes
        // WeiXunFragment.this.page. index says who asked: 0 for the first load, 1 for refresh, 2
        // for load-more.
        final Gson gson = new Gson();
        // The page goes as a decimal string, e.g. page 3 is sent as "3", next to the type.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", page + "")
                .add("type", type)
                .build();

        // The Handler is created on the calling thread, so handleMessage runs there. what 0
        // carries a body to parse, 1 a text shown as it is, and any other value only reaches the
        // index handling after the switch.
        WebClient.postAuthorization(Net.APP + "article/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {

                    case 0:

                        // A body that fails this check is not parsed, so loaded stays false.
                        if (MatchTool.isJsonRight(context, message, true)) {

                            try {

                                ArticleModel articleModel = gson.fromJson(message, ArticleModel.class);
                                String code = articleModel.getCode();
                                // A null code throws here; the catch below only logs it, loaded
                                // stays false, and a load-more still rolls back.
                                if (code.equals("0")) {
                                    // Set before the data is checked, so a successful but empty
                                    // page counts as loaded and the advanced page number is kept.
                                    loaded = true;
                                    List<Article> articleList = articleModel.getData();
                                    if (articleList != null && articleList.size() > 0) {

                                        weiXunList.addAll(articleList);
                                        weiXunAdapter.notifyDataSetChanged();
                                        // Replaced on every non-empty page. The listener reads the
                                        // list at click time, so it also sees rows added later.
                                        weiXunAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {

                                                // Ignores a position past the end, e.g. a click
                                                // arriving after a refresh has cleared the list.
                                                if (weiXunList == null
                                                        || weiXunList.size() <= position) {

                                                    return;
                                                }

                                                Intent intent = new Intent(getFragmentContext(), InformationDetailsActivity.class);
                                                String id = weiXunList.get(position).getId();
                                                String webUrl = weiXunList.get(position).getUrl();
                                                intent.putExtra("id", id);
                                                intent.putExtra("webUrl", webUrl);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else if (code.equals("4001")) {

                                    // For code 4001 the server's message is shown and
                                    // LoginActivity is started; any other nonzero code only shows
                                    // the message.
                                    ToastUtils.show(getFragmentContext(), articleModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {

                                    ToastUtils.show(getFragmentContext(), articleModel.getMsg());
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:

                        // Nothing is parsed on this path, so loaded stays false.
                        ToastUtils.show(getFragmentContext(), message);
                        break;

                    default:
                        break;
                }

                // Runs whatever the switch did. Load-more example: page 3 is requested and fails,
                // page goes back to 2 and the next pull asks for 3 again; page 3 returns code 0
                // with no articles, page stays 3 and the next pull asks for 4. Index 0 touches
                // neither animation.
                if (index == 1) {

                    xRefreshView.stopRefresh();
                } else if (index == 2) {

                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        WeiXunFragment.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }

                // Returning false passes the message on to the Handler's own handleMessage, which
                // this plain Handler does not override.
                return false;
            }
        }));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    //触摸滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        try {

            // e1 is the touch that began the gesture and e2 the current one. Example: down at y
            // 400, now at y 330 gives 70 > 50, so the finger moved up and the banner goes from
            // linearLayoutHeight to 0; this repeats on each later scroll step past the threshold.
            if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY) {

                //第一个点坐标大于第二个点坐标，手指向上滑动
                ToolUtils.animLinearLayout(banner, linearLayoutHeight, 0, 200);
            } else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY) {

                //第二个点坐标大于第一个点坐标，手指向下滑动
                ToolUtils.animLinearLayout(banner, 0, linearLayoutHeight, 200);
            }
        } catch (Exception e) {

        }

        // Any exception in the block, such as from a null e1 or banner, is swallowed and the swipe
        // has no effect; returning false leaves the scroll to the RecyclerView.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not handled; only onScroll reacts to swipes.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The detector is created in setOnClick just before this listener is registered, so it is
        // already set when a touch arrives.
        return gestureDetector.onTouchEvent(event);
    }
}
