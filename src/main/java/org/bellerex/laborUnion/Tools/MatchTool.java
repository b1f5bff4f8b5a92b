package org.bellerex.laborUnion.Tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

import org.bellerex.laborUnion.Web.Net.Net;

/**
 * 格式校验工具
 */
public class MatchTool {

    /**
     * 手机号: 11 位, 1 开头, 第二位 3-9
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 判断服务器返回的数据是否为 JSON 对象
     *
     * @param showError true 时数据有误会弹出提示; 后台刷新等静默请求传 false
     */
    public static boolean isJsonRight(Context context, String body, boolean showError) {
        boolean right;
        try {
            // Every answer is an envelope object {code, msg, data}. An empty body parses to
            // JsonNull, and plain text or an HTML error page is not an object, so both fail.
            right = body != null && JsonParser.parseString(body).isJsonObject();
        } catch (JsonParseException e) {
            right = false;
        }
        if (!right && showError) {
            ToastUtils.show(context, "数据格式错误");
        }
        return right;
    }

    /**
     * 图片地址补全: 服务器返回的相对路径前加 Net.COMMON_URL
     */
    public static String getPictureRightFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Absolute addresses, http or https, are used as they are.
        if (url.startsWith("http")) {
            return url;
        }
        // A path such as "upload/a.jpg" gets the slash that COMMON_URL lacks; "/upload/a.jpg"
        // already has it.
        if (url.startsWith("/")) {
            return Net.COMMON_URL + url;
        }
        return Net.COMMON_URL + "/" + url;
    }

    /**
     * 验证手机号格式
     */
    public static boolean isMobileNO(String phone) {
        // Callers check the number as typed and send the SMS code to it with its spaces removed,
        // so spaces such as in "138 0013 8000" are ignored here too.
        return MOBILE_PATTERN.matcher(phone.replace(" ", "")).matches();
    }
}
