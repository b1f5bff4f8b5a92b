/*
 * Holds the base server addresses and request paths for the app's network calls. A static
 * initializer picks the three base addresses once, when the class is first initialized. A
 * union.server system property takes priority; otherwise the isTest flag chooses between two fixed
 * hosts. Most path constants are relative strings with no leading slash, which fit after APP's
 * trailing slash. A few are complete external addresses, and the last one starts with a slash.
 */
package org.bellerex.laborUnion.Web.Net;

public class Net {
    /**
     * Base for app requests. In every branch of the static block it ends with "/app/", so a
     * relative path can be joined to it without adding a separator.
     */
    public static String APP;
    /**
     * Receives exactly the same string as APP in all three branches of the static block.
     */
    public static String Check ;
    public static String COMMON_URL;
    /**
     * Read inside the static block below. Static field initializers and static blocks run in
     * textual order, so the block sees the value assigned on this line.
     */
    public static Boolean isTest = false;

    static {
        // The system property union.server (e.g. http://127.0.0.1:8080/union) points the app at
        // another server, such as the replacement in stubs/server; without it the addresses below.
        String server = System.getProperty("union.server");
        // The property is read only once, during class initialization, so setting it afterwards
        // leaves all three addresses as they were. The value is concatenated as given. A server
        // value ending in "/" therefore produces a double slash, for example ".../union//app/".
        if (server != null) {
            APP = server + "/app/";
            Check = server + "/app/";
            COMMON_URL = server;
        } else if(isTest){
            APP = "http://203.0.113.10/union/app/";
            Check ="http://203.0.113.10/union/app/";
            COMMON_URL = "http://203.0.113.10/union";
        }else {
            APP = "http://labor-union.example/union/app/";
            Check = "http://labor-union.example/union/app/";
            COMMON_URL = "http://labor-union.example/union";
        }
    }

