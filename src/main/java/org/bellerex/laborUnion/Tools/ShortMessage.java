package org.bellerex.laborUnion.Tools;

import android.app.Activity;

import java.lang.ref.WeakReference;

import sms.SmsCodeService;

/**
 * 短信验证码: 只负责发送, 验证码由服务器在登录、绑定时校验
 */
public class ShortMessage {

    /**
     * 发送失败时弹出提示
     * 在页面初始化时调用一次; 后注册的页面替换先注册的
     */
    public static void getSMSError(Activity activity) {
        // Weak, so the registered listener does not keep a closed screen alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        SmsCodeService.setListener(new SmsCodeService.Listener() {
            @Override
            public void onResult(boolean sent, String error) {
                // The service answers on the main thread, where the toast has to be shown.
                Activity target = activityRef.get();
                if (!sent && target != null) {
                    ToastUtils.show(target, error);
                }
            }
        });
    }

    /**
     * 发送验证码并开始按钮倒计时
     *
     * @param phone 去掉空格的手机号
     */
    public static void sendSMS(String phone, CountTimer countTimer) {
        countTimer.start();
        SmsCodeService.send(phone);
    }
}
