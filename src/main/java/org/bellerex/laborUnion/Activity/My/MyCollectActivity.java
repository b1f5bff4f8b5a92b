/*
 * Shows the signed-in user's collected items in a pull-to-refresh list, loads them page by page
 * from the account/collect endpoint, and opens the detail screen that matches each tapped item's
 * type. Every load goes through getMyCollect, which posts the page number and handles the reply on
 * a Handler. The index argument tells that reply which indicator to stop: 0 for the load in
 * onResume, 1 for pull-down refresh and 2 for load-more. The listeners and the reply handler share
 * the page field and myCollectList, and the adapter holds that same list object, so each change to
 * the list is followed by notifyDataSetChanged.
 */
package org.bellerex.laborUnion.Activity.My;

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
import org.bellerex.laborUnion.Activity.ChapterManagementActivity.ChapterManagementDetailsActivity;
import org.bellerex.laborUnion.Activity.Information.InformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.Party.PartyInformationDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyActivityDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyIntroduceDetailsActivity;
import org.bellerex.laborUnion.Activity.SocietyManagerActivity.SocietyStyleDetailsActivity;
import org.bellerex.laborUnion.Adapter.MyCollectAdapter;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.MyCollect;
import org.bellerex.laborUnion.Web.Model.MyCollectModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class MyCollectActivity extends BaseActivity {

    private ImageView backImage;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * Next page number to request. It is reset to 1 in onResume and on pull-down, raised by
     * load-more, and lowered by the reply handler when a load-more page is not loaded.
     */
    private int page;

    private MyCollectAdapter myCollectAdapter;
    /**
     * Handed to myCollectAdapter by reference and only ever cleared or appended to, never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<MyCollect> myCollectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect);
    }


    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.MyCollect_back);
        xRefreshView = (XRefreshView) findViewById(R.id.MyCollect_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.MyCollect_RecyclerView);

        // The adapter is built around the live list here, but its item click listener is attached
        // only after a non-empty page arrives.
        myCollectAdapter = new MyCollectAdapter(this, myCollectList);
        // Turns on the pull-up gesture that fires onLoadMore below.
        xRefreshView.setPullLoadEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myCollectAdapter);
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
                // Only a real pull-down restarts from the first page; a call with false does
                // nothing.
                if (isPullDown)
                {
                    page = 1;

                    // Clearing and fetching are posted so that they run after this listener
                    // returns. The list is emptied before the request so that the page-1 reply
                    // replaces the old rows instead of being appended after them.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            myCollectList.clear();
                            myCollectAdapter.notifyDataSetChanged();

                            getMyCollect(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored; only a user-visible pull-up fetches the next
                // page.
                if (!isSilence)
                {
                    // Raised before the request, lowered again if it fails, and not lowered if it
                    // comes back empty.
                    page = page + 1;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the already raised field value, and index 2 marks the reply as
                            // a load-more so that a failed reply can roll the page back.
                            getMyCollect(page, 2);
                        }
                    });
                }
            }

            @Override
            public void onRelease(float direction) {

            }
        });
    }

    @Override
    protected void widgetClick(View v) {

        switch (v.getId())
        {
            case R.id.MyCollect_back:

                // The back arrow only closes this screen and sets no result.
                finish();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground rebuilds the list from page 1, so what is shown matches
        // the server state at that moment.
        myCollectList.clear();
        myCollectAdapter.notifyDataSetChanged();

        page = 1;

        // Index 0 means the reply stops neither the refresh nor the load-more indicator.
        getMyCollect(page, 0);
    }

    /**
     * 获取
     */
    private void getMyCollect(int page, final int index)
    {
        // The page parameter shadows the field. The parameter is what gets sent, while the reply
        // handler changes the field through MyCollectActivity.this.page.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", page + "")
                .build();

        final Gson gson = new Gson();

        // The Handler binds to the calling thread's looper, which is the UI thread for every
        // caller here, so handleMessage can touch the list and views directly. A what of 0 carries
        // the response body; a what of 1 carries an error text that is shown as a toast.
        WebClient.postAuthorization(Net.APP + "account/collect", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String backData = (String) msg.obj;
                // Becomes true only when the server answers with code "0". A failed request, a
                // body rejected by isJsonRight, a parse exception, code 4001 and any other code
                // all leave it false for the rollback below.
                boolean loaded = false;// 是否成功获取数据

                switch (msg.what)
                {
                    case 0://成功

                        // When the check fails, nothing else in this case runs and loaded stays
                        // false.
                        boolean isRight = MatchTool.isJsonRight(MyCollectActivity.this, backData, true);
                        if (isRight)
                        {
                            try
                            {
                                // Parse errors and null fields end in the catch, where they are
                                // only printed and no message is shown to the user.
                                MyCollectModel myCollectModel = gson.fromJson(backData, MyCollectModel.class);

                                String code = myCollectModel.getCode();

                                if (code.equals("0"))
                                {
                                    loaded = true;
                                    // A null or empty page still counts as loaded, so the page is
                                    // not rolled back: with page at 3, a load-more that asks for
                                    // page 4 and gets no rows leaves page at 4.
                                    List<MyCollect> myCollects = myCollectModel.getData();

                                    if (myCollects != null && myCollects.size() > 0)
                                    {
                                        myCollectList.addAll(myCollects);

                                        // The listener is attached again on each non-empty page
                                        // and replaces the earlier one. It reads myCollectList
                                        // when the click happens, so it sees the rows present at
                                        // that time.
                                        myCollectAdapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener()
                                        {
                                            @Override
                                            public void onItemClick(View view, int position)
                                            {
                                                // Skips a position beyond the current list, for
                                                // example a click that arrives after a refresh has
                                                // emptied it.
                                                if (myCollectList != null && myCollectList.size() > position)
                                                {
                                                    MyCollect myCollect = myCollectList.get(position);

                                                    String type = myCollect.getType();
                                                    String id = myCollect.getResourceId();
                                                    String webUrl = myCollect.getUrl();

                                                    // The item's type picks the detail screen. ARTICLE,
                                                    // DJT and BRANCH pass the resource id under "id"
                                                    // together with the url, and a type that matches no
                                                    // branch opens nothing.
                                                    if (type.equals("ARTICLE"))
                                                    {
                                                        Intent intent = new Intent(MyCollectActivity.this, InformationDetailsActivity.class);

                                                        intent.putExtra("id", id);
                                                        intent.putExtra("webUrl", webUrl);

                                                        startActivity(intent);
                                                    }
                                                    else if (type.equals("DJT"))
                                                    {
                                                        Intent intent = new Intent(MyCollectActivity.this, PartyInformationDetailsActivity.class);

                                                        intent.putExtra("id", id);
                                                        intent.putExtra("webUrl", webUrl);

                                                        startActivity(intent);
                                                    }
                                                    else if (type.equals("BRANCH"))
                                                    {
                                                        //支部管理

                                                        Intent intent = new Intent(MyCollectActivity.this, ChapterManagementDetailsActivity.class);

                                                        intent.putExtra("id", id);
                                                        intent.putExtra("webUrl", webUrl);

                                                        startActivity(intent);
                                                    }
                                                    else if (type.equals("CONFRATERNITY"))
                                                    {
                                                        //CONFRATERNITY主要是获取社团风采这块数据

                                                        String isActivity = myCollect.getIsactivity();

                                                        // CONFRATERNITY items are split again by isactivity:
                                                        // "0" opens the style detail with "id", "1" opens
                                                        // the activity detail with the id under "ArticleId",
                                                        // and any other value opens nothing.
                                                        if (isActivity.equals("0"))
                                                        {
                                                            //社团风采

                                                            Intent intent = new Intent(MyCollectActivity.this, SocietyStyleDetailsActivity.class);

                                                            intent.putExtra("id", id);
                                                            intent.putExtra("webUrl", webUrl);

                                                            startActivity(intent);
                                                        }
                                                        else if (isActivity.equals("1"))
                                                        {
                                                            Intent intent = new Intent(MyCollectActivity.this, SocietyActivityDetailsActivity.class);

                                                            intent.putExtra("ArticleId", id);
                                                            intent.putExtra("webUrl", webUrl);

                                                            startActivity(intent);
                                                        }
                                                    }
                                                    else if (type.equals("CONFRATERNITYBriefIntroduction"))
                                                    {
                                                        //社团简介


                                                        Intent intent = new Intent(MyCollectActivity.this, SocietyIntroduceDetailsActivity.class);

                                                        // The introduction screen receives the id under
                                                        // "SocietyId" rather than "id".
                                                        intent.putExtra("SocietyId", id);
                                                        intent.putExtra("webUrl", webUrl);

                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Runs for every code-"0" reply, including an empty page, so a
                                    // list cleared just before a refresh is redrawn as empty.
                                    myCollectAdapter.notifyDataSetChanged();
                                }
                                else if (code.equals("4001"))
                                {
                                    ToastUtils.show(MyCollectActivity.this, myCollectModel.getMsg());

                                    // Code 4001 shows the server's message and then opens the
                                    // login screen.
                                    startActivity(LoginActivity.class);
                                }
                                else
                                {
                                    ToastUtils.show(MyCollectActivity.this, myCollectModel.getMsg());
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        break;

                    case 1://失败

                        // The error text goes straight to a toast, and loaded stays false.
                        ToastUtils.show(MyCollectActivity.this, backData);

                        break;
                }

                // An index of 0 (the load in onResume) matches neither branch, so neither
                // indicator is stopped.
                if (index == 1)
                {
                    xRefreshView.stopRefresh();
                }
                else if (index == 2)
                {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded)
                    {
                        // Changes the field, not the shadowing parameter. Example: load-more
                        // raised page from 3 to 4; if that reply is not loaded, page drops back to
                        // 3 and the next pull-up asks for page 4 again.
                        MyCollectActivity.this.page--;
                    }
                    // Stopped after any rollback, whether the page loaded or not.
                    xRefreshView.stopLoadMore();
                }

                return false;
            }
        }));
    }

}
