package org.bellerex.laborUnion.Tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编码工具
 */
public class Base64Utils {

    /**
     * 对字符串的 UTF-8 字节做标准 Base64 编码
     */
    public static String getBase64(String str) {
        // NO_WRAP: the result goes into a URL, so it must not contain line breaks.
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
