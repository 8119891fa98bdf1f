/*
 * Part of the API replacement (see ApiServer): the endpoints of the app's orders screens (scan to
 * buy, cart, checkout with freight and coupons, payment, order list, order detail and refunds).
 *
 * Collections kept here (seed/orders.json): carts (id, userid, goodsid, num; content's
 * goods/shoppingcartadd adds to it, core's goods/shoppingcartnum counts it), orders (goods
 * orders: id, userid, type "goods", ordernum, status 0 unpaid / 1 paid / 2 picked up / -1
 * cancelled, items [{itemid, goodsid, name, price, num, pic, writer, refund, tjsp}], goodsprice,
 * zhejin, discount, discountid, shoppingbag, freight, pricetotal (payable), delivery 1 self pickup
 * / 2 service desk, needcourier, address, invoice, taxnumber, orderdate, paydate, refund; events'
 * goods/activityordersubmit adds type "activity" orders with total), coupons (id, userid, name,
 * money, range, startdate, enddate, iscardzk, used), payments (tradeno, orderid, type, payment,
 * amount, status), barcodesets (a boxed set's barcode -> its volumes) and the objects
 * orderconfig (shoppingbag price, waitingtime, keepdays, carddiscount, hid_delivery) and freights
 * (province -> fee, free-from amount; other provinces are not served: 801). Read from other
 * parts: users (core; cardno: a bound member card), goods (content: id, name, price, barcode,
 * pic, author, publisher, cbdate, stock).
 *
 * Payment: pay/submitpay only prepares a payment (Alipay order string or WeChat fields) and
 * leaves the order unpaid. The order becomes paid when the payment service reports the payment
 * to the store at the order string's notify_url, pay/notify (out_trade_no): the Alipay stand-in
 * (com.alipay.sdk.app.PayTask) does so when it answers paid. The app never calls it.
 */
package stubserver;

