// Stand-in for the SMS verification-code service behind Tools.ShortMessage (no SDK of it is in
// the app, and none is served here). Nothing is sent: the code is always 123456, the one the
// server replacement accepts.
package sms;

import android.os.Handler;
import android.os.Looper;

/**
 * 短信验证码. send() reports its result to the listener on the main thread.
 */
public class SmsCodeService {

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * Posts onResult(true, null) for a phone of 11 digits, onResult(false, error) otherwise.
     */
    public static void send(String phone) {
        final Listener target = listener;
        final boolean sent = phone.matches("\\d{11}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onResult(sent, sent ? null : "验证码发送失败：手机号应为11位数字");
            }
        });
    }

    /**
     * Result of one send().
     */
    public interface Listener {

        /**
         * @param sent  whether the code went out
         * @param error why it did not, null when sent
         */
        void onResult(boolean sent, String error);
    }
}