    /**
     * Relative paths with no leading slash, because APP already ends in one. For example, APP +
     * LOGIN gives "<server>/app/account/login".
     */
    public static final String LABOUR_UNION_LIST = "common/unions";
    public static final String LOGIN = "account/login";
    public static final String BIND_ACCOUNT = "account/bind";
    public static final String SYSTEM_CONFIGURE = "common/fixedPages";
    public static final String ARTICLE_LIST = "article/search";
    public static final String ARTICLE_DETAILS = "article/detail";
    public static final String REPLY_LETTER_LIST = "qa/search";
    public static final String ASK_QUESTION = "qa/create";
    public static final String PERSONAL_INFORMATION = "account/info";
    public static final String MY_COLLECT_LIST = "account/collect";
    public static final String SOCIETY_LIST = "common/confraternity";
    public static final String INNOVATION_STUDIO_BANNER = "innovate/banners";
    public static final String INNOVATION_STUDIO_LIST = "innovate/search";
    public static final String SOCIETY_INTRODUCE_LIST = "confraternity/search";
    public static final String SOCIETY_INTRODUCE_DETAILS = "confraternity/detailConfraternity";
    public static final String SOCIETY_CREATE_APPLY = "confraternity/createApply";
    public static final String JOIN_SOCIETY = "confraternity/join";
    public static final String JOIN_SOCIETY_ACTIVITY = "confraternity/activityJoin";
    public static final String UPDATE_INFO = "account/updateInfo";
    public static final String SOCIETY_BANNER = "confraternity/banners";
    public static final String SOCITY_ACTIVITY_LIST = "confraternity/articleSearch";
    public static final String SOCIETY_ACTIVITY_DETAILS = "confraternity/articleDetail";
    /**
     * This constant and the next one are complete addresses rather than relative paths. They also
     * hold identical strings, so both names resolve to the same page.
     */
    public static final String WINDOW_HOUSE_LOGIN = "http://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=16935";
    public static final String WINDOW_HOUSE_NOT_LOGIN = "http://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=16935";
    /**
     * Another complete address, usable as it stands without joining it to any base.
     */
    public static final String LABOUR_UNION_CLASS = "http://www.zhigongjiaoyu.com/index.php?s=course&c=category&iframe=1";
    public static final String COLLECT_ARTICLE = "article/collect";
    public static final String CANCEL_COLLECT_ARTICLE = "article/cancelCollect";
    public static final String CHARITY_MUTUAL_AID = "charity/help";
    /**
     * A complete address on its own host, independent of whichever server the static block
     * selected.
     */
    public static final String CONSIDERATION = "http://consideration.example/WebEx/ghzd/index.jsp";
    public static final String LEGAL_ADVICE_REPLY = "legalAdvice/reply";
    public static final String EAP_REPLY = "eap/reply";
    public static final String GET_VERSION = "common/getVersion";
    public static final String EAP_ORDER = "eap/subscribe";
    public static final String ARTICLE_BANNERS = "article/banners";
    public static final String CARRY_SIMPLE_APPLY = "tisuApply/create";
    public static final String APPLY = "account/union/apply";
    public static final String EAP_ONLINE_CONSULTATION = "eap/advisory";
    public static final String EAP_MANAGER_ADVISORY_LIST = "eap/manageAdvisory";
    public static final String EAP_ADVISORY_REPLY_LIST = "eap/ownAdvisory";
    public static final String LEGAL_MANAGER_ADVISORY_LIST = "legalAdvice/manageAdvisory";
    public static final String ADVISORY_REPLY_LIST = "legalAdvice/ownAdvisory";
    public static final String LEGAL_AID_BEST_ANSWER_LIST = "legalAdvice/elite";
    public static final String EAP_TEACHER_LIST = "eap/eapTeacher";
    public static final String EAP_BEST_ANSWER_LIST = "eap/elite";
    public static final String ADVISORY = "legalAdvice/advisory";
    public static final String BRANCH_MANAGEMENT_BANNER = "branch/banners";
    public static final String BRANCH_MANAGEMENT_LIST = "branch/articleSearch";
    public static final String BRANCH_MANAGEMENT_DETAILS = "branch/articleDetail";
    public static final String BOOK_APPLY = "book/apply";
    public static final String PARTY_TOPS = "djt/tops";
    public static final String PARTY_BANNER = "djt/banners";
    public static final String PARTY_INFORMATION_LIST = "djt/search";
    public static final String PARTY_INFORMATION_DETAILS = "djt/detail";
    public static final String SOCIETY_INTRODUCE_COLLECT = "confraternity/collectconfraternity";
    public static final String SOCIETY_INTRODUCE_CANCEL_COLLECT = "confraternity/cancelcollectconfraternity";
    public static final String SOCIETY_ACTIVITY_DETAILS_COLLECT = "confraternity/collect";
    public static final String SOCIETY_ACTIVITY_DETAILS_CANCEL_COLLECT = "confraternity/cancelCollect";
    public static final String BOOK_LIST = "book/search";
    public static final String BOOK_REVIEW = "spsj/search";
    public static final String IS_MESSAGE_NEW = "eap/isNew";
    public static final String PARTY_COLLECT_INFORMATION = "djt/collect";
    public static final String CANCEL_PARTY_COLLECT_INFORMATION = "djt/cancelCollect";
    public static final String BRANCH_MANAGEMENT_DETAILS_COLLECT = "branch/collect";
    public static final String BRANCH_MANAGEMENT_DETAILS_CANCEL_COLLECT = "branch/cancelCollect";
    public static final String MY_MESSAGE_LIST = "eap/findAll";
    public static final String IS_MESSAGE_READ = "eap/read";
    public static final String HOME_PAGE_ARTICLE_LIST = "article/indexDatas";
    public static final String DELETE_MY_MESSAGE = "eap/delete";
    public static final String HOME_PAGE_NOTICE = "article/notice";
    /**
     * The dang and tuan entries form parallel groups: a list of own applications, a list for
     * reviewers, a state update and a process start. Each pair of matching constants has the same
     * suffix under a different prefix.
     */
    public static final String PATRY_APPLY_LIST = "dang/findAll";
    public static final String PATRY_CHECK_LIST = "dang/findAuditAll";
    public static final String PATRY_LEADER_CHECK = "dang/updateState";
    public static final String PATRY_ACTIVITY_APPLY = "dang/startProcess";
    public static final String TUAN_APPLY_LIST = "tuan/findByStartUserId";
    public static final String TUAN_CHECK_LIST = "tuan/tuanSecretaryFindAll";
    public static final String TUAN_LEADER_CHECK = "tuan/updateState";
    public static final String TUAN_ACTIVITY_APPLY = "tuan/startProcess";
    public static final String BOOK_ORDER = "book/subscribe";
    public static final String OPERATION_BOOK = "common/manuals";
    /**
     * Unlike the other relative paths, this one starts with a slash, which suits COMMON_URL
     * because that field has none at its end. COMMON_URL + UPLOAD_PICTURE gives
     * "<server>/common/upload/app", which lies outside the "/app/" prefix. Joined to APP instead,
     * it would give ".../app//common/upload/app".
     */
    public static final String UPLOAD_PICTURE = "/common/upload/app";
}
