package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import stubserver.Store.User;

/**
 * Stand-in for the app's servers: account services (register, login, SMS codes, user info, real name, passwords,
 * phone, bank card, withdrawal, settings, messages, invitations, rewards, version check). Written for this project
 * from the app's callers.
 */
class AccountServices {

    private static final String PHONE = "1[3-9]\\d{9}";

    static void register(final Store s) {

        s.open("QueryVerifyMessageCode", (user, req) -> {
            String phone = phone(req.getString("phoneNumber"));
            s.makeSmsCode(phone);
            return new JSONObject();
        });

        s.open("Register", (user, req) -> {
            String phone = phone(req.getString("phoneNumber"));
            if (s.userByPhone(phone) != null) {
                throw new Store.Fail("该手机号已注册，请直接登录");
            }
            String password = trim(req.getString("password"));
            if (password.isEmpty()) {
                throw new Store.Fail("请输入密码");
            }
            String invitationCode = trim(req.getString("invitationCode"));
            User inviter = null;
            if (!invitationCode.isEmpty()) {
                inviter = s.userByPhone(invitationCode);
                if (inviter == null || invitationCode.equals(phone)) {
                    throw new Store.Fail("推荐人不存在，请核对推荐人手机号");
                }
            }
            s.checkSmsCode(phone, req.getString("verificationCode"));
            User u = new User();
            u.userId = s.nextId("U");
            u.phone = phone;
            u.password = password;
            u.inviterId = inviter == null ? null : inviter.userId;
            s.users.put(u.userId, u);
            JSONObject first = s.seed.getJSONObject("firstMessage");
            s.addMessage(u, first.getString("title"), first.getString("contentMessage"));
            if (inviter != null) {
                s.addMessage(inviter, "邀请成功", "您邀请的好友" + phone + "已注册成功。");
            }
            return login(s, u);
        });

        s.open("Logon", (user, req) -> {
            User u = s.userByPhone(phone(req.getString("phoneNumber")));
            if (u == null) {
                throw new Store.Fail("该手机号未注册");
            }
            if (!u.password.equals(trim(req.getString("password")))) {
                throw new Store.Fail("密码错误");
            }
            return login(s, u);
        });

        s.user("QueryUserInfo", (user, req) -> userInfo(s, user));

        s.user("RealName", (user, req) -> {
            if ("1".equals(isId(user))) {
                throw new Store.Fail("您已完成实名认证");
            }
            String name = trim(req.getString("realName"));
            String id = decode(req.getString("idNumber")).toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                throw new Store.Fail("请输入正确的中文姓名");
            }
            if (!id.matches("\\d{17}[\\dX]")) {
                throw new Store.Fail("身份证号码格式不正确");
            }
            for (User other : s.users.values()) {
                if (id.equals(other.idNumber)) {
                    throw new Store.Fail("该身份证号已被认证");
                }
            }
            user.realName = name;
            user.idNumber = id;
            s.addMessage(user, "实名认证成功", "您已通过实名认证：" + name + "。");
            return new JSONObject();
        });

        s.user("ChangeLoginPassword", (user, req) -> {
            if (!user.password.equals(trim(req.getString("oldPassword")))) {
                throw new Store.Fail("原密码错误");
            }
            String password = trim(req.getString("password"));
            if (password.isEmpty()) {
                throw new Store.Fail("请输入新密码");
            }
            user.password = password;
            s.tokens.values().removeIf(u -> u == user);
            return new JSONObject();
        });

        s.user("ChangePaymentPassword", (user, req) -> {
            if (user.payPassword == null) {
                throw new Store.Fail("您尚未设置支付密码，请先绑定银行卡");
            }
            if (!user.payPassword.equals(trim(req.getString("oldPassword")))) {
                throw new Store.Fail("原支付密码错误");
            }
            user.payPassword = payPassword(req.getString("password"));
            return new JSONObject();
        });

        s.user("ResetPaymentPasswordVerify", (user, req) -> {
            if (!"CF1".equals(user.cardState)) {
                throw new Store.Fail("您尚未绑定银行卡");
            }
            if (!user.idNumber.equalsIgnoreCase(decode(req.getString("idNumber")))) {
                throw new Store.Fail("身份证号码与认证信息不符");
            }
            if (!user.cardNumber.equals(trim(req.getString("cardNumber")).replace(" ", ""))) {
                throw new Store.Fail("银行卡号与绑定的银行卡不符");
            }
            String phone = phone(req.getString("phoneNumber"));
            if (!phone.equals(user.phone) && !phone.equals(user.bankPhone)) {
                throw new Store.Fail("手机号码与预留手机号不符");
            }
            s.checkSmsCode(phone, req.getString("verificationCode"));
            user.resetVerifiedAt = System.currentTimeMillis();
            return new JSONObject();
        });

        s.user("ResetPaymentPassword", (user, req) -> {
            if (System.currentTimeMillis() - user.resetVerifiedAt > 30 * 60 * 1000L) {
                throw new Store.Fail("请先完成身份验证");
            }
            user.payPassword = payPassword(req.getString("payPassword"));
            user.resetVerifiedAt = 0;
            return new JSONObject();
        });