import static stubserver.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class OrderApi implements ApiServer.Module {
    private ApiServer s;

    @Override
    public void register(final ApiServer s) {
        this.s = s;

        // ---------------- scan ----------------
        // 条码查询：图书的条码得到这本书，套装的条码得到套装里的各册
        s.on("goods/goodsquery", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                String barcode = req.param("barcode", "").trim();
                JSONObject set = s.store.find("barcodesets", "barcode", barcode);
                JSONArray setIds = set == null ? new JSONArray() : set.getJSONArray("goodsids");
                JSONArray list = new JSONArray();
                for (Object o : s.store.list("goods")) {
                    JSONObject g = (JSONObject) o;
                    if (!barcode.isEmpty() && (barcode.equals(g.getString("barcode")) || setIds.contains(g.getString("id")))) {
                        JSONObject item = new JSONObject(true);
                        item.put("goodsid", g.getString("id"));
                        item.put("name", g.getString("name"));
                        item.put("price", g.getDoubleValue("price"));
                        item.put("cover", req.url(pic(g)));
                        item.put("writer", writer(g));
                        item.put("isbn", g.getString("barcode"));
                        item.put("cbdate", text(g, "cbdate", "publishdate", "pubdate"));
                        list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    throw new ApiServer.ApiError(301, "没有找到该条码的图书");
                }
                JSONObject out = new JSONObject(true);
                out.put("goodslist", list);
                return out;
            }
        });

        // 批量加入购物车：data 为 "goodsid_num," 的串
        s.on("goods/shoppingcartbatchadd", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                Map<String, Integer> wanted = parseGoods(req.param("data"));
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    goods(e.getKey());
                }
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    addToCart(user, e.getKey(), e.getValue());
                }
                return new JSONObject();
            }
        });

        // ---------------- cart ----------------
        s.on("goods/shoppingcart", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONArray all = new JSONArray();
                double total = 0;
                List<JSONObject> rows = cartOf(user);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JSONObject row = rows.get(i);
                    JSONObject g = s.store.find("goods", "id", row.getString("goodsid"));
                    if (g == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", row.getString("id"));
                    item.put("goodsid", g.getString("id"));
                    item.put("name", g.getString("name"));
                    item.put("writer", writer(g));
                    item.put("price", g.getDoubleValue("price"));
                    item.put("cover", req.url(pic(g)));
                    item.put("num", row.getIntValue("num"));
                    total += g.getDoubleValue("price") * row.getIntValue("num");
                    all.add(item);
                }
                JSONObject out = new JSONObject(true);
                out.put("totalprice", round(total));
                out.put("goodslist", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 0)));
                return out;
            }
        });

        // 删除购物车中的行：ids 为逗号分隔的行 id
        s.on("goods/shoppingcartdel", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                List<String> ids = new ArrayList<>();
                for (String id : req.param("ids", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
                if (ids.isEmpty()) {
                    throw new ApiServer.ApiError(301, "请选择要删除的商品");
                }
                int removed = 0;
                for (JSONObject row : cartOf(user)) {
                    if (ids.contains(row.getString("id"))) {
                        s.store.list("carts").remove(row);
                        removed++;
                    }
                }
                if (removed == 0) {
                    throw new ApiServer.ApiError(301, "购物车中没有这些商品");
                }
                return new JSONObject();
            }
        });

        // ---------------- checkout ----------------
        // 收银台：data 为 "goodsid_num," 的串
        s.on("goods/checkstand", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.user();
                Map<String, Integer> wanted = parseGoods(req.param("data"));
                JSONArray list = new JSONArray();
                double shopPrice = 0;
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    JSONObject g = goodsInStock(e.getKey(), e.getValue());
                    double sum = g.getDoubleValue("price") * e.getValue();
                    shopPrice += sum;
                    JSONObject item = new JSONObject(true);
                    item.put("goodsid", g.getString("id"));
                    item.put("name", g.getString("name"));
                    item.put("price", g.getDoubleValue("price"));
                    item.put("cover", req.url(pic(g)));
                    item.put("writer", writer(g));
                    item.put("num", e.getValue());
                    item.put("sumprice", round(sum));
                    list.add(item);
                }
                JSONObject config = s.store.object("orderconfig");
                double cardPrice = round(shopPrice * memberRate(user));
                JSONObject out = new JSONObject(true);
                out.put("hid_delivery", config.getIntValue("hid_delivery"));
                // 有可用优惠券时为 1（app 中 0 表示不能用优惠券）
                out.put("isusable", user != null && !usableCoupons(user, cardPrice).isEmpty() ? 1 : 0);
                out.put("waitingtime", config.getIntValue("waitingtime"));
                out.put("shoppingbag", config.getDoubleValue("shoppingbag"));
                out.put("pricetotal", cardPrice);
                out.put("oldpricetotal", round(shopPrice));
                out.put("goodslist", list);
                return out;
            }
        });

        // 运费：按省份，满额包邮；未开通的省份 801
        s.on("goods/goodsfreight", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                double price;
                try {
                    price = Double.parseDouble(req.param("price", "0"));
                } catch (NumberFormatException e) {
                    price = 0;
                }
                JSONObject out = new JSONObject(true);
                out.put("freight", freight(req.param("province", ""), price));
                return out;
            }
        });

        // 可用优惠券(分页)：本人未使用、未过期、满额条件不超过 money 的
        s.on("goods/goodsdiscount", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                double money;
                try {
                    money = Double.parseDouble(req.param("money", "0"));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                JSONArray all = new JSONArray();
                for (JSONObject c : usableCoupons(user, money)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", c.getIntValue("id"));
                    item.put("money", c.getDoubleValue("money"));
                    item.put("name", c.getString("name"));
                    item.put("startdate", c.getString("startdate"));
                    item.put("enddate", c.getString("enddate"));
                    item.put("range", c.getDoubleValue("range"));
                    item.put("iscardzk", c.getIntValue("iscardzk"));
                    all.add(item);
                }
                if (all.isEmpty()) {
                    throw new ApiServer.ApiError(306, "暂无可用的优惠券");
                }
                JSONObject out = new JSONObject(true);
                out.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 0)));
                return out;
            }
        });

        // 提交订单：重新计算金额并核对，扣库存，用掉优惠券，从购物车移除这些商品
        s.on("goods/ordersubmit", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                Map<String, Integer> wanted = parseGoods(req.param("data"));
                JSONObject config = s.store.object("orderconfig");
                JSONArray items = new JSONArray();
                double shopPrice = 0;
                int itemId = nextItemId();
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    JSONObject g = goodsInStock(e.getKey(), e.getValue());
                    shopPrice += g.getDoubleValue("price") * e.getValue();
                    JSONObject item = new JSONObject(true);
                    item.put("itemid", itemId++);
                    item.put("goodsid", g.getString("id"));
                    item.put("name", g.getString("name"));
                    item.put("price", g.getDoubleValue("price"));
                    item.put("num", e.getValue());
                    item.put("pic", pic(g));
                    item.put("writer", writer(g));
                    item.put("refund", 0);
                    item.put("tjsp", g.getBooleanValue("tjsp"));
                    items.add(item);
                }
                shopPrice = round(shopPrice);
                // 优惠券：不能与会员折扣同用的(iscardzk 0)按门市价计
                JSONObject coupon = null;
                int discountid = req.intParam("discountid", 0);
                if (discountid != 0) {
                    coupon = s.store.find("coupons", "id", discountid);
                    if (coupon == null || !usableCoupons(user, round(shopPrice * memberRate(user))).contains(coupon)) {
                        throw new ApiServer.ApiError(302, "该优惠券不可用");
                    }
                }
                double base = coupon == null || coupon.getIntValue("iscardzk") == 1
                        ? round(shopPrice * memberRate(user)) : shopPrice;
                double discount = coupon == null ? 0 : coupon.getDoubleValue("money");
                double bag = req.intParam("needshoppingbag", 0) == 1 ? config.getDoubleValue("shoppingbag") : 0;
                double freight = 0;
                String address = req.param("address", "").trim();
                if (req.intParam("needcourier", 0) == 1) {
                    if (address.isEmpty()) {
                        throw new ApiServer.ApiError(302, "请填写收货地址");
                    }
                    freight = freight(provinceOf(address), shopPrice);
                }
                double payable = round(Math.max(0, base - discount) + bag + freight);
                double asked;
                try {
                    asked = Double.parseDouble(req.param("pricetotal", ""));
                } catch (NumberFormatException e) {
                    asked = -1;
                }
                if (Math.abs(asked - payable) > 0.011) {
                    throw new ApiServer.ApiError(302, "订单金额有误，应付" + String.format("%.2f", payable) + "元");
                }
                int delivery = req.intParam("delivery", 1);
                if (delivery != 1 && delivery != 2) {
                    throw new ApiServer.ApiError(302, "请选择取书方式");
                }
                for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                    JSONObject g = goods(e.getKey());
                    g.put("stock", g.getIntValue("stock") - e.getValue());
                }
                if (coupon != null) {
                    coupon.put("used", 1);
                }
                for (JSONObject row : cartOf(user)) {
                    if (wanted.containsKey(row.getString("goodsid"))) {
                        s.store.list("carts").remove(row);
                    }
                }
                JSONObject order = new JSONObject(true);
                order.put("id", s.store.nextId("orders"));
                order.put("userid", user.getString("id"));
                order.put("type", "goods");
                order.put("ordernum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getString("id"));
                order.put("status", 0);
                order.put("items", items);
                order.put("goodsprice", shopPrice);
                order.put("zhejin", round(shopPrice - base));
                order.put("discount", discount);
                order.put("discountid", discountid);
                order.put("shoppingbag", bag);
                order.put("freight", freight);
                order.put("pricetotal", payable);
                order.put("delivery", delivery);
                order.put("needcourier", req.intParam("needcourier", 0));
                order.put("address", address);
                order.put("invoice", req.param("invoice", ""));
                order.put("taxnumber", req.param("taxnumber", ""));
                order.put("orderdate", now());
                order.put("paydate", "");
                order.put("refund", 0);
                s.store.list("orders").add(order);
                JSONObject out = new JSONObject(true);
                out.put("totalprice", payable);
                out.put("ordernum", order.getString("ordernum"));
                out.put("orderid", order.getString("id"));
                return out;
            }
        });

        // ---------------- payment ----------------
        // 发起支付：payment 1 支付宝(返回订单串)，2 微信(返回调起支付的字段)；订单仍为未支付
        s.on("pay/submitpay", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                JSONObject order = ownOrder(user, req.param("orderid"));
                if (order.getIntValue("status") != 0) {
                    throw new ApiServer.ApiError(301, "该订单已支付或已取消");
                }
                int payment = req.intParam("payment", 0);
                if (payment != 1 && payment != 2) {
                    throw new ApiServer.ApiError(301, "请选择支付方式");
                }
                double amount = order.containsKey("pricetotal") ? order.getDoubleValue("pricetotal") : order.getDoubleValue("total");
                String subject = "activity".equals(order.getString("type")) ? "活动报名：" + order.getString("name") : "书城订单：" + order.getString("ordernum");
                JSONObject pay = new JSONObject(true);
                pay.put("tradeno", "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (s.store.list("payments").size() + 1));
                pay.put("orderid", order.getString("id"));
                pay.put("type", req.param("type", ""));
                pay.put("payment", payment);
                pay.put("amount", round(amount));
                pay.put("status", 0);
                pay.put("createtime", now());
                s.store.list("payments").add(pay);
                String orderString;
                if (payment == 1) {
                    JSONObject biz = new JSONObject(true);
                    biz.put("out_trade_no", pay.getString("tradeno"));
                    biz.put("total_amount", String.format("%.2f", amount));
                    biz.put("subject", subject);
                    biz.put("product_code", "QUICK_MSECURITY_PAY");
                    // Unlike a real Alipay order string, where sign_type=RSA2 means an RSA-SHA256
                    // signature over the sorted parameters and each value is URL-encoded, this
                    // sign is the hex of the biz_content text's Java hashCode, and the values are
                    // joined raw.
                    orderString = "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2"
                            + "&timestamp=" + now() + "&notify_url=" + s.baseUrl() + "pay/notify"
                            + "&biz_content=" + biz.toJSONString()
                            + "&sign=" + Integer.toHexString(biz.toJSONString().hashCode());
                } else {
                    JSONObject wx = new JSONObject(true);
                    wx.put("appid", "wx0000000000000000");
                    wx.put("partnerid", "1900000109");
                    wx.put("prepayid", "wx" + pay.getString("tradeno"));
                    wx.put("package", "Sign=WXPay");
                    wx.put("noncestr", Long.toHexString(System.nanoTime()));
                    wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // WeChat Pay signs these fields with an MD5 or HMAC-SHA256 digest over the
                    // sorted key=value pairs plus the merchant key. This stub instead uses the
                    // upper-case hex of the JSON text's hashCode.
                    wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()).toUpperCase());
                    orderString = wx.toJSONString();
                }
                JSONObject out = new JSONObject(true);
                out.put("orderString", orderString);
                return out;
            }
        });

        // 支付结果通知（支付平台按订单串的 notify_url 通知书城，app 不调用）：把订单记为已支付
        s.on("pay/notify", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                // An Alipay notification also carries trade_status, the amount and a signature.
                // This stub reads only out_trade_no and checks none of the others, so any call
                // naming a known unpaid trade number marks it paid.
                JSONObject pay = s.store.find("payments", "tradeno", req.param("out_trade_no"));
                if (pay == null) {
                    throw new ApiServer.ApiError(404, "支付记录不存在");
                }
                JSONObject order = s.store.find("orders", "id", pay.getString("orderid"));
                if (pay.getIntValue("status") == 0 && order != null && order.getIntValue("status") == 0) {
                    pay.put("status", 1);
                    order.put("status", 1);
                    order.put("paydate", now());
                    order.put("payment", pay.getIntValue("payment"));
                }
                return new JSONObject();
            }
        });

        // 自取：取书码和由订单号生成的二维码
        s.on("goods/showqrcode", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject order = paidOrder(req);
                JSONObject out = new JSONObject(true);
                out.put("id", order.getIntValue("id"));
                out.put("ordernum", order.getString("ordernum"));
                out.put("qrcodepath", s.baseUrl() + "qrcode/" + order.getString("ordernum") + ".png");
                return out;
            }
        });

        // 服务台取书：备书时间和取书截止时间
        s.on("goods/ordergetbook", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject order = paidOrder(req);
                JSONObject config = s.store.object("orderconfig");
                JSONObject out = new JSONObject(true);
                out.put("id", order.getIntValue("id"));
                out.put("ordernum", order.getString("ordernum"));
                out.put("paytime", order.getString("paydate"));
                out.put("gettime", addDays(order.getString("paydate"), config.getIntValue("keepdays")));
                out.put("waitingtime", config.getIntValue("waitingtime"));
                return out;
            }
        });

        // ---------------- my orders ----------------
        // 按状态列出本人的购物订单(分页)；不带 status 时列出全部；取消的不列出
        s.on("user/orderrecord", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String status = req.param("status");
                JSONArray all = new JSONArray();
                List<JSONObject> orders = goodsOrders(user);
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (o.getIntValue("status") < 0 || (status != null && !status.equals(o.getString("status")))) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", o.getString("id"));
                    item.put("ordernum", o.getString("ordernum"));
                    item.put("goodsprice", o.getDoubleValue("goodsprice"));
                    item.put("freight", o.getDoubleValue("freight"));
                    item.put("discount", o.getDoubleValue("discount"));
                    item.put("zhejin", o.getDoubleValue("zhejin"));
                    item.put("shoppingbag", o.getDoubleValue("shoppingbag"));
                    item.put("pricetotal", o.getDoubleValue("pricetotal"));
                    item.put("status", o.getIntValue("status"));
                    item.put("delivery", o.getString("delivery"));
                    JSONArray data = new JSONArray();
                    int count = 0;
                    for (Object x : o.getJSONArray("items")) {
                        JSONObject it = (JSONObject) x;
                        JSONObject d = new JSONObject(true);
                        d.put("goodsid", it.getString("goodsid"));
                        d.put("name", it.getString("name"));
                        d.put("price", it.getDoubleValue("price"));
                        d.put("num", it.getIntValue("num"));
                        d.put("cover", req.url(it.getString("pic")));
                        d.put("writer", it.getString("writer"));
                        data.add(d);
                        count += it.getIntValue("num");
                    }
                    item.put("totalnum", count);
                    item.put("data", data);
                    all.add(item);
                }
                JSONObject out = new JSONObject(true);
                out.put("totalnum", all.size());
                out.put("items", Store.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 0)));
                return out;
            }
        });

        // 取消未支付的订单：退回库存和优惠券
        s.on("goods/cancelorder", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject order = ownOrder(req.requireUser(), req.param("orderid"));
                if (order.getIntValue("status") != 0) {
                    throw new ApiServer.ApiError(301, "只能取消未支付的订单");
                }
                order.put("status", -1);
                if (order.containsKey("items")) {
                    for (Object x : order.getJSONArray("items")) {
                        JSONObject it = (JSONObject) x;
                        JSONObject g = s.store.find("goods", "id", it.getString("goodsid"));
                        if (g != null) {
                            g.put("stock", g.getIntValue("stock") + it.getIntValue("num"));
                        }
                    }
                }
                JSONObject coupon = s.store.find("coupons", "id", order.getString("discountid"));
                if (coupon != null) {
                    coupon.put("used", 0);
                }
                return new JSONObject();
            }
        });

        // 删除已完成的订单；退货审核中的不能删除(308)
        s.on("user/deleteorder", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject order = ownOrder(req.requireUser(), req.param("orderid"));
                if (order.getIntValue("status") != 2) {
                    throw new ApiServer.ApiError(301, "只能删除已完成的订单");
                }
                if (order.getIntValue("refund") == 1) {
                    throw new ApiServer.ApiError(308, "订单正在退货审核中");
                }
                s.store.list("orders").remove(order);
                return new JSONObject();
            }
        });

        // 订单详情；pricetotal 为用券前的金额(app 付款时自行减去优惠券)
        s.on("goods/orderdetail", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject o = ownOrder(req.requireUser(), req.param("orderid"));
                if (!o.containsKey("items")) {
                    throw new ApiServer.ApiError(301, "该订单没有商品详情");
                }
                JSONObject config = s.store.object("orderconfig");
                JSONObject out = new JSONObject(true);
                out.put("id", o.getString("id"));
                out.put("ordernum", o.getString("ordernum"));
                out.put("orderdate", o.getString("orderdate"));
                out.put("paydate", o.getString("paydate"));
                out.put("serverdate", now());
                out.put("status", o.getIntValue("status"));
                out.put("goodsprice", o.getDoubleValue("goodsprice"));
                out.put("zhejin", o.getDoubleValue("zhejin"));
                out.put("discount", o.getDoubleValue("discount"));
                out.put("freight", o.getDoubleValue("freight"));
                out.put("shoppingbag", o.getDoubleValue("shoppingbag"));
                out.put("pricetotal", round(o.getDoubleValue("pricetotal") + o.getDoubleValue("discount")));
                out.put("delivery", o.getIntValue("delivery"));
                out.put("invoice", o.getString("invoice"));
                out.put("taxnumber", o.getString("taxnumber"));
                out.put("ispack", 0);
                out.put("waitingtime", config.getIntValue("waitingtime"));
                out.put("refund", o.getIntValue("refund"));
                boolean tjsp = false;
                int count = 0;
                JSONArray list = new JSONArray();
                for (Object x : o.getJSONArray("items")) {
                    JSONObject it = (JSONObject) x;
                    JSONObject d = new JSONObject(true);
                    d.put("id", it.getString("goodsid"));
                    d.put("itemid", it.getString("itemid"));
                    d.put("name", it.getString("name"));
                    d.put("price", it.getDoubleValue("price"));
                    d.put("cover", req.url(it.getString("pic")));
                    d.put("writer", it.getString("writer"));
                    d.put("num", it.getIntValue("num"));
                    d.put("status", o.getIntValue("status"));
                    d.put("refund", it.getIntValue("refund"));
                    d.put("tjsp", it.getBooleanValue("tjsp"));
                    tjsp |= it.getBooleanValue("tjsp");
                    count += it.getIntValue("num");
                    list.add(d);
                }
                out.put("totalnum", count);
                out.put("havetjsp", tjsp);
                out.put("goodslist", list);
                return out;
            }
        });

        // 退货申请：type order 整单(relevanceid 为订单 id)，goods 单本(relevanceid 为 itemid)
        s.on("goods/goodsrefund", new ApiServer.Endpoint() {
            @Override
            public Object handle(ApiServer.Req req) throws ApiServer.ApiError {
                JSONObject user = req.requireUser();
                String type = req.param("type", "");
                String id = req.param("relevanceid", "");
                if ("order".equals(type)) {
                    JSONObject order = refundableOrder(ownOrder(user, id));
                    if (order.getIntValue("refund") != 0) {
                        throw new ApiServer.ApiError(301, "该订单已申请退货");
                    }
                    for (Object x : order.getJSONArray("items")) {
                        JSONObject it = (JSONObject) x;
                        if (it.getBooleanValue("tjsp")) {
                            throw new ApiServer.ApiError(301, "订单中有特价商品，不能整单退货");
                        }
                    }
                    for (Object x : order.getJSONArray("items")) {
                        ((JSONObject) x).put("refund", 1);
                    }
                    order.put("refund", 1);
                    return new JSONObject();
                }
                if ("goods".equals(type)) {
                    // 单本退货：找本人订单中这一行
                    for (JSONObject order : goodsOrders(user)) {
                        for (Object x : order.getJSONArray("items")) {
                            JSONObject it = (JSONObject) x;
                            if (!id.equals(it.getString("itemid"))) {
                                continue;
                            }
                            refundableOrder(order);
                            if (order.getDoubleValue("discount") >= 0.05) {
                                throw new ApiServer.ApiError(301, "使用了优惠券的订单只能整单退货");
                            }
                            if (it.getBooleanValue("tjsp")) {
                                throw new ApiServer.ApiError(301, "特价商品不能退货");
                            }
                            if (it.getIntValue("refund") != 0) {
                                throw new ApiServer.ApiError(301, "该商品已申请退货");
                            }
                            it.put("refund", 1);
                            boolean all = true;
                            for (Object y : order.getJSONArray("items")) {
                                all &= ((JSONObject) y).getIntValue("refund") != 0;
                            }
                            order.put("refund", all ? 1 : 0);
                            return new JSONObject();
                        }
                    }
                    throw new ApiServer.ApiError(404, "退货的商品不存在");
                }
                throw new ApiServer.ApiError(301, "退货类型有误");
            }
        });
    }

    // ---------------- helpers ----------------

    /** The PNG of a paid order's QR code ("ordernum.png"): its order number; null for no such order. */
    static byte[] qrCode(Store store, String name) throws IOException {
        String ordernum = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        JSONObject order = store.find("orders", "ordernum", ordernum);
        if (order == null || order.getIntValue("status") < 1) {
            return null;
        }
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(ordernum, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** "12_1,34_3," -> goodsid -> num, in order; a goods named twice adds up. */
    private static Map<String, Integer> parseGoods(String data) throws ApiServer.ApiError {
        Map<String, Integer> wanted = new LinkedHashMap<>();
        if (data != null) {
            for (String part : data.split(",")) {
                part = part.trim();
                if (part.isEmpty()) {
                    continue;
                }
                String[] idNum = part.split("_");
                int num;
                try {
                    num = idNum.length == 2 ? Integer.parseInt(idNum[1].trim()) : -1;
                } catch (NumberFormatException e) {
                    num = -1;
                }
                if (num < 1) {
                    throw new ApiServer.ApiError(302, "商品数量有误");
                }
                String id = idNum[0].trim();
                wanted.put(id, (wanted.containsKey(id) ? wanted.get(id) : 0) + num);
            }
        }
        if (wanted.isEmpty()) {
            throw new ApiServer.ApiError(301, "请选择商品");
        }
        return wanted;
    }

    private JSONObject goods(String id) throws ApiServer.ApiError {
        JSONObject g = s.store.find("goods", "id", id);
        if (g == null) {
            throw new ApiServer.ApiError(301, "商品不存在或已下架");
        }
        return g;
    }

    private JSONObject goodsInStock(String id, int num) throws ApiServer.ApiError {
        JSONObject g = goods(id);
        if (g.containsKey("stock") && g.getIntValue("stock") < num) {
            throw new ApiServer.ApiError(302, "《" + g.getString("name") + "》库存不足，仅剩" + g.getIntValue("stock") + "本");
        }
        return g;
    }

    /** The user's cart rows, oldest first. */
    private List<JSONObject> cartOf(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.store.list("carts")) {
            JSONObject row = (JSONObject) o;
            if (user.getString("id").equals(row.getString("userid"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void addToCart(JSONObject user, String goodsid, int num) {
        for (JSONObject row : cartOf(user)) {
            if (goodsid.equals(row.getString("goodsid"))) {
                row.put("num", row.getIntValue("num") + num);
                return;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", s.store.nextId("carts"));
        row.put("userid", user.getString("id"));
        row.put("goodsid", goodsid);
        row.put("num", num);
        s.store.list("carts").add(row);
    }

    /** Member-card price rate: members with a bound card pay carddiscount of the shop price. */
    private double memberRate(JSONObject user) {
        String card = user == null ? null : user.getString("cardno");
        double rate = s.store.object("orderconfig").getDoubleValue("carddiscount");
        return card == null || card.isEmpty() || rate <= 0 ? 1 : rate;
    }

    /** The user's unused coupons, valid today, whose spend threshold the amount reaches. */
    private List<JSONObject> usableCoupons(JSONObject user, double amount) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.store.list("coupons")) {
            JSONObject c = (JSONObject) o;
            if (user.getString("id").equals(c.getString("userid")) && c.getIntValue("used") == 0
                    && c.getString("startdate").compareTo(today) <= 0 && c.getString("enddate").compareTo(today) >= 0
                    && c.getDoubleValue("range") <= amount + 0.001) {
                out.add(c);
            }
        }
        return out;
    }

    /** Freight to a province for goods worth price; 801 where home delivery isn't served. */
    private double freight(String province, double price) throws ApiServer.ApiError {
        JSONObject rule = province == null || province.isEmpty() ? null : s.store.object("freights").getJSONObject(province);
        if (rule == null) {
            throw new ApiServer.ApiError(801, "该地区暂未开通送书上门");
        }
        return price >= rule.getDoubleValue("free") ? 0 : rule.getDoubleValue("fee");
    }

    /** The served province an address starts with, or "". */
    private String provinceOf(String address) {
        for (String province : s.store.object("freights").keySet()) {
            if (address.contains(province)) {
                return province;
            }
        }
        return "";
    }

    private List<JSONObject> goodsOrders(JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (user.getString("id").equals(order.getString("userid")) && !"activity".equals(order.getString("type"))
                    && order.containsKey("items")) {
                mine.add(order);
            }
        }
        return mine;
    }

    private JSONObject ownOrder(JSONObject user, String id) throws ApiServer.ApiError {
        JSONObject order = s.store.find("orders", "id", id);
        if (order == null || !user.getString("id").equals(order.getString("userid"))) {
            throw new ApiServer.ApiError(404, "订单不存在");
        }
        return order;
    }

    private JSONObject paidOrder(ApiServer.Req req) throws ApiServer.ApiError {
        JSONObject order = ownOrder(req.requireUser(), req.param("orderid"));
        if (order.getIntValue("status") < 1) {
            throw new ApiServer.ApiError(301, "该订单尚未支付");
        }
        return order;
    }

    private static JSONObject refundableOrder(JSONObject order) throws ApiServer.ApiError {
        if (order.getIntValue("status") != 2) {
            throw new ApiServer.ApiError(301, "取书后才能申请退货");
        }
        return order;
    }

    /** Order lines are numbered across all orders, so a line id names one line. */
    private int nextItemId() {
        int max = 0;
        for (Object o : s.store.list("orders")) {
            JSONArray items = ((JSONObject) o).getJSONArray("items");
            if (items != null) {
                for (Object x : items) {
                    max = Math.max(max, ((JSONObject) x).getIntValue("itemid"));
                }
            }
        }
        return max + 1;
    }

    private static String pic(JSONObject goods) {
        return text(goods, "pic", "cover", "picurl");
    }

    private static String writer(JSONObject goods) {
        String author = text(goods, "author", "writer");
        String publisher = text(goods, "publisher", "press");
        return publisher.isEmpty() ? author : author.isEmpty() ? publisher : author + " / " + publisher;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String addDays(String date, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (Exception e) {
            return "";
        }
    }
}
