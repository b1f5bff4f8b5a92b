/*
 * Base for the app's screens. Its setContentView(int) override tints the status bar, inflates the
 * layout, registers the activity in the shared ActivityContainer, and then calls initView and
 * setOnClick. Subclasses therefore must call this overload before touching any view. onDestroy
 * removes the activity from the container again, and each click that reaches this listener is
 * passed on to widgetClick.
 */
package org.bellerex.laborUnion.Activity.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.bellerex.laborUnion.Tools.ActivityContainer;
import org.bellerex.laborUnion.Tools.StatusBarSink;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        StatusBarSink.setRedTranslucentStatus(getWindow(), this);
        super.setContentView(layoutResID);
        ActivityContainer.getInstance().addActivity(this);
        // initView must run before setOnClick, because subclasses attach their listeners to the
        // view fields that initView fills.
        initView();
        setOnClick();
    }

    protected abstract void initView();

    protected abstract void setOnClick();

    protected abstract void widgetClick(View v);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityContainer.getInstance().removeActivity(this);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Shows a dialog with the given title and message and one negative button, which only
     * dismisses it.
     */
    protected void showSimpleAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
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
