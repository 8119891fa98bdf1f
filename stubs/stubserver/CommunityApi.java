/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's community screens
 * (groups, posts, replies), the book ranking, the points-shop item, exchange and exchange
 * records, and the user's delivery addresses.
 * Collections kept here (seed/community.json): hobbycategories, hobbygroups, notes, notereplies,
 * scoreshoprecords, addresses. Read from other parts: users (core), scoreshop (core), goods
 * (content).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers each community, ranking, points-shop and address endpoint on the server as an
 * anonymous handler that reads the shared store's JSON collections and, when writing, changes them
 * in place; ApiServer runs every handler while holding the store's lock. Lookup helpers turn an id
 * into its record or throw an ApiError carrying a code. Most list endpoints return a totalnum
 * together with one page of items cut by Store.page. Writes keep related records in step: a reply
 * raises the note's replynum and the writer's points, an exchange takes points and stock, and
 * putNumber keeps each number as text or number, as the seed stored it.
 */
class CommunityApi implements ApiServer.Module {
    /** Points a reply earns its writer. */
    static final int REPLY_SCORE = 2;

    private ApiServer s;

    @Override
    public void register(final ApiServer s) {
        this.s = s;

        // ---------------- community ----------------
        s.on("hobbygroup/categorylist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray items = new JSONArray();
                for (Object o : s.store.list("hobbycategories")) {
                    JSONObject cat = (JSONObject) o;
                    JSONArray groups = new JSONArray();
                    for (Object g : s.store.list("hobbygroups")) {
                        JSONObject group = (JSONObject) g;
                        if (cat.getString("id").equals(group.getString("categoryid"))) {
                            JSONObject out = new JSONObject(true);
                            out.put("id", group.getString("id"));
                            out.put("name", group.getString("name"));
                            out.put("cover", req.url(group.getString("cover")));
                            groups.add(out);
                        }
                    }
                    JSONObject out = new JSONObject(true);
                    out.put("name", cat.getString("name"));
                    out.put("totalnum", String.valueOf(groups.size()));
                    out.put("groupslist", groups);
                    items.add(out);
                }
                return withItems(items, items.size());
            }
        });

        s.on("hobbygroup/noteslist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String hobbyid = req.param("hobbyid");
                int type = req.intParam("type", 0);
                if (s.store.find("hobbygroups", "id", hobbyid) == null) {
                    throw new ApiServer.ApiError(404, "该圈子不存在");
                }
                // 0 全部；1 我发布的；2 我回复的；3 与我相关（发布或回复）
                String uid = type == 0 ? null : req.requireUser().getString("id");
                List<JSONObject> found = new ArrayList<>();
                for (Object o : s.store.list("notes")) {
                    JSONObject note = (JSONObject) o;
                    if (!hobbyid.equals(note.getString("hobbyid"))) {
                        continue;
                    }
                    boolean mine = uid != null && uid.equals(note.getString("userid"));
                    boolean replied = uid != null && hasReplied(uid, note.getString("id"));
                    if (type == 0 || (type == 1 && mine) || (type == 2 && replied) || (type == 3 && (mine || replied))) {
                        found.add(note);
                    }
                }
                // 置顶在前，其余按发布时间从新到旧
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int top = b.getIntValue("top") - a.getIntValue("top");
                        return top != 0 ? top : b.getString("createtime").compareTo(a.getString("createtime"));
                    }
                });
                JSONArray all = new JSONArray();
                for (JSONObject note : found) {
                    JSONObject out = new JSONObject(true);
                    out.put("top", note.getIntValue("top"));
                    out.put("id", note.getString("id"));
                    out.put("title", note.getString("title"));
                    out.put("intro", note.getString("intro"));
                    out.put("replynum", note.getIntValue("replynum"));
                    out.put("cover", req.url(note.getString("cover")));
                    out.put("createtime", note.getString("createtime"));
                    out.put("content", note.getString("content"));
                    all.add(out);
                }
                return withItems(Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)), all.size());
            }
        });

        s.on("hobbygroup/notesDetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject note = note(req.param("notesid"));
                JSONObject author = s.store.find("users", "id", note.getString("userid"));
                JSONObject out = new JSONObject(true);
                out.put("userpic", userPic(req, author));
                out.put("content", note.getString("content"));
                out.put("id", note.getString("id"));
                out.put("username", userName(author));
                out.put("createtime", note.getString("createtime"));
                return out;
            }
        });

        s.on("hobbygroup/notereplylist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String notesid = note(req.param("notesid")).getString("id");
                JSONArray all = new JSONArray();
                // 最新的回复在前
                JSONArray replies = s.store.list("notereplies");
                for (int i = replies.size() - 1; i >= 0; i--) {
                    JSONObject reply = replies.getJSONObject(i);
                    if (notesid.equals(reply.getString("notesid"))) {
                        JSONObject user = s.store.find("users", "id", reply.getString("userid"));
                        JSONObject out = new JSONObject(true);
                        out.put("username", userName(user));
                        out.put("replycontent", reply.getString("content"));
                        out.put("id", reply.getString("id"));
                        out.put("replytime", reply.getString("time"));
                        out.put("userpic", userPic(req, user));
                        all.add(out);
                    }
                }
                return withItems(Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)), all.size());
            }
        });

        s.on("hobbygroup/savenotereply", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject note = note(req.param("notesid"));
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(301, "评论内容不能为空");
                }
                JSONObject reply = new JSONObject(true);
                reply.put("id", s.store.nextId("notereplies"));
                reply.put("notesid", note.getString("id"));
                reply.put("userid", user.getString("id"));
                reply.put("content", content);
                reply.put("time", now());
                s.store.list("notereplies").add(reply);
                note.put("replynum", note.getIntValue("replynum") + 1);
                setScore(user, score(user) + REPLY_SCORE);

                JSONObject out = new JSONObject(true);
                out.put("time", reply.getString("time"));
                out.put("cover", userPic(req, user));
                out.put("content", content);
                out.put("id", reply.getString("id"));
                out.put("name", userName(user));
                return out;
            }
        });

        s.on("hobbygroup/savenotes", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject group = s.store.find("hobbygroups", "id", req.param("hobbyid"));
                if (group == null) {
                    throw new ApiServer.ApiError(404, "该圈子不存在");
                }
                String title = req.param("title", "").trim();
                String content = req.param("content", "").trim();
                if (title.isEmpty() || content.isEmpty()) {
                    throw new ApiServer.ApiError(301, "标题和内容不能为空");
                }
                JSONObject note = new JSONObject(true);
                note.put("id", s.store.nextId("notes"));
                note.put("hobbyid", group.getString("id"));
                note.put("userid", user.getString("id"));
                note.put("title", title);
                note.put("intro", content.length() > 40 ? content.substring(0, 40) : content);
                note.put("content", "<p>" + content + "</p>");
                note.put("cover", group.getString("cover"));
                note.put("top", 0);
                note.put("createtime", now());
                note.put("replynum", 0);
                s.store.list("notes").add(note);
                return new JSONObject();
            }
        });

        // ---------------- book ranking ----------------
        s.on("app/sellerbooklist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                List<JSONObject> goods = new ArrayList<>();
                for (Object o : s.store.list("goods")) {
                    goods.add((JSONObject) o);
                }
                // 按销量(sales)从高到低
                Collections.sort(goods, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("sales") - a.getIntValue("sales");
                    }
                });
                JSONArray all = new JSONArray();
                for (JSONObject g : goods) {
                    JSONObject out = new JSONObject(true);
                    out.put("cover", req.url(g.getString("pic")));
                    out.put("cbdate", g.getString("cbdate"));
                    out.put("intro", g.getString("intro"));
                    out.put("bookrack", g.getString("bookrack"));
                    out.put("name", g.getString("name"));
                    out.put("writer", g.getString("author"));
                    out.put("goodsid", g.getString("id"));
                    out.put("price", g.getString("price"));
                    all.add(out);
                }
                return withItems(Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)), all.size());
            }
        });

        // ---------------- points shop ----------------
        s.on("app/scoreshopdetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject item = shopItem(req.param("id"));
                JSONArray img = new JSONArray();
                for (String name : images(item)) {
                    JSONObject path = new JSONObject();
                    path.put("path", req.url(name));
                    img.add(path);
                }
                JSONObject out = new JSONObject(true);
                out.put("id", item.getIntValue("id"));
                out.put("title", item.getString("title"));
                out.put("score", item.getString("score"));
                out.put("summary", item.getString("summary"));
                out.put("img", img);
                out.put("changedcount", item.getString("changedcount"));
                out.put("surplus", item.getString("surplus"));
                out.put("market_price", item.getFloatValue("market_price"));
                out.put("ispostage", item.getIntValue("ispostage"));
                return out;
            }
        });

        s.on("app/getscoreshop", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject item = shopItem(req.param("id"));
                int ispostage = req.intParam("ispostage", 0);
                int price = item.getIntValue("score");
                if (item.getIntValue("surplus") <= 0) {
                    throw new ApiServer.ApiError(211, "该物品已兑换完");
                }
                if (score(user) < price) {
                    throw new ApiServer.ApiError(301, "积分不足，无法兑换");
                }
                String addressid = "";
                if (ispostage == 1) {
                    JSONObject address = s.store.find("addresses", "id", req.param("addressid"));
                    if (address == null || !user.getString("id").equals(address.getString("userid"))) {
                        throw new ApiServer.ApiError(306, "请选择收货地址");
                    }
                    addressid = address.getString("id");
                }
                setScore(user, score(user) - price);
                putNumber(item, "surplus", item.getIntValue("surplus") - 1);
                putNumber(item, "changedcount", item.getIntValue("changedcount") + 1);

                List<String> imgs = images(item);
                JSONObject record = new JSONObject(true);
                record.put("id", s.store.nextId("scoreshoprecords"));
                record.put("userid", user.getString("id"));
                record.put("shopid", item.getString("id"));
                record.put("title", item.getString("title"));
                record.put("img", imgs.isEmpty() ? "" : imgs.get(0));
                record.put("score", String.valueOf(price));
                record.put("market_price", item.getFloatValue("market_price"));
                record.put("create_time", now());
                // 邮寄：待发货(0)；当面领取：到店领取后确认(1)
                record.put("status", ispostage == 1 ? 0 : 1);
                record.put("ispostage", ispostage);
                record.put("addressid", addressid);
                s.store.list("scoreshoprecords").add(record);
                return new JSONObject();
            }
        });

        s.on("app/myscoreshop", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String uid = req.requireUser().getString("id");
                JSONArray all = new JSONArray();
                JSONArray records = s.store.list("scoreshoprecords");
                for (int i = records.size() - 1; i >= 0; i--) {
                    JSONObject record = records.getJSONObject(i);
                    if (uid.equals(record.getString("userid"))) {
                        JSONObject out = new JSONObject(true);
                        out.put("id", record.getString("id"));
                        out.put("create_time", record.getString("create_time"));
                        out.put("title", record.getString("title"));
                        out.put("img", req.url(record.getString("img")));
                        out.put("score", record.getString("score"));
                        out.put("market_price", record.getFloatValue("market_price"));
                        out.put("status", record.getIntValue("status"));
                        all.add(out);
                    }
                }
                return withItems(Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10)), all.size());
            }
        });

        s.on("app/scoreshopreceive", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject record = s.store.find("scoreshoprecords", "id", req.param("id"));
                if (record == null || !user.getString("id").equals(record.getString("userid"))) {
                    throw new ApiServer.ApiError(404, "兑换记录不存在");
                }
                if (record.getIntValue("status") != 1) {
                    throw new ApiServer.ApiError(307, record.getIntValue("status") == 2 ? "该物品已领取" : "该物品尚未发货");
                }
                record.put("status", 2);
                return new JSONObject();
            }
        });

        // ---------------- addresses ----------------
        s.on("user/shippingaddresslist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONArray items = new JSONArray();
                for (JSONObject a : addresses(req.requireUser().getString("id"))) {
                    items.add(addressOut(a));
                }
                JSONObject out = new JSONObject(true);
                out.put("items", items);
                return out;
            }
        });

        s.on("user/defaultshippingaddress", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                // 没有默认地址时返回空对象（地址为空）
                for (JSONObject a : addresses(req.requireUser().getString("id"))) {
                    if (a.getIntValue("isdefault") == 1) {
                        return addressOut(a);
                    }
                }
                return new JSONObject();
            }
        });

        s.on("user/shippingaddress", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                return addressOut(ownAddress(req.requireUser(), req.param("id")));
            }
        });

        s.on("user/shippingaddressadd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String uid = user.getString("id");
                String consignee = req.param("consignee", "").trim();
                String phone = req.param("phone", "").trim();
                String address = req.param("address", "").trim();
                if (consignee.isEmpty() || address.isEmpty()) {
                    throw new ApiServer.ApiError(301, "收货人和地址不能为空");
                }
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiServer.ApiError(302, "手机号码格式不正确");
                }
                int isdefault = req.intParam("isdefault", 0) == 1 ? 1 : 0;
                List<JSONObject> mine = addresses(uid);
                JSONObject item;
                String id = req.param("id");
                if (id != null && !id.isEmpty()) {
                    item = ownAddress(user, id);
                    // 取消唯一的默认地址会让用户没有默认地址
                    if (isdefault == 0 && item.getIntValue("isdefault") == 1) {
                        throw new ApiServer.ApiError(501, "请至少保留一个默认地址");
                    }
                } else {
                    item = new JSONObject(true);
                    item.put("id", s.store.nextId("addresses"));
                    item.put("userid", uid);
                    // 第一个地址总是默认地址
                    if (mine.isEmpty()) {
                        isdefault = 1;
                    }
                    s.store.list("addresses").add(item);
                }
                if (isdefault == 1) {
                    for (JSONObject a : mine) {
                        a.put("isdefault", 0);
                    }
                }
                item.put("consignee", consignee);
                item.put("phone", phone);
                item.put("address", address);
                item.put("isdefault", isdefault);
                return addressOut(item);
            }
        });

        s.on("user/shippingaddressdel", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject item = ownAddress(user, req.param("id"));
                s.store.list("addresses").remove(item);
                // 删除默认地址后，剩下的第一个成为默认地址
                List<JSONObject> rest = addresses(user.getString("id"));
                if (item.getIntValue("isdefault") == 1 && !rest.isEmpty()) {
                    rest.get(0).put("isdefault", 1);
                }
                return new JSONObject();
            }
        });
    }

    // ---------------- helpers ----------------

    private static JSONObject withItems(JSONArray items, int totalnum) {
        JSONObject out = new JSONObject(true);
        out.put("totalnum", totalnum);
        out.put("items", items);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private JSONObject note(String id) throws ApiServer.ApiError {
        JSONObject note = s.store.find("notes", "id", id);
        if (note == null) {
            throw new ApiServer.ApiError(404, "该帖子不存在或已删除");
        }
        return note;
    }

    private boolean hasReplied(String uid, String notesid) {
        for (Object o : s.store.list("notereplies")) {
            JSONObject reply = (JSONObject) o;
            if (notesid.equals(reply.getString("notesid")) && uid.equals(reply.getString("userid"))) {
                return true;
            }
        }
        return false;
    }

    private static String userName(JSONObject user) {
        if (user == null) {
            return "书友";
        }
        for (String key : new String[]{"nickname", "name", "account"}) {
            String v = user.getString(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "书友";
    }

    private static String userPic(ApiServer.Req req, JSONObject user) {
        return user == null ? "" : req.url(user.getString("picurl"));
    }

    private static int score(JSONObject user) {
        return user.getIntValue("score");
    }

    private static void setScore(JSONObject user, int score) {
        putNumber(user, "score", score);
    }

    /** Sets a number, kept as text where the seed keeps it as text. */
    private static void putNumber(JSONObject o, String key, int value) {
        if (o.get(key) instanceof String) {
            o.put(key, String.valueOf(value));
        } else {
            o.put(key, value);
        }
    }

    private JSONObject shopItem(String id) throws ApiServer.ApiError {
        JSONObject item = s.store.find("scoreshop", "id", id);
        if (item == null) {
            throw new ApiServer.ApiError(404, "该物品不存在");
        }
        return item;
    }

    /** The item's pictures (file names in "imgs"). */
    private static List<String> images(JSONObject item) {
        return item.getJSONArray("imgs").toJavaList(String.class);
    }

    /** The user's addresses, newest first. */
    private List<JSONObject> addresses(String uid) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.store.list("addresses")) {
            JSONObject a = (JSONObject) o;
            if (uid.equals(a.getString("userid"))) {
                mine.add(a);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("id") - a.getIntValue("id");
            }
        });
        return mine;
    }

    private JSONObject ownAddress(JSONObject user, String id) throws ApiServer.ApiError {
        JSONObject a = s.store.find("addresses", "id", id);
        if (a == null || !user.getString("id").equals(a.getString("userid"))) {
            throw new ApiServer.ApiError(404, "收货地址不存在");
        }
        return a;
    }

    private static JSONObject addressOut(JSONObject a) {
        JSONObject out = new JSONObject(true);
        out.put("id", a.getIntValue("id"));
        out.put("consignee", a.getString("consignee"));
        out.put("phone", a.getString("phone"));
        out.put("address", a.getString("address"));
        out.put("isdefault", a.getIntValue("isdefault"));
        return out;
    }
}
