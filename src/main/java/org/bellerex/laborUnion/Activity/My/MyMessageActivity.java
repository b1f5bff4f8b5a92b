/*
 * Lists the user's messages from the eap/findAll endpoint in a pull-to-refresh list, marks a
 * message read when it is tapped, and opens a user-side or manager-side legal or EAP screen
 * depending on the user's roles. initData reads the cached personal information once, derives
 * userId and isLeader, builds the adapter with them, wires the item click and requests page 1;
 * because it uses recyclerView, initView must have run before it. Refresh and load-more both go
 * through getMyMessage, which uses the page field, appends to myMessageList and reads the index
 * argument (1 for refresh, 2 for load-more). Leaving through the back arrow or the back key sets
 * result code 1.
 */
package org.bellerex.laborUnion.Activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceManagerActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineConsultationMainActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineCounsultationManagerActivity;
import org.bellerex.laborUnion.Adapter.MyMessageAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.IsNewMessageModel;
import org.bellerex.laborUnion.Web.Model.MyMessage;
import org.bellerex.laborUnion.Web.Model.MyMessageListModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.Role;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class MyMessageActivity extends BaseActivity{

    private ImageView backImage;

    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;

    /**
     * Starts at 1 because initData sends this value directly for the first request.
     */
    private int page = 1;

    private List<MyMessage> myMessageList = new ArrayList<>();
    private MyMessageAdapter myMessageAdapter;

    /**
     * Both ids default to "" so that the form bodies still get a non-null value when no cached
     * information exists.
     */
    private String empid = "";
    private String userId = "";

    private ArrayList<Role> roleList = new ArrayList<>();

    /**
     * Fixed in initData and passed to the adapter; it is never reset to false afterwards.
     */
    private boolean isLeader;

    /**
     * Shared by the getMyMessage replies. updateRead parses with its own instance.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_message);

        initData();
    }

    private void initData()
    {
        gson = new Gson();

        // When the cache returns null, the ids stay "", the role list stays empty and isLeader
        // stays false.
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());

        if (personalInformation != null)
        {
            userId = personalInformation.getUserId();
            empid = personalInformation.getEmpid();

            ArrayList<Role> role = personalInformation.getRole();

            if (role != null)
            {
                roleList.addAll(role);
            }
        }

        // Roles are checked only when empid is non-empty. Any one role named either of the two
        // role names makes the user a leader; for example, roles [other, "EAP担当"] give true.
        if (!TextUtils.isEmpty(empid))
        {
            for (Role role : roleList)
            {
                String roleName = role.getRoleName();
                if (roleName.equals("法律担当") || roleName.equals("EAP担当"))
                {
                    isLeader = true;
                }
            }
        }

        // userId and isLeader are fixed into the adapter here, so a later role change is not seen
        // until the activity is created again.
        myMessageAdapter = new MyMessageAdapter(this, myMessageList, userId, isLeader);

        // recyclerView must already have been found by initView at this point; if it is still
        // null, this call throws.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myMessageAdapter);

        myMessageAdapter.setOnItemClickListener(new MyMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                if (myMessageList != null && myMessageList.size() > 0)
                {
                    // Runs only when the list has rows and uses the tapped position directly. The
                    // read update is sent before navigating and captures the position, so the
                    // adapter can restyle that row once the server confirms; navigation does not
                    // wait for the reply.
                    MyMessage myMessage = myMessageList.get(position);

                    String type = myMessage.getType();

                    //更新是否已读
                    updateRead(myMessage.getId(), position);

                    // Regular users open the main legal or EAP screens with a marker extra, while
                    // leaders open the manager screens with no extras. Types other than LEGAL and
                    // EAP only trigger the read update.
                    if (isLeader == false)
                    {
                        if (type.equals("LEGAL"))
                        {
                            //法律

                            Intent intent = new Intent(MyMessageActivity.this, LegalAdviceMainActivity.class);
                            intent.putExtra("legal", "legal");

                            startActivity(intent);
                        }
                        else if (type.equals("EAP"))
                        {
                            //eap

                            Intent intent = new Intent(MyMessageActivity.this, OnlineConsultationMainActivity.class);
                            intent.putExtra("eap", "eap");

                            startActivity(intent);
                        }
                    }
                    else
                    {
                        //进入法律或eap

                        if (type.equals("LEGAL"))
                        {
                            //法律

                            startActivity(new Intent(MyMessageActivity.this, LegalAdviceManagerActivity.class));
                        }
                        else if (type.equals("EAP"))
                        {
                            //eap

                            startActivity(new Intent(MyMessageActivity.this, OnlineCounsultationManagerActivity.class));

                        }
                    }
                }
            }
        });

        // The first page uses index 1, so this initial load also ends with stopRefresh.
        getMyMessage(page, 1);
    }

    @Override
    protected void initView()
    {
        backImage = (ImageView) findViewById(R.id.MyMessageActivity_Back);

        xRefreshView = (XRefreshView) findViewById(R.id.MyMessageActivity_XRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.MyMessageActivity_ReclcerView);
    }

    @Override
    protected void setOnClick()
    {
        backImage.setOnClickListener(this);

        // Turns on the pull-up gesture that fires onLoadMore.
        xRefreshView.setPullLoadEnable(true);//加载更多
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown)
            {
                if (isPullDown)
                {
                    // The clear, the page reset and the fetch all run together in the posted
                    // runnable, after this listener returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            myMessageList.clear();
                            myMessageAdapter.notifyDataSetChanged();
                            page = 1;
                            getMyMessage(page, 1);
                        }
                    });
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored.
                if (!isSilence)
                {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Raised inside the runnable just before fetching, and lowered again
                            // if the request fails.
                            page = page + 1;
                            getMyMessage(page, 2);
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
            case R.id.MyMessageActivity_Back:

                Intent intent = new Intent();
                // Sets result code 1 with an empty intent before finishing, the same as the
                // back-key path below.
                setResult(1, intent);

                finish();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Each back key press finishes with result code 1, and the event is still passed on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            setResult(1, intent);

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取我的消息
     */
    private void getMyMessage(int page, final int index)
    {
        // The page parameter shadows the field. When nothing is cached, userId is sent as "".
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("page", page + "")
                .build();

        // The Handler is created on the UI thread for every caller, so the reply can change the
        // list and views directly. A what of 0 carries the body; a what of 1 carries an error
        // text.
        WebClient.postAuthorization(Net.APP + "eap/findAll", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String backData = (String) msg.obj;
                // Becomes true only on code "0"; every other outcome lets a load-more reply roll
                // the page back.
                boolean loaded = false;// 是否成功获取数据

                switch (msg.what) {

                    case 0://成功

                        boolean isRight = MatchTool.isJsonRight(MyMessageActivity.this, backData, true);

                        if (isRight) {
                            try {
                                // Uses the shared gson field. Parse errors and null fields end in
                                // the catch and are only printed.
                                MyMessageListModel myMessageListModel = gson.fromJson(backData, MyMessageListModel.class);

                                String code = myMessageListModel.getCode();

                                if (code.equals("0")) {
                                    loaded = true;

                                    List<MyMessage> data = myMessageListModel.getData();


                                    // Rows are appended and the adapter is notified only when the
                                    // page has data, so an empty page leaves the list as it is.
                                    if (data != null && data.size() > 0) {
                                        myMessageList.addAll(data);
                                        myMessageAdapter.notifyDataSetChanged();
                                    }

                                    // The toast depends on the whole list, not the page: an empty
                                    // first page shows it, but an empty later page after earlier
                                    // rows does not.
                                    if (myMessageList.size() == 0)
                                    {
                                        ToastUtils.show(MyMessageActivity.this, "没有消息信息");
                                    }
                                } else if (code.equals("4001")) {

                                    ToastUtils.show(MyMessageActivity.this, myMessageListModel.getMsg());

                                    // Code 4001 shows the server's message and then opens the
                                    // login screen.
                                    startActivity(LoginActivity.class);

                                } else {
                                    ToastUtils.show(MyMessageActivity.this, myMessageListModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                    case 1://失败

                        // The error text is shown as is, and loaded stays false.
                        ToastUtils.show(MyMessageActivity.this, backData);

                        break;
                }

                // Index 1 covers both the first load from initData and pull-down refreshes.
                if (index == 1)
                {
                    xRefreshView.stopRefresh();
                }
                else if (index == 2)
                {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded)
                    {
                        // Changes the field, not the parameter. Example: load-more raised page
                        // from 2 to 3; if that reply is not loaded, page returns to 2 and the next
                        // pull-up requests page 3 again.
                        MyMessageActivity.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }

                return false;
            }
        }));
    }


    /**
     * Posts the message id and userId to eap/read. When the reply has code "0" and data true, it
     * tells the adapter to update the row at the position captured at tap time. Failures only show
     * a toast, and the list is not reloaded.
     */
    private void updateRead(String messageId, final int position)
    {
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("id", messageId)
                .build();

        WebClient.postAuthorization(Net.APP + "eap/read", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String backData = (String) msg.obj;

                // Logs the raw reply before the what check, so error texts are logged as well.
                Log.i("kobe", backData);

                switch (msg.what) {

                    case 0://成功
                        boolean isRight = MatchTool.isJsonRight(MyMessageActivity.this, backData, true);

                        if (isRight) {
                            try {

                                Gson gson = new Gson();

                                IsNewMessageModel isNewMessageModel = gson.fromJson(backData, IsNewMessageModel.class);

                                String code = isNewMessageModel.getCode();

                                if (code.equals("0")) {

                                    // When data is false, the row is left as it was.
                                    boolean data = isNewMessageModel.isData();

                                    if (data)
                                    {
                                        myMessageAdapter.update(position);
                                    }
                                } else if (code.equals("4001")) {

                                    ToastUtils.show(MyMessageActivity.this, isNewMessageModel.getMsg());

                                    // Code 4001 sends the user to the login screen after showing
                                    // the server's message, the same as in getMyMessage.
                                    startActivity(LoginActivity.class);

                                } else {
                                    ToastUtils.show(MyMessageActivity.this, isNewMessageModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1://失败
                        ToastUtils.show(MyMessageActivity.this, backData);
                        break;
                }

                    return false;
            }
        }));
    }

}
