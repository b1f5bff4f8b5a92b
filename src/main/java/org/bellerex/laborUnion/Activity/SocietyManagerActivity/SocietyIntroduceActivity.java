/*
 * Shows a paged list of societies from the confraternity/search endpoint inside an XRefreshView,
 * and opens SocietyIntroduceDetailsActivity for a tapped item. The first load from onCreate asks
 * for page 1, while onRestart and pull-down refresh first clear societyList and reset page to 1.
 * Load-more asks for the next page and appends to the list. Every request goes through
 * getSocietyList, whose index argument tells the handler which refresh animation to stop. The page
 * field and societyList are the shared state: the handler appends to the list and steps page back
 * after a failed load-more.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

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
import org.bellerex.laborUnion.Adapter.AssociationIntroduceAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.Society;
import org.bellerex.laborUnion.Web.Model.SocietyListModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

//协会介绍页面
public class SocietyIntroduceActivity extends BaseActivity {
    //返回按钮
    private ImageView backImage;
    //下拉刷新
    private XRefreshView xRefreshView;
    //协会列表
    private RecyclerView recyclerView;

    /**
     * Created in setOnClick over societyList. onRestart and the response handler both call it, so
     * it must exist before either of them runs.
     */
    private AssociationIntroduceAdapter adapter;
    /**
     * Backing list shared with the adapter. It is only cleared and appended in place, never
     * reassigned, so the adapter always sees the same list.
     */
    private List<Society> societyList = new ArrayList<>();
    private Gson gson;
    /**
     * Pages are counted from 1, and this holds the last page requested, less a load-more that
     * failed.
     */
    private int page = 1;   //页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.association_introduce_activity);
        // initData creates gson before the first request, because the response handler parses with
        // it.
        initData();
    }

    private void initData(){
        gson = new Gson();
        getSocietyList(page,0);
    }

    //页面重新显示时重新获取
    @Override
    protected void onRestart() {
        super.onRestart();
        // The handler only appends, so the list is cleared and the adapter notified before page 1
        // is fetched again. Otherwise old rows would sit above the fresh ones.
        societyList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getSocietyList(page,0);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.AssociationIntroduceActivity_Back);
        xRefreshView = (XRefreshView) findViewById(R.id.AssociationIntroduceActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.AssociationIntroduceActivity_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        /**
         * 下拉刷新、上拉加载
         */
        xRefreshView.setPullLoadEnable(true);
        // Pull-down clears the list and reloads page 1 with index 1, and load-more asks for the
        // following page with index 2. Both are posted to a new Handler, so the work runs after
        // the listener call has returned.
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if(isPullDown){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            societyList.clear();
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getSocietyList(page,1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // A silent load-more is ignored, so neither page nor the list changes.
                if(!isSilence){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page number goes up before the request and comes down again if
                            // the request fails. After an empty page, the next load-more asks for
                            // the page after it.
                            page++;
                            getSocietyList(page,2);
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
        /**
         * recyclerview
         */
        adapter = new AssociationIntroduceAdapter(this,societyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        /**
         * item点击事件
         */
        adapter.setOnItemClickListener(new AssociationIntroduceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(societyList != null && societyList.size()>0){
                    // The position indexes societyList, which is the list the adapter shows, so
                    // the tapped row and the society match.
                    Society society = societyList.get(position);
                    Intent intent = new Intent(SocietyIntroduceActivity.this,SocietyIntroduceDetailsActivity.class);
                    // The whole Society is passed, and its id and url are also passed as separate
                    // extras.
                    intent.putExtra("Society",society);
                    intent.putExtra("SocietyId",society.getId());
                    intent.putExtra("webUrl",society.getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.AssociationIntroduceActivity_Back:
                finish();
                break;
        }
    }

    //index 0表示首次加载;1表示下拉刷新;2表示上拉加载
    private void getSocietyList(int page,final int index){
        // The page number is sent as a decimal string form field.
        RequestBody body = new FormBody.Builder()
                .add("page",""+page)
                .build();
        WebClient.postAuthorization(Net.APP + "confraternity/search", body, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Becomes true only when the response code is "0", even if that page has no items.
                // Every other path leaves it false: what 1, a failed isJsonRight check, any other
                // code, or an exception thrown before it is set.
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what){
                    case 0:
                        if(MatchTool.isJsonRight(SocietyIntroduceActivity.this,message,true)){
                            try{
                                SocietyListModel societyModel = gson.fromJson(message,SocietyListModel.class);
                                String code = societyModel.getCode();
                                if(code.equals("0")){
                                    loaded = true;
                                    List<Society> societies = societyModel.getData();
                                    // An empty or missing data list adds nothing but still counts
                                    // as loaded. For example, if page 4 comes back empty, page
                                    // stays 4 and the next load-more asks for page 5.
                                    if(societies!=null && societies.size()>0){
                                        societyList.addAll(societies);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else if(code.equals("4001")){
                                    ToastUtils.show(SocietyIntroduceActivity.this,societyModel.getMsg());
                                    startActivity(LoginActivity.class);
                                }else{
                                    ToastUtils.show(SocietyIntroduceActivity.this,societyModel.getMsg());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(SocietyIntroduceActivity.this,message);
                        break;
                }
                // Index 0 (first load or onRestart) stops no animation. For example, a load-more
                // from page 3 asks for page 4; if that fails, page returns to 3 and the next
                // load-more asks for page 4 again.
                if(index==1){
                    xRefreshView.stopRefresh();
                }else if(index == 2){
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        SocietyIntroduceActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }

                // Returning false lets the Handler's own handleMessage run too; for a plain
                // Handler it does nothing.
                return false;
            }
        }));
    }

}
