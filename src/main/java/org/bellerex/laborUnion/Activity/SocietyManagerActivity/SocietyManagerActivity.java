/*
 * Menu for the society features. Three entries open their screens directly, while the
 * establish-application entry is gated. setOnClick loads the cached token and the cached user's
 * roles into roleList. Tapping establish re-reads both and sends a user without a token to
 * LoginActivity. It opens SocietyApplyActivity only when a role named "协会担当" is found; otherwise
 * it shows a notice dialog.
 */
package org.bellerex.laborUnion.Activity.SocietyManagerActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.Role;

public class SocietyManagerActivity extends BaseActivity {

    private ImageView backImage;
    private TextView elegantDemeanourTV;
    private TextView associationActivityTV;
    private TextView associationIntroduceTV;
    private TextView estalishApplyForTV;

    /**
     * Set by the role scan on the establish tap; it decides whether SocietyApplyActivity opens.
     */
    private boolean isSocietyAct;

    /**
     * Starts empty, so with no cached profile the role loop runs zero times and the notice dialog
     * is shown.
     */
    private ArrayList<Role> roleList = new ArrayList<>();

    private String loginToken = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_manager);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.SocietyManagerActivity_Back);
        elegantDemeanourTV = (TextView) findViewById(R.id.SocietyManagerActivity_ElegantDemeanour);
        associationActivityTV = (TextView) findViewById(R.id.SocietyManagerActivity_AssociationActivity);
        associationIntroduceTV = (TextView) findViewById(R.id.SocietyManagerActivity_AssociationIntroduce);
        estalishApplyForTV = (TextView) findViewById(R.id.SocietyManagerActivity_EstalishApplyFor);
    }

    @Override
    protected void setOnClick() {
        // Token and roles are read here, and again when the establish entry is tapped, so a login
        // made after this screen opened is seen there.
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        // The profile and its role list are both checked for null, so a missing profile or role
        // list leaves roleList empty.
        if(personalInformation != null) {
            ArrayList<Role> role = personalInformation.getRole();
            if(role!=null){
                roleList.addAll(role);
            }
        }
        backImage.setOnClickListener(this);
        elegantDemeanourTV.setOnClickListener(this);
        associationActivityTV.setOnClickListener(this);
        associationIntroduceTV.setOnClickListener(this);
        estalishApplyForTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.SocietyManagerActivity_Back:
                finish();
                break;
            case R.id.SocietyManagerActivity_ElegantDemeanour:
                startActivity(SocietyStyleActivity.class);
                break;
            case R.id.SocietyManagerActivity_AssociationActivity:
                startActivity(SocietyActivity.class);
                break;
            case R.id.SocietyManagerActivity_AssociationIntroduce:
                startActivity(SocietyIntroduceActivity.class);
                break;
            case R.id.SocietyManagerActivity_EstalishApplyFor:
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                // A user without a token goes to login, and return skips the role check.
                if (TextUtils.isEmpty(loginToken)) {
                    startActivity(LoginActivity.class);
                    return;
                }

                PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
                // roleList is replaced only when cached roles exist; otherwise the list loaded in
                // setOnClick is kept.
                if(personalInformation != null && personalInformation.getRole() != null) {
                    roleList = personalInformation.getRole();
                }
                // The loop stops at the first role whose name equals the required name exactly.
                for (Role role:roleList){
                    if(role.getRoleName().equals("协会担当")){
                        isSocietyAct = true;
                        break;
                    }
                }

                if(isSocietyAct){
                    startActivity(SocietyApplyActivity.class);
                }else {
                    // The notice has a single dismiss button and opens nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("只有协会担当才能使用")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                }
                break;
        }
    }
}
