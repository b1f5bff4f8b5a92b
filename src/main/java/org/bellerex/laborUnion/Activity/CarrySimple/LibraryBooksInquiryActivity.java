/*
 * Switches between a catalogue-search fragment and a book-request fragment in one FrameLayout,
 * driven by a two-button RadioGroup. Fragments are found again by tag, so each is added once and
 * then only hidden or shown. setOnClick checks the catalogue button, which fires onCheckedChanged
 * and adds the first fragment. The request tab needs a login token and personal information of
 * type MEMBER; without them it opens the login screen or a dialog and falls back to the catalogue
 * tab. The two radio buttons are static and exposed through static getters.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BookQueryFragment;
import org.bellerex.laborUnion.Fragment.IWantReadBookFragment;
import org.bellerex.laborUnion.R;

/**
 * 图书馆-图书查询界面
 * 图书馆-馆藏图书和心水图书
 */
public class LibraryBooksInquiryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set in setOnClick before the listener is registered. Every onCheckedChanged call uses it.
     */
    private FragmentManager manager;

    private ImageView backImage;
    private TextView titleTV;
    private RadioGroup radioGroup;
    /**
     * Static, so these hold the buttons found by the most recent instance's initView.
     */
    private static RadioButton bookQueryBtn;
    private static RadioButton wantReadBtn;
    /**
     * Used with findFragmentByTag so an existing fragment is reused instead of a second one being
     * added.
     */
    private String bookQueryFragmentTag = "BookQueryFragment";//馆藏图书
    private String iWantReadBookFragmentTag = "IWantReadBookFragment";//心水图书
    /**
     * Read in setOnClick, and the token again on each tap on the request tab, so a login made
     * from this screen counts at once.
     */
    private String loginToken = "";
    private String empid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_books_inquiry);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.LibraryBooksInquiryActivity_Back);
        titleTV = (TextView) findViewById(R.id.LibraryBooksInquiryActivity_Title);
        radioGroup = (RadioGroup) findViewById(R.id.LibraryBooksInquiryActivity_RadioGroup);
        bookQueryBtn = (RadioButton) findViewById(R.id.LibraryBooksInquiryActivity_BookInqueryRadioButton);
        wantReadBtn = (RadioButton) findViewById(R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton);
    }

    @Override
    protected void setOnClick() {
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());
        manager = getSupportFragmentManager();
        backImage.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking this after the listener is registered calls onCheckedChanged, which adds the
        // catalogue fragment the first time. manager must already be set by then.
        bookQueryBtn.setChecked(true);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.LibraryBooksInquiryActivity_Back:
                finish();
                break;
        }
    }

    public static RadioButton getBookQueryBtn() {
        return bookQueryBtn;
    }

    public static RadioButton getWantReadBtn() {
        return wantReadBtn;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both fragments are hidden first and then only the chosen one is shown or added, so at
        // most one is visible after a commit.
        FragmentTransaction transaction = manager.beginTransaction();
        final Fragment bookQueryFragment = manager.findFragmentByTag(bookQueryFragmentTag);
        Fragment iWantReadBookFragment = manager.findFragmentByTag(iWantReadBookFragmentTag);
        if (null != bookQueryFragment) {
            transaction.hide(bookQueryFragment);
        }
        if (null != iWantReadBookFragment) {
            transaction.hide(iWantReadBookFragment);
        }
        switch (checkedId) {
            case R.id.LibraryBooksInquiryActivity_BookInqueryRadioButton://馆藏图书
                titleTV.setText("馆藏图书查询");
                bookQueryBtn.setChecked(true);
                wantReadBtn.setChecked(false);
                if (null == bookQueryFragment) {
                    BookQueryFragment queryFragment = new BookQueryFragment();
                    transaction.add(R.id.LibraryBooksInquiryActivity_FrameLayout, queryFragment, bookQueryFragmentTag);
                } else {
                    transaction.show(bookQueryFragment);
                }
                // commitAllowingStateLoss lets the change go through even after the activity has
                // saved its state, at the cost of it possibly being lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case R.id.LibraryBooksInquiryActivity_IWantReadBookRadioButton://心水图书申请
                // Without a token, only the login screen is opened. The transaction is never
                // committed, and checking the catalogue button again shows the catalogue, so the
                // request tab can be tapped again after logging in.
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                if(TextUtils.isEmpty(loginToken)){
                    startActivity(LoginActivity.class);
                    bookQueryBtn.setChecked(true);
                }else {
                    // The null check guards getType. The constant is on the left, so a null type
                    // fails the test instead of throwing.
                    if (CacheData.getPersonalInformation(this) != null && "MEMBER".equals(CacheData.getPersonalInformation(this).getType())) {
                        wantReadBtn.setChecked(true);
                        bookQueryBtn.setChecked(false);
                        titleTV.setText("心水图书申请");
                        if (null == iWantReadBookFragment) {
                            IWantReadBookFragment wantReadFragment = new IWantReadBookFragment();
                            transaction.add(R.id.LibraryBooksInquiryActivity_FrameLayout, wantReadFragment, iWantReadBookFragmentTag);
                        } else {
                            transaction.show(iWantReadBookFragment);
                        }
                        transaction.commitAllowingStateLoss();
                    }else {
                        // The transaction above is not committed on this path. Confirming the
                        // dialog checks the catalogue button, which runs onCheckedChanged again
                        // and shows the catalogue.
                        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("温馨提示")
                                .setMessage("只有工会会员才能使用")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bookQueryBtn.setChecked(true);
                                        wantReadBtn.setChecked(false);
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
        }
    }

}
