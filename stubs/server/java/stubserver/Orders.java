/* Part of the API stand-in server (see StubServer): the gyms' cards (seed products), coupons and orders.
 * A billing stand-in: nothing pays here, an order stays unpaid; an instalment order waits for review. */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Sells a gym's seed cards against coupons that each user gets lazily, as copies of the seed
 * coupons made on their first coupon call; the share coupon joins them only through afterShare, at
 * most once a day. usable keeps a user's unused, unexpired coupons whose min is no more than the
 * total, and best and create both choose from that list. create prices an order as price × buy_num
 * less the coupon value, never below zero, rejects an amount that differs, marks the coupon used
 * and appends the order under the next id in Db.
 */
final class Orders {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.ACTIONS.put("product/index", Orders::products);
        StubServer.ACTIONS.put("product/content", Orders::content);
        StubServer.ACTIONS.put("quan/my", q -> Res.list(usable(q.user(), null), q, 18));
        StubServer.ACTIONS.put("quan/mybest", Orders::best);
        StubServer.ACTIONS.put("order/create", Orders::create);
        StubServer.ACTIONS.put("order/buylist", Orders::buyList);
        StubServer.ACTIONS.put("order/view", Orders::view);
        StubServer.ACTIONS.put("user/aftershare", Orders::afterShare);
        StubServer.ACTIONS.put("GET /fenqi.html", q -> new Res.Raw(200, "text/html; charset=utf-8",
                Files.readAllBytes(StubServer.DIR.resolve("fenqi.html"))));
    }

    private static JsonObject product(String id) {
        for (JsonObject p : Db.products) {
            if (p.get("prod_id").getAsString().equals(id)) {
                return p;
            }
        }
        throw Res.fail("商品不存在");
    }

    /** A gym's cards (GymCard). */
    private static Object products(Req q) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : Db.products) {
            if (p.get("gym_id").getAsString().equals(q.get("gym_id"))) {
                items.add(p);
            }
        }
        return Res.list(items, q, 10);
    }

    /** A card's description page. */
    private static Object content(Req q) {
        JsonObject p = product(q.get("id"));
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + p.get("title").getAsString() + "</h3><p>￥"
                + p.get("price").getAsString() + "</p><p>" + p.get("content").getAsString() + "</p></body></html>";
        return new Res.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** My coupons, one of each seed coupon (but the share red packet) from my first coupon call, valid for its days. */
    private static List<JsonObject> quans(Db.User u) {
        return Db.quans.computeIfAbsent(u.user_id, k -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : Db.coupons) {
                if (!c.has("share")) {
                    mine.add(issue(c, u.user_id + "-" + c.get("quan_type").getAsString()));
                }
            }
            return mine;
        });
    }

    private static JsonObject issue(JsonObject c, String quanId) {
        JsonObject o = c.deepCopy();
        o.addProperty("quan_id", quanId);
        o.addProperty("quan_value", c.get("value").getAsString());
        o.addProperty("num", 1);
        o.addProperty("used_status", "0");
        o.addProperty("expire_date", LocalDate.now().plusDays(c.get("days").getAsLong()).toString());
        o.addProperty("date_created", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    /** I shared my own red packet link (shop_inviteurl, ending in my id): the share red packet joins my coupons, once a day. */
    private static Object afterShare(Req q) {
        Db.User me = q.user();
        String url = q.get("pageurl");
        if (!url.startsWith(Db.params.get("shop_inviteurl").getAsString()) || !url.endsWith(me.user_id)) {
            throw Res.fail("分享链接无效");
        }
        for (JsonObject c : Db.coupons) {
            if (c.has("share")) {
                String id = me.user_id + "-" + c.get("quan_type").getAsString() + "-" + LocalDate.now();
                for (JsonObject mine : quans(me)) {
                    if (mine.get("quan_id").getAsString().equals(id)) {
                        throw Res.fail("今天已领过分享红包");
                    }
                }
                JsonObject quan = issue(c, id);
                quans(me).add(quan);
                return Res.ok("红包已放入我的优惠券", quan);
            }
        }
        throw Res.fail("红包已领完");
    }

    /** My unused coupons before their expiry; with a total, those that apply to it (min at most the total). */
    private static List<JsonObject> usable(Db.User u, BigDecimal total) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : quans(u)) {
            if (c.get("used_status").getAsString().equals("0")
                    && !LocalDate.parse(c.get("expire_date").getAsString()).isBefore(LocalDate.now())
                    && (total == null || new BigDecimal(c.get("min").getAsString()).compareTo(total) <= 0)) {
                found.add(c);
            }
        }
        return found;
    }

    /** The coupon of the highest value that applies to one of this card (DiscountTicket). */
    private static Object best(Req q) {
        JsonObject best = null;
        for (JsonObject c : usable(q.user(), new BigDecimal(product(q.get("prod_id")).get("price").getAsString()))) {
            if (best == null || new BigDecimal(c.get("value").getAsString()).compareTo(new BigDecimal(best.get("value").getAsString())) > 0) {
                best = c;
            }
        }
        if (best == null) {
            throw Res.fail("暂无可用优惠券");
        }
        return Res.ok(best);
    }

    /**
     * An order of buy_num cards, less the coupon quan_id if it applies; the amount the app shows must be what is due.
     * It is unpaid ("0"), or an instalment application ("20", paytype fenqi).
     */
    private static Object create(Req q) {
        Db.User me = q.user();
        JsonObject p = product(q.get("prod_id"));
        int num = q.num("buy_num", 0);
        if (num < 1) {
            throw Res.fail("购买数量有误");
        }
        BigDecimal total = new BigDecimal(p.get("price").getAsString()).multiply(BigDecimal.valueOf(num));
        JsonObject quan = null;
        if (!q.get("quan_id").isEmpty()) {
            for (JsonObject c : usable(me, total)) {
                if (c.get("quan_id").getAsString().equals(q.get("quan_id"))) {
                    quan = c;
                }
            }
            if (quan == null) {
                throw Res.fail("优惠券不可用");
            }
        }
        BigDecimal due = quan == null ? total : total.subtract(new BigDecimal(quan.get("value").getAsString())).max(BigDecimal.ZERO);
        if (!q.get("amount").isEmpty() && new BigDecimal(q.get("amount")).compareTo(due) != 0) {
            throw Res.fail("订单金额有误");
        }
        boolean fenqi = q.get("paytype").equals("fenqi");
        if (fenqi && (!q.get("note").contains("realname") || !q.get("note").contains("idcard"))) {
            throw Res.fail("请填写分期申请信息");
        }
        if (quan != null) {
            quan.addProperty("used_status", "1");
        }
        JsonObject gym = Db.gym(p.get("gym_id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(++Db.lastOrderId));
        o.addProperty("order_no", LocalDate.now().toString().replace("-", "") + String.format("%06d", Db.lastOrderId));
        o.addProperty("buyer_uid", me.user_id);
        o.addProperty("prod_id", p.get("prod_id").getAsString());
        o.addProperty("prod_title", p.get("title").getAsString());
        o.addProperty("prod_img", p.get("image").getAsString());
        o.addProperty("prod_price", p.get("price").getAsString());
        o.addProperty("old_price", p.get("old_price").getAsString());
        o.addProperty("prod_content", p.get("content").getAsString());
        o.addProperty("gym_id", gym.get("gym_id").getAsString());
        o.addProperty("gym_name", gym.get("name").getAsString());
        o.addProperty("buy_num", String.valueOf(num));
        o.addProperty("quan_id", quan == null ? "" : quan.get("quan_id").getAsString());
        o.addProperty("quan_value", quan == null ? "" : quan.get("value").getAsString());
        o.addProperty("amount", due.toPlainString());
        o.addProperty("pay_status", fenqi ? "20" : "0");
        o.addProperty("verify_code", String.format("%08d", RANDOM.nextInt(100000000)));
        o.addProperty("date_created", String.valueOf(System.currentTimeMillis() / 1000));
        Db.orders.add(o);
        return Res.ok(fenqi ? "分期申请已提交，等待审核" : "下单成功", o);
    }

    /** My orders, newest first (PersonCardBean). */
    private static Object buyList(Req q) {
        Db.User me = q.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : Db.orders) {
            if (o.get("buyer_uid").getAsString().equals(me.user_id)) {
                items.add(0, o);
            }
        }
        return Res.list(items, q, 18);
    }

    /** One of my orders by its id. */
    private static Object view(Req q) {
        Db.User me = q.user();
        for (JsonObject o : Db.orders) {
            if (o.get("order_id").getAsString().equals(q.get("id")) && o.get("buyer_uid").getAsString().equals(me.user_id)) {
                return Res.ok(o);
            }
        }
        throw Res.fail("订单不存在");
    }
}
