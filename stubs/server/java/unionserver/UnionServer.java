// Stand-in for the app's backend, for tests and local runs: a small HTTP server on 127.0.0.1 that
// answers every path the app calls (API under /union/app/, pages, images, uploads and the update
// APK under /union/), with its state in memory (Store), seeded from unionserver/seed.json.
package unionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

import static unionserver.Store.bool;
import static unionserver.Store.byId;
import static unionserver.Store.find;
import static unionserver.Store.num;
import static unionserver.Store.roles;
import static unionserver.Store.str;

public class UnionServer {

    public static final int PAGE_SIZE = 10;
    static final String OK = "0";
    static final String EXPIRED = "4001";
    static final String REFUSED = "1";

    // Fields of each answer, named after the fields of the app's Web.Model classes
    static final String[] ARTICLE = {"id", "url", "thumbnail", "title", "viewCount", "showTime", "digest"};
    static final String[] BANNER = {"id", "title", "thumbnail", "url"};
    static final String[] DETAIL = {"id", "title", "thumbnail", "author", "site", "description", "createTime",
            "beginTime", "endTime", "activityCost", "maxuser", "currentuser"};
    static final String[] BOOK = {"id", "name", "author", "publisher", "place", "state"};
    static final String[] SOCIETY = {"id", "url", "thumbnail", "name", "description", "createTime", "setPeopleNumber"};
    static final String[] QUESTION = {"id", "title", "content", "answer", "createTime", "userName"};
    static final String[] MESSAGE = {"id", "type", "title", "read", "adminIsRead", "processed"};
    static final String[] PARTY_STAGE_ROLES = {"党支部书记", "党办担当", "党办主任"};
    static final String[] PARTY_STAGE_OPINIONS = {"actDangBranchSecretaryOpinion", "actDangTakeOpinion", "actDangDirectorOpinion"};
    static final String[] APPLY_FIELDS = {"actName", "actStartDate", "actEndDate", "actAddress", "actTraffic", "actGoal",
            "actPrincipal", "actPrincipalPhone", "actSafetyPrincipal", "actSafetyPrincipalPhone", "actBudgetMoney",
            "actElseExplain", "actMatter"};

    private final Store store = new Store();
    private final Map<String, Function<Req, JsonElement>> api = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final long started = System.currentTimeMillis();
    private HttpServer http;

    /** Ends a request with this code and msg and no data. */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Refusal refuse(String msg) {
        return new Refusal(REFUSED, msg);
    }

    public static UnionServer start(int port) {
        UnionServer s = new UnionServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "union-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.createContext("/union/", s::handle);
        s.routes();
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/union";
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        UnionServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // Articles, banners and details: public reads
        api.put("article/notice", q -> {
            JsonArray out = list(articles("NOTICE", q, false), 1, Integer.MAX_VALUE, "id", "url", "title", "showTime", "viewCount");
            for (JsonElement n : out) {
                n.getAsJsonObject().addProperty("showTime", str(n.getAsJsonObject(), "showTime"));
            }
            return out;
        });
        api.put("article/banners", q -> banners(q, "WEIXUN", "YAOWEN", "ZHIDU"));
        api.put("article/indexDatas", q -> {
            JsonArray groups = new JsonArray();
            for (String kind : new String[]{"WEIXUN", "YAOWEN", "DJT"}) {
                JsonObject g = new JsonObject();
                g.addProperty("type", kind);
                g.add("datas", list(articles(kind, q, false), 1, max(q), ARTICLE));
                groups.add(g);
            }
            return groups;
        });
        api.put("article/search", q -> Arrays.asList("WEIXUN", "YAOWEN", "ZHIDU").contains(q.p("type"))
                ? list(articles(q.p("type"), q, false), q.page(), PAGE_SIZE, ARTICLE) : new JsonArray());
        api.put("djt/banners", q -> banners(q, "DJT"));
        api.put("djt/tops", q -> list(articles("DJT", q, true), 1, Integer.MAX_VALUE, ARTICLE));
        api.put("djt/search", q -> list(articles("DJT", q, false), q.page(), PAGE_SIZE, ARTICLE));
        api.put("branch/banners", q -> banners(q, "BRANCH"));
        api.put("branch/articleSearch", q -> list(articles("BRANCH", q, false), q.page(), PAGE_SIZE, ARTICLE));
        api.put("innovate/banners", q -> banners(q, "INNOVATE"));
        api.put("innovate/search", q -> list(articles("INNOVATE", q, false), q.page(), PAGE_SIZE, ARTICLE));
        api.put("spsj/search", q -> list(articles("REVIEW", q, false), q.page(), PAGE_SIZE, ARTICLE));
        api.put("confraternity/banners", q -> banners(q, "ACTIVITY"));
        api.put("confraternity/articleSearch", q ->
                list(articles("true".equals(q.p("isactivity")) ? "ACTIVITY" : "STYLE", q, false), q.page(), PAGE_SIZE, ARTICLE));
        for (String path : new String[]{"article/detail", "djt/detail", "branch/articleDetail", "confraternity/articleDetail"}) {
            api.put(path, this::detail);
        }
        for (String prefix : new String[]{"article", "djt", "branch", "confraternity"}) {
            api.put(prefix + "/collect", q -> collectArticle(q, true));
            api.put(prefix + "/cancelCollect", q -> collectArticle(q, false));
        }
        api.put("account/collect", this::myCollects);

        // Library, study subsidy
        api.put("book/search", q -> {
            String kw = q.p("keywords").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject b : store.books) {
                String text = (str(b, "name") + "\n" + str(b, "author") + "\n" + str(b, "publisher")).toLowerCase(Locale.ROOT);
                if (text.contains(kw)) {
                    hits.add(b);
                }
            }
            return list(hits, q.page(), PAGE_SIZE, BOOK);
        });
        api.put("book/subscribe", q -> {
            JsonObject u = member(q);
            JsonObject book = byId(store.books, q.p("id"));
            if (book == null) {
                throw refuse("图书不存在");
            }
            if (!"在库".equals(str(book, "state"))) {
                throw refuse("该图书当前不可预约");
            }
            book.addProperty("state", "预约中");
            JsonObject r = record(store.bookReservations, "reserve", u);
            r.addProperty("bookId", str(book, "id"));
            q.msg = "预约成功";
            return null;
        });
        api.put("book/apply", q -> {
            JsonObject u = member(q);
            q.need("name", "书名");
            q.need("author", "作者");
            copy(q, record(store.bookApplies, "bookApply", u), "name", "author", "publisher");
            q.msg = "申请成功";
            return null;
        });
        api.put("tisuApply/create", q -> {
            JsonObject u = employee(q, "只有员工才能使用");
            for (String f : new String[]{"name", "jobNo", "hiredate", "branch", "specialty", "credentialOrg", "eduSystem",
                    "trainingBeginTime", "trainingEndTime", "credentialTime", "received", "applyAmount", "LearningCost"}) {
                q.need(f, f);
            }
            if (q.p("education").isEmpty() && q.p("occupationalQualifications").isEmpty()) {
                throw refuse("未选择申报内容");
            }
            JsonObject r = record(store.tisuApplies, "tisu", u);
            copy(q, r, q.params.keySet().toArray(new String[0]));
            r.addProperty("state", "待审核");
            q.msg = "提交成功";
            return null;
        });

