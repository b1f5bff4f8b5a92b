/*
 * Holds the app's shared constants: keys and a one-hour interval for update reminders, the
 * download folder, page and intent flags, id fragments that ObjectModel matches against
 * SystemConfigure ids, and choice lists joined by the ideographic comma 、. Most id fragments come
 * in pairs, a plain one and one with a "_shenheguo" suffix. getList turns a 、-joined string into a
 * list, but it refills one static list on every call, so results from different calls share
 * storage.
 */
package org.bellerex.laborUnion.CommonBaseData;

import android.os.Environment;

import java.util.ArrayList;

/**
 * 基础 Value 数据
 */
public class BaseData {

    /**
     * 升级相关
     */
    public static final long UPDATE_NOTIFY_INTERVAL_MILLISECOND = 3600000L; // 更新提醒间隔时间
    /**
     * Bundle keys for the APK name, version name and intro text passed along with an update
     * reminder.
     */
    public static final String BUNDLE_KEY_APP_APK_NAME = "app_apk_name";
    public static final String BUNDLE_KEY_APP_VERSION_NAME = "app_version_name";
    public static final String BUNDLE_KEY_APP_INTRO = "app_intro";
    /**
     * Preference key for the time of the last reminder; the interval above, 3600000 ms, is 3600 ×
     * 1000 ms, one hour.
     */
    public static final String KEY_LAST_UPDATE_NOTIFY_TIME = "key_update_notify_time"; // 上一次提醒的时间

    /**
     * APK_LOCAL_ROOT_DIR
     */
    public static final String APK_LOCAL_ROOT_DIR = Environment.getExternalStorageDirectory() + "/Download";

    /**
     * 定点帮首页对应的Id
     */
    public static final String DJT = "DJT";

    /**
     * 友情链接 XML 文件中key
     */
    public static final String YAOWEN = "YAOWEN";
    public static final String TUAN = "TUAN";
    public static final String GUESTS = "GUESTS";
    public static final String WEIXUN = "WEIXUN";
    // Intent Key
    public static final String CONFRATERNITY = "CONFRATERNITY";
    public static final String CONFRATERNITYBRIEFIntroduction = "CONFRATERNITYBriefIntroduction";

    public static final String MEMBER = "MEMBER";

    /**
     * 知道工会机构Flag
     */
    public static final String DANG = "DANG";
    public static final String JI = "JI";
    public static final String BRANCH = "BRANCH";
    public static final String STAFF = "STAFF";
    public static final String ARTICLE = "ARTICLE";

    public static final String ZHIDU = "ZHIDU";

    /**
     * ObjectModel tests ids with contains(), so an id holding an _EGIS value also holds its plain
     * partner. For example, "RUHUI_gonghuishishenme_shenheguo" contains "RUHUI_gonghuishishenme",
     * and both end up in the same field.
     */
    public static final String INITIATION_WHAT = "RUHUI_gonghuishishenme";
    public static final String INITIATION_WHAT_EGIS = "RUHUI_gonghuishishenme_shenheguo";
    public static final String INITIATION_GOOS = "RUHUI_ruhuiyoushenmehaochu";
    public static final String INITIATION_GOOS_EGIS = "RUHUI_ruhuiyoushenmehaochu_shenheguo";
    public static final String INITIATION_CONDITION = "RUHUI_ruhuiyoushenmetiaojian";
    public static final String INITIATION_CONDITION_EGIS = "RUHUI_ruhuiyoushenmetiaojian_shenheguo";
    public static final String INITIATION_FLOW = "RUHUI_wangshangruhuiliucheng";
    public static final String INITIATION_FLOW_EGIS = "RUHUI_wangshangruhuiliucheng_shenheguo";
    public static final String BRANCH_MANAGER = "HOME_fenhuiguanli";
    public static final String BRANCH_MANAGER_EGIS = "HOME_fenhuiguanli_shenheguo";
    public static final String SOCIETY_MANAGER = "HOME_xiehuiguanli";
    public static final String SOCIETY_MANAGER_EGIS = "HOME_xiehuiguanli_shenheguo";
    public static final String FACILITY_RESERVATION = "HOME_sheshiyuyue";
    public static final String FACILITY_RESERVATION_EGIS = "HOME_sheshiyuyue_shenheguo";
    public static final String WORKER_RESERVATION = "HOME_yuangongyuanzhu";
    public static final String WORKER_RESERVATION_EGIS = "HOME_yuangongyuanzhu_shenheguo";
    public static final String LIBRARY_SERVICE = "TISU_tushuguanfuwu";
    public static final String LIBRARY_SERVICE_EGIS = "TISU_tushuguanfuwu_shenheguo";
    public static final String WORKER_APPLY = "TISU_zhigongtisushenqing";
    public static final String WORKER_APPLY_EGIS = "TISU_zhigongtisushenqing_shenheguo";
    public static final String WORKER_CLASS = "TISU_gonghuiketang";
    public static final String CREATE_STUDIO = "TISU_chuangxingongzuoshi";
    public static final String CREATE_STUDIO_EGIS = "TISU_chuangxingongzuoshi_shenheguo";
    public static final String ACTIVE_APPLY = "DJT_huodongshenqing";
    public static final String ACTIVE_APPLY_EGIS = "DJT_huodongshenqing_shenheguo";
    public static final String ACTIVE_MONEY = "DJT_huodongbaozhang";
    public static final String ACTIVE_MONEY_EGIS = "DJT_huodongbaozhang_shenhheguo";
    public static final String MY_MESSAGE = "ME_wodexiaoxi";
    public static final String MY_MESSAGE_EGIS = "ME_wodexiaoxi_shenheguo";

    /**
     * 申请类型内容
     */
    public static final String PROFESSIONAL_QUALIFICATION = "初级工、中级工、高级工、技师、高级技师";
    /**
     * Each choice list is joined by 、 so getList can split it: PROFESSIONAL_QUALIFICATION gives
     * five entries, HIGH_EDUCATION four and APPLY_TYPE two.
     */
    public static final String HIGH_EDUCATION = "大学专科、大学本科、硕士研究生、博士研究生";
    public static final String APPLY_TYPE = "高等教育、职业资格";

    /**
     * 签署协议
     */
    public static final String CHECKED = "请阅读协议后并勾选";

    /**
     * One list shared by every getList call; a caller still holding an earlier result sees it
     * emptied and refilled by the next call.
     */
    private static ArrayList<String> list = new ArrayList<String>();

    /**
     * 按顿号拆分字符串，结果存入共享的列表并返回
     */
    public static ArrayList<String> getList(String text) {
        // Clearing first stops the previous call's entries from piling up in front of the new
        // ones.
        list.clear();
        // String.split with 、, which is not a regex metacharacter, so it splits literally. Text
        // with no 、 gives one entry, the whole text, and null text throws NullPointerException.
        String[] strings = text.split("、");
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        // Returns the shared list itself, not a copy.
        return list;
    }

}
