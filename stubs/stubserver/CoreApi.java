/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's core screens (start-up
 * config and ads, header login, the user's data, the Browse index and cart badge, the points-shop
 * list, content pages).
 * Collections kept here (seed/core.json): users (shared: id, account, mobile, password = MD5 hex,
 * nickname, picurl, level, score, ...), ads, banners, imageinfos, services (id, name, cover, url,
 * summary [{key, value}], content), systeminfo (by type), scoreshop (read by community too) and
 * the object coresettings (version_info, guide, mallurl, about). Read from other parts: carts
 * (orders: userid, goodsid, num), activities (events), news and bookshops (content) when present.
 * app/activityimageinfo is served by EventApi (activity highlights).
 * Image names in the seed are files under files/; "{files}" in HTML content stands for their URL.
 */
package stubserver;

import static stubserver.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CoreApi implements ApiServer.Module {
    @Override
    public void register(final ApiServer s) {
        // 启动配置：版本、引导图、广告
        s.on("app/config", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject settings = s.store.object("coresettings");
                JSONArray ads = new JSONArray();
                for (Object o : s.store.list("ads")) {
                    JSONObject ad = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", ad.getString("id"));
                    out.put("name", ad.getString("name"));
                    out.put("picurl", req.url(ad.getString("picurl")));
                    out.put("url", link(req, ad.getString("url")));
                    out.put("delay", ad.getIntValue("delay"));
                    ads.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("adlist", ads);
                data.put("version_info", settings.getJSONObject("version_info"));
                data.put("guide", req.url(settings.getString("guide")));
                return data;
            }
        });

        // 账号(或手机号) + MD5 密码登录，令牌放在响应头 XPS-Usertoken
        s.on("user/login", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String name = req.header("XPS-Username");
                String pwd = req.header("XPS-Password");
                if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
                    throw new ApiServer.ApiError(203, "请输入账号和密码");
                }
                JSONObject user = s.store.find("users", "account", name.trim());
                if (user == null) {
                    user = s.store.find("users", "mobile", name.trim());
                }
                if (user == null) {
                    throw new ApiServer.ApiError(203, "账号不存在");
                }
                if (!pwd.equalsIgnoreCase(user.getString("password"))) {
                    throw new ApiServer.ApiError(203, "账号或密码错误");
                }
                String pushToken = req.header("XPS-Pushtoken");
                if (pushToken != null && !pushToken.isEmpty()) {
                    user.put("pushtoken", pushToken);
                }
                req.responseHeaders.put("XPS-Usertoken", s.store.newToken(user));
                return userOut(req, user);
            }
        });

        s.on("user/personal", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                return userOut(req, req.requireUser());
            }
        });

        // 浏览页：轮播图与各栏目
        s.on("app/index", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray focus = new JSONArray();
                for (Object o : s.store.list("banners")) {
                    JSONObject b = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", b.getString("id"));
                    out.put("title", b.getString("title"));
                    out.put("picurl", req.url(b.getString("picurl")));
                    out.put("url", link(req, b.getString("url")));
                    focus.add(out);
                }
                JSONArray shopservice = new JSONArray();
                for (Object o : s.store.list("services")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", item.getString("id"));
                    out.put("picurl", req.url(item.getString("cover")));
                    shopservice.add(out);
                }
                JSONArray newsinfo = new JSONArray();
                for (Object o : s.store.list("news")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", item.getString("id"));
                    out.put("title", item.getString("title"));
                    newsinfo.add(out);
                }
                JSONArray bookshop = new JSONArray();
                for (Object o : s.store.list("bookshops")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", item.getString("id"));
                    out.put("name", item.getString("name"));
                    out.put("introduction", text(item, "introduction", "summary"));
                    out.put("picurl", req.url(text(item, "picurl", "img")));
                    out.put("location", text(item, "location", "address"));
                    bookshop.add(out);
                }
                JSONObject activity = new JSONObject(true);
                JSONArray activities = s.store.list("activities");
                JSONObject act = activities.isEmpty() ? new JSONObject() : activities.getJSONObject(activities.size() - 1);
                activity.put("id", act.getString("id") == null ? "" : act.getString("id"));
                activity.put("title", text(act, "title", "name"));
                activity.put("picurl", req.url(text(act, "picurl", "cover")));
                JSONObject preferential = new JSONObject(true);
                preferential.put("id", "");
                preferential.put("title", "");
                preferential.put("picurl", "");

                JSONObject data = new JSONObject(true);
                data.put("focus", focus);
                data.put("shopservice", shopservice);
                data.put("newsinfo", newsinfo);
                data.put("bookshop", bookshop);
                data.put("activity", activity);
                data.put("preferential", preferential);
                data.put("mallurl", link(req, s.store.object("coresettings").getString("mallurl")));
                return data;
            }
        });

        // 购物车商品件数(角标)
        s.on("goods/shoppingcartnum", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String uid = req.requireUser().getString("id");
                int total = 0;
                for (Object o : s.store.list("carts")) {
                    JSONObject cart = (JSONObject) o;
                    if (uid.equals(cart.getString("userid"))) {
                        total += cart.getIntValue("num");
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", total);
                return data;
            }
        });

        // 积分商城列表(分页)，登录时带上用户积分
        s.on("app/scoreshoplist", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONArray all = s.store.list("scoreshop");
                JSONArray items = new JSONArray();
                for (Object o : Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject item = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", item.getIntValue("id"));
                    out.put("title", item.getString("title"));
                    out.put("img", req.url(firstImage(item)));
                    out.put("score", item.getString("score"));
                    out.put("changedcount", item.getString("changedcount"));
                    out.put("surplus", item.getString("surplus"));
                    out.put("market_price", item.getFloatValue("market_price"));
                    items.add(out);
                }
                JSONObject user = req.user();
                JSONObject data = new JSONObject(true);
                data.put("totalnum", all.size());
                data.put("userscore", user == null ? 0 : user.getIntValue("score"));
                data.put("items", items);
                return data;
            }
        });

        s.on("user/aboutinfo", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject about = s.store.object("coresettings").getJSONObject("about");
                JSONObject data = new JSONObject(true);
                data.put("content", html(req, about == null ? "" : about.getString("content")));
                data.put("createdate", about == null ? "" : about.getString("createdate"));
                return data;
            }
        });

        // 图文详情(openItem://imageinfo?id=)
        s.on("app/imageinfo", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject item = s.store.find("imageinfos", "id", req.param("id"));
                if (item == null) {
                    throw new ApiServer.ApiError(404, "图文不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("title", item.getString("title"));
                data.put("content", html(req, item.getString("content")));
                return data;
            }
        });

        // 书城服务详情
        s.on("app/servicedetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject item = s.store.find("services", "id", req.param("id"));
                if (item == null) {
                    throw new ApiServer.ApiError(404, "服务不存在");
                }
                StringBuilder summary = new StringBuilder();
                JSONArray lines = item.getJSONArray("summary");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    summary.append(i > 0 ? "\n" : "").append(line.getString("key")).append("：").append(line.getString("value"));
                }
                JSONObject data = new JSONObject(true);
                data.put("id", item.getIntValue("id"));
                data.put("cover", req.url(item.getString("cover")));
                data.put("name", item.getString("name"));
                data.put("summary", summary.toString());
                data.put("content", html(req, item.getString("content")));
                data.put("shareurl", s.baseUrl() + "share/service?id=" + item.getString("id"));
                return data;
            }
        });

        // 系统信息与帮助(type: scan, self, service, user, score, aftersales)
        s.on("app/systeminfo", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject item = s.store.find("systeminfo", "type", req.param("type"));
                if (item == null) {
                    throw new ApiServer.ApiError(404, "没有该说明");
                }
                JSONObject data = new JSONObject(true);
                data.put("title", item.getString("title"));
                data.put("content", html(req, item.getString("content")));
                return data;
            }
        });
    }

    /** The user as the app reads it (LoginUserInfo / UserInfo). */
    static JSONObject userOut(ApiServer.Req req, JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.put("id", user.getString("id"));
        out.put("picurl", req.url(user.getString("picurl")));
        out.put("name", text(user, "nickname", "account"));
        out.put("mobile", text(user, "mobile"));
        out.put("level", text(user, "level"));
        out.put("score", String.valueOf(user.getIntValue("score")));
        for (String key : new String[]{"sex", "income", "hobby", "district", "birthday", "professional", "education", "marriage"}) {
            out.put(key, text(user, key));
        }
        return out;
    }

    private static String firstImage(JSONObject item) {
        JSONArray imgs = item.getJSONArray("imgs");
        return imgs != null && !imgs.isEmpty() ? imgs.getString(0) : item.getString("img");
    }

    /** A link: openItem:// links as they are, a served page as its URL. */
    static String link(ApiServer.Req req, String link) {
        return link != null && link.startsWith("openItem") ? link : req.url(link);
    }

    static String html(ApiServer.Req req, String content) {
        return content == null ? "" : content.replace("{files}", req.fileUrl(""));
    }
}
