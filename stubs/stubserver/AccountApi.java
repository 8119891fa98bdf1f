/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's account screens
 * (third-party login and binding, SMS codes, registration, passwords, the user dictionary and
 * profile, messages, points log, favourites, my coupons, my activities, feedback, member card).
 *
 * Collections kept here (seed/account.json): userdictionary (object: sex, education, income,
 * marriage, professional lists of {key, value}; users store the key), usermessages (id, userid,
 * title, createdate, isread "0"/"1", url: openItem:// link, http page or a served file; a listed
 * message counts as read afterwards), scorelogs (id, userid, operate, operatedate, score),
 * favorites (id, userid, attachedid, type info/activity/bookshop/preferential, name, picurl,
 * favdate), feedbacks (id, userid, content, feedbackdate, replycontent, replydate), membercards
 * (cardno, cardtype, membername, userid of the bound user or "").
 * Fields added to users (core): cardno, cardtype (bound member card), qqopenid / wxunionid
 * (third-party logins), password (reg, forgetpwd, updatepwd). Read from other parts: news,
 * discounts, discountclaims, bookshops (content), activities, activityapplys, orders (events),
 * scoreshoprecords (community: point exchanges in the points log).
 */
package stubserver;

import static stubserver.CoreApi.link;
import static stubserver.CoreApi.userOut;
import static stubserver.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class AccountApi implements ApiServer.Module {
    private static final String MOBILE_RULE = "^1\\d{10}$";
    private static final String[] DICTIONARY = {"sex", "education", "income", "marriage", "professional"};
    private ApiServer s;

    @Override
    public void register(final ApiServer s) {
        this.s = s;
        // 种子中已绑定的会员卡写到用户上
        for (Object o : s.store.list("membercards")) {
            JSONObject card = (JSONObject) o;
            JSONObject user = s.store.find("users", "id", card.getString("userid"));
            if (user != null && text(user, "cardno").isEmpty()) {
                user.put("cardno", card.getString("cardno"));
                user.put("cardtype", card.getString("cardtype"));
            }
        }

        // 第三方登录：loginType 1 QQ(users.qqopenid)，2 微信(users.wxunionid)
        s.on("user/doThirdLogin", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String openid = req.param("openid", "").trim();
                String field = openidField(req.intParam("loginType", 0));
                if (openid.isEmpty()) {
                    throw new ApiServer.ApiError(301, "第三方账号信息缺失");
                }
                JSONObject user = s.store.find("users", field, openid);
                if (user == null) {
                    throw new ApiServer.ApiError(601, "该账号未绑定手机号");
                }
                return login(req, user);
            }
        });

        // 第三方账号绑定手机号：手机号已注册则绑定到该用户，否则新建用户
        s.on("user/thirdReg", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String openid = req.param("openid", "").trim();
                String field = openidField(req.intParam("loginType", 0));
                String mobile = mobile(req);
                if (openid.isEmpty()) {
                    throw new ApiServer.ApiError(301, "第三方账号信息缺失");
                }
                JSONObject user = s.store.find("users", "mobile", mobile);
                JSONObject owner = s.store.find("users", field, openid);
                if (owner != null && owner != user) {
                    throw new ApiServer.ApiError(301, "该第三方账号已绑定其他手机号");
                }
                s.checkSms(mobile, req.param("code", "").trim());
                if (user == null) {
                    String nickname = req.param("nickname", "").trim();
                    user = newUser(mobile, nickname.isEmpty() ? "书友" + mobile.substring(7) : nickname, "");
                    user.put("picurl", req.param("userpic", ""));
                }
                user.put(field, openid);
                return login(req, user);
            }
        });

        s.on("user/getserverdate", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject data = new JSONObject(true);
                data.put("servertime", now("yyyy-MM-dd HH:mm:ss"));
                return data;
            }
        });

        // 发送短信验证码：type 1 注册，2 找回密码，4 绑定手机
        s.on("user/sendsms", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                checkSign(req);
                String mobile = mobile(req);
                JSONObject user = s.store.find("users", "mobile", mobile);
                String type = req.param("type", "");
                if ("1".equals(type)) {
                    if (user != null) {
                        throw new ApiServer.ApiError(301, "该手机号已注册");
                    }
                } else if ("2".equals(type)) {
                    if (user == null) {
                        throw new ApiServer.ApiError(301, "该手机号未注册");
                    }
                } else if (!"4".equals(type)) {
                    throw new ApiServer.ApiError(301, "验证码类型错误");
                }
                s.sendSms(mobile);
                return new JSONObject();
            }
        });

        // 注册：userpwd 为 MD5
        s.on("user/reg", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                checkSign(req);
                String mobile = mobile(req);
                String nickname = req.param("nickname", "").trim();
                String pwd = req.param("userpwd", "").trim();
                if (pwd.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入密码");
                }
                if (s.store.find("users", "mobile", mobile) != null || s.store.find("users", "account", mobile) != null) {
                    throw new ApiServer.ApiError(301, "该手机号已注册");
                }
                if (!nickname.isEmpty() && (s.store.find("users", "account", nickname) != null
                        || s.store.find("users", "mobile", nickname) != null)) {
                    throw new ApiServer.ApiError(301, "该用户名已被使用");
                }
                s.checkSms(mobile, req.param("code", "").trim());
                JSONObject user = newUser(mobile, nickname.isEmpty() ? "书友" + mobile.substring(7) : nickname, pwd.toLowerCase());
                if (!nickname.isEmpty()) {
                    user.put("account", nickname);
                }
                return message("注册成功");
            }
        });

        // 找回密码：password 为 MD5，旧的登录令牌作废
        s.on("user/forgetpwd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                checkSign(req);
                String mobile = mobile(req);
                String pwd = req.param("password", "").trim();
                JSONObject user = s.store.find("users", "mobile", mobile);
                if (user == null) {
                    throw new ApiServer.ApiError(301, "该手机号未注册");
                }
                if (pwd.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入新密码");
                }
                s.checkSms(mobile, req.param("code", "").trim());
                user.put("password", pwd.toLowerCase());
                s.store.dropTokens(user);
                return message("密码已重置，请用新密码登录");
            }
        });

        // 修改密码：两者都是 MD5
        s.on("user/updatepwd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String old = req.param("olduserpwd", "").trim();
                String pwd = req.param("userpwd", "").trim();
                if (old.isEmpty() || !old.equalsIgnoreCase(text(user, "password"))) {
                    throw new ApiServer.ApiError(203, "原密码错误");
                }
                if (pwd.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入新密码");
                }
                if (pwd.equalsIgnoreCase(old)) {
                    throw new ApiServer.ApiError(301, "新密码不能与原密码相同");
                }
                user.put("password", pwd.toLowerCase());
                return message("密码修改成功");
            }
        });

        s.on("user/userdictionary", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) {
                JSONObject dict = s.store.object("userdictionary");
                JSONObject out = new JSONObject(true);
                for (String name : DICTIONARY) {
                    JSONArray list = new JSONArray();
                    JSONArray entries = dict.getJSONArray(name);
                    for (int i = 0; entries != null && i < entries.size(); i++) {
                        JSONObject e = entries.getJSONObject(i);
                        JSONObject pair = new JSONObject(true);
                        pair.put("key", e.getString("key"));
                        pair.put("value", e.getString("value"));
                        JSONObject item = new JSONObject(true);
                        item.put("data", pair);
                        list.add(item);
                    }
                    out.put(name, list);
                }
                JSONObject data = new JSONObject(true);
                data.put("userdictionary", out);
                return data;
            }
        });

        // 修改个人资料：字典项存 key；photo 是头像地址(本服务的文件存文件名)
        s.on("user/personalchange", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String nickname = req.param("nickname");
                if (nickname != null && nickname.trim().isEmpty()) {
                    throw new ApiServer.ApiError(301, "昵称不能为空");
                }
                String birthday = req.param("birthday");
                if (birthday != null && !birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    throw new ApiServer.ApiError(301, "生日格式不正确");
                }
                JSONObject dict = s.store.object("userdictionary");
                for (String name : DICTIONARY) {
                    String v = req.param(name);
                    if (v != null && !v.isEmpty() && !inDictionary(dict.getJSONArray(name), v)) {
                        throw new ApiServer.ApiError(301, "资料选项不正确：" + v);
                    }
                }
                if (nickname != null) {
                    user.put("nickname", nickname.trim());
                }
                for (String key : new String[]{"sex", "birthday", "education", "professional", "income", "district", "marriage", "hobby"}) {
                    String v = req.param(key);
                    if (v != null) {
                        user.put(key, v.trim());
                    }
                }
                String photo = req.param("photo");
                if (photo != null) {
                    String files = req.fileUrl("");
                    user.put("picurl", photo.startsWith(files) ? photo.substring(files.length()) : photo);
                }
                JSONObject data = new JSONObject(true);
                data.put("name", text(user, "nickname", "account"));
                data.put("picurl", req.url(text(user, "picurl")));
                data.put("score", String.valueOf(user.getIntValue("score")));
                return data;
            }
        });

        // 我的消息(分页，新的在前)；列出过的消息随后记为已读
        s.on("user/usermsg", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                List<JSONObject> mine = ofUser("usermessages", req.requireUser());
                sortDesc(mine, "createdate");
                JSONArray items = new JSONArray();
                List<JSONObject> shown = new ArrayList<>();
                for (Object o : Store.page(array(mine), req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject m = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", m.getString("id"));
                    out.put("title", text(m, "title"));
                    out.put("createdate", text(m, "createdate"));
                    out.put("isread", "1".equals(m.getString("isread")) ? "1" : "0");
                    out.put("url", link(req, text(m, "url")));
                    items.add(out);
                    shown.add(m);
                }
                for (JSONObject m : shown) {
                    m.put("isread", "1");
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", String.valueOf(mine.size()));
                data.put("items", items);
                return data;
            }
        });

        // 积分记录(分页，新的在前)：获得的积分 + 积分商城兑换(社区的 scoreshoprecords)
        s.on("user/score", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                List<JSONObject> log = new ArrayList<>();
                for (JSONObject l : ofUser("scorelogs", user)) {
                    int n = l.getIntValue("score");
                    log.add(scoreLine(text(l, "operate"), text(l, "operatedate"), (n >= 0 ? "+" : "") + n));
                }
                for (JSONObject r : ofUser("scoreshoprecords", user)) {
                    log.add(scoreLine("积分兑换：" + text(r, "title"), text(r, "create_time"), "-" + r.getIntValue("score")));
                }
                sortDesc(log, "operatedate");
                JSONObject data = new JSONObject(true);
                data.put("totalnum", String.valueOf(log.size()));
                data.put("score", String.valueOf(user.getIntValue("score")));
                data.put("scorelist", Store.page(array(log), req.intParam("pageno", 1), req.intParam("pagesize", 10)));
                return data;
            }
        });

        // 我的收藏(分页，新的在前)
        s.on("user/fav", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                List<JSONObject> mine = ofUser("favorites", req.requireUser());
                sortDesc(mine, "favdate");
                JSONArray list = new JSONArray();
                for (Object o : Store.page(array(mine), req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject f = (JSONObject) o;
                    JSONObject target = target(f.getString("type"), f.getString("attachedid"));
                    JSONObject out = new JSONObject(true);
                    out.put("id", f.getString("id"));
                    out.put("attachedid", f.getString("attachedid"));
                    out.put("type", f.getString("type"));
                    out.put("name", target == null ? text(f, "name") : text(target, "name", "title"));
                    out.put("picurl", req.url(target == null ? text(f, "picurl") : text(target, "picurl", "cover")));
                    out.put("jumpurl", "info".equals(f.getString("type")) && target != null ? req.url(text(target, "url")) : "");
                    out.put("favdate", text(f, "favdate"));
                    list.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", mine.size());
                data.put("favlist", list);
                return data;
            }
        });

        // 收藏：type info(资讯) / activity / bookshop / preferential(优惠)；已收藏过的也答成功
        s.on("user/favadd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String type = req.param("type", "");
                String id = req.param("id", "").trim();
                if (collectionOf(type) == null) {
                    throw new ApiServer.ApiError(301, "收藏类型错误");
                }
                JSONObject target = target(type, id);
                if (target == null) {
                    throw new ApiServer.ApiError(404, "收藏的内容不存在");
                }
                for (JSONObject f : ofUser("favorites", user)) {
                    if (type.equals(f.getString("type")) && id.equals(f.getString("attachedid"))) {
                        return new JSONObject();
                    }
                }
                JSONObject f = new JSONObject(true);
                f.put("id", s.store.nextId("favorites"));
                f.put("userid", user.getString("id"));
                f.put("attachedid", id);
                f.put("type", type);
                f.put("name", text(target, "name", "title"));
                f.put("picurl", text(target, "picurl", "cover"));
                f.put("favdate", now("yyyy-MM-dd HH:mm"));
                s.store.list("favorites").add(f);
                return new JSONObject();
            }
        });

        s.on("user/favdel", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject f = s.store.find("favorites", "id", req.param("id"));
                if (f == null || !user.getString("id").equals(f.getString("userid"))) {
                    throw new ApiServer.ApiError(404, "收藏不存在");
                }
                s.store.list("favorites").remove(f);
                return new JSONObject();
            }
        });

        // 我的优惠券：领取记录(content 的 discountclaims) 连上 discounts
        s.on("app/mydiscount", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject c : ofUser("discountclaims", req.requireUser())) {
                    if (s.store.find("discounts", "id", c.getString("discountid")) != null) {
                        mine.add(c);
                    }
                }
                sortDesc(mine, "date");
                String today = now("yyyy-MM-dd");
                JSONArray items = new JSONArray();
                for (Object o : Store.page(array(mine), req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject c = (JSONObject) o;
                    JSONObject d = s.store.find("discounts", "id", c.getString("discountid"));
                    String name = text(d, "name");
                    JSONObject out = new JSONObject(true);
                    out.put("id", d.getString("id"));
                    out.put("name", name);
                    out.put("code", text(c, "code"));
                    out.put("range", d.getIntValue("minspend"));
                    out.put("type", c.getIntValue("type"));
                    out.put("money", d.getFloatValue("money"));
                    out.put("startdate", text(d, "startdate"));
                    out.put("enddate", text(d, "enddate"));
                    out.put("classifyname", text(d, "range"));
                    int status = 0;
                    if (c.getBooleanValue("used")) {
                        status = 1;
                    } else if (!text(d, "enddate").isEmpty() && text(d, "enddate").compareTo(today) < 0) {
                        status = 2;
                    }
                    out.put("status", status);
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", mine.size());
                data.put("items", items);
                return data;
            }
        });

        // 我的活动：报名过的活动(events 的 activityapplys)；收费活动需订单已支付
        s.on("user/myactivity", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                List<String> ids = new ArrayList<>();
                for (JSONObject a : ofUser("activityapplys", user)) {
                    if (!ids.contains(a.getString("activityid"))) {
                        ids.add(a.getString("activityid"));
                    }
                }
                JSONArray mine = new JSONArray();
                for (int i = ids.size() - 1; i >= 0; i--) {
                    JSONObject act = s.store.find("activities", "id", ids.get(i));
                    if (act != null && (act.getIntValue("needmoney") == 0 || paid(user, act))) {
                        mine.add(act);
                    }
                }
                JSONArray items = new JSONArray();
                for (Object o : Store.page(mine, req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    JSONObject act = (JSONObject) o;
                    JSONObject out = new JSONObject(true);
                    out.put("id", act.getString("id"));
                    out.put("name", text(act, "name", "title"));
                    out.put("address", text(act, "address"));
                    out.put("cover", req.url(text(act, "cover", "picurl")));
                    out.put("time", text(act, "time"));
                    items.add(out);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", mine.size());
                data.put("items", items);
                return data;
            }
        });

        // 意见反馈记录(分页，新的在前；app 倒过来显示)
        s.on("user/feedback", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                List<JSONObject> mine = ofUser("feedbacks", user);
                sortDesc(mine, "feedbackdate");
                JSONArray list = new JSONArray();
                for (Object o : Store.page(array(mine), req.intParam("pageno", 1), req.intParam("pagesize", 10))) {
                    list.add(feedbackOut(req, user, (JSONObject) o));
                }
                JSONObject data = new JSONObject(true);
                data.put("totalnum", mine.size());
                data.put("feedbacklist", list);
                return data;
            }
        });

        s.on("user/feedbacksubmit", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入反馈内容");
                }
                JSONObject f = new JSONObject(true);
                f.put("id", s.store.nextId("feedbacks"));
                f.put("userid", user.getString("id"));
                f.put("content", content);
                f.put("feedbackdate", now("yyyy-MM-dd HH:mm"));
                f.put("replycontent", "");
                f.put("replydate", "");
                s.store.list("feedbacks").add(f);
                return feedbackOut(req, user, f);
            }
        });

        // 查询会员卡：未绑定时 cardno、cardname 为空串(VIPBindActivity 显示绑定表单)
        s.on("app/lookcard", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String cardno = text(user, "cardno");
                JSONObject card = cardno.isEmpty() ? null : s.store.find("membercards", "cardno", cardno);
                JSONObject data = new JSONObject(true);
                data.put("cardno", cardno);
                data.put("cardname", cardno.isEmpty() ? "" : card != null ? text(card, "cardtype") : text(user, "cardtype"));
                return data;
            }
        });

        // 绑定会员卡：卡号须存在、会员姓名须相符、未被别人绑定
        s.on("app/bindingcard", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String cardno = req.param("cardno", "").trim();
                String name = req.param("membername", "").trim();
                if (cardno.isEmpty() || name.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请输入会员卡号和会员姓名");
                }
                JSONObject card = s.store.find("membercards", "cardno", cardno);
                if (card == null) {
                    throw new ApiServer.ApiError(301, "会员卡号不存在");
                }
                if (!name.equals(text(card, "membername"))) {
                    throw new ApiServer.ApiError(301, "会员姓名与卡号不符");
                }
                String owner = text(card, "userid");
                if (!owner.isEmpty() && !owner.equals(user.getString("id"))) {
                    throw new ApiServer.ApiError(301, "该会员卡已被其他账号绑定");
                }
                JSONObject old = s.store.find("membercards", "cardno", text(user, "cardno"));
                if (old != null && old != card) {
                    old.put("userid", "");
                }
                card.put("userid", user.getString("id"));
                user.put("cardno", cardno);
                user.put("cardtype", text(card, "cardtype"));
                return new JSONObject();
            }
        });
    }

    /** Logs the user in as user/login does: a new token in the XPS-Usertoken header. */
    private JSONObject login(ApiServer.Req req, JSONObject user) {
        req.responseHeaders.put("XPS-Usertoken", s.store.newToken(user));
        return userOut(req, user);
    }

    private JSONObject newUser(String mobile, String nickname, String password) {
        JSONObject u = new JSONObject(true);
        u.put("id", s.store.nextId("users"));
        u.put("account", mobile);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickname", nickname);
        u.put("picurl", "");
        u.put("level", "普通会员");
        u.put("score", 0);
        for (String key : new String[]{"sex", "income", "hobby", "district", "birthday", "professional", "education",
                "marriage", "pushtoken", "qqopenid", "wxunionid", "cardno", "cardtype"}) {
            u.put(key, "");
        }
        s.store.list("users").add(u);
        return u;
    }

    private static String openidField(int loginType) throws ApiServer.ApiError {
        if (loginType == 1) {
            return "qqopenid";
        }
        if (loginType == 2) {
            return "wxunionid";
        }
        throw new ApiServer.ApiError(301, "不支持的登录方式");
    }

    private static String mobile(ApiServer.Req req) throws ApiServer.ApiError {
        String mobile = req.param("mobile", "").trim();
        if (!mobile.matches(MOBILE_RULE)) {
            throw new ApiServer.ApiError(301, "请输入正确的手机号码");
        }
        return mobile;
    }

    /** XPS-Smssign is RSA-encrypted server time: it can't be checked here, only required. */
    private static void checkSign(ApiServer.Req req) throws ApiServer.ApiError {
        if (req.param("XPS-Smssign", "").trim().isEmpty()) {
            throw new ApiServer.ApiError(301, "短信签名无效，请重试");
        }
    }

    private static boolean inDictionary(JSONArray entries, String key) {
        for (int i = 0; entries != null && i < entries.size(); i++) {
            if (key.equals(entries.getJSONObject(i).getString("key"))) {
                return true;
            }
        }
        return false;
    }

    /** The items of a collection whose userid is the user's id. */
    private List<JSONObject> ofUser(String collection, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.store.list(collection)) {
            JSONObject item = (JSONObject) o;
            if (user.getString("id").equals(item.getString("userid"))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Newest first by a date text field (stable: equal dates keep the later-added first). */
    private static void sortDesc(List<JSONObject> list, final String field) {
        Collections.reverse(list);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return text(b, field).compareTo(text(a, field));
            }
        });
    }

    private static JSONArray array(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        a.addAll(list);
        return a;
    }

    private static JSONObject scoreLine(String operate, String date, String score) {
        JSONObject o = new JSONObject(true);
        o.put("operate", operate);
        o.put("operatedate", date);
        o.put("score", score);
        return o;
    }

    private static String collectionOf(String type) {
        switch (type == null ? "" : type) {
            case "info":
                return "news";
            case "activity":
                return "activities";
            case "bookshop":
                return "bookshops";
            case "preferential":
                return "discounts";
            default:
                return null;
        }
    }

    /** The item a favourite points at, or null. */
    private JSONObject target(String type, String id) {
        String collection = collectionOf(type);
        return collection == null ? null : s.store.find(collection, "id", id);
    }

    private boolean paid(JSONObject user, JSONObject act) {
        for (JSONObject o : ofUser("orders", user)) {
            if ("activity".equals(o.getString("type")) && act.getString("id").equals(o.getString("activityid"))
                    && o.getIntValue("status") == 1) {
                return true;
            }
        }
        return false;
    }

    private JSONObject feedbackOut(ApiServer.Req req, JSONObject user, JSONObject f) {
        JSONObject out = new JSONObject(true);
        out.put("picurl", req.url(text(user, "picurl")));
        out.put("content", text(f, "content"));
        out.put("replycontent", text(f, "replycontent"));
        out.put("feedbackdate", text(f, "feedbackdate"));
        out.put("replydate", text(f, "replydate"));
        return out;
    }

    /** An answer's data that carries only a message (the app shows it on success). */
    private static JSONObject message(String text) {
        JSONObject data = new JSONObject(true);
        data.put("message", text);
        return data;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