        s.user("ChangePhone", (user, req) -> {
            String phone = phone(req.getString("phoneNumber"));
            if (phone.equals(user.phone)) {
                throw new Store.Fail("新手机号与原手机号相同");
            }
            if (s.userByPhone(phone) != null) {
                throw new Store.Fail("该手机号已被注册");
            }
            s.checkSmsCode(phone, req.getString("verificationCode"));
            user.phone = phone;
            return new JSONObject();
        });

        s.user("SelectBank", (user, req) -> {
            JSONObject r = new JSONObject();
            r.put("bankList", s.seed.getJSONArray("banks"));
            return r;
        });

        s.user("SubmitBankCard", (user, req) -> {
            if (!"1".equals(isId(user))) {
                throw new Store.Fail("请先完成实名认证");
            }
            if ("CF1".equals(user.cardState)) {
                throw new Store.Fail("您已绑定银行卡");
            }
            String bankName = null;
            for (Object o : s.seed.getJSONArray("banks")) {
                if (((JSONObject) o).getString("bankId").equals(req.getString("bankId"))) {
                    bankName = ((JSONObject) o).getString("bankName");
                }
            }
            if (bankName == null) {
                throw new Store.Fail("请选择开户银行");
            }
            String card = trim(req.getString("cardNumber")).replace(" ", "");
            if (!card.matches("\\d{16,19}")) {
                throw new Store.Fail("银行卡号格式不正确");
            }
            String phone = phone(req.getString("phoneNumber"));
            s.checkSmsCode(phone, req.getString("verificationCode"));
            user.bankId = req.getString("bankId");
            user.bankName = bankName;
            user.cardNumber = card;
            user.bankPhone = phone;
            user.cardState = "CF2";
            return new JSONObject();
        });

        s.user("BindingBankCardPayPass", (user, req) -> {
            if ("CF0".equals(user.cardState)) {
                throw new Store.Fail("请先提交银行卡信息");
            }
            user.payPassword = payPassword(req.getString("setPayPassWord"));
            user.cardState = "CF1";
            s.addMessage(user, "银行卡绑定成功", "您已成功绑定" + user.bankName + "尾号" + tail(user.cardNumber) + "的银行卡。");
            return ok("银行卡绑定成功");
        });

        s.user("DrawCash", (user, req) -> {
            if (!"CF1".equals(user.cardState)) {
                throw new Store.Fail("请先绑定银行卡");
            }
            if (!user.payPassword.equals(trim(req.getString("payPassword")))) {
                throw new Store.Fail("支付密码错误");
            }
            double amount = s.earned(user) - user.withdrawn;
            if (amount < 0.01) {
                throw new Store.Fail("您暂无可提现金额");
            }
            user.withdrawn += amount;
            s.addMessage(user, "提现申请已受理", "您申请提现" + Store.money(amount) + "元至" + user.bankName + "尾号"
                    + tail(user.cardNumber) + "的银行卡，预计1-3个工作日到账。");
            return ok("提现申请成功");
        });

        s.user("SettingUp", (user, req) -> {
            String on = req.getString("messageSwitch");
            if (!"1".equals(on) && !"0".equals(on)) {
                throw new Store.Fail("设置参数错误");
            }
            user.messageSwitch = on;
            return new JSONObject();
        });

        s.user("QueryMessageList", (user, req) -> {
            JSONObject r = new JSONObject();
            r.put("messageList", new JSONArray(new ArrayList<Object>(user.messages)));
            return r;
        });

        s.user("ReadOneMessage", (user, req) -> {
            message(user, req.getString("messageId")).put("states", "1");
            return new JSONObject();
        });

        s.user("ReadMessageAll", (user, req) -> {
            for (JSONObject m : user.messages) {
                m.put("states", "1");
            }
            return new JSONObject();
        });

        s.user("DeleteMessage", (user, req) -> {
            user.messages.remove(message(user, req.getString("messageId")));
            return new JSONObject();
        });

        s.user("MyInvitation", (user, req) -> {
            String shareUrl = String.format(s.seed.getString("shareUrl"), user.phone);
            String key = "INVITE/" + user.userId + ".png";
            s.files.put(key, StubServer.qrCode(shareUrl));
            JSONObject r = new JSONObject(true);
            r.put("rewardTotal", Store.money(s.reward(user)));
            r.put("qrCodeUrl", s.seed.getString("downloadUrl") + key);
            r.put("userRealName", user.realName);
            r.put("shareUrl", shareUrl);
            return r;
        });

        s.user("InvitationList", (user, req) -> {
            List<User> all = s.invitees(user);
            JSONArray list = new JSONArray();
            for (User u : s.page(all, req.getString("pageNum"))) {
                JSONObject c = new JSONObject(true);
                c.put("invitaionId", u.userId);
                c.put("phone", u.phone);
                c.put("invitaionName", u.realName);
                c.put("isSell", u.trades.isEmpty() ? "未下单" : "已下单");
                double rate = s.seed.getDoubleValue("inviteRewardRate");
                c.put("myBonus", Store.money(s.sumCommission(u, "4") * rate));
                c.put("futureBonus", Store.money(s.sumCommission(u, "1", "2") * rate));
                list.add(c);
            }
            JSONObject r = new JSONObject(true);
            r.put("invitationNumber", String.valueOf(all.size()));
            r.put("invitationListChildren", list);
            return r;
        });

