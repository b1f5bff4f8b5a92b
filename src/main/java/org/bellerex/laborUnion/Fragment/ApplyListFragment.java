/*
 * Lists membership applications of one kind, chosen by the "type" argument: "DANG" reads
 * PartyApply items from dang/findAll and "TUAN" reads TuanApply items from tuan/findByStartUserId.
 * The type decides which of the two lists backs the adapter, which endpoint getApplyList posts to
 * and which model the reply is parsed into. Pages are appended to that list. Pull-down refresh and
 * showing the fragment again clear it and restart at page 1, while load-more advances the page and
 * takes the step back if the load fails. Tapping a row opens a detail activity chosen by the
 * application's state and passes the item to it as an extra.
 */
package org.bellerex.laborUnion.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckCheckingActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckFailedActivity;
import org.bellerex.laborUnion.Activity.Party.GroupCheckPassActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckCheckingActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckFailActivity;
import org.bellerex.laborUnion.Activity.Party.PartyCheckPassActivity;
import org.bellerex.laborUnion.Adapter.ApplyListAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.PartyApply;
import org.bellerex.laborUnion.Web.Model.PartyApplyListModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.TuanApply;
import org.bellerex.laborUnion.Web.Model.TuanApplyListModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 工青妇入党入团申请列表
 */

public class ApplyListFragment extends BaseFragment {
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private ApplyListAdapter adapter;

    /**
     * Next page to request, starting at 1; reset on refresh and re-show, raised before each
     * load-more and lowered again when that load fails.
     */
    private int page = 1;
    /**
     * Backs the adapter only when type is "DANG"; an instance of the other type leaves it empty.
     */
    private List<PartyApply> partyApplyList = new ArrayList<>();
    /**
     * Backs the adapter only when type is "TUAN"; an instance of the other type leaves it empty.
     */
    private ArrayList<TuanApply> tuanApplyList = new ArrayList<>();

    private Gson gson;
    /**
     * Read from the arguments in initData and compared with "DANG" and "TUAN" wherever lists,
     * endpoint, model or click target differ.
     */
    private String type = "";
    /**
     * Stays empty when no cached PersonalInformation exists, and is then sent as an empty userId
     * form field.
     */
    private String userId = "";

