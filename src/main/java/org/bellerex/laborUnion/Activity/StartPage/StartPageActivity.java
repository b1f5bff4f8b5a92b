/*
 * Shows a full-screen splash image and, three seconds later, opens the home page and finishes
 * itself. onCreate registers the activity with the shared ActivityContainer, sets the window
 * flags, then calls doBusiness, which sets the background and schedules the switch on a Timer.
 * onDestroy cancels that timer and unregisters the activity.
 */
package org.bellerex.laborUnion.Activity.StartPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ActivityContainer;

public class StartPageActivity extends AppCompatActivity {

    /**
     * Created in doBusiness and cancelled in onDestroy; onCreate calls doBusiness unconditionally,
     * so it is set by the time onDestroy reads it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page);

        ActivityContainer.getInstance().addActivity(this);
        Window window = this.getWindow();
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置导航栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        doBusiness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends stops the pending start of the home page.
        timer.cancel();
        ActivityContainer.getInstance().removeActivity(this);
    }

    /**
     * @describe 执行业务
     */
    private void doBusiness() {
        LinearLayout startPageLinearLayout = (LinearLayout) findViewById(R.id.StartPage_LinearLayout);
        //设置启动页背景图片
        startPageLinearLayout.setBackgroundResource(R.mipmap.start_page);

        // The TimerTask runs on the Timer's own background thread, not on the main thread.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //三秒之后加载HomePageActivity
                Intent intent = new Intent(StartPageActivity.this, HomePageActivity.class);
                startActivity(intent);
                finish();
            }
        };
        timer.schedule(timerTask,3000);
    }
}
