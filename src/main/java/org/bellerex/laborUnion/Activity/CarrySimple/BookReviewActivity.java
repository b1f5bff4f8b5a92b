/*
 * Shows a paged list of book reviews fetched from the server, and opens a tapped review in
 * BookReviewDetailsActivity. The adapter holds bookReviewList, so the list is changed in place and
 * then followed by notifyDataSetChanged. The page field holds the page number shared by the
 * XRefreshView callbacks. Pull-down resets page to 1, clears the list and requests again, while
 * load-more advances page before requesting. Each reply arrives on the main thread through a
 * Handler built when the request is made; it appends rows, stops the matching animation and, after
 * a failed load-more, steps page back.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.BookReviewAdapter;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.BookReview;
import org.bellerex.laborUnion.Web.Model.BookReviewModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 书评页
 */

public class BookReviewActivity extends BaseActivity {

    private ImageView backImage;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;

    private BookReviewAdapter bookReviewAdapter;
    /**
     * The adapter's backing list must stay this same instance, so it is only cleared and appended
     * to, never replaced.
     */
    private List<BookReview> bookReviewList = new ArrayList<>();
    /**
     * Page to request, starting at 1. The refresh and load-more callbacks set it, and the response
     * handler decreases it after a failed load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_review);
        initData();
    }

    /**
     * Runs after setContentView, so initView has already found xRefreshView and recyclerView.
     * Index 0 marks the first load, after which no refresh animation is stopped.
     */
    private void initData() {
        bookReviewAdapter = new BookReviewAdapter(this, bookReviewList);
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(bookReviewAdapter);
        getBookReviewList(page, 0);
    }

    /**
     * Posts the page number as a form field and handles the reply. Index 0 means the first load, 1
     * a pull-down refresh and 2 a load-more, and it selects which XRefreshView animation to stop.
     * The page parameter hides the field, so the handler writes the field through
     * BookReviewActivity.this.
     */
    private void getBookReviewList(int page, final int index) {
        final Gson gson = new Gson();
        RequestBody requestBody = new FormBody.Builder()
                .add("page", page + "")
                .build();
        WebClient.postAuthorization(Net.APP + "spsj/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                // A what of 0 carries the response body; a what of 1 carries a network-error text,
                // which is shown as a toast.
                switch (msg.what) {
                    case 0:
                        // Parsing is tried only when MatchTool.isJsonRight accepts the body;
                        // otherwise loaded stays false.
                        if (MatchTool.isJsonRight(BookReviewActivity.this, message, true)) {
                            try {
                                BookReviewModel bookReviewModel = gson.fromJson(message, BookReviewModel.class);
                                String code = bookReviewModel.getCode();
                                // Server code 0 counts as success even when data is empty, so an
                                // empty last page keeps the advanced page number.
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<BookReview> bookReviews = bookReviewModel.getData();
                                    if (bookReviews != null && bookReviews.size() > 0) {
                                        bookReviewList.addAll(bookReviews);
                                        bookReviewAdapter.notifyDataSetChanged();
                                        // The listener is set again on each non-empty reply. It
                                        // reads bookReviewList at tap time, so rows added later
                                        // are covered too.
                                        bookReviewAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // Ignores a position past the end of the list, for
                                                // example a tap just after a pull-down has cleared
                                                // it.
                                                if (bookReviewList != null && bookReviewList.size() > position) {
                                                    Intent intent = new Intent(BookReviewActivity.this, BookReviewDetailsActivity.class);
                                                    String id = bookReviewList.get(position).getId();
                                                    String webUrl = bookReviewList.get(position).getUrl();
                                                    intent.putExtra("id", id);
                                                    intent.putExtra("webUrl", webUrl);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                } else if (code.equals("4001")) {
                                    // Code 4001 shows the server message and opens LoginActivity
                                    // on top of this screen.
                                    ToastUtils.show(BookReviewActivity.this, bookReviewModel.getMsg());
                                    startActivity(LoginActivity.class);

                                } else {
                                    ToastUtils.show(BookReviewActivity.this, bookReviewModel.getMsg());
                                }
                            } catch (Exception e) {
                                // Any parse or handling exception is only printed, and the
                                // animations are still stopped below.
                                e.printStackTrace();
                            }

                        }
                        break;
                    //连接网络异常
                    case 1:
                        ToastUtils.show(BookReviewActivity.this, message);
                        break;
                }
                // Worked case: page is 3 and load-more makes it 4. If that reply fails, loaded is
                // false, so page goes back to 3 and the next load-more requests 4 again. A failed
                // pull-down leaves page at 1.
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        BookReviewActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing by default.
                return false;
            }
        }));
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.BookReview_Back);
        xRefreshView = (XRefreshView) findViewById(R.id.BookReview_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.BookReview_RecyclerView);

    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down resets the data. The posted task clears the list and notifies
                // the adapter just before the page-1 request, so the old rows are gone while the
                // request is in flight.
                if (isPullDown) {
                    page = 1;
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            bookReviewList.clear();
                            bookReviewAdapter.notifyDataSetChanged();
                            getBookReviewList(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent loads are ignored and leave page unchanged.
                if (!isSilence) {
                    // page is advanced before the request; the response handler takes it back
                    // if the load fails.
                    page++;
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            getBookReviewList(page, 2);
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
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The back image closes this screen and returns to whatever started it.
            case R.id.BookReview_Back:
                finish();
                break;
        }
    }
}
