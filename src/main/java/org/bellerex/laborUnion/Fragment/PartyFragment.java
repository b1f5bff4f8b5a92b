/*
 * Builds the party-work screen: a banner fed from the djt/banners endpoint and three image
 * buttons, each opening its own activity. On API 19 and later, initView makes the top bar taller
 * by the status-bar height and moves the title below it. initData sends the banner request once.
 * Its callback fills bannerList, which OnBannerClick later reads to open a detail page with the
 * chosen entry's id and url. Banner taps before a successful reply do nothing, because the list is
 * still empty.
 */
package org.bellerex.laborUnion.Fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.Party.DisciplineInspectionActivity;
import org.bellerex.laborUnion.Activity.Party.PartyConstructionWorkActivity;
import org.bellerex.laborUnion.Activity.Party.PartyInformationDetailsActivity;
import org.bellerex.laborUnion.Activity.Party.YouthWorkActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.BannerUtils;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.TitleBanner;
import org.bellerex.laborUnion.Web.Model.TitleBannerModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 党建的fragment
 */

public class PartyFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {


    private RelativeLayout statusBarRL; //在4.4版本以上要添加一个预留的状态栏，要不然会盖住标题
    private TextView titleTV; //标题
    private Banner banner; //顶部的banner
    private ImageButton partyConstructionWorkBtn; //党建工作
    private ImageButton disciplineInspectionSupervisionBtn; //纪检监督
    private ImageButton youthWorkBtn; //青年之声

    /**
     * Null until a successful banner reply, then replaced by each such reply; its order matches
     * the picture and title lists handed to the banner, so a tap position indexes it directly.
     */
    private List<TitleBanner> bannerList; //banner的链接

    @Override
    protected void initView(View view) {

        this.statusBarRL = (RelativeLayout) view.findViewById(R.id.PartyFragment_StatusBarRelativeLayout);
        this.titleTV = (TextView)view.findViewById(R.id.PartyFragment_TitleTextView);

        // Only KitKat and newer get the extra space, so on older versions the layout sizes from
        // the XML are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            int statusHeight = ToolUtils.getStatusBarHeightInAcvitity(this.getFragmentContext());
            // The bar height is 36 dp turned into pixels by dip2px, plus the status-bar height.
            // For example, if dip2px gives 108 px and the status bar is 72 px, the bar becomes 180
            // px tall. The LinearLayout params imply the bar sits in a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToolUtils.dip2px(MainApp.getContext(), 36.0F) + statusHeight);
            this.statusBarRL.setLayoutParams(params);

            // This RelativeLayout.LayoutParams constructor copies only width and height from the
            // old params, so the horizontal centring rule has to be added again. The top margin
            // equal to the status-bar height places the title just below that strip.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.titleTV.getLayoutParams());
            layoutParams.setMargins(0, statusHeight, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.titleTV.setLayoutParams(layoutParams);
        }

        this.banner = (Banner)view.findViewById(R.id.PartyFragment_Banner);
        this.partyConstructionWorkBtn = (ImageButton) view.findViewById(R.id.PartyFragment_PartyConstructionWorkImageButton);
        this.disciplineInspectionSupervisionBtn = (ImageButton)view.findViewById(R.id.PartyFragment_DisciplineInspectionSupervisionImageButton);
        this.youthWorkBtn = (ImageButton) view.findViewById(R.id.PartyFragment_YouthWorkImageButton);

    }

    @Override
    protected void initData() {
        // The banner is loaded only here, once, and is not reloaded when the fragment is shown
        // again.
        this.getBannerInfo();
    }

    @Override
    protected void setOnClick() {
        this.partyConstructionWorkBtn.setOnClickListener(this);
        this.disciplineInspectionSupervisionBtn.setOnClickListener(this);
        this.youthWorkBtn.setOnClickListener(this);
        // Banner taps do not pass through onClick; the banner library reports them to
        // OnBannerClick with the item position.
        this.banner.setOnBannerListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_party;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //党建工作
            case R.id.PartyFragment_PartyConstructionWorkImageButton:
                startActivity(PartyConstructionWorkActivity.class);
                break;
            //青年之声
            case R.id.PartyFragment_YouthWorkImageButton:
                startActivity(YouthWorkActivity.class);
                break;
            //纪检监督
            case R.id.PartyFragment_DisciplineInspectionSupervisionImageButton:
                startActivity(DisciplineInspectionActivity.class);
                break;
        }
    }

    /**
     * 获取3题图片信息
     */
    private void getBannerInfo(){

        final Gson gson = new Gson();

        // The request sends max as 3, the only form field.
        RequestBody requestBody = new FormBody.Builder()
                .add("max", "3")
                .build();

        WebClient.postAuthorization(Net.APP + "djt/banners", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what){

                    case 0: //请求成功
                        // The body is parsed only when the MatchTool check accepts the response
                        // text; otherwise nothing else happens in this branch.
                        if (MatchTool.isJsonRight(getFragmentContext(), message, true)){

                            try {
                                TitleBannerModel bannerModel = gson.fromJson(message, TitleBannerModel.class);
                                // A null code makes equals throw, which lands in the catch and
                                // only prints the stack trace.
                                String code = bannerModel.getCode();

                                if (code.equals("0")){

                                    // The list is assigned before the size check, so a successful
                                    // reply with no entries leaves bannerList null or empty, and
                                    // later banner taps are ignored.
                                    bannerList = bannerModel.getData();
                                    List<String> titleList = new ArrayList<>();
                                    List<String> pictureList = new ArrayList<>();
                                    if (bannerList != null && bannerList.size() > 0){
                                        for (TitleBanner titleBanner : bannerList){
                                            // Pictures and titles are appended in bannerList
                                            // order, so index i in each of the three lists refers
                                            // to the same entry.
                                            String picture = MatchTool.getPictureRightFormat(titleBanner.getThumbnail());
                                            pictureList.add(picture);

                                            String title = titleBanner.getTitle();
                                            titleList.add(title);
                                            BannerUtils.setBanner(banner, pictureList, titleList);
                                        }
                                    }



                                }else {
                                    // token 过期
                                    if (code.equals("4001")){
                                        // Code 4001 shows the server message and then opens the
                                        // login screen; other non-zero codes only show the
                                        // message.
                                        ToastUtils.show(getFragmentContext(), bannerModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }else {
                                        ToastUtils.show(getFragmentContext(), bannerModel.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1: //请求失败
                        // On request failure, msg.obj is shown as the toast text, and bannerList
                        // keeps whatever it held before.
                        ToastUtils.show(getFragmentContext(), message);
                        break;
                }
                // Returning false hands the message on to the Handler's own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        }));
    }

    @Override
    public void OnBannerClick(int position) {
        // size() > position covers both a list that has not loaded yet and a position past the
        // entries. For example, with 3 entries, positions 0 to 2 open details and 3 is ignored. A
        // null list is checked first, so it never throws here.
        if (bannerList != null && bannerList.size() > position){
            Intent intent = new Intent(getFragmentContext(), PartyInformationDetailsActivity.class);
            String id = bannerList.get(position).getId();
            String webUrl = bannerList.get(position).getUrl();
            // The detail activity receives the entry under the extras keys id and webUrl.
            intent.putExtra("id", id);
            intent.putExtra("webUrl", webUrl);
            startActivity(intent);
        }
    }
}
