package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's servers: the in-memory store (users, tokens, SMS codes, bookings, deal reports, messages,
 * uploaded files) and the seed data (stubs/server/seed.json), with the service-code dispatch. Written for this project
 * from the app's callers.
 */
public class Store {

    /** A call that ends in an error: the app shows resultMessage. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final String code;

        Fail(String message) {
            this("100001", message);
        }

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Service {
        JSONObject call(User user, JSONObject request);
    }

    static class User {
        String userId, phone, password, payPassword, realName = "", idNumber = "", inviterId;
        String bankId, bankName, cardNumber = "", bankPhone, cardState = "CF0", messageSwitch = "1";
        long resetVerifiedAt;
        double withdrawn;
        final List<String> collections = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<Booking> bookings = new ArrayList<>();
        final List<Trade> trades = new ArrayList<>();
    }

    static class Booking {
        String orderId, productId, productType, customerName, realName;
        double money;
        long time, closing;
        boolean reported;
    }

    static class Trade {
        String tradeId, orderId, productId, customerName, refuseReason = "";
        double money;
        long time;
        boolean revoked;
        JSONArray images;
    }

    final JSONObject seed;
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Service> services = new HashMap<>();
    final Map<String, Boolean> needsLogin = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Store(String seedFile) throws Exception {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8), Feature.OrderedField);
        for (Object o : seed.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            products.put(p.getString("productId"), p);
        }
        for (Object o : seed.getJSONArray("advertisements")) {
            JSONObject ad = (JSONObject) o;
            files.put(StubServer.fileKey(ad.getString("imageUrl")), StubServer.banner(ad.getString("color")));
        }
        AccountServices.register(this);
        ProductServices.register(this);
        DealServices.register(this);
    }

    void open(String serviceCode, Service service) {
        services.put(serviceCode, service);
        needsLogin.put(serviceCode, false);
    }

    void user(String serviceCode, Service service) {
        services.put(serviceCode, service);
        needsLogin.put(serviceCode, true);
    }

    synchronized JSONObject call(String serviceCode, String token, JSONObject request) {
        Service service = services.get(serviceCode);
        if (service == null) {
            throw new Fail("999998", "未知的服务：" + serviceCode);
        }
        User user = token == null ? null : tokens.get(token);
        if (needsLogin.get(serviceCode) && user == null) {
            throw new Fail("111111", "登录失效，请重新登录");
        }
        return service.call(user, request);
    }

    // -- helpers shared by the services --

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String newToken(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, user);
        return token;
    }

    String makeSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        // Read by StubServer.lastSmsCode from any class loader of this JVM.
        System.setProperty("stubserver.sms." + phone, code);
        StubServer.log("短信验证码 " + phone + " : " + code);
        return code;
    }

    void checkSmsCode(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (empty(code)) {
            throw new Fail("请输入验证码");
        }
        if (sent == null) {
            throw new Fail("请先获取验证码");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * 60 * 1000L) {
            throw new Fail("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code.trim())) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JSONObject product(String productId) {
        JSONObject p = productId == null ? null : products.get(productId);
        if (p == null) {
            throw new Fail("产品不存在");
        }
        return p;
    }

    void addMessage(User user, String title, String content) {
        JSONObject m = new JSONObject(true);
        m.put("messageId", nextId("M"));
        m.put("title", title);
        m.put("contentMessage", content);
        m.put("time", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        m.put("states", "0");
        user.messages.add(0, m);
    }

    int pageSize() {
        return seed.getIntValue("pageSize");
    }

    /** One page (1-based pageNum, the app's page size) of a list. */
    <T> List<T> page(List<T> all, String pageNum) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageNum.trim()));
        } catch (RuntimeException e) {
            // no or bad pageNum: first page
        }
        int from = Math.min(all.size(), (page - 1) * pageSize());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize())));
    }

    // -- deal reports: a report waits reviewMillis for review (TS1), is then approved (TS2), and its commission is
    // paid reviewMillis later (TS4). Refused (TS0) and revoked (TS3) reports stay so. --

    long reviewMillis() {
        return Long.getLong("stub.reviewMillis", seed.getLongValue("reviewMillis"));
    }

    String state(Trade t) {
        if (t.revoked) {
            return "3";
        }
        if (!t.refuseReason.isEmpty()) {
            return "0";
        }
        long waited = System.currentTimeMillis() - t.time;
        return waited < reviewMillis() ? "1" : waited < 2 * reviewMillis() ? "2" : "4";
    }

    /** Commission (yuan) of a report: amount in 万元 times the product's commission rate. */
    double commission(Trade t) {
        return t.money * 10000 * number(product(t.productId).getString("commissionRate")) / 100;
    }

    double sumCommission(User user, String... states) {
        double sum = 0;
        for (Trade t : user.trades) {
            for (String s : states) {
                if (s.equals(state(t))) {
                    sum += commission(t);
                }
            }
        }
        return sum;
    }

    List<User> invitees(User user) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (user.userId.equals(u.inviterId)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Reward from the invitees' paid commissions. */
    double reward(User user) {
        double sum = 0;
        for (User u : invitees(user)) {
            sum += sumCommission(u, "4") * seed.getDoubleValue("inviteRewardRate");
        }
        return sum;
    }

    double earned(User user) {
        return sumCommission(user, "4") + reward(user);
    }

    // -- small utilities --

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** The number in a display string such as "1.50%", "100万" or "12个月"; 0 when none. */
    static double number(String s) {
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
