// Stand-in for the shop's server, which can't be had here (see the class comment below).
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stands in for the shop's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers every path the app posts to (base URL http://127.0.0.1:PORT/appv2/APP_ID plus the path),
 * computing each answer from its in-memory state, seeded from seed.json beside it.
 * <p>
 * Replies use the app's envelope {"error_code":0,"error_message":"","result":...}; a refusal has a
 * non-zero error_code and a Chinese error_message. Besides the app's paths it serves GET
 * /files/&lt;name&gt; (uploads and files dropped in {@link #filesDir}), GET /img/&lt;anything&gt; (a
 * placeholder PNG for the catalogue's images) and POST /admin/ship, a back-office step no app call
 * makes. "{host}" in any answered string becomes this server's http://127.0.0.1:PORT.
 */
public class ShopServer {

    private static final byte[] PNG = placeholderPng();

    /** The whole state (users, carts, orders, addresses, codes...): tests read and arrange it. */
    public final JSONObject db;
    /** Uploaded files, and any file a test drops here (e.g. an apk), served under /files/. */
    public final File filesDir;

    private final Random random = new Random();
    private HttpServer server;
    private int seq = 1000;

    /** Loads the seed (class-path resource /shop/seed.json) into {@link #db}. */
    public ShopServer() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop/seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            filesDir = Files.createTempDirectory("shop-files").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the stand-in alone on the port given (default 8080) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer();
        shop.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(shop.baseUrl());
    }

    /** Starts listening on 127.0.0.1; port 0 takes any free port. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app's API_VERSION_URL setting must hold to reach this server. */
    public String baseUrl() {
        return host() + "/appv2/APP_ID";
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            if (path.startsWith("/files/")) {
                File f = new File(filesDir, new File(path).getName());
                if (f.isFile()) {
                    send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
                            Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject p = new JSONObject();
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                for (Part part : Part.parse(body, type)) {
                    if (part.name.equals("file")) {
                        file = part.data;
                    } else {
                        p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    }
                }
            } else if (body.length > 0) {
                p = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            }
            // App paths follow the "/appv2/APP_ID" prefix of the base URL.
            String route = path.equals("/admin/ship") ? path : path.replaceFirst("^/[^/]+/[^/]+", "");
            int status = 200;
            JSONObject reply;
            try {
                reply = answer(route, p, file);
            } catch (Refused r) {
                reply = fields("error_code", 1, "error_message", r.getMessage());
            }
            if (reply == null) {
                status = 404;
                reply = fields("error_code", 404, "error_message", "接口不存在");
            }
            String text = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                    .replace("{host}", host());
            send(ex, status, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to an app path, or null for a path this server doesn't know. */
    private JSONObject answer(String route, JSONObject p, byte[] file) {
        switch (route) {
            case "/config/get": return ok(configGet(p));
            case "/home/page": return ok(homePage(p));
            case "/category/tops": return ok(categories(""));
            case "/category/children": return ok(categories(p.getString("id")));
            case "/product/search": return ok(search(p, true));
            case "/product/category/all": return ok(search(p, false));
            case "/product/get": return ok(product(p.getString("id")));
            case "/shoppingcart/add": return ok(cartAdd(p));
            case "/shoppingcart/search": return ok(cartSearch(p));
            case "/shoppingcart/calculate": return ok(cartCalculate(p));
            case "/shoppingcart/updatenum": return ok(cartUpdateNum(p));
            case "/shoppingcart/delete": return ok(cartDelete(p));
            case "/order/create": return ok(orderCreate(p));
            case "/order/buy": return ok(orderBuy(p));
            case "/order/list": return ok(orderList(p));
            case "/order/get": return ok(order(p));
            case "/order/cancel": return ok(orderCancel(p));
            case "/order/received": return ok(orderReceived(p));
            case "/order/remove": return ok(orderRemove(p));
            case "/kuaidi/querynum": return ok(kuaidi(p));
            case "/pay/credit": return ok(payCredit(p));
            case "/pay/alipay": return ok(payAlipay(p));
            case "/pay/weixin": return ok(payWeixin(p));
            case "/user/code": return top(userCode(p));
            case "/user/register": return ok(userRegister(p));
            case "/user/login": return ok(userLogin(p));
            case "/user/get": return top(profile(user(p.getString("userId"))));
            case "/user/update": return ok(userUpdate(p));
            case "/user/retrieve": return ok(userRetrieve(p));
            case "/user/password/update": return ok(userPasswordUpdate(p));
            case "/user/phone/update": return ok(userPhoneUpdate(p));
            case "/user/fans": return top(userFans(p));
            case "/upload/upload": return top(upload(p, file));
            case "/address/list": return ok(addresses(p.getString("userId")));
            case "/address/add": return ok(addressSave(p, new JSONObject()));
            case "/address/update": return ok(addressSave(p, address(p.getString("id"), p.getString("userId"))));
            case "/address/prefered/update": return ok(addressPrefer(p));
            case "/address/delete": return ok(addressDelete(p));
            case "/address/district/get": return ok(districts(p.getString("parentId")));
            case "/credit/querycredit": return top(credits(p));
            case "/credit/sum": return ok(creditSum(p));
            case "/credit/statement": return top(statement(p));
            case "/credit/getbank": return ok(bankGet(p));
            case "/credit/addbank": return ok(bankAdd(p));
            case "/getShopType": return top(fields("data", db.getJSONArray("shopTypes")));
            case "/getShopList": return top(fields("data", page(db.getJSONArray("shops"), p.getIntValue("page") - 1, 10)));
            case "/getShopInfoById": return top(fields("data", shop(p.getString("shopId"))));
            case "/admin/ship": return ok(ship(p));
            default: return null;
        }
    }

    /** The envelope with the answer under "result". */
    private static JSONObject ok(Object result) {
        return fields("error_code", 0, "error_message", "", "result", result);
    }

    /** The envelope with the answer's fields at the top level, where those callers read them (no "result"). */
    private static JSONObject top(JSONObject fields) {
        JSONObject reply = ok(null);
        reply.putAll(fields);
        return reply;
    }

    private static JSONObject fields(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** A refusal the app shows: answered with error_code 1 and this message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------- config and catalogue

    private JSONObject configGet(JSONObject p) {
        String id = p.getString("id");
        String value = db.getJSONObject("config").getString(id);
        if (value == null) {
            throw new Refused("配置项不存在");
        }
        return fields("id", id, "value", value);
    }

    /** The page as seeded, with its lists of product ids (PROn, goods) turned into products. */
    private JSONObject homePage(JSONObject p) {
        JSONObject page = db.getJSONObject("homePages").getJSONObject(p.getString("id"));
        if (page == null) {
            throw new Refused("页面不存在");
        }
        JSONObject out = new JSONObject();
        for (String key : page.keySet()) {
            JSONArray list = page.getJSONArray(key);
            if (!list.isEmpty() && list.get(0) instanceof String) {
                JSONArray products = new JSONArray();
                for (Object id : list) {
                    products.add(summary(product((String) id)));
                }
                list = products;
            }
            out.put(key, list);
        }
        return out;
    }

    private JSONArray categories(String parentId) {
        JSONArray out = new JSONArray();
        for (JSONObject c : rows("categories")) {
            if (c.getString("parentId").equals(parentId)) {
                out.add(fields("id", c.getString("id"), "name", c.getString("name")));
            }
        }
        return out;
    }

    /**
     * A page of the catalogue in the category (or its parent category); with a keyword and a
     * credit range [creditBegin, creditEnd] (0 = no bound) when those are asked for.
     */
    private JSONArray search(JSONObject p, boolean byKeyword) {
        String keyword = byKeyword ? p.getString("keyword") : null;
        String categoryId = p.getString("categoryId");
        int begin = p.getIntValue("creditBegin");
        int end = p.getIntValue("creditEnd");
        List<Object> found = new ArrayList<>();
        for (JSONObject prod : rows("products")) {
            int credits = prod.getIntValue("creditPrice");
            if ((keyword == null || prod.getString("displayName").toLowerCase().contains(keyword.toLowerCase()))
                    && (categoryId == null || inCategory(prod, categoryId))
                    && (begin == 0 || credits >= begin) && (end == 0 || credits <= end)) {
                found.add(summary(prod));
            }
        }
        return page(found, p.getIntValue("page"), p.getIntValue("pageSize"));
    }

    private boolean inCategory(JSONObject prod, String categoryId) {
        String own = prod.getString("categoryId");
        JSONObject category = find("categories", own);
        return own.equals(categoryId) || category != null && category.getString("parentId").equals(categoryId);
    }

    private static JSONObject summary(JSONObject prod) {
        JSONObject s = new JSONObject();
        for (String key : new String[]{"id", "displayName", "displayImageUrl", "price", "creditPrice", "marketPrice"}) {
            s.put(key, prod.get(key));
        }
        return s;
    }

    private JSONObject product(String id) {
        JSONObject prod = find("products", id);
        if (prod == null) {
            throw new Refused("商品不存在");
        }
        return prod;
    }

    /**
     * The entry of the product's style matrix for the colour and size (price, credits), or, for a
     * product without styles, its own price and credits.
     */
    private JSONObject style(JSONObject prod, String color, String size) {
        JSONObject styles = prod.getJSONObject("styles");
        if (!styles.getBooleanValue("enable")) {
            return fields("price", prod.get("price"), "credits", prod.get("creditPrice"));
        }
        for (Object o : styles.getJSONArray("matrix")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("color").equals(str(color)) && m.getString("size").equals(str(size))) {
                return m;
            }
        }
        throw new Refused("请选择商品颜色和尺码");
    }

    /** An order line (the shape the order screens read), priced from the catalogue. */
    private JSONObject item(String productId, String color, String size, int number) {
        if (number < 1) {
            throw new Refused("商品数量不正确");
        }
        JSONObject prod = product(productId);
        JSONObject style = style(prod, color, size);
        JSONObject it = new JSONObject();
        it.put("pid", prod.getString("id"));
        it.put("productName", prod.getString("displayName"));
        it.put("displayImageUrl", prod.getString("displayImageUrl"));
        it.put("color", str(color));
        it.put("size", str(size));
        it.put("number", number);
        it.put("price", style.getBigDecimal("price"));
        it.put("priceText", "￥" + style.getBigDecimal("price"));
        it.put("creditPrice", style.getIntValue("credits"));
        return it;
    }

    /** total (with freight), freight, creditTotal and number (pieces) of order lines. */
    private static JSONObject sum(List<JSONObject> items, int freight) {
        BigDecimal total = BigDecimal.valueOf(freight);
        int credits = 0;
        int number = 0;
        for (JSONObject it : items) {
            int n = it.getIntValue("number");
            total = total.add(it.getBigDecimal("price").multiply(BigDecimal.valueOf(n)));
            credits += it.getIntValue("creditPrice") * n;
            number += n;
        }
        return fields("total", total, "freight", freight, "creditTotal", credits, "number", number);
    }

    // ---------------------------------------------------------------- cart

    private JSONObject cartAdd(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        String color = str(p.getString("color"));
        String size = str(p.getString("size"));
        // Refuses an unknown product, colour or size, or a quantity under 1.
        item(p.getString("productId"), color, size, p.getIntValue("qty"));
        for (JSONObject row : rows("carts")) {
            if (row.getString("userId").equals(userId) && row.getString("productId").equals(p.getString("productId"))
                    && row.getString("color").equals(color) && row.getString("size").equals(size)) {
                row.put("num", row.getIntValue("num") + p.getIntValue("qty"));
                return cartView(row);
            }
        }
        JSONObject row = fields("id", next("c"), "userId", userId, "productId", p.getString("productId"),
                "color", color, "size", size, "num", p.getIntValue("qty"));
        db.getJSONArray("carts").add(row);
        return cartView(row);
    }

    /** A cart row as the cart screen reads it, with the product's current name, image and price. */
    private JSONObject cartView(JSONObject row) {
        JSONObject it = item(row.getString("productId"), row.getString("color"), row.getString("size"), row.getIntValue("num"));
        return fields("id", row.getString("id"), "productId", it.getString("pid"), "productName", it.getString("productName"),
                "productLogo", it.getString("displayImageUrl"), "color", it.getString("color"), "size", it.getString("size"),
                "num", row.getIntValue("num"), "price", it.get("price"), "creditPrice", it.get("creditPrice"));
    }

    private JSONArray cartSearch(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject row : rows("carts")) {
            if (row.getString("userId").equals(userId)) {
                out.add(cartView(row));
            }
        }
        return out;
    }

    private JSONObject cartRow(String id, String userId) {
        JSONObject row = find("carts", id);
        if (row == null || userId != null && !row.getString("userId").equals(userId)) {
            throw new Refused("购物车中没有该商品");
        }
        return row;
    }

    /** The lines of the user's cart rows with those ids; freight is the highest of their products'. */
    private JSONObject cartCalculate(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        List<JSONObject> items = new ArrayList<>();
        for (Object id : p.getJSONArray("ids")) {
            JSONObject row = cartRow((String) id, userId);
            items.add(item(row.getString("productId"), row.getString("color"), row.getString("size"), row.getIntValue("num")));
        }
        return sum(items, freight(items));
    }

    private int freight(List<JSONObject> items) {
        int freight = 0;
        for (JSONObject it : items) {
            freight = Math.max(freight, product(it.getString("pid")).getIntValue("freight"));
        }
        return freight;
    }

    private JSONObject cartUpdateNum(JSONObject p) {
        JSONObject row = cartRow(p.getString("id"), null);
        if (p.getIntValue("num") < 1) {
            throw new Refused("商品数量不正确");
        }
        row.put("num", p.getIntValue("num"));
        return cartView(row);
    }

    private JSONObject cartDelete(JSONObject p) {
        db.getJSONArray("carts").remove(cartRow(p.getString("id"), null));
        return new JSONObject();
    }

    // ---------------------------------------------------------------- orders

    /** An order from the user's cart rows (pid: cart ids, quantity: their numbers), which it removes. */
    private String orderCreate(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        JSONArray ids = p.getJSONArray("pid");
        if (ids == null || ids.isEmpty()) {
            throw new Refused("请选择要购买的商品");
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject row = cartRow(ids.getString(i), userId);
            rows.add(row);
            items.add(item(row.getString("productId"), row.getString("color"), row.getString("size"),
                    p.getJSONArray("quantity").getIntValue(i)));
        }
        JSONObject order = fields("custom", p.getString("custom"), "phone", p.getString("phone"),
                "province", p.getString("province"), "city", p.getString("city"), "area", p.getString("area"),
                "addr", p.getString("addr"), "receiving", p.getString("receiving"), "remark", str(p.getString("remark")));
        db.getJSONArray("carts").removeAll(rows);
        return place(order, userId, items, freight(items));
    }

    /** An order of one product (buy now); the region comes as ids, stored as names. */
    private String orderBuy(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        JSONObject prod = product(p.getString("productId"));
        List<JSONObject> items = new ArrayList<>();
        items.add(item(prod.getString("id"), p.getString("color"), p.getString("size"), p.getIntValue("qty")));
        JSONObject order = fields("custom", p.getString("buyerName"), "phone", p.getString("phone"),
                "addr", p.getString("address"), "receiving", "快递上门", "remark", str(p.getString("remark")));
        putRegion(order, p.getString("provinceId"), p.getString("cityId"), p.getString("countyId"), "area");
        return place(order, userId, items, prod.getIntValue("freight"));
    }

    /** Completes and stores a new order awaiting payment; answers its id. */
    private String place(JSONObject order, String userId, List<JSONObject> items, int freight) {
        JSONObject sum = sum(items, freight);
        List<String> names = new ArrayList<>();
        for (JSONObject it : items) {
            names.add(it.getString("productName"));
        }
        String id = next("o");
        order.put("id", id);
        order.put("code", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id.substring(1));
        order.put("userId", userId);
        order.put("status", 100);
        order.put("createDate", now());
        for (String time : new String[]{"payTime", "deliveryTime", "receivedTime", "finishedTime", "cancelTime"}) {
            order.put(time, "");
        }
        order.put("items", new JSONArray(new ArrayList<>(items)));
        order.put("number", sum.getIntValue("number"));
        order.put("productNames", String.join(",", names));
        order.put("freight", freight);
        order.put("totalmoney", sum.getBigDecimal("total"));
        order.put("creditPrices", sum.getIntValue("creditTotal"));
        order.put("creditUsed", 0);
        order.put("removed", false);
        db.getJSONArray("orders").add(order);
        return id;
    }

    /** The user's orders, newest first, without removed ones; by status when one is given. */
    private JSONArray orderList(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        List<JSONObject> orders = rows("orders");
        List<Object> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getString("userId").equals(userId) && !o.getBooleanValue("removed")
                    && (!p.containsKey("status") || o.getIntValue("status") == p.getIntValue("status"))) {
                found.add(o);
            }
        }
        return page(found, p.getIntValue("page"), p.getIntValue("pageSize"));
    }

    /** The order with orderId, and of userId when that is sent. */
    private JSONObject order(JSONObject p) {
        JSONObject o = find("orders", p.getString("orderId"));
        if (o == null || o.getBooleanValue("removed")
                || p.containsKey("userId") && !o.getString("userId").equals(p.getString("userId"))) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private JSONObject orderWithStatus(JSONObject p, int status, String refusal) {
        JSONObject o = order(p);
        if (o.getIntValue("status") != status) {
            throw new Refused(refusal);
        }
        return o;
    }

    /** Cancels an order awaiting payment and gives back the credits paid on it. */
    private JSONObject orderCancel(JSONObject p) {
        JSONObject o = orderWithStatus(p, 100, "该订单不能取消");
        o.put("status", 1000);
        o.put("cancelTime", now());
        o.put("cancelReason", p.getString("cancelReason"));
        int used = o.getIntValue("creditUsed");
        if (used > 0) {
            JSONObject user = user(o.getString("userId"));
            user.put("credits", user.getIntValue("credits") + used);
            o.put("creditUsed", 0);
            addStatement(user.getString("id"), 2, used, "订单号[" + o.getString("code") + "]取消退还[" + used + "积分]");
        }
        return o;
    }

    private JSONObject orderReceived(JSONObject p) {
        JSONObject o = orderWithStatus(p, 300, "该订单尚未发货");
        o.put("status", 400);
        o.put("receivedTime", now());
        o.put("finishedTime", o.getString("receivedTime"));
        return o;
    }

    /** Hides a completed or cancelled order from the user's lists. */
    private JSONObject orderRemove(JSONObject p) {
        JSONObject o = order(p);
        if (o.getIntValue("status") != 400 && o.getIntValue("status") != 1000) {
            throw new Refused("该订单不能删除");
        }
        o.put("removed", true);
        return new JSONObject();
    }

    /** Back office: ships a paid order with a courier (default the first) and tracking number. */
    private JSONObject ship(JSONObject p) {
        JSONObject o = orderWithStatus(p, 200, "该订单不能发货");
        String comName = p.containsKey("comName") ? p.getString("comName") : rows("couriers").get(0).getString("comName");
        o.put("status", 300);
        o.put("deliveryTime", now());
        o.put("comName", comName);
        o.put("nu", p.containsKey("nu") ? p.getString("nu") : "SN" + o.getString("code"));
        return o;
    }

    /** The shipment of an order: courier, number, its phone, state (0 in transit, 3 received) and events, newest first. */
    private JSONObject kuaidi(JSONObject p) {
        JSONObject o = order(p);
        if (!o.containsKey("nu")) {
            throw new Refused("该订单尚未发货");
        }
        String tel = "";
        for (JSONObject c : rows("couriers")) {
            if (c.getString("comName").equals(o.getString("comName"))) {
                tel = c.getString("tel");
            }
        }
        JSONArray events = new JSONArray();
        boolean received = !o.getString("receivedTime").isEmpty();
        if (received) {
            events.add(fields("time", o.getString("receivedTime"), "context", "已签收，签收人：" + o.getString("custom")));
        }
        events.add(fields("time", o.getString("deliveryTime"), "context", "【" + o.getString("comName") + "】已揽收，运单号" + o.getString("nu")));
        return fields("comName", o.getString("comName"), "nu", o.getString("nu"), "tel", tel,
                "state", received ? "3" : "0", "data", events);
    }

    // ---------------------------------------------------------------- payment

    /** Pays an order's credits with the buyer's pay password: deducts them; an order with no cash part is then paid. */
    private JSONObject payCredit(JSONObject p) {
        JSONObject o = orderWithStatus(p, 100, "该订单不需要付款");
        JSONObject user = user(o.getString("userId"));
        int price = o.getIntValue("creditPrices");
        if (o.getIntValue("creditUsed") >= price) {
            throw new Refused("该订单积分已支付");
        }
        if (!user.getString("payPassword").equals(p.getString("password"))) {
            throw new Refused("支付密码错误");
        }
        if (user.getIntValue("credits") < price) {
            throw new Refused("积分余额不足");
        }
        user.put("credits", user.getIntValue("credits") - price);
        o.put("creditUsed", price);
        addStatement(user.getString("id"), 0, -price, p.containsKey("remarks") ? p.getString("remarks")
                : "订单号[" + o.getString("code") + "]消费[" + o.getString("productNames") + "]");
        if (o.getBigDecimal("totalmoney").signum() == 0) {
            o.put("status", 200);
            o.put("payTime", now());
        }
        return o;
    }

    private JSONObject unpaidOrderByCode(String code) {
        for (JSONObject o : rows("orders")) {
            if (o.getString("code").equals(code)) {
                if (o.getIntValue("status") != 100) {
                    throw new Refused("该订单不需要付款");
                }
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    /**
     * The signed order string the Alipay SDK is handed: the app's params (values already quoted)
     * joined as key="value" with &amp;, then sign and sign_type. The order stays unpaid.
     */
    private String payAlipay(JSONObject p) {
        JSONObject params = p.getJSONObject("params");
        unpaidOrderByCode(params.getString("out_trade_no").replace("\"", ""));
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"partner", "seller_id", "out_trade_no", "subject", "body", "total_fee",
                "notify_url", "service", "payment_type", "_input_charset", "it_b_pay"}) {
            if (params.containsKey(key)) {
                content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(params.getString(key));
            }
        }
        // The sign here is an HMAC-SHA256 over a shared key, with sign_type HMAC-SHA256. Alipay
        // checks an RSA signature on such order strings, so the Alipay SDK cannot complete a real
        // payment with this one.
        String sign = Base64.getEncoder().encodeToString(hmac(db.getJSONObject("pay").getString("alipayKey"), content.toString()));
        return content + "&sign=\"" + sign + "\"&sign_type=\"HMAC-SHA256\"";
    }

    /**
     * The signed request the WeChat SDK is handed (appid, partnerid, prepayid, ...), for the order's
     * cash part: params.amount must equal its totalmoney. The order stays unpaid.
     */
    private JSONObject payWeixin(JSONObject p) {
        JSONObject o = orderWithStatus(p, 100, "该订单不需要付款");
        if (new BigDecimal(p.getJSONObject("params").getString("amount")).compareTo(o.getBigDecimal("totalmoney")) != 0) {
            throw new Refused("支付金额与订单不符");
        }
        JSONObject pay = db.getJSONObject("pay");
        TreeMap<String, Object> req = new TreeMap<>();
        req.put("appid", pay.getString("weixinAppId"));
        req.put("partnerid", pay.getString("weixinPartnerId"));
        // The prepayid is built locally from the order code and the counter. A real prepayid is
        // issued by WeChat Pay's unified order call, so the WeChat SDK rejects this one for a real
        // payment, even though the MD5 sign below follows WeChat's scheme.
        req.put("prepayid", "wx" + o.getString("code") + next(""));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", Long.toHexString(random.nextLong()));
        req.put("timestamp", String.valueOf(new Date().getTime() / 1000));
        StringBuilder text = new StringBuilder();
        req.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(pay.getString("weixinKey"));
        req.put("sign", hex(md5(text.toString())).toUpperCase());
        return new JSONObject(req);
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- account

    private JSONObject user(String id) {
        JSONObject user = id == null ? null : find("users", id);
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : rows("users")) {
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "phone", "nickname", "headUrl", "sex", "credits", "totalCredits"}) {
            out.put(key, user.get(key));
        }
        return out;
    }

    /**
     * Issues a six-digit code for the phone, remembered until a register, retrieve or phone update uses it.
     * The reply carries no code: only the phone's owner is told it (tests read it from db "codes").
     */
    private JSONObject userCode(JSONObject p) {
        String phone = p.getString("phone");
        if (phone == null || phone.isEmpty()) {
            throw new Refused("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.getJSONObject("codes").put(phone, code);
        return new JSONObject();
    }

    private void useCode(String phone, String code) {
        if (code == null || !code.equals(db.getJSONObject("codes").getString(phone))) {
            throw new Refused("验证码错误");
        }
        db.getJSONObject("codes").remove(phone);
    }

    private JSONObject userRegister(JSONObject p) {
        String phone = p.getString("phone");
        if (userByPhone(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        useCode(phone, p.getString("code"));
        JSONObject user = fields("id", next("u"), "phone", phone, "password", p.getString("password"), "payPassword", "",
                "nickname", "", "sex", 0, "headUrl", "", "credits", 0, "totalCredits", 0, "recommenderId", "");
        db.getJSONArray("users").add(user);
        return profile(user);
    }

    private JSONObject userLogin(JSONObject p) {
        JSONObject user = userByPhone(p.getString("phone"));
        if (user == null || !user.getString("password").equals(p.getString("password"))) {
            throw new Refused("手机号或密码错误");
        }
        return profile(user);
    }

    private JSONObject userUpdate(JSONObject p) {
        JSONObject user = user(p.getString("userId"));
        if (p.containsKey("nickname")) {
            user.put("nickname", p.getString("nickname"));
        }
        if (p.containsKey("sex")) {
            user.put("sex", p.getIntValue("sex"));
        }
        return profile(user);
    }

    private JSONObject userRetrieve(JSONObject p) {
        JSONObject user = userByPhone(p.getString("phone"));
        if (user == null) {
            throw new Refused("该手机号未注册");
        }
        useCode(p.getString("phone"), p.getString("code"));
        user.put("password", p.getString("newPassword"));
        return new JSONObject();
    }

    private JSONObject userPasswordUpdate(JSONObject p) {
        JSONObject user = user(p.getString("userId"));
        if (!user.getString("password").equals(p.getString("oldPassword"))) {
            throw new Refused("原密码错误");
        }
        user.put("password", p.getString("newPassword"));
        return new JSONObject();
    }

    /** Moves the account to a new phone: checks the password and the code sent to the new phone (token). */
    private JSONObject userPhoneUpdate(JSONObject p) {
        JSONObject user = user(p.getString("userId"));
        String phone = p.getString("phone");
        if (!user.getString("password").equals(p.getString("password"))) {
            throw new Refused("密码错误");
        }
        if (userByPhone(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        useCode(phone, p.getString("token"));
        user.put("phone", phone);
        return profile(user);
    }

    /** Fans of both levels and, if any, the phone of the user's own recommender. */
    private JSONObject userFans(JSONObject p) {
        JSONObject user = user(p.getString("userId"));
        List<String> fans1 = new ArrayList<>();
        for (JSONObject u : rows("users")) {
            if (u.getString("recommenderId").equals(user.getString("id"))) {
                fans1.add(u.getString("id"));
            }
        }
        int fans2 = 0;
        for (JSONObject u : rows("users")) {
            if (fans1.contains(u.getString("recommenderId"))) {
                fans2++;
            }
        }
        JSONObject out = fields("fans1", fans1.size(), "fans2", fans2);
        JSONObject recommender = find("users", user.getString("recommenderId"));
        if (recommender != null) {
            out.put("recommenderPhone", recommender.getString("phone"));
        }
        return out;
    }

    /** Stores the uploaded image, answers its URL and makes it the user's avatar. */
    private JSONObject upload(JSONObject p, byte[] file) {
        if (file == null || file.length == 0) {
            throw new Refused("请选择要上传的文件");
        }
        String name = next("upload") + ".png";
        try {
            Files.write(new File(filesDir, name).toPath(), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = "{host}/files/" + name;
        if (p.containsKey("userId")) {
            user(p.getString("userId")).put("headUrl", url);
        }
        return fields("file", url);
    }

    // ---------------------------------------------------------------- addresses

    /** The user's addresses, the default one first. */
    private JSONArray addresses(String userId) {
        user(userId);
        JSONArray out = new JSONArray();
        for (JSONObject a : rows("addresses")) {
            if (a.getString("userId").equals(userId)) {
                out.add(a.getIntValue("prefered") == 1 ? 0 : out.size(), a);
            }
        }
        return out;
    }

    private JSONObject address(String id, String userId) {
        JSONObject a = find("addresses", id);
        if (a == null || userId != null && !a.getString("userId").equals(userId)) {
            throw new Refused("地址不存在");
        }
        return a;
    }

    /** Fills a new or existing address from the form; the region ids get their names; a default one unsets the others. */
    private JSONObject addressSave(JSONObject p, JSONObject a) {
        String userId = user(p.getString("userId")).getString("id");
        putRegion(a, p.getString("provinceId"), p.getString("cityId"), p.getString("countyId"), "county");
        for (String key : new String[]{"provinceId", "cityId", "countyId", "address", "receiver", "phone"}) {
            a.put(key, p.getString(key));
        }
        a.put("prefered", p.getIntValue("prefered"));
        if (!a.containsKey("id")) {
            a.put("id", next("a"));
            a.put("userId", userId);
            db.getJSONArray("addresses").add(a);
        }
        if (a.getIntValue("prefered") == 1) {
            prefer(a);
        }
        return a;
    }

    private JSONObject addressPrefer(JSONObject p) {
        JSONObject a = address(p.getString("id"), p.getString("userId"));
        prefer(a);
        return a;
    }

    private void prefer(JSONObject chosen) {
        for (JSONObject a : rows("addresses")) {
            if (a.getString("userId").equals(chosen.getString("userId"))) {
                a.put("prefered", a == chosen ? 1 : 0);
            }
        }
    }

    private JSONObject addressDelete(JSONObject p) {
        db.getJSONArray("addresses").remove(address(p.getString("id"), null));
        return new JSONObject();
    }

    private JSONArray districts(String parentId) {
        JSONArray list = db.getJSONObject("regions").getJSONArray(parentId);
        return list == null ? new JSONArray() : list;
    }

    /** Puts province, city and (under countyKey) county names of a region path, checking each level belongs to the one above. */
    private void putRegion(JSONObject target, String provinceId, String cityId, String countyId, String countyKey) {
        String province = regionName("00", provinceId);
        String city = regionName(provinceId, cityId);
        String county = regionName(cityId, countyId);
        target.put("province", province);
        target.put("city", city);
        target.put(countyKey, county);
    }

    private String regionName(String parentId, String id) {
        for (Object o : districts(parentId)) {
            JSONObject r = (JSONObject) o;
            if (r.getString("id").equals(id)) {
                return r.getString("name");
            }
        }
        throw new Refused("请选择所在地区");
    }

    // ---------------------------------------------------------------- credits

    private JSONObject credits(JSONObject p) {
        return fields("credits", user(p.getString("userId")).getIntValue("credits"));
    }

    /** The sum of the user's statement rows of the type; no totalCredits when there are none. */
    private JSONObject creditSum(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        JSONObject out = new JSONObject();
        for (JSONObject row : rows("statements")) {
            if (row.getString("userId").equals(userId) && row.getIntValue("type") == p.getIntValue("type")) {
                out.put("totalCredits", out.getIntValue("totalCredits") + row.getIntValue("qty"));
            }
        }
        return out;
    }

    /** A page of the user's statement rows, newest first, under a top-level "list". */
    private JSONObject statement(JSONObject p) {
        String userId = user(p.getString("userId")).getString("id");
        List<JSONObject> rows = rows("statements");
        List<Object> mine = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getString("userId").equals(userId)) {
                mine.add(rows.get(i));
            }
        }
        return fields("list", page(mine, p.getIntValue("page"), p.getIntValue("pageSize")));
    }

    private void addStatement(String userId, int type, int qty, String remarks) {
        db.getJSONArray("statements").add(fields("userId", userId, "type", type, "qty", qty, "remarks", remarks, "date", now()));
    }

    private JSONObject bankAccount(JSONObject p) {
        for (JSONObject a : rows("bankAccounts")) {
            if (a.getString("username").equals(p.getString("username")) && a.getString("userpwd").equals(p.getString("userpwd"))) {
                return a;
            }
        }
        return null;
    }

    /** The balance of the external credit account; status false for a wrong account or password. */
    private JSONObject bankGet(JSONObject p) {
        user(p.getString("userId"));
        JSONObject account = bankAccount(p);
        return account == null ? fields("status", false) : fields("status", true, "money", account.get("money"));
    }

    /** Moves num credits from the external account to the user; status false when that can't be done. */
    private JSONObject bankAdd(JSONObject p) {
        JSONObject user = user(p.getString("userId"));
        JSONObject account = bankAccount(p);
        String num = p.getString("num");
        if (account == null || num == null || !num.matches("\\d{1,9}")
                || Integer.parseInt(num) == 0 || account.getIntValue("money") < Integer.parseInt(num)) {
            return fields("status", false);
        }
        int n = Integer.parseInt(num);
        account.put("money", account.getIntValue("money") - n);
        user.put("credits", user.getIntValue("credits") + n);
        user.put("totalCredits", user.getIntValue("totalCredits") + n);
        addStatement(user.getString("id"), 7, n, p.getString("remarks"));
        return fields("status", true);
    }

    // ---------------------------------------------------------------- nearby shops

    private JSONObject shop(String shopId) {
        for (JSONObject s : rows("shops")) {
            if (s.getString("merchantcode").equals(shopId)) {
                return s;
            }
        }
        throw new Refused("商户不存在");
    }

    // ---------------------------------------------------------------- helpers

    /** The rows of a table of {@link #db}, as objects. */
    private List<JSONObject> rows(String table) {
        return db.getJSONArray(table).toJavaList(JSONObject.class);
    }

    private JSONObject find(String table, String id) {
        for (JSONObject row : rows(table)) {
            if (row.getString("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** Entries [page * size, (page + 1) * size) of the list (size 10 when not given). */
    private static JSONArray page(List<?> list, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        JSONArray out = new JSONArray();
        for (int i = Math.max(page, 0) * size; i < list.size() && i < (Math.max(page, 0) + 1) * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** A light grey 64x64 square for every /img/ URL. */
    private static byte[] placeholderPng() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, 0xEEEEEE);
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

    /** One part of a multipart/form-data body. */
    private static class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        static List<Part> parse(byte[] body, String contentType) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int end = indexOf(body, delimiter, headersStart);
                if (end < 0) {
                    break;
                }
                int headersEnd = indexOf(body, blank, headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"") + 6;
                String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
                byte[] data = new byte[end - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.add(new Part(name, data));
                start = end;
            }
            return parts;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
