/*
 * Lists library books in pages from a search request and lets a union member reserve one through
 * three dialogs in a row. initView builds the views and the hint, confirmation and result dialogs,
 * and initData fills the dialog texts from cached personal information before loading page 1.
 * setOnClick wires the list, pull-to-refresh and load-more, and the buttons. getBookList merges
 * each response into bookList, the list the adapter shows. An item click stores bookId and
 * updatePosition; the confirmation dialog sends bookId through informationSure, and the result
 * dialog's button passes updatePosition to the adapter.
 */
package org.bellerex.laborUnion.Fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.CarrySimple.LibraryBooksInquiryActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Adapter.BookQueryAdapter;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.MyDialog;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.Book;
import org.bellerex.laborUnion.Web.Model.BookModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 书籍查询fragment
 */

public class BookQueryFragment extends BaseFragment implements View.OnClickListener {
    //搜索区域
    private EditText searchET;
    private ImageView searchImage;
    //未找到资源提示区域
    private RelativeLayout noResultRL;
    private TextView wantReadTV;
    //书籍展示区域
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private BookQueryAdapter adapter;
    /**
     * 1-based page number sent to the server; load-more raises it before the request and the
     * callback lowers it again if that load fails.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter in setOnClick, so it is only cleared and
     * appended in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<Book> bookList = new ArrayList<>();
    private Gson gson;
    //提示对话框
    private MyDialog hintDialog;
    private TextView hintNameTV;
    private TextView hintPhoneTV;
    private TextView hintSureTV;
    private TextView hintCancelTV;
    //信息确认对话框
    private MyDialog messageSureDialog;
    private TextView messagehintTV;
    private TextView messageSureNameTV;
    private TextView messageSurePhoneTV;
    private TextView messageSureOrderSureTV;
    private TextView messageSureOrderCancelTV;
    //预约结果提示对话框
    private MyDialog orderResultDialog;
    private TextView orderResultSureTV;
    private TextView orderHintTV;
    //记录更新的位置
    private int updatePosition;
    // 搜索内容
    private String searchContent = "";
    private Book book;
    /**
     * Set when a member clicks a row and read when the reservation is confirmed; it stays "" until
     * a row with data has been clicked.
     */
    private String bookId = "";
    /**
     * Re-read from the cache before each login check, so a login made elsewhere is seen without
     * rebuilding the fragment.
     */
    private String loginToken = "";
    private String empid = "";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_query;
    }

    /**
     * The dialog text views found here are written by initData and the click listeners are
     * attached in setOnClick, so these views must exist before either runs.
     */
    @Override
    protected void initView(View view) {
        searchET = (EditText) view.findViewById(R.id.BookQueryFragment_SearchEditText);
        searchImage = (ImageView) view.findViewById(R.id.BookQueryFragment_SearchImageView);
        noResultRL = (RelativeLayout) view.findViewById(R.id.BookQueryFragment_NoResultRealtiveLayout);
        wantReadTV = (TextView) view.findViewById(R.id.BookQueryFragment_IWantReadBook);
        xRefreshView = (XRefreshView) view.findViewById(R.id.BookQueryFragment_XRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.BookQueryFragment_RecyclerView);
        // Inflated with no parent because each view becomes a dialog's content rather than part of
        // the fragment layout.
        View hintDialogView = LayoutInflater.from(getFragmentContext()).inflate(R.layout.bookqueryfragment_hintdialog,null);
        hintNameTV = (TextView) hintDialogView.findViewById(R.id.BookQueryFragment_HintDialog_Name);
        hintPhoneTV = (TextView) hintDialogView.findViewById(R.id.BookQueryFragment_HintDialog_Phone);
        hintSureTV = (TextView) hintDialogView.findViewById(R.id.BookQueryFragment_HintDialog_Sure);
        hintCancelTV = (TextView) hintDialogView.findViewById(R.id.BookQueryFragment_HintDialog_Cancel);
        hintDialog = new MyDialog(getFragmentContext(),0,0,hintDialogView,R.style.dialog);
        View messageSureView = LayoutInflater.from(getFragmentContext()).inflate(R.layout.bookqueryfragment_informationsuredialog,null);
        messagehintTV = (TextView) messageSureView.findViewById(R.id.BookQueryFragment_InformationSureDialog_Hint);
        messageSureNameTV = (TextView) messageSureView.findViewById(R.id.BookQueryFragment_InformationSureDialog_BorrowerName);
        messageSurePhoneTV = (TextView) messageSureView.findViewById(R.id.BookQueryFragment_InformationSureDialog_BorrowerPhone);
        messageSureOrderSureTV = (TextView) messageSureView.findViewById(R.id.BookQueryFragment_InformationSureDialog_SureOrder);
        messageSureOrderCancelTV = (TextView) messageSureView.findViewById(R.id.BookQueryFragment_InformationSureDialog_CancelOrder);
        messageSureDialog = new MyDialog(getFragmentContext(),0,0,messageSureView,R.style.dialog);
        View orderResultDialogView = LayoutInflater.from(getFragmentContext()).inflate(R.layout.bookqueryfragment_orderresultdialog,null);
        orderHintTV = (TextView) orderResultDialogView.findViewById(R.id.BookQueryFragment_OrderResultDialog_hint);
        orderResultSureTV = (TextView) orderResultDialogView.findViewById(R.id.BookQueryFragment_OrderResultDialog_Sure);
        orderResultDialog = new MyDialog(getFragmentContext(),0,0,orderResultDialogView,R.style.dialog);
    }

    @Override
    protected void setOnClick() {
        searchET.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        // getBookList's callback calls adapter.notifyDataSetChanged, so the adapter must be
        // created here before any book list response arrives.
        adapter = new BookQueryAdapter(getFragmentContext(), bookList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getFragmentContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BookQueryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //如果没有登录，则提示登录
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                // Without a token the login screen opens and no reservation dialog is shown.
                if (TextUtils.isEmpty(loginToken)){
                    startActivity(LoginActivity.class);
                    return;
                }
                // 如果不是工会会员，不允许借阅
                if (CacheData.getPersonalInformation(getFragmentContext()) != null && "MEMBER".equals(CacheData.getPersonalInformation(getFragmentContext()).getType())) {
                    // If the list is empty, bookId and updatePosition keep their previous values,
                    // but the hint dialog is still shown.
                    if (bookList != null && bookList.size() > 0) {
                        Book book = bookList.get(position);
                        bookId = book.getId();
                        updatePosition = position;
                    }
                    hintDialog.show();
                } else {
                    showSimpleAlertDialog("温馨提示", "只有工会会员才能使用");
                }
            }
        });
        // Turns on the footer pull that triggers onLoadMore.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    // Posts to a Handler on the current thread, so the reload starts after this
                    // listener call returns rather than inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A pull-down goes back to page 1 with isClear true, so the old rows
                            // are replaced; flag 1 makes the callback stop the refresh header.
                            page = 1;
                            getBookList(searchContent, true, page, 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Silent load-more calls are ignored; only an explicit pull fetches the next page.
                if (!isSilence) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: page is 2, so this requests page 3; if that fails, the
                            // callback sets page back to 2, and the next pull requests 3 again.
                            page = page + 1;
                            getBookList(searchContent, false, page, 2);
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

            @Override
            public void onRefresh() {

            }
        });
        wantReadTV.setOnClickListener(this);
        hintSureTV.setOnClickListener(this);
        hintCancelTV.setOnClickListener(this);
        messageSureOrderSureTV.setOnClickListener(this);
        messageSureOrderCancelTV.setOnClickListener(this);
        orderResultSureTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null){
            // The dialog texts are set once here; if no personal information is cached, the
            // dialogs keep their layout texts until the fragment is set up again.
            messagehintTV.setText("提示：预约成功后,请三天内到相应的图书馆借阅,如在" + ToolUtils.getCurrentComplete() +"前没有借阅则预约会自动取消。请确认以下信息是否正确！");
            hintNameTV.setText(personalInformation.getRealName());
            hintPhoneTV.setText(personalInformation.getMobile());
            messageSureNameTV.setText(personalInformation.getRealName());
            messageSurePhoneTV.setText(personalInformation.getMobile());
            orderHintTV.setText("您已成功预约借书，请您于【"+ToolUtils.getCurrentComplete()+"之前】前往对应的图书馆借取");
        }
        // 获取登录的token
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        //获取登录后个人信息empid标记
        empid = CacheData.getEmpid(MainApp.getContext());
        // The first load uses flag 0, so no refresh control is stopped, and isClear false appends
        // to the list, which starts empty.
        getBookList(searchContent,false,page,0);
    }

    //获取书籍列表
    private void getBookList(String search, final boolean isClear, int page, final int flag) {
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("keywords", search)
                .build();
        // The callback runs on the thread that created this Handler; what 0 carries the response
        // body and what 1 carries error text, which is shown as a toast.
        WebClient.postAuthorization(Net.APP + "book/search", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String strMessage = (String) msg.obj;
                boolean loaded = false;// 是否成功获取数据
                switch (msg.what) {
                    case 0:
                        // If the body fails this check, bookList is left as it was, but the
                        // empty-state view and the refresh controls below are still updated.
                        if (MatchTool.isJsonRight(getFragmentContext(), strMessage, true)) {
                            try {
                                BookModel bookModel = gson.fromJson(strMessage, BookModel.class);
                                String code = bookModel.getCode();
                                // Code "0" is success, "4001" shows the server message and opens
                                // the login screen, and any other code only shows the message; a
                                // parse error is caught and leaves loaded false.
                                if (code.equals("0")) {
                                    loaded = true;
                                    List<Book> books = bookModel.getData();
                                    // 刷新时先清空旧数据，避免重复
                                    if (isClear) {
                                        bookList.clear();
                                    }
                                    // A successful page with no books still counts as loaded.
                                    // Example: page 4 comes back empty, so page stays 4 and the
                                    // next pull asks for 5.
                                    if (books != null && books.size() > 0) {
                                        bookList.addAll(books);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), bookModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(getFragmentContext(), bookModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        ToastUtils.show(getFragmentContext(), strMessage);
                        break;
                    default:
                        break;
                }
                // Runs after every response, including errors, so the "not found" area always
                // matches whether bookList is empty.
                if (bookList == null || bookList.size() == 0) {
                    noResultRL.setVisibility(View.VISIBLE);
                } else {
                    noResultRL.setVisibility(View.GONE);
                }
                // Only flag 2 rolls the page back, because only load-more raised it before the
                // request.
                if (flag == 1) {
                    xRefreshView.stopRefresh();
                } else if (flag == 2) {
                    // 加载失败时页数回退，下次加载仍请求这一页
                    if (!loaded) {
                        BookQueryFragment.this.page--;
                    }
                    xRefreshView.stopLoadMore();
                }
                return false;
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始搜索
            case R.id.BookQueryFragment_SearchImageView:
                // A new search clears the rows at once and resets to page 1; isClear true clears
                // again when the response arrives, so rows from a load still in progress are
                // dropped.
                searchContent = searchET.getText().toString();
                bookList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getBookList(searchContent, true, page, 0);
                break;
            case R.id.BookQueryFragment_IWantReadBook:
                //如果没有登录，则提示登录
                loginToken = CacheData.getLoginToken(MainApp.getContext());
                if (TextUtils.isEmpty(loginToken)){
                    startActivity(LoginActivity.class);
                }else{
                    // Same membership rule as the item click: only a cached type of "MEMBER" goes
                    // on, and anyone else gets the alert.
                    if (CacheData.getPersonalInformation(getFragmentContext()) != null && "MEMBER".equals(CacheData.getPersonalInformation(getFragmentContext()).getType())) {
                        // Sets the checked state of the want-read button that
                        // LibraryBooksInquiryActivity exposes through a static getter.
                        LibraryBooksInquiryActivity.getWantReadBtn().setChecked(true);
                    }else {
                        showSimpleAlertDialog("温馨提示", "只有工会会员才能使用");
                    }
                }
                break;
            case R.id.BookQueryFragment_SearchEditText:
                EditTextCursor.getEditTextCursor(searchET);
                break;
            case R.id.BookQueryFragment_HintDialog_Cancel:
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                break;
            // Confirming the first dialog only opens the second one; the reservation request is
            // sent from the second dialog's confirm button.
            case R.id.BookQueryFragment_HintDialog_Sure:
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                messageSureDialog.show();
                break;
            case R.id.BookQueryFragment_InformationSureDialog_CancelOrder:
                if (messageSureDialog != null && messageSureDialog.isShowing()) {
                    messageSureDialog.dismiss();
                }
                break;
            case R.id.BookQueryFragment_InformationSureDialog_SureOrder:
                if (messageSureDialog != null && messageSureDialog.isShowing()) {
                    messageSureDialog.dismiss();
                }
                // Uses the bookId stored by the last item click, not a value read from the dialog.
                informationSure(bookId);
                break;
            case R.id.BookQueryFragment_OrderResultDialog_Sure:
                if (orderResultDialog != null && orderResultDialog.isShowing()) {
                    orderResultDialog.dismiss();
                }
                // Passes the row stored at item click to the adapter, and only after the user
                // closes the success dialog.
                adapter.updateItem(updatePosition);
                break;
        }

    }

    /**
     * Posts the chosen book id to the subscribe endpoint while a progress dialog is shown; only a
     * reply with code "0" opens the result dialog.
     */
    private void informationSure(String bookId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", bookId)
                .build();
        // Indeterminate progress dialog; both the response case and the error case below close it
        // before showing anything else.
        final ProgressDialog progressDialog = ProgressDialog.show(getFragmentContext(), "请稍等...", "正在预约中...", true);
        WebClient.postAuthorization(Net.APP + "book/subscribe", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String strMessage = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(getFragmentContext(), strMessage, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(strMessage, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                // On success only the result dialog opens; the list row changes
                                // later, when its confirm button is clicked.
                                if (code.equals("0")) {
                                    orderResultDialog.show();
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(getFragmentContext(), strMessage);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

}