    /**
     * Endpoint suffix appended to Net.APP, overwritten on every getApplyList call from the type
     * passed in.
     */
    private String path = "";



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_applylist;
    }

    @Override
    protected void initView(View view) {
        xRefreshView = view.findViewById(R.id.ApplyListFragment_XRefreshView);
        recyclerView = view.findViewById(R.id.ApplyListFragment_RecyclerView);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        // The arguments must carry "type", because equals is later called on the value read here.
        type = getArguments().getString("type");

        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null){
            userId = personalInformation.getUserId();
        }

        // The adapter is built over the list matching the type, so click positions below index
        // that same list.
        if (type.equals("DANG"))
            adapter = new ApplyListAdapter(partyApplyList);
        else if (type.equals("TUAN"))
            adapter = new ApplyListAdapter(tuanApplyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ApplyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type.equals("DANG")){
                    PartyApply partyApply = partyApplyList.get(position);
                    int state = partyApply.getActState();
                    Intent intent = null;
                    // Party application states map to screens: 0, -1 and -2 open the failure
                    // screen, 1 to 3 the in-review screen and 4 the passed screen.
                    if (state == 0 || state == -1 || state == -2){
                        intent = new Intent(getFragmentContext(), PartyCheckFailActivity.class);
                    }else if (state == 1 || state == 2 || state == 3){
                        intent = new Intent(getFragmentContext(), PartyCheckCheckingActivity.class);
                    }else if (state == 4){
                        intent = new Intent(getFragmentContext(), PartyCheckPassActivity.class);
                    }
                    // The clicked item goes to the chosen activity under the key "PartyApply".
                    intent.putExtra("PartyApply", partyApply);
                    startActivity(intent);
                } else if (type.equals("TUAN")){
                    TuanApply tuanApply = tuanApplyList.get(position);
                    int state = tuanApply.getActState();
                    Intent intent = null;
                    // A league application in state -1 is shown as failed; for any other state
                    // actTuanSecretary decides, 1 opening the passed screen and 0 the in-review
                    // screen.
                    if (state == -1) {
                        intent = new Intent(getFragmentContext(), GroupCheckFailedActivity.class);
                    }else {
                        int actTuanSecretary = tuanApply.getActTuanSecretary();
                        if (actTuanSecretary == 1) {
                            intent = new Intent(getFragmentContext(), GroupCheckPassActivity.class);
                        } else if (actTuanSecretary == 0) {
                            intent = new Intent(getFragmentContext(), GroupCheckCheckingActivity.class);
                        }
                    }
                    // The clicked item goes to the chosen activity under the key "TuanApply".
                    intent.putExtra("TuanApply", tuanApply);
                    startActivity(intent);
                }
            }
        });
        // The first load uses index 0, so neither refresh indicator is stopped when it finishes.
        getApplyList(page, type, 0);
    }

    @Override
    protected void setOnClick() {
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Posting to a new Handler defers the reset and request to the current
                    // thread's message queue, after this listener returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the list of the current type is cleared, since it is the one
                            // the adapter shows.
                            if (type.equals("DANG")) {
                                partyApplyList.clear();
                            }else if (type.equals("TUAN")){
                                tuanApplyList.clear();
                            }
                            adapter.notifyDataSetChanged();
                            page = 1;
                            getApplyList(page, type, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more is ignored; only a load-more the user triggers requests another
                // page.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page is raised before the request, so after the first page this
                            // asks for page 2; the callback lowers it again if the load fails.
                            page = page + 1;
                            getApplyList(page, type, 2);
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the list for this type is cleared and reloaded from page 1,
        // with index 0 so no indicator is stopped.
        if (!hidden) {
            if (type.equals("DANG")) {
                partyApplyList.clear();
            }else if (type.equals("TUAN")){
                tuanApplyList.clear();
            }
            adapter.notifyDataSetChanged();
            page = 1;
            getApplyList(page, type, 0);
        }
    }


    //获取入团入党申请列表
    private void getApplyList(int page, final String type, final int index) {
        // The form carries the page and userId. Index tells the callback which indicator to stop,
        // with 0 for none, 1 for pull-down and 2 for load-more. The callback captures the type
        // parameter, so the reply is parsed for the type this request was made with.
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("userId", userId)
                .build();
        // The shared path field is set here before the request, so each call posts to the endpoint
        // of its own type.
        if (type.equals("DANG")){
            path = "dang/findAll";
        }else if (type.equals("TUAN")){
            path = "tuan/findByStartUserId";
        }
        WebClient.postAuthorization(Net.APP + path, requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        // A msg.what of 0 carries the response body to validate and parse, and 1
                        // carries text that is only shown as a toast.
                        if (MatchTool.isJsonRight(getFragmentContext(), message, true)) {
                            try {
                                if (type.equals("DANG")){
                                    PartyApplyListModel partyApplyListModel = gson.fromJson(message, PartyApplyListModel.class);
                                    String code = partyApplyListModel.getCode();
                                    // Code "0" is success; "4001" shows the server message and
                                    // opens LoginActivity, and any other code only shows the
                                    // message.
                                    if (code.equals("0")) {
                                        // A page counts as loaded even when its data is empty or
                                        // null, so an empty last page keeps the page number
                                        // advanced.
                                        loaded = true;
                                        List<PartyApply> partyApplies = partyApplyListModel.getData();
                                        if (partyApplies != null && partyApplies.size() > 0) {
                                            partyApplyList.addAll(partyApplies);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(getFragmentContext(), partyApplyListModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(getFragmentContext(), partyApplyListModel.getMsg());
                                    }
                                }else if (type.equals("TUAN")){
                                    TuanApplyListModel tuanApplyListModel = gson.fromJson(message, TuanApplyListModel.class);
                                    String code = tuanApplyListModel.getCode();
                                    // Code "0" is success; "4001" shows the server message and
                                    // opens LoginActivity, and any other code only shows the
                                    // message.
                                    if (code.equals("0")) {
                                        loaded = true;
                                        List<TuanApply> tuanApplies = tuanApplyListModel.getData();
                                        if (tuanApplies != null && tuanApplies.size() > 0) {
                                            tuanApplyList.addAll(tuanApplies);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(getFragmentContext(), tuanApplyListModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(getFragmentContext(), tuanApplyListModel.getMsg());
                                    }
                                }


                            } catch (Exception e) {
                                // A parse or model error is only logged, and loaded stays false,
                                // so a load-more step is undone.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                if (index == 1) {
                    xRefreshView.stopRefresh();
                } else if (index == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        // The page parameter shadows the field, hence the qualified name. Example:
                        // loading page 3 fails, so page drops back to 2 and the next load-more
                        // asks for page 3 again.
                        ApplyListFragment.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }
}