        // Societies
        api.put("confraternity/search", q -> list(store.societies, q.page(), PAGE_SIZE, SOCIETY));
        api.put("confraternity/detailConfraternity", q -> {
            JsonObject s = society(q);
            JsonObject viewer = q.viewer();
            JsonObject out = pick(s, SOCIETY);
            copyFields(s, out, "chairman", "detail");
            out.addProperty("joined", viewer != null && associations(viewer).contains(str(s, "id")));
            out.addProperty("collect", viewer != null && collected(viewer, str(s, "id")));
            return out;
        });
        api.put("confraternity/collectconfraternity", q -> collectSociety(q, true));
        api.put("confraternity/cancelcollectconfraternity", q -> collectSociety(q, false));
        api.put("confraternity/join", q -> {
            JsonObject u = employee(q, "只有员工才能加入");
            JsonObject s = society(q);
            List<String> ids = associations(u);
            if (ids.contains(str(s, "id"))) {
                throw refuse("您已加入该协会");
            }
            u.addProperty("associationIds", join(str(u, "associationIds"), str(s, "id")));
            u.addProperty("associationNames", join(str(u, "associationNames"), str(s, "name")));
            s.addProperty("setPeopleNumber", num(s, "setPeopleNumber") + 1);
            q.msg = "加入成功";
            return null;
        });
        api.put("confraternity/activityJoin", q -> {
            JsonObject u = employee(q, "只有员工才能参与");
            JsonObject a = byId(store.articles, q.p("id"));
            if (a == null || !"ACTIVITY".equals(str(a, "kind"))) {
                throw refuse("活动不存在");
            }
            if (registered(u, str(a, "id"))) {
                throw refuse("您已报名该活动");
            }
            if (num(a, "currentuser") >= num(a, "maxuser")) {
                throw refuse("活动名额已满");
            }
            a.addProperty("currentuser", num(a, "currentuser") + 1);
            record(store.signups, "signup", u).addProperty("articleId", str(a, "id"));
            q.msg = "报名成功";
            return null;
        });
        api.put("confraternity/createApply", q -> {
            JsonObject u = withRole(q, "协会担当", "只有协会担当才能使用");
            String[] fields = {"name", "project", "branch", "proposer", "applayTime", "predictMemberCount", "preparations"};
            for (String f : fields) {
                q.need(f, f);
            }
            if (find(store.unions, "name", q.p("branch")) == null) {
                throw refuse("分会不存在");
            }
            q.integer("predictMemberCount", "会员人数");
            copy(q, record(store.societyApplies, "societyApply", u), fields);
            q.msg = "协会申请成功";
            return null;
        });

