/*
 * Shows the discipline inspection section ("JI") on the shared party_common layout: initData sets
 * the title, hides the activity apply and reimburse entries, and requests banners. getBannerInfo
 * fills the banner carousel and keeps the returned list in bannerList, which OnBannerClick later
 * indexes by position to open a details screen. The micro broadcast and thematic education entries
 * open their screens with type "JI". When clicked, the two hidden entries pick a web page or a
 * coming-soon screen from configuration held in ObjectModel.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.ComingSoonActivity.ComingSoonActivity;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.CommonBaseData.ObjectModel;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * Implements OnBannerListener so the banner reports taps on its pages to OnBannerClick, as
 * registered in setOnClick.
 */
public class DisciplineInspectionActivity extends BaseActivity implements OnBannerListener{

    private ImageView backImage;
    private TextView titleTV;
    private Banner banner;
    private TextView microBroadcastTV;
    private TextView thematicEducationTV;
    private TextView activeApplyTV;
    private TextView activeReimburseTV;


    /**
     * Set only from a successful banner response and null until one arrives; its order matches the
     * banner pages, so a page position is also an index into it.
     */
    private List<TitleBanner> bannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_common);

        initData();

    }

    @Override
    protected void initView() {
        backImage= (ImageView) findViewById(R.id.PartyCommon_Back);
        titleTV= (TextView) findViewById(R.id.PartyCommon_Title);
        banner= (Banner) findViewById(R.id.PartyCommon_Banner);
        microBroadcastTV= (TextView) findViewById(R.id.PartyCommon_MicroBroadcast);
        thematicEducationTV= (TextView) findViewById(R.id.PartyCommon_ThematicEducation);
        activeApplyTV= (TextView) findViewById(R.id.PartyCommon_ActiveApply);
        activeReimburseTV= (TextView) findViewById(R.id.PartyCommon_ActiveReimburse);
    }


    /**
     * Relies on the views bound in initView, which have to be in place when onCreate calls this
     * after setContentView.
     */
    private void initData() {
        titleTV.setText("纪检监察");

        // The shared layout carries these two entries; GONE hides them and frees their space on
        // this screen.
        activeApplyTV.setVisibility(View.GONE);
        activeReimburseTV.setVisibility(View.GONE);

        getBannerInfo();

    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        microBroadcastTV.setOnClickListener(this);
        thematicEducationTV.setOnClickListener(this);
        activeApplyTV.setOnClickListener(this);
        activeReimburseTV.setOnClickListener(this);

        banner.setOnBannerListener(this);

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.PartyCommon_Back:
                finish();
                break;
            case R.id.PartyCommon_MicroBroadcast:
                // Both list screens receive the section code "JI" under the "type" extra, the same
                // code sent with the banner request.
                Intent mIntent = new Intent(this,PartyMicroBroadcastActivity.class);
                mIntent.putExtra("type","JI");
                startActivity(mIntent);
                break;
            case R.id.PartyCommon_ThematicEducation:
                Intent eIntent = new Intent(this,PartyEducationActivity.class);
                eIntent.putExtra("type","JI");
                startActivity(eIntent);
                break;
            case R.id.PartyCommon_ActiveApply:
                // Nothing happens when no configuration entry is held. Otherwise only the
                // identifier "DJT_huodongshenqing" opens its URL in a web view titled with its
                // name, and any other identifier opens the coming-soon screen with that name.
                SystemConfigure activeApplySC= ObjectModel.getActiveApplySC();
                if(activeApplySC!=null){
                    String id= activeApplySC.getId();
                    String name= activeApplySC.getName();
                    if(id.equals("DJT_huodongshenqing")){
                        //跳转web页面
                        ToolUtils.startActivityWebIntent(this,CommonWebViewActivity.class,name,activeApplySC.getUrl());
                    }else {
                        //跳转敬请期待
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class,name);
                    }
                }
                break;
            case R.id.PartyCommon_ActiveReimburse:
                // Same rule as the apply entry, using the reimbursement configuration and its own
                // identifier.
                SystemConfigure activeMoneySC= ObjectModel.getActiveMoneySC();
                if(activeMoneySC!=null){
                    String id=activeMoneySC.getId();
                    String name=activeMoneySC.getName();
                    if(id.equals("DJT_huodongbaozhang")){
                        //跳转web页面
                        ToolUtils.startActivityWebIntent(this,CommonWebViewActivity.class,name,activeMoneySC.getUrl());
                    }else {
                        //跳转敬请期待
                        ToolUtils.startActivityIntent(this, ComingSoonActivity.class,name);
                    }
                }
                break;
        }
    }

    private void getBannerInfo(){
        final Gson gson = new Gson();
        RequestBody formbady = new FormBody.Builder().add("max","3").add("type","JI").build();
        // The callback receives what 0 with the response body or what 1 with an error text, both
        // as a String in obj.
        WebClient.postAuthorization(Net.APP + "djt/banners",formbady, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String body = (String)msg.obj;
                switch (msg.what){
                    case 0:
                        if(MatchTool.isJsonRight(DisciplineInspectionActivity.this,body,true)){
                            try{
                                TitleBannerModel titleBannerModel = gson.fromJson(body,TitleBannerModel.class);
                                String code = titleBannerModel.getCode();
                                // Code "0" replaces bannerList with the response data; "4001"
                                // shows the message and returns to the login screen; other codes
                                // only show the message and keep the old list.
                                if(code.equals("0")){
                                    bannerList = titleBannerModel.getData();
                                    List<String> mImages = new ArrayList<>();
                                    List<String> mTitle =  new ArrayList<>();
                                    // Images and titles are added in bannerList order, which keeps
                                    // each banner page aligned with its entry for OnBannerClick;
                                    // an empty or missing list leaves the banner untouched.
                                    if(bannerList!=null&&bannerList.size()>0){
                                        for(TitleBanner tb : bannerList){
                                            mImages.add(MatchTool.getPictureRightFormat(tb.getThumbnail()));
                                            mTitle.add(tb.getTitle());
                                            // The banner is set again after each item with the
                                            // lists built so far, so with three entries it is
                                            // called with one, two and then three pages, and the
                                            // last call shows all of them.
                                            BannerUtils.setBanner(banner,mImages,mTitle);
                                        }
                                    }
                                }else if(code.equals("4001")){
                                    ToastUtils.show(DisciplineInspectionActivity.this, titleBannerModel.getMsg());
                                    //下线了，重新跳回登录页面
                                    startActivity(LoginActivity.class);
                                }else{
                                    ToastUtils.show(DisciplineInspectionActivity.this, titleBannerModel.getMsg());
                                }
                            }catch (Exception e){
                                // A body that fails to parse is only logged, and the banner stays
                                // as it was.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(DisciplineInspectionActivity.this, body);
                        break;
                }
                return false;
            }
        }));
    }


    @Override
    public void OnBannerClick(int position) {
        // Taps that come before any banners arrive, or at a position outside the list, are
        // ignored; otherwise the entry's id and url go to the details screen as "id" and "webUrl".
        if(bannerList!=null&&bannerList.size()>position){
            Intent intent = new Intent(this,PartyInformationDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            intent.putExtra("id",id);
            intent.putExtra("webUrl",webUrl);
            startActivity(intent);
        }
    }

}
