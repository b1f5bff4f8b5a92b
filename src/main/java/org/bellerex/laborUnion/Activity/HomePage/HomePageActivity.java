/*
 * Hosts the main screen as three tabs backed by fragments that are created on first use and then
 * hidden or shown by tag inside one container. onCreate styles the status bar, binds views and
 * selects the starting tab from the "Index" extra. It then fetches the user's profile into
 * CacheData when a login token exists, and checks for a newer app version at a throttled interval.
 * Other code can reach the live instance through getInstance and call updateMyFragment to rebuild
 * the profile tab, and onActivityResult forwards some results to that tab's fragment.
 */
package org.bellerex.laborUnion.Activity.HomePage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.Application.update.AppUpdateUtil;
import org.bellerex.laborUnion.CommonBaseData.BaseData;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.HomePageFragment;
import org.bellerex.laborUnion.Fragment.MyFragment;
import org.bellerex.laborUnion.Fragment.PartyFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ActivityContainer;
import org.bellerex.laborUnion.Tools.AppUtil;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.PreferenceUtil;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.AppVersion;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.PersonalInformationModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener {

    private Button flagBtn, homePageBtn, myBtn;
    private FragmentManager manager;
    private String partyFragmentTag = "PartyGroupFragment";
    private String homePageFragmentTag = "HomePageFragment";
    private String myFragmentTag = "MyFragment";
    /**
     * Set by updateMyFragment and consumed by the next My-tab click, which then replaces
     * MyFragment with a new instance.
     */
    private boolean isMyFragementRefresh;
    /**
     * Refreshed from the fragment manager on every tab click, so it stays null until the My tab
     * has been added once.
     */
    private Fragment myFragment;
    private HomePageFragment homePageFragment;
    /**
     * Assigned only in onCreate, so getInstance returns null before the first onCreate and
     * afterwards returns the most recently created instance.
     */
    private static HomePageActivity homePageActivity;
    public static HomePageActivity getInstance(){
        return homePageActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homePageActivity = this;
        setContentView(R.layout.homepage);
        ActivityContainer.getInstance().addActivity(this);
        // On KitKat only a translucent status bar is available; from Lollipop on, the layout is
        // extended under the status bar and the bar itself is painted transparent, giving the same
        // full-bleed look.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window=getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // initView must come before setOnClick, which uses the manager and buttons it binds in
        // order to open the first tab.
        initView();
        setOnClick();
        getPersonalInformation();
        checkApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
    }

    /**
     * Skipped entirely when no login token is stored. On code "0" the profile and its empid are
     * cached; "4001" shows the server message and starts LoginActivity; any other code, or a what
     * of 1, shows a generic failure toast. Parse errors are only logged.
     */
    public void getPersonalInformation() {
        String token = CacheData.getLoginToken(MainApp.getContext());
        if (TextUtils.isEmpty(token) == false) {
            final Gson gson = new Gson();
            WebClient.GetAuthorization(Net.APP + "account/info",new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            if (MatchTool.isJsonRight(HomePageActivity.this, message,false) == true) {
                                try {
                                    PersonalInformationModel personInforModel = gson.fromJson(message, PersonalInformationModel.class);
                                    String code = personInforModel.getCode();
                                    if (code.equals("0")) {
                                        PersonalInformation personalInformation = personInforModel.getData();
                                        if (personalInformation != null) {
                                            CacheData.setPersonalInformation(MainApp.getContext(), personalInformation);
                                            CacheData.setEmpid(MainApp.getContext(), personalInformation.getEmpid());
                                        }
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(HomePageActivity.this, personInforModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        ToastUtils.show(HomePageActivity.this, "获取个人信息失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            ToastUtils.show(HomePageActivity.this, "获取个人信息失败");
                            break;
                    }
                    return false;
                }
            }));
        }
    }

    /**
     * Convenience overload, since this activity extends FragmentActivity directly rather than
     * BaseActivity.
     */
    public void startActivity(Class<?> clz){
        startActivity(new Intent(this,clz));
    }

    protected void initView() {
        flagBtn = (Button) findViewById(R.id.HomePage_FlagButton);
        homePageBtn = (Button) findViewById(R.id.HomePage_HomePageButton);
        myBtn = (Button) findViewById(R.id.HomePage_MyButton);
        manager = getSupportFragmentManager();
        homePageFragment = new HomePageFragment();
    }

    protected void setOnClick() {
        flagBtn.setOnClickListener(this);
        homePageBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);
        // Index 1 opens the My tab and 0, the default, opens the home tab; any other value leaves
        // every button unselected and the container empty.
        int index = getIntent().getIntExtra("Index", 0);
        if (index == 1) {
            myBtn.performClick();
        } else if (index == 0) {
            homePageBtn.performClick();
        }
    }

    /**
     * Does nothing until the My tab has been created; otherwise it flags a rebuild and clicks the
     * My button, so onClick swaps in a fresh MyFragment and shows that tab.
     */
    public void updateMyFragment(){
        if(myFragment!=null){
            isMyFragementRefresh=true;
            myBtn.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click hides all existing tab fragments and resets all three button images, then
        // re-highlights and shows or adds only the chosen one, so only that tab is visible
        // afterwards.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment partyFragment = manager.findFragmentByTag(partyFragmentTag);
        Fragment homeFragment = manager.findFragmentByTag(homePageFragmentTag);
        myFragment = manager.findFragmentByTag(myFragmentTag);
        if (partyFragment != null)
            transaction.hide(partyFragment);
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (myFragment != null)
            transaction.hide(myFragment);
        setButtonPictureChanged(flagBtn, R.mipmap.flag_default);
        homePageBtn.setBackgroundResource(R.drawable.button_homepage_unchecked_notstretching);
        setButtonPictureChanged(myBtn, R.mipmap.my_button_myunchecked);
        switch (v.getId()) {
            case R.id.HomePage_FlagButton:
                setButtonPictureChanged(flagBtn, R.mipmap.flag_click);
                // Fragments are added once under their tag and found by that tag later, so
                // switching tabs keeps each fragment's state instead of recreating it.
                if (partyFragment == null) {
                    partyFragment = new PartyFragment();
                    transaction.add(R.id.HomePage_Content, partyFragment, partyFragmentTag);
                } else {
                    transaction.show(partyFragment);
                }
                break;
            case R.id.HomePage_HomePageButton:
                homePageBtn.setBackgroundResource(R.drawable.button_homepage_checked_notstretching);
                if (homeFragment == null) {
                    homeFragment = new HomePageFragment();
                    transaction.add(R.id.HomePage_Content, homeFragment, homePageFragmentTag);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case R.id.HomePage_MyButton:
                setButtonPictureChanged(myBtn, R.mipmap.my_button_mychecked);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.HomePage_Content, myFragment, myFragmentTag);
                } else {
                    transaction.show(myFragment);
                }
                // On a rebuild, the old fragment is removed and a new MyFragment is added under
                // the same tag in this same transaction, so the profile tab reloads from scratch;
                // the flag is cleared so later clicks just show it.
                if(isMyFragementRefresh==true&&myFragment!=null){
                    transaction.remove(myFragment);
                    myFragment=new MyFragment();
                    transaction.add(R.id.HomePage_Content,myFragment,myFragmentTag);
                    isMyFragementRefresh=false;
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The last-check time is stored before the request is sent, so a failed or ignored check still
     * waits out the full interval, and a what of 1 is ignored. AppUpdateUtil gets the new version
     * name and download URL only when the server's appCode is greater than the installed version
     * code; for example, 12 against an installed 11 prompts, but 11 against 11 does not.
     */
    private void checkApp() {
        long now = System.currentTimeMillis();
        boolean needChk = false;
        long lastCall = PreferenceUtil.getlongValue("key_update_notify_time", 0, this);
        // check for a new version at most once an hour
        if (now - lastCall > BaseData.UPDATE_NOTIFY_INTERVAL_MILLISECOND) {
            needChk = true;
        }
        if (needChk) {
            final Gson gson = new Gson();
            PreferenceUtil.setLongValue("key_update_notify_time", System.currentTimeMillis(), this);
            WebClient.Get(Net.APP + "common/getVersion", new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            if (MatchTool.isJsonRight(HomePageActivity.this, message,false) == true) {
                                try {
                                    AppVersion appVersion = gson.fromJson(message, AppVersion.class);
                                    if (appVersion.getCode().equals("0")) {
                                        AppVersion.DataBean data = appVersion.getData();
                                        if (data != null) {
                                            if (data.getAppCode() > AppUtil.getVersionCode(HomePageActivity.this)) {
                                                AppUpdateUtil.doNewVersionUpdate(HomePageActivity.this, data.getAppVersion(),
                                                        data.getAppDownloadUrl());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                    }
                    return false;
                }
            }));
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first or the icon would have zero size; the icon goes in the top position, above the button
     * text.
     */
    private void setButtonPictureChanged(Button button, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose result code equals a request code of 1, 2 or 3 are forwarded. They go
        // to the fragment under the My tag, which must already exist or the call throws a
        // NullPointerException.
        if ((requestCode == 1 && resultCode == 1)
                || (requestCode == 2 && resultCode == 2)
                || (requestCode == 3 && resultCode == 3)) {
            Fragment myFragment = manager.findFragmentByTag(myFragmentTag);
            myFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
