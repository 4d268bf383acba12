package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Booking;
import stubserver.Store.Trade;
import stubserver.Store.User;

/**
 * Stand-in for the app's servers: bookings (OrderProduct, OrderProductList, CancelOrder) and deal reports
 * (SubmitOrder, SubmitQuikOrder, ModifiedOrder, RevokeOrder, TradeVerifyList). Booking states (isAccount): OV1 valid,
 * OV2 valid for less than a day, OV3 expired. Report states (verify): TS0 refused, TS1 waiting for review, TS2
 * approved, TS3 revoked, TS4 commission paid. Written for this project from the app's callers.
 */
class DealServices {

    private static final String[] IMAGE_TYPES = {"", "打款凭证", "合同签字页", "身份证正面", "身份证背面", "银行卡正面"};

    static void register(final Store s) {

        s.user("OrderProduct", (user, req) -> {
            JSONObject p = s.product(req.getString("productId"));
            if ("5".equals(p.getString("productState"))) {
                throw new Store.Fail("该产品已售罄");
            }
            String id = p.getString("productId");
            String kind = id.startsWith("SM") ? "simu" : id.startsWith("XT") ? "xingtuo" : "ziguan";
            if (!kind.equals(req.getString("productType"))) {
                throw new Store.Fail("产品类型不符");
            }
            if (Store.empty(req.getString("realName"))) {
                throw new Store.Fail("请输入姓名");
            }
            String investor = investor(req);
            double money = money(s, p, req.getString("orderMoney"));
            Booking b = new Booking();
            b.orderId = s.nextId("OD");
            b.productId = p.getString("productId");
            b.productType = kind;
            b.customerName = investor;
            b.realName = req.getString("realName").trim();
            b.money = money;
            b.time = System.currentTimeMillis();
            b.closing = b.time + s.seed.getLongValue("bookingDays") * 24 * 3600 * 1000L;
            user.bookings.add(0, b);
            JSONObject r = new JSONObject(true);
            r.put("orderId", b.orderId);
            r.put("validTime", Store.format(b.closing, "yyyy-MM-dd HH:mm"));
            return r;
        });

        s.user("OrderProductList", (user, req) -> {
            List<JSONObject> all = new ArrayList<>();
            for (Booking b : user.bookings) {
                if (!b.reported) {
                    all.add(booking(s, b));
                }
            }
            JSONObject r = new JSONObject();
            r.put("orderProductDetail", s.page(all, req.getString("pageNum")));
            return r;
        });

        s.user("CancelOrder", (user, req) -> {
            user.bookings.remove(booking(user, req.getString("orderId")));
            return new JSONObject();
        });

        s.user("SubmitOrder", (user, req) -> {
            Booking b = booking(user, req.getString("orderId"));
            if (b.reported) {
                throw new Store.Fail("该预约已报单，请勿重复提交");
            }
            if (System.currentTimeMillis() > b.closing) {
                throw new Store.Fail("预约已失效，请重新预约");
            }
            Trade t = new Trade();
            t.tradeId = s.nextId("T");
            t.orderId = b.orderId;
            t.productId = b.productId;
            fill(s, t, req);
            b.reported = true;
            user.trades.add(0, t);
            return new JSONObject();
        });

        s.user("SubmitQuikOrder", (user, req) -> {
            Trade t = new Trade();
            t.tradeId = s.nextId("T");
            t.orderId = s.nextId("Q");
            t.productId = s.product(req.getString("productId")).getString("productId");
            fill(s, t, req);
            user.trades.add(0, t);
            return new JSONObject();
        });

        s.user("ModifiedOrder", (user, req) -> {
            Trade t = trade(user, req.getString("orderId"));
            String state = s.state(t);
            if (state.equals("2") || state.equals("4")) {
                throw new Store.Fail("该报单已审核通过，不能修改");
            }
            if (!Store.empty(req.getString("productId"))) {
                t.productId = s.product(req.getString("productId")).getString("productId");
            }
            t.revoked = false;
            fill(s, t, req);
            for (Booking b : user.bookings) {
                if (b.orderId.equals(t.orderId)) {
                    b.reported = true;
                }
            }
            return new JSONObject();
        });

        s.user("RevokeOrder", (user, req) -> {
            Trade t = trade(user, req.getString("orderId"));
            String state = s.state(t);
            if (state.equals("3")) {
                throw new Store.Fail("该报单已撤销");
            }
            if (state.equals("2") || state.equals("4")) {
                throw new Store.Fail("该报单已审核通过，不能撤销");
            }
            t.revoked = true;
            for (Booking b : user.bookings) {
                if (b.orderId.equals(t.orderId)) {
                    b.reported = false;
                }
            }
            return new JSONObject();
        });

        s.user("TradeVerifyList", (user, req) -> {
            String status = req.getString("tradeStatus");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new Store.Fail("交易状态参数错误");
            }
            List<JSONObject> all = new ArrayList<>();
            for (Trade t : user.trades) {
                if ("4".equals(s.state(t)) == "1".equals(status)) {
                    all.add(trade(s, t));
                }
            }
            JSONObject r = new JSONObject();
            r.put("tradeVerifyList", s.page(all, req.getString("pageNum")));
            return r;
        });
    }

    /** Takes a report's fields and reviews it at once: below the start point, or a required photo missing or not
     * uploaded, refuses it (TS0); otherwise it waits for review (TS1). */
    private static void fill(Store s, Trade t, JSONObject req) {
        JSONObject p = s.product(t.productId);
        t.customerName = investor(req);
        t.money = Store.number(req.getString("orderMoney"));
        if (t.money <= 0) {
            throw new Store.Fail("请输入正确的投资金额");
        }
        JSONArray images = req.getJSONArray("imageArr");
        if (images == null || images.isEmpty()) {
            throw new Store.Fail("请上传照片资料");
        }
        t.images = images;
        t.time = System.currentTimeMillis();
        t.refuseReason = "";
        boolean[] has = new boolean[IMAGE_TYPES.length];
        for (Object o : images) {
            JSONObject image = (JSONObject) o;
            int type = (int) Store.number(image.getString("type"));
            if (!s.files.containsKey(StubServer.fileKey(image.getString("imagUrl")))) {
                t.refuseReason = "照片未上传成功，请重新上传";
            }
            if (type > 0 && type < has.length) {
                has[type] = true;
            }
        }
        for (int i = has.length - 1; i > 0; i--) {
            if (!has[i]) {
                t.refuseReason = "必传照片不完整：缺少" + IMAGE_TYPES[i];
            }
        }
        if (t.money < p.getDoubleValue("startPoint")) {
            t.refuseReason = "投资金额低于产品认购起点" + p.getIntValue("startPoint") + "万元";
        }
    }

    private static String investor(JSONObject req) {
        if (Store.empty(req.getString("investorName"))) {
            throw new Store.Fail("请输入投资人姓名");
        }
        return req.getString("investorName").trim();
    }

    private static double money(Store s, JSONObject p, String orderMoney) {
        double money = Store.number(orderMoney);
        if (money <= 0) {
            throw new Store.Fail("预约金额必须大于0");
        }
        if (money < p.getDoubleValue("startPoint")) {
            throw new Store.Fail("预约金额不能低于认购起点" + p.getIntValue("startPoint") + "万元");
        }
        return money;
    }

    private static Booking booking(User user, String orderId) {
        for (Booking b : user.bookings) {
            if (b.orderId.equals(orderId)) {
                return b;
            }
        }
        throw new Store.Fail("预约不存在");
    }

    private static Trade trade(User user, String orderId) {
        for (Trade t : user.trades) {
            if (t.orderId.equals(orderId)) {
                return t;
            }
        }
        throw new Store.Fail("报单不存在");
    }

    private static JSONObject booking(Store s, Booking b) {
        JSONObject p = s.product(b.productId);
        long left = b.closing - System.currentTimeMillis();
        JSONObject r = new JSONObject(true);
        r.put("orderId", b.orderId);
        r.put("productId", b.productId);
        r.put("productName", p.getString("productName"));
        r.put("iconString", p.getString("iconString"));
        r.put("tagColor", p.getJSONObject("tagColor"));
        r.put("customerName", b.customerName);
        r.put("orderNumber", amount(b.money) + "万元");
        r.put("orderData", Store.format(b.time, "yyyy-MM-dd"));
        r.put("orderTime", Store.format(b.time, "HH:mm"));
        r.put("closingData", Store.format(b.closing, "yyyy-MM-dd"));
        r.put("closingTime", Store.format(b.closing, "HH:mm"));
        r.put("remainingTime", left <= 0 ? "已过期" : "剩余" + left / 86400000 + "天" + left % 86400000 / 3600000 + "小时");
        r.put("isAccount", left <= 0 ? "OV3" : left < 86400000 ? "OV2" : "OV1");
        r.put("income", p.getString("productId").startsWith("SM") ? "0.00%" : p.getString("expectIncome"));
        r.put("returnAmout", Store.money(b.money * 10000 * Store.number(p.getString("commissionRate")) / 100));
        return r;
    }

    private static JSONObject trade(Store s, Trade t) {
        JSONObject r = new JSONObject(true);
        r.put("orderId", t.orderId);
        r.put("productId", t.productId);
        r.put("productName", s.product(t.productId).getString("productName"));
        r.put("customerName", t.customerName);
        r.put("tradeDate", Store.format(t.time, "yyyy-MM-dd"));
        r.put("tradeNumber", amount(t.money) + "万元");
        r.put("returnNumber", Store.money(s.commission(t)));
        r.put("verify", s.state(t));
        r.put("refuseReason", t.refuseReason);
        r.put("imageArr", t.images);
        return r;
    }

    private static String amount(double money) {
        return new BigDecimal(String.valueOf(money)).stripTrailingZeros().toPlainString();
    }

    private DealServices() {
    }
}