        s.user("RewardList", (user, req) -> {
            List<JSONObject> all = new ArrayList<>();
            for (User u : s.invitees(user)) {
                for (Store.Trade t : u.trades) {
                    if ("4".equals(s.state(t))) {
                        JSONObject c = new JSONObject(true);
                        c.put("rewardId", t.tradeId);
                        c.put("rewardTime", Store.format(t.time + 2 * s.reviewMillis(), "yyyy-MM-dd"));
                        c.put("rewardName", u.realName.isEmpty() ? u.phone : u.realName);
                        c.put("productName", s.product(t.productId).getString("productName"));
                        c.put("rewardMoney", Store.money(s.commission(t) * s.seed.getDoubleValue("inviteRewardRate")));
                        all.add(c);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("rewardTotal", Store.money(s.reward(user)));
            r.put("rewardListChildren", s.page(all, req.getString("pageNum")));
            return r;
        });

        s.open("CheckUpdate", (user, req) -> {
            JSONObject r = new JSONObject(true);
            r.putAll(s.seed.getJSONObject("version"));
            return r;
        });
    }

    private static JSONObject login(Store s, User u) {
        JSONObject r = new JSONObject(true);
        r.put("token", s.newToken(u));
        r.put("userId", u.userId);
        r.put("userInfo", userInfo(s, u));
        return r;
    }

    static JSONObject userInfo(Store s, User u) {
        int unread = 0;
        for (JSONObject m : u.messages) {
            if ("0".equals(m.getString("states"))) {
                unread++;
            }
        }
        JSONArray collections = new JSONArray();
        for (String id : u.collections) {
            JSONObject c = new JSONObject(true);
            c.put("productId", id);
            c.put("productName", s.product(id).getString("productName"));
            collections.add(c);
        }
        JSONObject r = new JSONObject(true);
        r.put("customerName", u.realName);
        r.put("phoneNumber", u.phone);
        r.put("realName", u.realName);
        r.put("idNumber", u.idNumber);
        r.put("isId", isId(u));
        r.put("bankCardState", u.cardState);
        r.put("cardNumber", u.cardNumber);
        r.put("totalMoney", Store.money(s.earned(u)));
        r.put("forthMoney", Store.money(s.sumCommission(u, "1", "2")));
        r.put("deMoney", Store.money(s.earned(u) - u.withdrawn));
        r.put("rewardMoney", Store.money(s.reward(u)));
        r.put("invitaionNumber", String.valueOf(s.invitees(u).size()));
        r.put("unReadMessage", String.valueOf(unread));
        r.put("messageStatus", u.messageSwitch);
        r.put("collections", collections);
        r.put("fundCompanys", new JSONArray());
        r.put("fundManagers", new JSONArray());
        return r;
    }

    private static String isId(User u) {
        return u.realName.isEmpty() ? "0" : "1";
    }

    /** BindingSetPassActivity and DrawingsActivity read resultCode (and resultFlag) inside the response. */
    private static JSONObject ok(String flag) {
        JSONObject r = new JSONObject(true);
        r.put("resultCode", "000000");
        r.put("resultFlag", flag);
        return r;
    }

    private static JSONObject message(User user, String messageId) {
        for (JSONObject m : user.messages) {
            if (m.getString("messageId").equals(messageId)) {
                return m;
            }
        }
        throw new Store.Fail("消息不存在");
    }

    private static String phone(String phone) {
        phone = trim(phone);
        if (!phone.matches(PHONE)) {
            throw new Store.Fail("手机号码格式不正确");
        }
        return phone;
    }

    private static String payPassword(String password) {
        password = trim(password);
        if (password.isEmpty()) {
            throw new Store.Fail("请输入支付密码");
        }
        if (!sixDigits(password)) {
            throw new Store.Fail("支付密码必须为6位数字");
        }
        return password;
    }

    /** The app sends Base64 of the password's MD5 hex, so the digits are found by trying 000000-999999. */
    private static boolean sixDigits(String encoded) {
        try {
            byte[] md5 = HexFormat.of().parseHex(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digits = new byte[6];
            for (int n = 0; n < 1000000; n++) {
                for (int i = 5, v = n; i >= 0; i--, v /= 10) {
                    digits[i] = (byte) ('0' + v % 10);
                }
                if (Arrays.equals(md5, digest.digest(digits))) {
                    return true;
                }
            }
        } catch (IllegalArgumentException | NoSuchAlgorithmException e) {
            return false;
        }
        return false;
    }

    /** The app sends ID numbers Base64-encoded. */
    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(trim(base64)), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            throw new Store.Fail("身份证号码格式不正确");
        }
    }

    private static String tail(String card) {
        return card.length() > 4 ? card.substring(card.length() - 4) : card;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private AccountServices() {
    }
}
