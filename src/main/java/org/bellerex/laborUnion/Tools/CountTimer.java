package org.bellerex.laborUnion.Tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时
 */
public class CountTimer extends CountDownTimer {

    private Button button;

    /**
     * @param millisInFuture    倒计时总时长 (毫秒)
     * @param countDownInterval 刷新间隔 (毫秒)
     * @param button            获取验证码按钮
     */
    public CountTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    /**
     * 倒计时中: 按钮不可点, 显示剩余秒数, 如 "59s"
     */
    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * 倒计时结束: 恢复按钮
     */
    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
