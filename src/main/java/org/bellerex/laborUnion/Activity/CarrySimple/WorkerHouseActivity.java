/*
 * Shows a menu screen with a back image and three tappable rows. Each of them reports clicks to
 * this activity, so every tap lands in widgetClick, which either closes the screen or opens the
 * activity that matches the view's id.
 */
package org.bellerex.laborUnion.Activity.CarrySimple;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;

/**
 * 职工之家界面
 */
public class WorkerHouseActivity extends BaseActivity {

    //返回图片
    private ImageView backImage;
    //文化与创新工作、图书馆服务、书评社区
    private RelativeLayout windowHouseRL, libraryServiceRL, bookReviewRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views that initView looks up by id come from this layout.
        setContentView(R.layout.worker_house);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.WorkerHouse_Back);
        windowHouseRL = (RelativeLayout) findViewById(R.id.WorkerHouse_WindowHouseRelativeLayout);
        libraryServiceRL = (RelativeLayout) findViewById(R.id.WorkerHouse_LibraryServiceRelativeLayout);
        bookReviewRL = (RelativeLayout) findViewById(R.id.WorkerHouse_BookReviewRelativeLayout);
    }

    @Override
    protected void setOnClick() {
        // All four views share this activity as their listener, so widgetClick tells them apart
        // only by id. A view added here also needs a case there.
        backImage.setOnClickListener(this);
        windowHouseRL.setOnClickListener(this);
        libraryServiceRL.setOnClickListener(this);
        bookReviewRL.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // A click from a view with no matching case does nothing.
        switch (v.getId()) {
            case R.id.WorkerHouse_Back:
                finish();
                break;
            case R.id.WorkerHouse_WindowHouseRelativeLayout:
                //文化与创新工作
                startActivity(WindowHouseActivity.class);
                break;
            case R.id.WorkerHouse_LibraryServiceRelativeLayout:
                //图书馆服务
                startActivity(LibraryBooksInquiryActivity.class);
                break;
            case R.id.WorkerHouse_BookReviewRelativeLayout:
                //书评社区
                startActivity(BookReviewActivity.class);
                break;
        }
    }
}
