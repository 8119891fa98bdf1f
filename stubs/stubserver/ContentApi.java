/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's content screens (news,
 * coupons and claiming their codes, bookstores, book services, the shopping guide, book search and
 * detail, the cart add from search, book registration, live broadcasts).
 *
 * Collections (seed/content.json): news (readers = ids of users who opened it), discounts (type =
 * list tab 0 book / 1 product / 2 member, money and minspend = amount and minimum spend, offline =
 * claimed in the shop through app/realdiscountdetail, codes = the stock of unclaimed codes,
 * storeid), discountclaims (id, userid, discountid, code, type, date), bookshops (items: coupon
 * links type "1" by the id of an online discount, activity links type "2"), shoppers (floors with
 * store tags naming bookshop ids), goods (shared with orders: id, name, price, barcode, pic,
 * author, stock, sales (copies sold, the ranking's order), cbdate, bookrack, publisher, intro),
 * hotwords (keyword, count: searches raise it), lives, bookregistrations. Read from other parts:
 * services (core), carts (orders: userid, goodsid, num; goods/shoppingcartadd adds to it).
 * Image names in the seed are files under files/; "{files}" in HTML content stands for their URL.
 */
package stubserver;

import static stubserver.CoreApi.html;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ContentApi implements ApiServer.Module {
    private ApiServer s;

    @Override
    public void register(ApiServer server) {
        s = server;

        // 资讯列表(分页)，登录用户看到已读/未读
        s.on("app/newslist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject user = req.user();
                JSONArray all = s.store.list("news");
                JSONArray list = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject n = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", n.getString("id"));
                    out.put("title", n.getString("title"));
                    out.put("createdate", n.getString("createdate"));
                    out.put("picurl", req.url(n.getString("picurl")));
                    out.put("url", req.url(n.getString("url")));
                    out.put("isread", user != null && readers(n).contains(user.getString("id")) ? 1 : 0);
                    list.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("newslist", list);
                return data;
            }
        });

        // 资讯详情，登录用户记为已读
        s.on("app/newsinfo", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject n = find("news", req.param("id"), "资讯不存在");
                JSONObject user = req.user();
                if (user != null && !readers(n).contains(user.getString("id"))) {
                    readers(n).add(user.getString("id"));
                }
                JSONObject data = new JSONObject(true);
                data.put("title", n.getString("title"));
                data.put("createdate", n.getString("createdate"));
                data.put("content", html(req, n.getString("content")));
                data.put("shareurl", s.baseUrl() + "files/content_share.html?news=" + n.getString("id"));
                return data;
            }
        });

        // 优惠列表：按标签 type 与关键字(名称或使用范围)过滤，分页；线下优惠不在列表里
        s.on("app/discountlist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                int type = req.intParam("type", 0);
                String keyword = req.param("keyword", "").trim();
                JSONArray all = new JSONArray();
                for (Object o : s.store.list("discounts")) {
                    JSONObject d = (JSONObject) o;
                    if (d.getBooleanValue("offline") || d.getIntValue("type") != type) {
                        continue;
                    }
                    if (!keyword.isEmpty() && !d.getString("name").contains(keyword)
                            && !d.getString("range").contains(keyword)) {
                        continue;
                    }
                    all.add(d);
                }
                JSONArray items = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject d = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", d.getString("id"));
                    out.put("name", d.getString("name"));
                    out.put("cover", req.url(d.getString("cover")));
                    out.put("startdate", d.getString("startdate"));
                    out.put("enddate", d.getString("enddate"));
                    out.put("num", String.valueOf(codes(d).size()));
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", items);
                return data;
            }
        });

        s.on("app/discountdetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject d = discount(req.param("id"), false);
                JSONObject data = discountOut(req, d);
                data.put("range", d.getString("range"));
                data.put("type", d.getIntValue("type"));
                // 有优惠码的券显示领取按钮(领完了也显示，领取时提示已领完)
                data.put("havecode", codes(d).size() > 0 || claimCount(d) > 0);
                return data;
            }
        });

        s.on("app/realdiscountdetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                return discountOut(req, discount(req.param("id"), true));
            }
        });

        // 领取优惠码：type 0 线上优惠，1 线下优惠；需登录，每人一张，从库存中取一个码
        s.on("app/getdiscount", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                int type = req.intParam("type", -1);
                if (type != 0 && type != 1) {
                    throw new ApiServer.ApiError(301, "优惠类型错误");
                }
                JSONObject d = discount(req.param("discountid"), type == 1);
                if (claimOf(d, user) != null) {
                    throw new ApiServer.ApiError(301, "优惠券已领取过，请勿重复领取！");
                }
                JSONArray codes = codes(d);
                if (codes.isEmpty()) {
                    throw new ApiServer.ApiError(302, "优惠券已领完");
                }
                String code = codes.getString(0);
                codes.remove(0);
                JSONObject claim = new JSONObject(true);
                claim.put("id", s.store.nextId("discountclaims"));
                claim.put("userid", user.getString("id"));
                claim.put("discountid", d.getString("id"));
                claim.put("code", code);
                claim.put("type", type);
                claim.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.store.list("discountclaims").add(claim);
                JSONObject data = new JSONObject(true);
                data.put("id", claim.getString("id"));
                data.put("code", code);
                return data;
            }
        });

        // 书店列表(分页)
        s.on("app/bookstores", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray all = s.store.list("bookshops");
                JSONArray items = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject b = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", b.getString("id"));
                    out.put("name", b.getString("name"));
                    out.put("address", b.getString("address"));
                    out.put("business", b.getString("business"));
                    out.put("cover", req.url(b.getString("cover")));
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", items);
                return data;
            }
        });

        // 书店详情：优惠(type 1)取自当前的优惠，活动(type 2)照种子数据
        s.on("app/bookstoredetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject b = find("bookshops", req.param("id"), "书店不存在");
                JSONArray items = new JSONArray();
                JSONArray links = b.getJSONArray("items");
                for (int i = 0; links != null && i < links.size(); i++) {
                    JSONObject link = links.getJSONObject(i);
                    JSONObject out = new JSONObject(true);
                    out.put("id", link.getString("id"));
                    out.put("type", link.getString("type"));
                    if ("1".equals(link.getString("type"))) {
                        JSONObject d = s.store.find("discounts", "id", link.getString("id"));
                        if (d == null) {
                            continue; // 已下架的优惠不再列出
                        }
                        out.put("name", d.getString("name"));
                        out.put("cover", req.url(d.getString("cover")));
                        out.put("address", d.getString("range"));
                        out.put("time", d.getString("startdate") + " 至 " + d.getString("enddate"));
                    } else {
                        out.put("name", link.getString("name"));
                        out.put("cover", req.url(link.getString("cover")));
                        out.put("address", text(link.getString("address")));
                        out.put("time", text(link.getString("time")));
                    }
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", b.getIntValue("id"));
                data.put("name", b.getString("name"));
                data.put("cover", req.url(b.getString("cover")));
                data.put("img", req.url(b.getString("img")));
                data.put("address", b.getString("address"));
                data.put("phone", b.getString("phone"));
                data.put("business", b.getString("business"));
                data.put("link", req.url(b.getString("link")));
                data.put("content", html(req, b.getString("content")));
                data.put("items", items);
                return data;
            }
        });

        // 书店服务列表(分页)，服务数据是 core 的 services
        s.on("app/servicelist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray all = s.store.list("services");
                JSONArray items = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject sv = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", sv.getString("id"));
                    out.put("name", sv.getString("name"));
                    out.put("cover", req.url(sv.getString("cover")));
                    out.put("url", req.url(sv.getString("url")));
                    JSONArray summary = sv.getJSONArray("summary");
                    out.put("summary", summary == null ? new JSONArray() : summary);
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", items);
                return data;
            }
        });

        // 导购：各楼层的平面图与店铺标签
        s.on("app/shoppers", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray items = new JSONArray();
                for (Object o : s.store.list("shoppers")) {
                    JSONObject f = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", f.getIntValue("id"));
                    out.put("name", f.getString("name"));
                    out.put("img", req.url(f.getString("img")));
                    JSONArray stores = f.getJSONArray("stores");
                    out.put("stores", stores == null ? new JSONArray() : stores);
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return data;
            }
        });

        // 热门搜索：搜索次数最多的前 10 个词
        s.on("goods/hotsearch", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                List<JSONObject> words = new ArrayList<JSONObject>();
                for (Object o : s.store.list("hotwords")) {
                    words.add((JSONObject) o);
                }
                Collections.sort(words, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("count") - a.getIntValue("count");
                    }
                });
                JSONArray list = new JSONArray();
                for (int i = 0; i < words.size() && i < 10; i++) {
                    JSONObject out = new JSONObject(true);
                    out.put("keyword", words.get(i).getString("keyword"));
                    list.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                return data;
            }
        });

        // 检索纸书：书名、作者或条码含关键字，分页；第一页的搜索计入热门搜索
        s.on("goods/searchbooks", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String keyword = req.param("keyword", "").trim();
                if (keyword.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入搜索关键词");
                }
                int pageno = req.intParam("pageno", 1);
                if (pageno == 1) {
                    countSearch(keyword);
                }
                JSONArray all = new JSONArray();
                for (Object o : s.store.list("goods")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getString("name").contains(keyword) || text(g.getString("author")).contains(keyword)
                            || keyword.equals(g.getString("barcode"))) {
                        all.add(g);
                    }
                }
                JSONArray items = new JSONArray();
                for (Object o : Store.page(all, pageno, req.intParam("pagesize", 10))) {
                    items.add(bookOut(req, (JSONObject) o));
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("items", items);
                return data;
            }
        });

        s.on("goods/goodsdetails", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject g = find("goods", req.param("goodsid"), "图书不存在");
                JSONObject data = bookOut(req, g);
                data.put("intro", html(req, g.getString("intro")));
                return data;
            }
        });

        // 加入购物车：需登录；同一本书累加数量，不超过库存
        s.on("goods/shoppingcartadd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject g = find("goods", req.param("id"), "图书不存在");
                int num = req.intParam("num", 0);
                if (num <= 0) {
                    throw new ApiServer.ApiError(301, "数量错误");
                }
                JSONObject cart = null;
                for (Object o : s.store.list("carts")) {
                    JSONObject c = (JSONObject) o;
                    if (user.getString("id").equals(c.getString("userid")) && g.getString("id").equals(c.getString("goodsid"))) {
                        cart = c;
                    }
                }
                int had = cart == null ? 0 : cart.getIntValue("num");
                if (had + num > g.getIntValue("stock")) {
                    throw new ApiServer.ApiError(303, "库存不足");
                }
                if (cart == null) {
                    cart = new JSONObject(true);
                    cart.put("id", s.store.nextId("carts"));
                    cart.put("userid", user.getString("id"));
                    cart.put("goodsid", g.getString("id"));
                    s.store.list("carts").add(cart);
                }
                cart.put("num", had + num);
                return new JSONObject();
            }
        });

        // 图书登记(没有查到的书)：需登录，书名、联系人、11 位手机号必填
        s.on("goods/goodsregistrationn", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String name = req.param("name", "").trim();
                String contact = req.param("contact", "").trim();
                String mobile = req.param("mobile", "").trim();
                if (name.isEmpty() || contact.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请填写书名和联系人");
                }
                if (!mobile.matches("^1\\d{10}$")) {
                    throw new ApiServer.ApiError(301, "手机号码格式错误");
                }
                JSONObject r = new JSONObject(true);
                r.put("id", s.store.nextId("bookregistrations"));
                r.put("userid", user.getString("id"));
                r.put("name", name);
                r.put("author", req.param("author", "").trim());
                r.put("isbn", req.param("isbn", "").trim());
                r.put("contact", contact);
                r.put("mobile", mobile);
                r.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                s.store.list("bookregistrations").add(r);
                return new JSONObject();
            }
        });

        // 官方直播列表(分页)
        s.on("app/livelist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray all = s.store.list("lives");
                JSONArray list = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject l = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", l.getString("id"));
                    out.put("title", l.getString("title"));
                    out.put("picurl", req.url(l.getString("picurl")));
                    out.put("url", req.url(l.getString("url")));
                    out.put("createdate", l.getString("createdate"));
                    out.put("intro", l.getString("intro"));
                    list.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("list", list);
                return data;
            }
        });
    }

    /** The item of a collection with this id, or a 404 with the message. */
    private JSONObject find(String collection, String id, String message) throws ApiServer.ApiError {
        JSONObject item = s.store.find(collection, "id", id);
        if (item == null) {
            throw new ApiServer.ApiError(404, message);
        }
        return item;
    }

    /** A coupon, online or offline as asked. */
    private JSONObject discount(String id, boolean offline) throws ApiServer.ApiError {
        JSONObject d = s.store.find("discounts", "id", id);
        if (d == null || d.getBooleanValue("offline") != offline) {
            throw new ApiServer.ApiError(404, "优惠不存在");
        }
        return d;
    }

    /** The fields both coupon details share (DiscoundDetail / DiscoundOfflineDetail). */
    private JSONObject discountOut(ApiServer.Req req, JSONObject d) {
        JSONObject data = new JSONObject(true);
        data.put("id", d.getIntValue("id"));
        data.put("name", d.getString("name"));
        data.put("img", req.url(d.getString("img")));
        data.put("startdate", d.getString("startdate"));
        data.put("enddate", d.getString("enddate"));
        data.put("content", html(req, d.getString("content")));
        data.put("shareurl", req.url(d.getString("shareurl")));
        data.put("num", codes(d).size());
        data.put("discounttype", d.getIntValue("discounttype"));
        JSONObject user = req.user();
        data.put("userhavecode", user != null && claimOf(d, user) != null);
        return data;
    }

    private static JSONArray codes(JSONObject d) {
        JSONArray codes = d.getJSONArray("codes");
        if (codes == null) {
            codes = new JSONArray();
            d.put("codes", codes);
        }
        return codes;
    }

    private JSONObject claimOf(JSONObject d, JSONObject user) {
        for (Object o : s.store.list("discountclaims")) {
            JSONObject c = (JSONObject) o;
            if (d.getString("id").equals(c.getString("discountid")) && user.getString("id").equals(c.getString("userid"))) {
                return c;
            }
        }
        return null;
    }

    private int claimCount(JSONObject d) {
        int n = 0;
        for (Object o : s.store.list("discountclaims")) {
            if (d.getString("id").equals(((JSONObject) o).getString("discountid"))) {
                n++;
            }
        }
        return n;
    }

    private static JSONArray readers(JSONObject news) {
        JSONArray r = news.getJSONArray("readers");
        if (r == null) {
            r = new JSONArray();
            news.put("readers", r);
        }
        return r;
    }

    private void countSearch(String keyword) {
        JSONObject word = s.store.find("hotwords", "keyword", keyword);
        if (word == null) {
            word = new JSONObject(true);
            word.put("keyword", keyword);
            word.put("count", 0);
            s.store.list("hotwords").add(word);
        }
        word.put("count", word.getIntValue("count") + 1);
    }

    /** A book as CheckBookItem / BookDetailsInfo read it. */
    private static JSONObject bookOut(ApiServer.Req req, JSONObject g) {
        JSONObject out = new JSONObject(true);
        out.put("goodsid", g.getString("id"));
        out.put("name", g.getString("name"));
        out.put("writer", text(g.getString("author")));
        out.put("cover", req.url(g.getString("pic")));
        out.put("cbdate", text(g.getString("cbdate")));
        out.put("bookrack", text(g.getString("bookrack")));
        out.put("price", g.getFloatValue("price"));
        return out;
    }

    private static String text(String v) {
        return v == null ? "" : v;
    }
}
