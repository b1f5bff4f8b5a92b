package org.bellerex.laborUnion.Fragment.BaseFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类: onCreateView 里加载布局, 再依次 initView、setOnClick、initData
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getLayoutId runs first: a subclass may set up state there that initView reads.
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        // setOnClick before initData, as in BaseActivity: initData may set a view unclickable
        // (MyFragment's 审核中 button), which a later setOnClickListener would undo.
        setOnClick();
        initData();
        return root;
    }

    /**
     * 布局 Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件, root 为加载后的布局
     */
    protected abstract void initView(View root);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置点击事件
     */
    protected abstract void setOnClick();

    /**
     * 所在的 Activity (不是 Application Context), 可用于 startActivityForResult 和对话框
     */
    protected Activity getFragmentContext() {
        return getActivity();
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getActivity(), clz));
    }

    protected void showSimpleAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
