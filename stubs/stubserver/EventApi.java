/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's events screens
 * (activity list and filters, detail, comments, praise, enrolment and its order, highlights,
 * and the events users share themselves).
 *
 * Collections (seed/events.json): activityterms (floor type 1, column type 2), activities,
 * activitycomments, activitypraises, activityapplys (one row an applicant), activityreviews
 * (highlights), personactivities. Paid enrolments put their order in `orders` (id, userid,
 * ordernum, total, status 0 unpaid / 1 paid, type "activity", activityid), which pay/submitpay
 * pays. Seeded activity dates are days from today (startoffset), so the date filters always
 * have items.
 */
package stubserver;

import static stubserver.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns each seeded activity's day offsets into concrete date strings when registered, then binds
 * handlers that read and change the shared in-memory store collections of activities, praises,
 * comments, applicant rows and orders. The list and detail handlers, the time filters, the sorting
 * and the ended check rely on the starttime and endtime that registration fills in. Enrolling
 * replaces the user's earlier applicant rows for that activity. A paid activity counts as enrolled
 * only once an order for it with status 1 exists. Order submission reuses an unpaid order or
 * creates one, and rejects a pricetotal that differs from price times applicant count by more than
 * 0.005.
 */
class EventApi implements ApiServer.Module {
    static final String MOBILE_RULE = "^1[3-9]\\d{9}$";

    private ApiServer s;