        // Legal aid, EAP, letters, charity; questions turn into messages
        for (String kind : new String[]{"LEGAL", "EAP"}) {
            String prefix = kind.equals("LEGAL") ? "legalAdvice/" : "eap/";
            api.put(prefix + "elite", q -> list(questions(kind, null, true), q.page(), PAGE_SIZE, QUESTION));
            api.put(prefix + "advisory", q -> ask(q, kind));
            api.put(prefix + "ownAdvisory", q -> list(questions(kind, q.user(), false), q.page(), PAGE_SIZE, QUESTION));
            api.put(prefix + "manageAdvisory", q -> {
                withRole(q, officer(kind), "没有权限");
                return list(questions(kind, null, false), q.page(), PAGE_SIZE, QUESTION);
            });
            api.put(prefix + "reply", q -> reply(q, kind));
        }
        api.put("qa/create", q -> {
            q.need("title", "主题");
            q.need("question", "问题内容");
            JsonObject r = question(q.user(), "LETTER", q.p("title"), q.p("question"));
            store.questions.add(r);
            q.msg = "发送成功";
            return null;
        });
        api.put("qa/search", q -> list(questions("LETTER", q.user(), false), q.page(), PAGE_SIZE, "title", "answer", "createTime"));
        api.put("charity/help", q -> {
            String[] fields = {"name", "content", "department", "mobile"};
            JsonObject u = member(q);
            for (String f : fields) {
                q.need(f, f);
            }
            copy(q, record(store.charityHelps, "charity", u), fields);
            q.msg = "申请援助成功";
            return null;
        });
        api.put("eap/subscribe", q -> {
            String[] fields = {"name", "content", "department", "duty", "teacher", "mobile", "subscribeTime"};
            JsonObject u = member(q);
            for (String f : fields) {
                q.need(f, f);
            }
            if (!store.eapTeachers.contains(q.p("teacher"))) {
                throw refuse("没有这位老师");
            }
            copy(q, record(store.eapSubscribes, "subscribe", u), fields);
            q.msg = "预约成功";
            return null;
        });
        api.put("eap/eapTeacher", q -> gson.toJsonTree(store.eapTeachers));
        api.put("eap/isNew", q -> {
            JsonObject u = q.user();
            boolean unread = false;
            for (JsonObject m : messages(u)) {
                unread |= !bool(m, mine(u, m) ? "read" : "adminIsRead");
            }
            return new JsonPrimitive(unread);
        });
        api.put("eap/findAll", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(messages(q.user()), q.page(), PAGE_SIZE, MESSAGE)) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("updateTime", format("yyyy-MM-dd HH:mm", num(byId(store.messages, str(m, "id")), "time")));
                out.add(m);
            }
            return out;
        });
        api.put("eap/read", q -> {
            JsonObject u = q.user();
            JsonObject m = byId(messages(u), q.p("id"));
            if (m == null) {
                throw refuse("消息不存在");
            }
            m.addProperty(mine(u, m) ? "read" : "adminIsRead", true);
            return new JsonPrimitive(true);
        });
        api.put("eap/delete", q -> {
            JsonObject u = q.user();
            JsonObject m = byId(messages(u), q.p("id"));
            if (m == null || !mine(u, m)) {
                throw refuse("只能删除自己的消息");
            }
            store.messages.remove(m);
            q.msg = "删除成功";
            return null;
        });

        // Party and league activity applications
        api.put("dang/startProcess", q -> startApply(q, store.partyApplies, "dang", "党支部成员", "actDangNumber", "actDangDepartment"));
        api.put("tuan/startProcess", q -> startApply(q, store.tuanApplies, "tuan", "团支部书记", "actTuanNumber", "actTuanActDepartment"));
        api.put("dang/findAll", q -> list(ownApplies(store.partyApplies, q.user()), q.page(), PAGE_SIZE));
        api.put("tuan/findByStartUserId", q -> list(ownApplies(store.tuanApplies, q.user()), q.page(), PAGE_SIZE));
        api.put("dang/findAuditAll", q -> {
            int stage = partyStage(q.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newestFirst(store.partyApplies)) {
                if (reachedStage((int) num(a, "actState")) >= stage) {
                    out.add(a);
                }
            }
            return list(out, q.page(), PAGE_SIZE);
        });
        api.put("tuan/tuanSecretaryFindAll", q -> {
            withRole(q, "团委书记", "没有审核权限");
            return list(newestFirst(store.tuanApplies), q.page(), PAGE_SIZE);
        });
        api.put("dang/updateState", this::reviewParty);
        api.put("tuan/updateState", this::reviewTuan);

        // Account
        api.put("account/info", q -> {
            JsonObject out = q.user().deepCopy();
            out.remove("qqId");
            out.remove("wxId");
            return out;
        });
        api.put("account/login", this::login);
        api.put("account/bind", this::bind);
        api.put("account/updateInfo", q -> {
            JsonObject u = q.user();
            if (!q.params.containsKey("name") && !q.params.containsKey("avatar")) {
                throw refuse("没有要修改的内容");
            }
            if (q.params.containsKey("name")) {
                u.addProperty("name", q.need("name", "名字"));
            }
            if (q.params.containsKey("avatar")) {
                u.addProperty("avatar", q.need("avatar", "头像"));
            }
            q.msg = "修改成功";
            return null;
        });
        api.put("account/union/apply", q -> {
            JsonObject u = q.user();
            if (!"STAFF".equals(str(u, "type"))) {
                throw refuse("MEMBER".equals(str(u, "type")) ? "您已加入工会" : "请确认您是否符合入会条件");
            }
            if (bool(u, "inreview")) {
                throw refuse("您的资料正在审核中");
            }
            String[] fields = {"realname", "jobNo", "gender", "birthday", "station", "contactInfo", "inductionTime", "unionName"};
            for (String f : fields) {
                q.need(f, f);
            }
            if (!q.p("gender").equals("MAN") && !q.p("gender").equals("WOMAN")) {
                throw refuse("性别无效");
            }
            JsonObject r = record(store.unionApplies, "unionApply", u);
            copy(q, r, fields);
            copy(q, r, "QQ", "email");
            u.addProperty("inreview", true);
            q.msg = "提交入会申请成功";
            return null;
        });

        // Configuration read at start, version, manuals
        api.put("common/fixedPages", q -> list(store.pages, 1, Integer.MAX_VALUE, "id", "name", "url"));
        api.put("common/unions", q -> list(store.unions, 1, Integer.MAX_VALUE, "name"));
        api.put("common/manuals", q -> list(store.manuals, 1, Integer.MAX_VALUE, "name", "url"));
        api.put("common/getVersion", q -> {
            JsonObject out = new JsonObject();
            out.add("appCode", store.version.get("appCode"));
            out.add("appVersion", store.version.get("appVersion"));
            out.addProperty("appDownloadUrl", baseUrl() + str(store.version, "path"));
            return out;
        });
    }

    // ---------------------------------------------------------------- articles and collections

    /** Articles of these kinds, filtered by the request's type and subtype when given, newest first. */
    private List<JsonObject> articles(List<String> kinds, Req q, boolean topsOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.articles) {
            if (kinds.contains(str(a, "kind")) && (!topsOnly || bool(a, "top"))
                    && (q.p("type").isEmpty() || !"DJT".equals(str(a, "kind")) || q.p("type").equals(str(a, "type")))
                    && (q.p("subtype").isEmpty() || q.p("subtype").equals(str(a, "subtype")))) {
                out.add(a);
            }
        }
        out.sort((x, y) -> Long.compare(num(y, "showTime"), num(x, "showTime")));
        return out;
    }

    private List<JsonObject> articles(String kind, Req q, boolean topsOnly) {
        return articles(Collections.singletonList(kind), q, topsOnly);
    }

    private JsonArray banners(Req q, String... kinds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles(Arrays.asList(kinds), q, false)) {
            if (bool(a, "banner")) {
                out.add(a);
            }
        }
        return list(out, 1, max(q), BANNER);
    }

    private static int max(Req q) {
        try {
            return Math.max(0, Integer.parseInt(q.p("max").trim()));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Any article by id, whichever list it is in; reading it counts a view. */
    private JsonElement detail(Req q) {
        JsonObject a = byId(store.articles, q.p("id"));
        if (a == null) {
            throw refuse("文章不存在");
        }
        a.addProperty("viewCount", num(a, "viewCount") + 1);
        JsonObject viewer = q.viewer();
        JsonObject out = pick(a, DETAIL);
        out.addProperty("collected", viewer != null && collected(viewer, str(a, "id")));
        if ("ACTIVITY".equals(str(a, "kind"))) {
            out.addProperty("activityRegistered", viewer != null && registered(viewer, str(a, "id")));
        }
        return out;
    }

    /** The collection type My-collect routes on. */
    private static String collectType(JsonObject article) {
        switch (str(article, "kind")) {
            case "DJT":
                return "DJT";
            case "BRANCH":
                return "BRANCH";
            case "STYLE":
            case "ACTIVITY":
                return "CONFRATERNITY";
            default:
                return "ARTICLE";
        }
    }

    private JsonElement collectArticle(Req q, boolean on) {
        JsonObject u = q.user();
        JsonObject a = byId(store.articles, q.p("id"));
        if (a == null) {
            throw refuse("文章不存在");
        }
        setCollected(u, collectType(a), str(a, "id"), on);
        q.msg = on ? "收藏成功" : "取消收藏成功";
        return null;
    }

    private JsonElement collectSociety(Req q, boolean on) {
        JsonObject u = q.user();
        setCollected(u, "CONFRATERNITYBriefIntroduction", str(society(q), "id"), on);
        q.msg = on ? "收藏成功" : "取消收藏成功";
        return null;
    }

    /** Collecting twice or uncollecting what is not collected changes nothing. */
    private void setCollected(JsonObject u, String type, String resourceId, boolean on) {
        JsonObject row = collectRow(u, resourceId);
        if (on && row == null) {
            JsonObject r = record(store.collects, "collect", u);
            r.addProperty("type", type);
            r.addProperty("resourceId", resourceId);
        } else if (!on && row != null) {
            store.collects.remove(row);
        }
    }

    private JsonObject collectRow(JsonObject u, String resourceId) {
        for (JsonObject c : store.collects) {
            if (str(c, "userId").equals(str(u, "userId")) && str(c, "resourceId").equals(resourceId)) {
                return c;
            }
        }
        return null;
    }

    private boolean collected(JsonObject u, String resourceId) {
        return collectRow(u, resourceId) != null;
    }

    private JsonElement myCollects(Req q) {
        JsonObject u = q.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(store.collects)) {
            if (!str(c, "userId").equals(str(u, "userId"))) {
                continue;
            }
            boolean society = "CONFRATERNITYBriefIntroduction".equals(str(c, "type"));
            JsonObject res = byId(society ? store.societies : store.articles, str(c, "resourceId"));
            if (res == null) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("type", str(c, "type"));
            out.addProperty("resourceId", str(res, "id"));
            out.addProperty("url", str(res, "url"));
            out.addProperty("isactivity", "ACTIVITY".equals(str(res, "kind")) ? "1" : "0");
            out.addProperty("imgUrl", str(res, "thumbnail"));
            out.addProperty("title", str(res, society ? "name" : "title"));
            out.addProperty("createTime", str(c, "time"));
            rows.add(out);
        }
        return list(rows, q.page(), PAGE_SIZE);
    }

    // ---------------------------------------------------------------- societies

    private JsonObject society(Req q) {
        JsonObject s = byId(store.societies, q.p("id"));
        if (s == null) {
            throw refuse("协会不存在");
        }
        return s;
    }

    private static List<String> associations(JsonObject u) {
        List<String> ids = new ArrayList<>();
        for (String id : str(u, "associationIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private boolean registered(JsonObject u, String articleId) {
        for (JsonObject s : store.signups) {
            if (str(s, "userId").equals(str(u, "userId")) && str(s, "articleId").equals(articleId)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- questions and messages

    private static String officer(String kind) {
        return kind.equals("LEGAL") ? "法律担当" : "EAP担当";
    }

    /** Questions of a kind, newest first: the elite ones, one asker's, or (asker null) all asked in the app. */
    private List<JsonObject> questions(String kind, JsonObject asker, boolean elite) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : store.questions) {
            boolean match = elite ? bool(x, "elite")
                    : asker == null ? !str(x, "userId").isEmpty() : str(x, "userId").equals(str(asker, "userId"));
            if (kind.equals(str(x, "kind")) && match) {
                out.add(x);
            }
        }
        out.sort((x, y) -> Long.compare(num(y, "createTime"), num(x, "createTime")));
        return out;
    }

    private JsonObject question(JsonObject u, String kind, String title, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId(kind.toLowerCase(Locale.ROOT)));
        r.addProperty("kind", kind);
        r.addProperty("elite", false);
        r.addProperty("userId", str(u, "userId"));
        r.addProperty("userName", displayName(u));
        r.addProperty("title", title);
        r.addProperty("content", content);
        r.addProperty("answer", "");
        r.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    private JsonElement ask(Req q, String kind) {
        JsonObject u = employee(q, "只有员工才能使用");
        JsonObject r = question(u, kind, q.need("title", "主题"), q.need("content", "内容"));
        store.questions.add(r);
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg-" + str(r, "id"));
        m.addProperty("questionId", str(r, "id"));
        m.addProperty("type", kind);
        m.addProperty("title", str(r, "title"));
        m.addProperty("userId", str(u, "userId"));
        m.addProperty("processed", false);
        m.addProperty("read", false);
        m.addProperty("adminIsRead", false);
        m.addProperty("time", System.currentTimeMillis());
        store.messages.add(m);
        q.msg = "提交成功";
        return null;
    }

    /** The officer's name comes from the token; the app's managerName field is not used. */
    private JsonElement reply(Req q, String kind) {
        JsonObject u = withRole(q, officer(kind), "没有权限");
        JsonObject x = byId(store.questions, q.p("id"));
        if (x == null || !kind.equals(str(x, "kind"))) {
            throw refuse("咨询不存在");
        }
        if (!str(x, "answer").isEmpty()) {
            throw refuse("该咨询已回复");
        }
        x.addProperty("answer", q.need("content", "回复内容"));
        x.addProperty("managerName", displayName(u));
        JsonObject m = find(store.messages, "questionId", str(x, "id"));
        if (m != null) {
            m.addProperty("processed", true);
            m.addProperty("read", false);
            m.addProperty("time", System.currentTimeMillis());
        }
        q.msg = "回复成功";
        return null;
    }

    private static boolean mine(JsonObject u, JsonObject message) {
        return str(message, "userId").equals(str(u, "userId"));
    }

    /** A member sees the answers to their questions; an officer also sees the unanswered questions of their kind. */
    private List<JsonObject> messages(JsonObject u) {
        List<String> roles = roles(u);
        boolean leader = !str(u, "empid").isEmpty();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.messages) {
            boolean processed = bool(m, "processed");
            if ((mine(u, m) && processed) || (!processed && leader && roles.contains(officer(str(m, "type"))))) {
                out.add(m);
            }
        }
        out.sort((x, y) -> Long.compare(num(y, "time"), num(x, "time")));
        return out;
    }

    // ---------------------------------------------------------------- party and league applications

    private JsonElement startApply(Req q, List<JsonObject> table, String prefix, String role, String countField, String branchField) {
        JsonObject u = withRole(q, role, "只有" + role + "才能申请");
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId(prefix));
        r.addProperty("actStartUserId", str(u, "userId"));
        r.addProperty("actApplyDate", format("yyyy-MM-dd", System.currentTimeMillis()));
        r.addProperty(branchField, q.need(branchField, "所属支部"));
        for (String f : APPLY_FIELDS) {
            r.addProperty(f, q.need(f, f));
        }
        for (String f : new String[]{"actPeopleCount", "actElseNumber", countField}) {
            r.addProperty(f, q.integer(f, "人数"));
        }
        if (prefix.equals("dang")) {
            for (String f : PARTY_STAGE_OPINIONS) {
                r.addProperty(f, "");
            }
        } else {
            r.addProperty("actTuanSecretary", 0);
            r.addProperty("actTuanSecretaryOpinion", "");
        }
        r.addProperty("actState", 1);
        r.addProperty("actAuditMan", "");
        table.add(r);
        q.msg = "申请成功";
        return null;
    }

    private List<JsonObject> ownApplies(List<JsonObject> table, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(table)) {
            if (str(a, "actStartUserId").equals(str(u, "userId"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The reviewer's stage (1-3) from the last of their party reviewer roles, as CheckListActivity picks it. */
    private static int partyStage(JsonObject u) {
        int stage = 0;
        for (String r : roles(u)) {
            int i = Arrays.asList(PARTY_STAGE_ROLES).indexOf(r);
            if (i >= 0) {
                stage = i + 1;
            }
        }
        if (stage == 0) {
            throw refuse("没有审核权限");
        }
        return stage;
    }

    /** The last stage an application in this state reached: 1, -1 → 1; 2, -2 → 2; 3, 0, 4 → 3. */
    private static int reachedStage(int state) {
        return state == -1 ? 1 : state == -2 ? 2 : state == 0 || state == 4 ? 3 : state;
    }

    private JsonElement reviewParty(Req q) {
        JsonObject u = q.user();
        JsonObject a = byId(store.partyApplies, q.p("id"));
        if (a == null) {
            throw refuse("申请不存在");
        }
        int state = (int) num(a, "actState");
        if (state < 1 || state > 3) {
            throw refuse("该申请已审核结束");
        }
        if (!roles(u).contains(PARTY_STAGE_ROLES[state - 1])) {
            throw refuse("没有审核权限");
        }
        boolean pass = decision(q);
        a.addProperty(PARTY_STAGE_OPINIONS[state - 1], q.need("opinion", "审核意见"));
        a.addProperty("actAuditMan", join(str(a, "actAuditMan"), displayName(u)));
        a.addProperty("actState", pass ? state + 1 : state == 1 ? -1 : state == 2 ? -2 : 0);
        q.msg = "提交审核成功";
        return null;
    }

    private JsonElement reviewTuan(Req q) {
        JsonObject u = withRole(q, "团委书记", "没有审核权限");
        JsonObject a = byId(store.tuanApplies, q.p("id"));
        if (a == null) {
            throw refuse("申请不存在");
        }
        if (num(a, "actState") == -1 || num(a, "actTuanSecretary") != 0) {
            throw refuse("该申请已审核结束");
        }
        boolean pass = decision(q);
        a.addProperty("actTuanSecretaryOpinion", q.need("opinion", "审核意见"));
        a.addProperty("actAuditMan", join(str(a, "actAuditMan"), displayName(u)));
        if (pass) {
            a.addProperty("actTuanSecretary", 1);
        } else {
            a.addProperty("actState", -1);
        }
        q.msg = "提交审核成功";
        return null;
    }

    /** state=1 passes, state=2 rejects. */
    private static boolean decision(Req q) {
        String s = q.p("state");
        if (!s.equals("1") && !s.equals("2")) {
            throw refuse("审核结果无效");
        }
        return s.equals("1");
    }

    // ---------------------------------------------------------------- login and binding

    /** MOBILE: the SMS code must match; QQ / WX: the platform account is found or created. */
    private JsonElement login(Req q) {
        String type = q.p("type");
        String account = q.need("account", "账号").replace(" ", "");
        JsonObject u;
        if (type.equals("MOBILE")) {
            checkCode(q);
            u = find(store.users, "mobile", account);
            if (u == null) {
                u = newUser();
                u.addProperty("mobile", account);
                u.addProperty("name", "用户" + account.substring(Math.max(0, account.length() - 4)));
            }
        } else if (type.equals("QQ") || type.equals("WX")) {
            String idField = type.equals("QQ") ? "qqId" : "wxId";
            u = find(store.users, idField, account);
            if (u == null) {
                u = newUser();
                u.addProperty(idField, account);
                u.addProperty(type.equals("QQ") ? "qqName" : "wxName", q.p("name").isEmpty() ? account : q.p("name"));
                u.addProperty("name", q.p("name").isEmpty() ? account : q.p("name"));
                u.addProperty("avatar", q.p("avatar"));
            }
        } else {
            throw refuse("不支持的登录方式");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", store.tokenFor(u));
        q.msg = "登录成功";
        return data;
    }

    private JsonElement bind(Req q) {
        JsonObject u = q.user();
        String type = q.p("type");
        String account = q.need("account", "账号").replace(" ", "");
        String idField = type.equals("MOBILE") ? "mobile" : type.equals("QQ") ? "qqId" : type.equals("WX") ? "wxId" : null;
        if (idField == null) {
            throw refuse("不支持的绑定方式");
        }
        if (type.equals("MOBILE")) {
            checkCode(q);
        }
        JsonObject owner = find(store.users, idField, account);
        if (owner != null && owner != u) {
            throw refuse("该账号已绑定其他用户");
        }
        u.addProperty(idField, account);
        if (!type.equals("MOBILE")) {
            u.addProperty(type.equals("QQ") ? "qqName" : "wxName", q.p("name").isEmpty() ? account : q.p("name"));
            if (str(u, "avatar").isEmpty()) {
                u.addProperty("avatar", q.p("avatar"));
            }
        }
        q.msg = "绑定成功";
        return null;
    }

    private void checkCode(Req q) {
        if (!store.smsCode.equals(q.need("code", "验证码"))) {
            throw refuse("验证码错误");
        }
    }

    /** A visitor account: no empid, not a member or staff. */
    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("userId", store.newId("u"));
        u.addProperty("type", "GUESTS");
        u.addProperty("inreview", false);
        u.add("role", new JsonArray());
        store.users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- gates and small helpers

    private JsonObject member(Req q) {
        JsonObject u = q.user();
        if (!"MEMBER".equals(str(u, "type"))) {
            throw refuse("只有工会会员才能使用");
        }
        return u;
    }

    private JsonObject employee(Req q, String refusal) {
        JsonObject u = q.user();
        if (str(u, "empid").isEmpty()) {
            throw refuse(refusal);
        }
        return u;
    }

    private JsonObject withRole(Req q, String role, String refusal) {
        JsonObject u = q.user();
        if (!roles(u).contains(role)) {
            throw refuse(refusal);
        }
        return u;
    }

    private static String displayName(JsonObject u) {
        return str(u, "realName").isEmpty() ? str(u, "name") : str(u, "realName");
    }

    private static String join(String list, String item) {
        return list.isEmpty() ? item : list + "," + item;
    }

    /** A new row in a table, with its id, the user and the time. */
    private JsonObject record(List<JsonObject> table, String prefix, JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId(prefix));
        r.addProperty("userId", str(u, "userId"));
        r.addProperty("time", String.valueOf(System.currentTimeMillis()));
        table.add(r);
        return r;
    }

    private static void copy(Req q, JsonObject to, String... fields) {
        for (String f : fields) {
            to.addProperty(f, q.p(f));
        }
    }

    private static void copyFields(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f));
            }
        }
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        copyFields(from, out, fields);
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> table) {
        List<JsonObject> out = new ArrayList<>(table);
        Collections.reverse(out);
        return out;
    }

    /** One 1-based page of rows, each cut to the fields named (all fields when none are named). */
    private static JsonArray list(List<JsonObject> rows, int page, int size, String... fields) {
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * size;
        for (int i = 0; i < rows.size(); i++) {
            if (i >= from && i < from + size) {
                out.add(fields.length == 0 ? rows.get(i).deepCopy() : pick(rows.get(i), fields));
            }
        }
        return out;
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(millis));
    }

    /** One API request: its parameters (query and form body), its token and the msg of a success. */
    final class Req {
        final Map<String, String> params;
        final String token;
        String msg = "成功";

        Req(Map<String, String> params, String token) {
            this.params = params;
            this.token = token;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String need(String name, String label) {
            String v = p(name).trim();
            if (v.isEmpty()) {
                throw refuse(label + "不能为空");
            }
            return v;
        }

        int integer(String name, String label) {
            try {
                return Integer.parseInt(need(name, label));
            } catch (NumberFormatException e) {
                throw refuse(label + "须为整数");
            }
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page").trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The logged-in account; without a valid token the request ends with 4001. */
        JsonObject user() {
            JsonObject u = store.userOfToken(token);
            if (u == null) {
                throw new Refusal(EXPIRED, "登录已失效，请重新登录");
            }
            return u;
        }

        /** The logged-in account for a public read, or null: a bad token is ignored. */
        JsonObject viewer() {
            return store.userOfToken(token);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/union".length());
            if (path.startsWith("/app/")) {
                callApi(ex, path.substring("/app/".length()));
            } else if (path.equals("/common/upload/app")) {
                upload(ex);
            } else if (path.equals(str(store.version, "path"))) {
                sendApk(ex);
            } else if (uploaded(path) != null) {
                send(ex, 200, "image/jpeg", uploaded(path));
            } else if (imagePaths().contains(path)) {
                send(ex, 200, "image/png", png(imagePaths().indexOf(path)));
            } else {
                page(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] uploaded(String path) {
        synchronized (store) {
            return store.files.get(path);
        }
    }

    private void callApi(HttpExchange ex, String name) throws IOException {
        Function<Req, JsonElement> a = api.get(name);
        if (a == null) {
            send(ex, 404, "text/plain;charset=utf-8", ("no such path: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        JsonObject envelope = new JsonObject();
        synchronized (store) {
            Req q = new Req(params, ex.getRequestHeaders().getFirst("Authorization"));
            try {
                JsonElement data = a.apply(q);
                envelope.addProperty("code", OK);
                envelope.addProperty("msg", q.msg);
                if (data != null) {
                    envelope.add("data", data);
                }
            } catch (Refusal r) {
                envelope.addProperty("code", r.code);
                envelope.addProperty("msg", r.getMessage());
            }
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The portrait upload: multipart, the file in part "upfile"; stored and served at the .jpg url returned. */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        JsonObject envelope = new JsonObject();
        byte[] file = null;
        if (b >= 0) {
            String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            // ISO-8859-1 maps bytes to chars one to one, so the file's bytes survive the split
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                if (part.substring(0, end).contains("name=\"upfile\"")) {
                    String content = part.substring(end + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        }
        if (file == null || file.length == 0) {
            envelope.addProperty("code", REFUSED);
            envelope.addProperty("msg", "未收到文件");
        } else {
            String url;
            synchronized (store) {
                url = "/upload/" + store.newId("file") + ".jpg";
                store.files.put(url, file);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "上传成功");
            envelope.add("data", data);
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain page for any article, configuration page, manual or society whose url this is. */
    private void page(HttpExchange ex, String path) throws IOException {
        JsonObject found = null;
        synchronized (store) {
            for (List<JsonObject> table : Arrays.asList(store.articles, store.pages, store.manuals, store.societies)) {
                found = found != null ? found : find(table, "url", path);
            }
        }
        if (found == null) {
            send(ex, 404, "text/html;charset=utf-8", "<html><body><h1>404</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = str(found, found.has("title") ? "title" : "name");
        String text = str(found, "digest");
        for (String f : new String[]{"detail", "description"}) {
            text = text.isEmpty() ? str(found, f) : text;
        }
        text = text.isEmpty() ? "这是「" + title + "」的页面。" : text;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Every image path the data names, in a fixed order (the order gives each its colour). */
    private List<String> imagePaths() {
        List<String> paths = new ArrayList<>();
        synchronized (store) {
            for (List<JsonObject> table : Arrays.asList(store.users, store.articles, store.societies)) {
                for (JsonObject row : table) {
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                        if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")
                                && e.getValue().getAsString().endsWith(".png")) {
                            paths.add(e.getValue().getAsString());
                        }
                    }
                }
            }
        }
        return paths;
    }

    /** A small solid-colour PNG; the index walks round the colour wheel. */
    private static byte[] png(int index) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((index * 0.618034f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update package: filler bytes of the size the seed names (not an installable APK). */
    private byte[] apk() {
        byte[] bytes = new byte[(int) num(store.version, "size")];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    /** The APK with Content-Length, honouring "Range: bytes=a-b" or "bytes=a-" with 206 and Content-Range. */
    private void sendApk(HttpExchange ex) throws IOException {
        byte[] body = apk();
        String type = "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Last-Modified", httpDate(started));
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, body);
            return;
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        long start;
        long end;
        try {
            start = Long.parseLong(ends[0].trim());
            end = ends.length < 2 || ends[1].trim().isEmpty() ? body.length - 1 : Math.min(Long.parseLong(ends[1].trim()), body.length - 1);
        } catch (NumberFormatException e) {
            send(ex, 200, type, body);
            return;
        }
        if (start >= body.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(ex, 206, type, Arrays.copyOfRange(body, (int) start, (int) end + 1));
    }

    private static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
