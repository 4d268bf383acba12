package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's servers: product services (home page, the three product lists with their filters, sort
 * methods and pages, search, details, collections, sending product info by mail). Written for this project from the
 * app's callers.
 */
class ProductServices {

    /** Keys of a product as the lists show it (FinancialProductPojo). */
    private static final String[] LIST_KEYS = {"productId", "productName", "productType", "productState",
            "commissionRate", "threeMonthIncome", "totalIncome", "expectIncome", "costTime", "productProgress",
            "iconString", "tagColor"};

    static void register(final Store s) {

        s.open("QueryHomeList", (user, req) -> {
            JSONObject r = new JSONObject(true);
            r.put("advertisementArr", s.seed.getJSONArray("advertisements"));
            r.put("chooseSimuArr", items(first(s, "SM", 3)));
            r.put("chooseXingTuoArr", items(first(s, "XT", 3)));
            r.put("chooseZiguanArr", items(first(s, "ZG", 3)));
            return r;
        });

        s.open("QuerySiMuProductList", (user, req) -> list(s, "SM", req));
        s.open("QueryXingTuoProductList", (user, req) -> list(s, "XT", req));
        s.open("QueryZiGuanProductList", (user, req) -> list(s, "ZG", req));

        s.open("SearchProduct", (user, req) -> {
            String key = AccountServices.trim(req.getString("productName"));
            if (key.isEmpty()) {
                throw new Store.Fail("请输入产品名称");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : s.products.values()) {
                if (p.getString("productName").toLowerCase().contains(key.toLowerCase())) {
                    found.add(p);
                }
            }
            JSONObject r = new JSONObject();
            r.put("productList", items(s.page(found, req.getString("pageNum"))));
            return r;
        });

        s.open("SiMuProductDetaileInfo", (user, req) -> detail(s, "SM", req.getString("productId")));
        s.open("XingTuoProductDetaileInfo", (user, req) -> detail(s, "XT", req.getString("productId")));
        s.open("ZiGuanProductDetaileInfo", (user, req) -> detail(s, "ZG", req.getString("productId")));

        s.user("CollectProduct", (user, req) -> {
            String id = s.product(req.getString("productId")).getString("productId");
            if (user.collections.contains(id)) {
                throw new Store.Fail("您已收藏过该产品");
            }
            user.collections.add(0, id);
            return new JSONObject();
        });

        s.user("RemoveCollection", (user, req) -> {
            JSONArray list = req.getJSONArray("collections");
            if (list == null || list.isEmpty()) {
                throw new Store.Fail("请选择要删除的收藏");
            }
            for (Object o : list) {
                user.collections.remove(((JSONObject) o).getString("productId"));
            }
            return new JSONObject();
        });

        s.user("QueryCollectionList", (user, req) -> {
            List<JSONObject> all = new ArrayList<>();
            for (String id : user.collections) {
                all.add(s.product(id));
            }
            JSONObject r = new JSONObject();
            r.put("collectionList", items(s.page(all, req.getString("pageNum"))));
            return r;
        });

        s.user("SendProductInfo", (user, req) -> {
            JSONObject p = s.product(req.getString("productId"));
            String mail = AccountServices.trim(req.getString("mail"));
            if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new Store.Fail("邮箱格式不正确");
            }
            StubServer.log("产品资料邮件 " + mail + " : " + p.getString("productName"));
            return new JSONObject();
        });
    }

    private static JSONObject list(Store s, String kind, JSONObject req) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : s.products.values()) {
            if (p.getString("productId").startsWith(kind) && matches(p, req)) {
                all.add(p);
            }
        }
        String sort = req.getString("sortMethod") == null ? "0" : req.getString("sortMethod");
        String key = sort.equals("1") ? "commissionRate" : sort.equals("2") ? "threeMonthIncome"
                : sort.equals("4") ? "totalIncome" : sort.equals("5") ? "expectIncome"
                : sort.equals("6") ? "costTime" : null;
        if (key == null && !sort.equals("0")) {
            throw new Store.Fail("排序方式错误");
        }
        if (key != null) {
            final String k = key;
            Comparator<JSONObject> byNumber = Comparator.comparingDouble(p -> Store.number(p.getString(k)));
            all.sort(sort.equals("6") ? byNumber : byNumber.reversed());
        }
        JSONObject r = new JSONObject();
        r.put("productList", items(s.page(all, req.getString("pageNum"))));
        return r;
    }

    /** The filters SecondFragment fills; each holds one or more codes (comma separated), any of which may match. */
    private static boolean matches(JSONObject p, JSONObject req) {
        JSONObject f = p.getJSONObject("filter");
        if (p.getString("productId").startsWith("SM")) {
            return in(req, "fundType", f.getString("fundType"))
                    && in(req, "fundStates", f.getString("fundState"))
                    && in(req, "establishedTime", "CY" + yearsBand(f.getString("establishDay")));
        }
        int months = f.getIntValue("months");
        double rate = Store.number(p.getString("commissionRate"));
        double income = Store.number(p.getString("expectIncome"));
        double start = p.getDoubleValue("startPoint");
        return in(req, "productTimeLine", "IP" + (months < 12 ? 0 : months == 12 ? 1 : months < 24 ? 2 : months == 24 ? 3 : 4))
                && in(req, "commissionRate", "RR" + (rate < 1.5 ? 0 : rate < 2 ? 1 : rate < 3 ? 2 : 3))
                && in(req, "incomeRate", "IR" + (income < 8 ? 0 : income < 10 ? 1 : income <= 12 ? 2 : 3))
                && in(req, "startPoint", "SA" + (start < 100 ? 0 : start < 300 ? 1 : 2))
                && in(req, "payinterestWay", f.getString("payWay"))
                && in(req, "inverteField", f.getString("investField"))
                && in(req, "matchWay", f.getString("matchWay"));
    }

    private static boolean in(JSONObject req, String field, String code) {
        String wanted = req.getString(field);
        if (Store.empty(wanted)) {
            return true;
        }
        for (String w : wanted.split("[,，;|\\s]+")) {
            if (w.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** 成立年限 band 0..4: <6 months, 6 months-1 year, 1-2, 2-5, over 5 years. */
    private static int yearsBand(String establishDay) {
        String[] ymd = establishDay.split("-");
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - Integer.parseInt(ymd[0])) * 12
                + now.get(Calendar.MONTH) + 1 - Integer.parseInt(ymd[1]);
        return months < 6 ? 0 : months < 12 ? 1 : months < 24 ? 2 : months < 60 ? 3 : 4;
    }

    private static JSONObject detail(Store s, String kind, String productId) {
        JSONObject p = s.product(productId);
        if (!productId.startsWith(kind)) {
            throw new Store.Fail("产品不存在");
        }
        return p.getJSONObject("detail");
    }

    private static List<JSONObject> first(Store s, String kind, int count) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.products.values()) {
            if (p.getString("productId").startsWith(kind) && list.size() < count) {
                list.add(p);
            }
        }
        return list;
    }

    static JSONArray items(List<JSONObject> products) {
        JSONArray list = new JSONArray();
        for (JSONObject p : products) {
            JSONObject item = new JSONObject(true);
            for (String k : LIST_KEYS) {
                item.put(k, p.get(k));
            }
            list.add(item);
        }
        return list;
    }

    private ProductServices() {
    }
}