    @Override
    public void register(final ApiServer server) {
        s = server;
        // 种子中的活动日期是距今天数，启动时换成日期
        for (Object o : s.store.list("activities")) {
            JSONObject act = (JSONObject) o;
            String date = dayFromToday(act.getIntValue("startoffset"));
            act.put("starttime", date + " " + act.getString("starthour"));
            act.put("endtime", date + " " + act.getString("endhour"));
            act.put("time", date + " " + act.getString("starthour") + "-" + act.getString("endhour"));
            act.put("create_time", dayFromToday(act.getIntValue("createoffset")) + " 09:00");
        }

        // 活动筛选栏：楼层(type 1)与栏目(type 2)
        s.on("app/activityterm", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject data = new JSONObject(true);
                data.put("items", copy(s.store.list("activityterms")));
                return data;
            }
        });

        s.on("app/activitylist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                return activityList(req);
            }
        });

        s.on("app/activitydetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                return activityDetail(req, activity(req.param("id")));
            }
        });

        s.on("app/activitycomment", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject act = activity(req.param("id"));
                JSONArray all = new JSONArray();
                for (Object o : s.store.list("activitycomments")) {
                    JSONObject c = (JSONObject) o;
                    if (act.getString("id").equals(c.getString("activityid"))) {
                        all.add(0, commentOut(req, c)); // 新的在前
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)));
                return data;
            }
        });

        // 发表评论：需登录，评论 +2 积分
        s.on("app/saveactivitycomment", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject act = activity(req.param("id"));
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(301, "评论内容不能为空");
                }
                JSONObject c = new JSONObject(true);
                c.put("id", s.store.nextId("activitycomments"));
                c.put("activityid", act.getString("id"));
                c.put("userid", user.getString("id"));
                c.put("name", text(user, "nickname", "account"));
                c.put("cover", text(user, "picurl"));
                c.put("time", now("yyyy-MM-dd HH:mm"));
                c.put("content", content);
                s.store.list("activitycomments").add(c);
                user.put("score", user.getIntValue("score") + 2);
                return commentOut(req, c);
            }
        });

        // 点赞 / 取消点赞
        s.on("app/addActivityPraise", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject act = activity(req.param("activityid"));
                JSONObject mine = praiseOf(user, act);
                int num = act.getIntValue("praisenum");
                if (mine != null) {
                    s.store.list("activitypraises").remove(mine);
                    num = Math.max(0, num - 1);
                } else {
                    JSONObject p = new JSONObject(true);
                    p.put("activityid", act.getString("id"));
                    p.put("userid", user.getString("id"));
                    s.store.list("activitypraises").add(p);
                    num = num + 1;
                }
                act.put("praisenum", num);
                JSONObject data = new JSONObject(true);
                data.put("id", act.getString("id"));
                data.put("ispraise", mine == null ? 1 : 0);
                data.put("praisenum", num);
                return data;
            }
        });

        // 报名：json 为报名人数组 [{name, phone}]，替换本人此前未完成的报名
        s.on("app/applyactivity", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject act = activity(req.param("id"));
                if (ended(act)) {
                    throw new ApiServer.ApiError(301, "活动已结束，不能报名");
                }
                if (enrolled(user, act)) {
                    throw new ApiServer.ApiError(301, "您已报名该活动");
                }
                JSONArray people;
                try {
                    people = JSON.parseArray(req.param("json", ""));
                } catch (JSONException e) {
                    people = null;
                }
                if (people == null || people.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请填写报名人信息");
                }
                Set<String> phones = new HashSet<>();
                for (Object o : people) {
                    JSONObject p = (JSONObject) o;
                    String name = p.getString("name") == null ? "" : p.getString("name").trim();
                    String phone = p.getString("phone") == null ? "" : p.getString("phone").trim();
                    if (name.isEmpty() || phone.isEmpty()) {
                        throw new ApiServer.ApiError(301, "请完善报名人的姓名和电话");
                    }
                    if (!phone.matches(MOBILE_RULE)) {
                        throw new ApiServer.ApiError(301, "手机号码格式不正确：" + phone);
                    }
                    if (!phones.add(phone)) {
                        throw new ApiServer.ApiError(301, "报名人电话重复：" + phone);
                    }
                }
                s.store.list("activityapplys").removeAll(applysOf(user, act));
                String time = now("yyyy-MM-dd HH:mm");
                for (Object o : people) {
                    JSONObject p = (JSONObject) o;
                    JSONObject a = new JSONObject(true);
                    a.put("id", s.store.nextId("activityapplys"));
                    a.put("activityid", act.getString("id"));
                    a.put("userid", user.getString("id"));
                    a.put("name", p.getString("name").trim());
                    a.put("phone", p.getString("phone").trim());
                    a.put("time", time);
                    s.store.list("activityapplys").add(a);
                }
                return new JSONObject();
            }
        });

        // 收费活动下单：总价 = 单价 × 本人的报名人数
        s.on("goods/activityordersubmit", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject act = activity(req.param("activityid"));
                if (act.getIntValue("needmoney") != 1) {
                    throw new ApiServer.ApiError(301, "免费活动无需支付");
                }
                if (paidOrder(user, act) != null) {
                    throw new ApiServer.ApiError(301, "您已支付该活动");
                }
                int count = applysOf(user, act).size();
                if (count == 0) {
                    throw new ApiServer.ApiError(301, "请先填写报名信息");
                }
                double total = act.getDoubleValue("money") * count;
                double asked;
                try {
                    asked = Double.parseDouble(req.param("pricetotal", "").trim());
                } catch (NumberFormatException e) {
                    asked = -1;
                }
                if (Math.abs(asked - total) > 0.005) {
                    throw new ApiServer.ApiError(301, "订单金额有误，应付" + String.format("%.2f", total) + "元");
                }
                JSONObject order = null;
                for (Object o : s.store.list("orders")) {
                    JSONObject x = (JSONObject) o;
                    if (isOrderOf(x, user, act) && x.getIntValue("status") == 0) {
                        order = x;
                    }
                }
                if (order == null) {
                    order = new JSONObject(true);
                    order.put("id", s.store.nextId("orders"));
                    order.put("userid", user.getString("id"));
                    order.put("ordernum", "HD" + System.currentTimeMillis() + order.getString("id"));
                    order.put("type", "activity");
                    order.put("activityid", act.getString("id"));
                    order.put("name", act.getString("name"));
                    order.put("status", 0);
                    s.store.list("orders").add(order);
                }
                order.put("total", total);
                order.put("count", count);
                order.put("createtime", now("yyyy-MM-dd HH:mm:ss"));
                JSONObject data = new JSONObject(true);
                data.put("orderid", order.getString("id"));
                data.put("ordernum", order.getString("ordernum"));
                data.put("totalprice", total);
                return data;
            }
        });

        // 活动看点
        s.on("app/activityreviewlist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray all = new JSONArray();
                for (Object o : s.store.list("activityreviews")) {
                    JSONObject r = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", r.getString("id"));
                    out.put("title", r.getString("title"));
                    out.put("picurl", req.url(r.getString("picurl")));
                    out.put("url", r.getString("url"));
                    out.put("info", r.getString("info"));
                    all.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)));
                return data;
            }
        });

        // 看点中 openItem://activityimageinfo?id= 打开的活动图文
        s.on("app/activityimageinfo", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject r = s.store.find("activityreviews", "id", req.param("id"));
                if (r == null) {
                    throw new ApiServer.ApiError(301, "图文不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("title", r.getString("title"));
                data.put("content", r.getString("content"));
                data.put("createdate", r.getString("createdate"));
                data.put("shareurl", s.baseUrl() + "share/activityimageinfo?id=" + r.getString("id"));
                return data;
            }
        });

        // 我要分享：提交一个自己的活动，待审核
        s.on("app/addPersonActivity", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String sponsor = req.param("sponsor", "").trim();
                String mobile = req.param("mobile", "").trim();
                String name = req.param("name", "").trim();
                String content = req.param("content", "").trim();
                String start = req.param("starttime", "").trim();
                String end = req.param("endtime", "").trim();
                int needmoney = req.intParam("needmoney", -1);
                if (sponsor.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请填写发起人");
                }
                if (!mobile.matches(MOBILE_RULE)) {
                    throw new ApiServer.ApiError(301, "请填写正确的手机号码");
                }
                if (name.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请填写活动标题");
                }
                Date from = day(start);
                Date to = day(end);
                if (from == null || to == null) {
                    throw new ApiServer.ApiError(301, "请选择活动的开始和结束日期");
                }
                if (from.after(to)) {
                    throw new ApiServer.ApiError(301, "开始日期不能晚于结束日期");
                }
                if (needmoney != 0 && needmoney != 1) {
                    throw new ApiServer.ApiError(301, "请选择是否收费");
                }
                int paymoney = 0;
                if (needmoney == 1) {
                    String money = req.param("paymoney", "").trim();
                    if (!money.matches("\\d{1,6}") || Integer.parseInt(money) <= 0) {
                        throw new ApiServer.ApiError(301, "请填写正确的金额（整数元）");
                    }
                    paymoney = Integer.parseInt(money);
                }
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请填写活动介绍");
                }
                JSONObject a = new JSONObject(true);
                a.put("id", s.store.nextId("personactivities"));
                a.put("userid", user.getString("id"));
                a.put("sponsor", sponsor);
                a.put("company", req.param("company", "").trim());
                a.put("position", req.param("position", "").trim());
                a.put("mobile", mobile);
                a.put("name", name);
                a.put("content", content);
                a.put("starttime", start);
                a.put("endtime", end);
                a.put("needmoney", needmoney);
                a.put("paymoney", paymoney);
                a.put("isuse", 0);
                a.put("createtime", now("yyyy-MM-dd HH:mm:ss"));
                s.store.list("personactivities").add(a);
                JSONObject data = new JSONObject(true);
                data.put("id", a.getString("id"));
                return data;
            }
        });

        // 我分享的活动（新的在前）
        s.on("app/personactivitylist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONArray all = new JSONArray();
                for (Object o : s.store.list("personactivities")) {
                    JSONObject a = (JSONObject) o;
                    if (user.getString("id").equals(a.getString("userid"))) {
                        JSONObject out = new JSONObject(true);
                        out.put("id", a.getString("id"));
                        out.put("title", a.getString("name"));
                        out.put("starttime", a.getString("starttime"));
                        out.put("endtime", a.getString("endtime"));
                        out.put("isuse", a.getIntValue("isuse"));
                        all.add(0, out);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)));
                return data;
            }
        });

        s.on("app/personactivitydetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject a = s.store.find("personactivities", "id", req.param("id"));
                if (a == null || !user.getString("id").equals(a.getString("userid"))) {
                    throw new ApiServer.ApiError(301, "活动不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("id", a.getString("id"));
                data.put("name", a.getString("name"));
                data.put("mobile", a.getString("mobile"));
                data.put("company", a.getString("company"));
                data.put("position", a.getString("position"));
                data.put("sponsor", a.getString("sponsor"));
                data.put("startime", a.getString("starttime"));
                data.put("endtime", a.getString("endtime"));
                data.put("content", a.getString("content"));
                data.put("isuse", a.getIntValue("isuse"));
                data.put("needmoney", a.getIntValue("needmoney"));
                data.put("paymoney", a.getIntValue("paymoney"));
                return data;
            }
        });
    }

    // ------------------------------------------------------------------ list

    private JSONObject activityList(ApiServer.Req req) {
        final JSONObject user = req.user();
        String keyword = req.param("keyword", "").trim();
        String sort = req.param("sort", "").trim();
        String time = req.param("time", "").trim();
        String floor = req.param("floor", "").trim();
        String group = req.param("groupid", "").trim();
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject act : activities()) {
            if (!keyword.isEmpty() && !(act.getString("name").contains(keyword)
                    || act.getString("address").contains(keyword) || act.getString("content").contains(keyword))) {
                continue;
            }
            if (!floor.isEmpty() && !floor.equals(act.getString("floor"))) {
                continue;
            }
            if (!group.isEmpty() && !group.equals(act.getString("groupid"))) {
                continue;
            }
            long start = millis(act.getString("starttime"));
            long end = millis(act.getString("endtime"));
            if ("2".equals(time) && !(end >= now && start <= now + 7 * day)) {
                continue; // 一周内
            }
            if ("3".equals(time) && !(end >= now && start <= now + 30 * day)) {
                continue; // 一个月内
            }
            if ("4".equals(time) && end >= now) {
                continue; // 往期活动
            }
            found.add(act);
        }
        sortActivities(found, sort, now);

        JSONArray all = new JSONArray();
        for (JSONObject act : found) {
            JSONObject out = new JSONObject(true);
            out.put("id", act.getString("id"));
            out.put("name", act.getString("name"));
            out.put("cover", req.url(act.getString("cover")));
            out.put("time", act.getString("time"));
            out.put("address", act.getString("address"));
            out.put("needmoney", act.getIntValue("needmoney"));
            out.put("praisenum", act.getIntValue("praisenum"));
            out.put("ispraise", user != null && praiseOf(user, act) != null ? 1 : 0);
            all.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalnum", all.size());
        data.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)));
        return data;
    }

    /**
     * sort 1 人气（点赞）最高，2 报名最多，3 最新发布；不选时未结束的按开始时间在前，往期在后
     */
    private void sortActivities(List<JSONObject> list, final String sort, final long now) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if ("1".equals(sort)) {
                    return b.getIntValue("praisenum") - a.getIntValue("praisenum");
                }
                if ("2".equals(sort)) {
                    return applyCount(b) - applyCount(a);
                }
                if ("3".equals(sort)) {
                    return b.getString("create_time").compareTo(a.getString("create_time"));
                }
                boolean endedA = millis(a.getString("endtime")) < now;
                boolean endedB = millis(b.getString("endtime")) < now;
                if (endedA != endedB) {
                    return endedA ? 1 : -1;
                }
                int c = a.getString("starttime").compareTo(b.getString("starttime"));
                return endedA ? -c : c;
            }
        });
    }

    // ------------------------------------------------------------------ detail

    private JSONObject activityDetail(ApiServer.Req req, JSONObject act) {
        JSONObject user = req.user();
        JSONObject data = new JSONObject(true);
        data.put("id", act.getString("id"));
        data.put("name", act.getString("name"));
        data.put("time", act.getString("time"));
        data.put("address", act.getString("address"));
        data.put("floorname", floorName(act.getString("floor")));
        data.put("money", act.getDoubleValue("money"));
        data.put("needmoney", act.getIntValue("needmoney"));
        data.put("content", act.getString("content"));
        data.put("cover", req.url(act.getString("cover")));
        JSONArray img = new JSONArray();
        JSONArray paths = act.getJSONArray("img");
        for (int i = 0; paths != null && i < paths.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.put("path", req.url(paths.getString(i)));
            img.add(item);
        }
        data.put("img", img);
        data.put("shareurl", s.baseUrl() + "share/activitydetail?id=" + act.getString("id"));
        data.put("praisenum", act.getIntValue("praisenum"));
        data.put("ispraise", user != null && praiseOf(user, act) != null ? 1 : 0);

        // 本人的报名：报名人、报名（或支付）时间
        JSONArray applys = new JSONArray();
        String enrolTime = "";
        if (user != null) {
            for (JSONObject a : applysOf(user, act)) {
                JSONObject p = new JSONObject(true);
                p.put("name", a.getString("name"));
                p.put("phone", a.getString("phone"));
                applys.add(p);
                enrolTime = a.getString("time");
            }
            JSONObject paid = paidOrder(user, act);
            if (paid != null && paid.getString("paydate") != null) {
                enrolTime = paid.getString("paydate");
            }
        }
        boolean enrolled = user != null && enrolled(user, act);
        data.put("haveapply", enrolled ? "1" : "0");
        data.put("applys", applys);
        data.put("create_time", enrolled ? enrolTime : "");
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject activity(String id) throws ApiServer.ApiError {
        for (JSONObject act : activities()) {
            if (act.getString("id").equals(id)) {
                return act;
            }
        }
        throw new ApiServer.ApiError(301, "活动不存在");
    }

    private List<JSONObject> activities() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.store.list("activities")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private boolean ended(JSONObject act) {
        return millis(act.getString("endtime")) < System.currentTimeMillis();
    }

    private List<JSONObject> applysOf(JSONObject user, JSONObject act) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.store.list("activityapplys")) {
            JSONObject a = (JSONObject) o;
            if (act.getString("id").equals(a.getString("activityid")) && user.getString("id").equals(a.getString("userid"))) {
                out.add(a);
            }
        }
        return out;
    }

    private int applyCount(JSONObject act) {
        int n = 0;
        for (Object o : s.store.list("activityapplys")) {
            if (act.getString("id").equals(((JSONObject) o).getString("activityid"))) {
                n++;
            }
        }
        return n;
    }

    /** 免费活动报名即算已报名；收费活动在订单支付后才算 */
    private boolean enrolled(JSONObject user, JSONObject act) {
        if (applysOf(user, act).isEmpty()) {
            return false;
        }
        return act.getIntValue("needmoney") == 0 || paidOrder(user, act) != null;
    }

    private boolean isOrderOf(JSONObject order, JSONObject user, JSONObject act) {
        return "activity".equals(order.getString("type")) && act.getString("id").equals(order.getString("activityid"))
                && user.getString("id").equals(order.getString("userid"));
    }

    private JSONObject paidOrder(JSONObject user, JSONObject act) {
        for (Object o : s.store.list("orders")) {
            JSONObject x = (JSONObject) o;
            if (isOrderOf(x, user, act) && x.getIntValue("status") == 1) {
                return x;
            }
        }
        return null;
    }

    private JSONObject praiseOf(JSONObject user, JSONObject act) {
        for (Object o : s.store.list("activitypraises")) {
            JSONObject p = (JSONObject) o;
            if (act.getString("id").equals(p.getString("activityid")) && user.getString("id").equals(p.getString("userid"))) {
                return p;
            }
        }
        return null;
    }

    private String floorName(String value) {
        for (Object o : s.store.list("activityterms")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("type") == 1 && t.getString("value").equals(value)) {
                return t.getString("name");
            }
        }
        return "";
    }

    private JSONObject commentOut(ApiServer.Req req, JSONObject c) {
        JSONObject out = new JSONObject(true);
        out.put("id", c.getString("id"));
        out.put("name", c.getString("name"));
        out.put("cover", req.url(c.getString("cover")));
        out.put("time", c.getString("time"));
        out.put("content", c.getString("content"));
        return out;
    }

    private static JSONArray copy(JSONArray a) {
        JSONArray out = new JSONArray();
        for (Object o : a) {
            out.add(new JSONObject((JSONObject) o));
        }
        return out;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String dayFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static Date day(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long millis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
