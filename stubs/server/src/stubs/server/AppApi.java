/*
 * Stand-in for the app's backend (not available here): the app API routes (/api/..., /Api/...)
 * of the stand-in server. Each handler reads the merged request parameters, reads or changes the
 * in-memory State, and answers in the envelope the app's Gson models read
 * ({"Success","ErrCode","Message","Data"}), with the JSON keys and types of those models.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import static stubs.server.StubServer.m;
import static stubs.server.StubServer.page;

final class AppApi {

    static final String WX_APPID = "YOUR_WX_APP_ID";
    static final double FCOIN_RATE = 1.0, ICE_RATE = 0.5, TRANSFER_RATE = 0.01, MEMBER_FEE = 365;
    /** Tasks: {id, title, coin, action, daily total (0 = one-off new-user task)}. */
    static final Object[][] TASKS = {{1, "完善个人资料", 20, "profile", 0}, {2, "首次发布飞友圈", 10, "moment", 0},
            {3, "首次报名活动", 20, "activity", 0}, {4, "实名认证", 30, "verify", 0},
            {5, "每日分享", 5, "share", 1}, {6, "发布飞友圈", 2, "moment", 3}, {7, "点赞", 1, "like", 5}};

    private final State st;

    private AppApi(State st) { this.st = st; }

    static void register(StubServer s, State st) {
        AppApi a = new AppApi(st);
        // user / account
        s.route("/api/user/sendcode", a::sendCode);
        s.route("/api/user/login", a::login);
        s.route("/api/user/get", r -> Resp.ok(a.userGet(r)));
        s.route("/api/user/userinfo", a::userInfo);
        s.route("/api/user/mduser", a::mdUser);
        s.route("/api/user/chooseuser", a::chooseUser);
        s.route("/api/user/chooseuserdo", a::chooseUserDo);
        s.route("/api/user/flyinfoselect", a::flyInfoSelect);
        s.route("/api/user/companyverify", a::companyVerify);
        s.route("/api/user/describeverifytoken", a::verifyToken);
        s.route("/api/user/describeverifyresult", a::verifyResult);
        s.route("/api/user/newrealcheck", a::realCheck);
        s.route("/api/user/realcheck", a::realCheck);
        s.route("/api/user/invite", a::invite);
        s.route("/api/user/getsysmsg", a::sysMsg);
        s.route("/api/user/addfb", a::feedback);
        s.route("/api/user/friends", a::friends);
        s.route("/api/user/sendmsg", a::sendMsg);
        // offline activities
        s.route("/api/activityoffline/getlist", a::actList);
        s.route("/api/activityoffline/detail", a::actDetail);
        s.route("/api/activityoffline/getmemberlist", a::actMembers);
        s.route("/api/activityoffline/getrecommend", r -> a.actHot(r, "recommend"));
        s.route("/api/activityoffline/reallike", r -> a.actHot(r, "like"));
        s.route("/api/activityoffline/publishlist", r -> a.actHot(r, "publisher"));
        s.route("/api/activityoffline/getsponsor", a::sponsors);
        s.route("/api/activityoffline/attention", a::attention);
        s.route("/api/activityoffline/join", a::actJoin);
        s.route("/api/activityoffline/release", a::actRelease);
        s.route("/api/activityoffline/share", a::actShare);
        s.route("/api/assistance/handle", a::assistance);
        s.route("/api/banner/getbytype", a::banners);
        s.route("/api/category/getlist", r -> { List<Object> l = new ArrayList<>(); for (Object[] c : st.categories) l.add(m("Type", c[0], "TypeName", c[1])); return Resp.ok(l); });
        // sign-up rounds
        s.route("/api/activity/getlist", a::roundList);
        s.route("/api/activity/detail", a::roundDetail);
        s.route("/api/activity/getbasicinfos", a::roundBasic);
        s.route("/api/activity/gethistoryrecord", a::roundHistory);
        s.route("/api/activity/getmemberlist", a::roundMembers);
        s.route("/api/activity/join", a::roundJoin);
        s.route("/api/user/activitylist", a::myRounds);
        // Q&A, exam
        s.route("/api/flyexam/questions", a::questions);
        s.route("/api/flyexam/answerlist", a::answerList);
        s.route("/api/flyexam/ask", a::ask);
        s.route("/api/flyexam/answer", a::answer);
        s.route("/api/flyexam/like", a::like);
        s.route("/api/flyexam/getlabels", a::labels);
        s.route("/api/flyexam/hasidentify", r -> Resp.ok(m("Status", a.need(r).certStatus)));
        s.route("/api/flyexam/headinfo", a::qaHead);
        s.route("/api/flyexam/identify", a::identify);
        s.route("/api/flyexam/myflyexam", a::myQuestions);
        s.route("/api/flyexam/signup", a::flySignup);
        s.route("/api/flyexam/pay", a::flyPay);
        s.route("/api/collect/collectlist", a::collectQuestions);
        s.route("/api/questions/getarticlelist", a::planeList);
        s.route("/api/questions/getairmess", a::planeDetail);
        s.route("/api/questions/rankinglist", a::ranking);
        s.route("/api/questions/submitexamresult", a::examResult);
        // appointments
        s.route("/api/appointmentflight/afactivityofflinelist", a::spellActs);
        s.route("/api/appointmentflight/appointmentflight", a::spellLaunch);
        s.route("/api/appointmentflight/appointmentflightlist", r -> a.spellList(r, false));
        s.route("/api/appointmentflight/myaflist", r -> a.spellList(r, true));
        s.route("/api/appointmentflight/afcommentlist", a::spellDetail);
        s.route("/api/appointmentflight/afcomment", a::spellComment);
        s.route("/api/appointmentflight/afconfirm", a::spellApply);
        s.route("/api/appointmentflight/afenrolllist", a::spellEnrolls);
        s.route("/api/appointmentflight/afenroll", a::spellAccept);
        s.route("/api/appointmentflight/afshare", a::spellShare);
        // mine / coins / wallet
        s.route("/api/mine/get", a::mine);
        s.route("/api/mine/balance", a::balance);
        s.route("/api/mine/icefcoinbalance", a::iceBalance);
        s.route("/api/mine/activate", a::activate);
        s.route("/api/mine/withdraw", a::withdraw);
        s.route("/api/mine/bemember", a::beMember);
        s.route("/api/mine/details", r -> { Account u = a.need(r); return Resp.ok(m("real_name", u.realName, "bank", u.bank, "bank_card", u.bankCard, "usable_fee", money(u.coin))); });
        s.route("/api/mine/getbuyer", a::buyers);
        s.route("/api/mine/heros", a::heros);
        s.route("/api/mine/partner", r -> a.partners(r, false));
        s.route("/api/mine/lowpartner", r -> a.partners(r, true));
        s.route("/api/bskycoin/main", a::skyMain);
        s.route("/api/bskycoin/recharge", a::skyRecharge);
        s.route("/api/bskycoin/balance", r -> a.skyRecords(r, false));
        s.route("/api/bskycoin/applylist", r -> a.skyRecords(r, true));
        s.route("/api/bskycoin/ownerlist", a::skyOwners);
        s.route("/api/wallet/create", a::walletCreate);
        s.route("/api/wallet/transfer", a::walletTransfer);
        s.route("/api/wallet/record", a::walletRecord);
        s.route("/api/task/tasklist", a::taskList);
        s.route("/api/share/handle", a::shareHandle);
        s.route("/api/ticket/mylist", r -> a.tickets(r, false));
        s.route("/api/ticket/mylisttouse", r -> a.tickets(r, true));
        // moments
        s.route("/api/tourtrack/gettourlist", a::tourList);
        s.route("/api/tourtrack/posttour", a::postTour);
        s.route("/api/user/posttour", a::postTour);
        s.route("/api/tourtrack/deltour", a::delTour);
        s.route("/api/tourtrack/sendsupport", a::support);
        s.route("/api/tourtrack/getheadinfo", r -> Resp.ok(publicUser(a.byId(r.need("cid", "用户")))));
        s.route("/api/tourtrack/gettour", a::getTour);
        s.route("/api/tourtrack/checkupdate", a::checkUpdate);
        s.route("/api/public/report", a::report);
        // store / orders / payment
        s.route("/api/store/goodslist", r -> { List<Object> l = new ArrayList<>(); for (Goods g : st.goods.values()) l.add(m("Id", str(g.id), "Title", g.title, "Pic", g.pic, "Price", money(g.price), "ExpressPrice", g.express)); return Resp.ok(page(l, r, 20)); });
        s.route("/api/store/getgoodsmess", a::goodsDetail);
        s.route("/api/store/settlement", a::settlement);
        s.route("/api/user/myorder", a::myStoreOrders);
        s.route("/api/store/orderinfo", a::orderInfo);
        s.route("/api/store/orderdeal", a::orderDeal);
        s.route("/api/order/getlist", a::actOrders);
        s.route("/api/user/getrechargerecord", a::rechargeRecords);
        s.route("/api/wechat/unifiedorder", r -> a.unifiedOrder(r, "0"));
        s.route("/api/alipay/unifiedorder", r -> a.unifiedOrder(r, "1"));
        s.route("/api/activity/enroll", a::enrollFly);
        // collect
        s.route("/api/collect/switch", a::collectSwitch);
        s.route("/api/collect/getlist", a::collectActs);
        // treasure money (app API side)
        s.route("/api/duobao/payment", a::duobaoPay);
        s.route("/api/duobao/wallet", a::duobaoWallet);
        s.route("/api/duobao/cashwithdrawalinfo", r -> { Account u = a.byMobile(r); return Resp.ok(m("duobao_cash", u.duobaoCash, "service_charge", 0.006, "bank_info",
                u.cashAccount == null ? new ArrayList<>() : List.of(m("id", str(u.id), "user_id", str(u.id), "card_number", u.cashAccount, "name", u.cashName, "card_type", 1)))); });
        s.route("/api/duobao/cashwithdrawal", a::duobaoCashOut);
        s.route("/api/duobao/getflyticket", a::flyTickets);
        // content
        s.route("/api/discovery/getbasicinfo", a::discover);
        s.route("/api/discovery/getarticledetail", a::articleDetail);
        s.route("/api/weather/getwerther", a::weather);
        s.route("/api/public/getinitconfig", a::initConfig);
    }

    // ================================================================== helpers

    static String str(Object o) { return String.valueOf(o); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String date(long sec) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(sec * 1000));
    }

    /** Seconds from "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm" or epoch seconds/ms. */
    static long parseTime(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.matches("\\d{9,13}")) { long v = Long.parseLong(s); return v > 100000000000L ? v / 1000 : v; }
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); f.setLenient(false);
                return f.parse(s).getTime() / 1000;
            } catch (Exception ignored) { }
        }
        return 0;
    }

    /** The acting user: cid/uid (+ session if sent). A stale id or session is refused with 403. */
    Account opt(Req r) {
        String id = r.s("cid", "uid", "customerid"), session = r.s("sessionid", "sessoinid");
        Account a = null;
        if (id != null) {
            try { a = st.accounts.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { a = null; }
            if (a == null) throw new ApiError(403, "登录过期，请重新登录");
            if (session != null && !a.sessions.contains(session)) throw new ApiError(403, "登录过期，请重新登录");
        } else if (session != null) {
            Integer uid = st.sessions.get(session);
            if (uid == null) throw new ApiError(403, "登录过期，请重新登录");
            a = st.accounts.get(uid);
        }
        return a;
    }

    Account need(Req r) {
        Account a = opt(r);
        if (a == null) throw new ApiError(401, "请先登录");
        return a;
    }

    /** A user named by id (another person's page), no session check. */
    Account byId(String id) {
        Account a = null;
        try { a = st.accounts.get(Integer.parseInt(id.trim())); } catch (Exception ignored) { }
        if (a == null) throw new ApiError(404, "用户不存在");
        return a;
    }

    /** The treasure-money calls name the user by mobile. */
    Account byMobile(Req r) {
        Account a = st.byPhone(r.need("mobile", "手机号"));
        if (a == null) throw new ApiError(404, "用户不存在");
        return a;
    }

    static String session(Req r, Account a) { String s = r.s("sessionid", "sessoinid"); return s != null ? s : a.lastSession; }

    /** The full user JSON of BaseUserModel (+ the balances of /api/user/get). */
    static Map<String, Object> user(State st, Account a, String session) {
        Map<String, Object> u = publicUser(a);
        u.put("SessionId", session);
        u.put("EasemobPassword", State.md5("em" + a.id).substring(0, 12));
        u.put("TotalFCoin", money(a.coin + a.ice + a.shopCoin));
        u.put("FreeUsableFCoin", money(a.coin));
        u.put("ShoppingOnlyFCoin", money(a.shopCoin));
        u.put("MemberEndTime", a.memberEnd);
        u.put("ExportNum", st.recs(a, "withdraw").size());
        u.put("Bank", a.bank); u.put("BankCard", a.bankCard);
        u.put("VerifyStatus", a.verifyStatus);
        u.put("RemainIceFCoin", money(a.ice));
        u.put("CanThawIceFCoin", canThaw(a));
        u.put("IsFirstLogin", a.firstLogin ? 1 : 0);
        int n = 0;
        for (Object[] c : coupons(a)) if ((int) c[4] == 0) n++;
        u.put("ticket_count", n);
        return u;
    }

    /** User fields anyone may see (no session, no balances). */
    static Map<String, Object> publicUser(Account a) {
        return m("ID", str(a.id), "CustomerID", str(a.id), "LoginID", a.loginId(), "LoginType", a.loginType, "Status", "1",
                "Commend", a.inviteCode, "Name", a.displayName(), "Sex", a.sex, "CloudHeadimg", a.headimg, "BackGroundimg", a.bgimg,
                "RealName", a.realName, "IDNumber", a.idNumber, "Mobile", a.phone, "IsMember", a.vip() ? a.isMember : 0,
                "ticket_count", 0, "Unionid", a.unionid, "Identification", a.identification, "CompanyVerifyStatus", a.companyVerify,
                "FlyNumber", a.flyNumber);
    }

    static double canThaw(Account a) { return a.vip() ? a.ice : 0; }

    /** The account's coupons: {TicketId, Name, Amount, UseType, Status(0 unused, 1 used), ExpireTime}. */
    static List<Object[]> coupons(Account a) { return a.coupons; }

    /** Adds a personal message (shown in the message box, counted by checkupdate). */
    void notify(Account a, String title, String content, int target) {
        a.msgs.add(0, new Object[]{title, content, State.now(), target, ""});
    }

    /** Completes a task once (or up to its daily total) and pays its coins; returns the TaskStatus or null. */
    Map<String, Object> task(Account a, int id) {
        Object[] t = TASKS[id - 1];
        int total = (int) t[4];
        String key = total == 0 ? "new:" + id : "day:" + date(State.now()).substring(0, 10) + ":" + id;
        int done = 0;
        for (String k : a.tasksDone) if (k.startsWith(key + "#")) done++;
        if (total == 0 ? done > 0 : done >= total) return null;
        a.tasksDone.add(key + "#" + done);
        st.book(a, "coin", "任务奖励：" + t[1], (int) t[2]);
        return m("Id", id, "Title", t[1], "Type", total == 0 ? "new" : "daily", "Category", t[3], "Coin", str(t[2]), "Status", 1,
                "Total", str(Math.max(1, total)), "Action", t[3]);
    }

    /**
     * Creates the payment of an order. channel "0" WeChat and "1" Alipay: an unpaid order (paid
     * later by the provider's notification, which only a test gives here). "2" fly-coins: completes at once
     * when the balance covers it. A zero amount completes at once.
     */
    Map<String, Object> pay(Account a, String kind, String channel, double amount, String title, Runnable onPaid) {
        if (amount < 0) throw new ApiError(400, "金额错误");
        if (channel == null || channel.isEmpty()) throw new ApiError(400, "请选择支付方式");
        Pay p = st.newPay(a, kind, channel, amount, title, onPaid);
        Map<String, Object> d = m("afid", null, "msg", null);
        if (amount == 0) {
            st.completePay(p); d.put("msg", "支付成功");
        } else if ("2".equals(channel)) {
            if (a.coin + 1e-9 < amount) { st.pays.remove(p.id); throw new ApiError(607, "飞钻余额不足", m()); }
            st.book(a, "coin", title, -amount);
            st.completePay(p); d.put("msg", "支付成功");
        } else if ("0".equals(channel)) {
            long ts = State.now(); String nonce = State.md5(p.id + ts).substring(0, 16);
            d.put("appid", WX_APPID); d.put("partnerid", "1900000109"); d.put("prepayid", p.id); d.put("package", "Sign=WXPay");
            d.put("noncestr", nonce); d.put("timestamp", ts);
            // The sign is the uppercase MD5 of the parameter string with no merchant key appended.
            // WeChat Pay's app signature appends &key= and the merchant API key before hashing, so
            // the SDK would not accept this order.
            d.put("sign", State.md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + p.id + "&timestamp=" + ts).toUpperCase());
        } else if ("1".equals(channel)) {
            d.put("msg", alipayOrder(p));
        } else {
            st.pays.remove(p.id);
            throw new ApiError(400, "不支持的支付方式");
        }
        d.put("out_trade_no", p.id);
        return d;
    }

    static String alipayOrder(Pay p) {
        String biz = "{\"out_trade_no\":\"" + p.id + "\",\"total_amount\":\"" + money(p.amount) + "\",\"subject\":\"" + p.title
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // sign_type says RSA2, but the sign here is an MD5 hex digest of a prefix and the order
        // id. Alipay expects a Base64 SHA256withRSA signature over the sorted parameters, and the
        // whole string is not URL-encoded the way the Alipay SDK builds it.
        return "app_id=2016000000000000&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + java.net.URLEncoder.encode(date(p.ctime), java.nio.charset.StandardCharsets.UTF_8)
                + "&version=1.0&sign=" + State.md5("ali" + p.id);
    }

    static void phoneOk(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
    }

    static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> List<T> newestFirst(Collection<T> all) { List<T> l = new ArrayList<>(all); Collections.reverse(l); return l; }

    // ================================================================== user / account

    Resp sendCode(Req r) {
        String tel = r.need("tel", "手机号");
        phoneOk(tel);
        st.issueCode(tel);
        return Resp.ok("验证码已发送", m());
    }

    Resp login(Req r) {
        String logid = r.need("logid", "手机号"), pw = r.s("password"), unionid = r.s("unionid");
        String type = r.or("logintype", "1");
        if (pw == null) throw new ApiError(304, "验证码错误");
        Account a;
        if (unionid != null && pw.equals(State.md5(unionid + State.SALT + logid))) {
            a = st.byUnionid(unionid);
            if (a == null) {
                a = st.newAccount(null);
                a.unionid = unionid; a.openid = logid; a.loginType = "2";
                a.name = r.s("nickname"); a.headimg = r.or("pic", "");
            }
        } else {
            String[] c = st.smsCodes.get(logid);
            if (c == null || !pw.equals(State.md5(c[0] + State.SALT + logid)) || !st.codeMatches(logid, c[0]))
                throw new ApiError(304, "验证码错误");
            st.smsCodes.remove(logid);
            a = st.byPhone(logid);
            if (a == null) { a = st.newAccount(logid); a.loginType = type; }
            if (unionid != null && a.unionid == null && st.byUnionid(unionid) == null) a.unionid = unionid;
            if (a.headimg.isEmpty() && r.s("pic") != null) a.headimg = r.s("pic");
            if (a.name == null && r.s("nickname") != null) a.name = r.s("nickname");
        }
        return Resp.ok("登录成功", user(st, a, st.newSession(a)));
    }

    Map<String, Object> userGet(Req r) {
        Account a = need(r);
        Map<String, Object> u = user(st, a, session(r, a));
        a.firstLogin = false;
        return u;
    }

    Resp userInfo(Req r) {
        Account a = need(r);
        Map<String, Object> u = user(st, a, session(r, a));
        u.put("Email", a.email); u.put("Birthday", a.birthday); u.put("Address", a.address); u.put("Company", a.company);
        u.put("Constellation", a.constellation);
        Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Object[] f : st.flyInfo) {
            Map<String, Object> g = groups.computeIfAbsent((Integer) f[0], k -> m("Id", f[0], "Title", f[1], "Value", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> vals = (List<Object>) g.get("Value");
            if (a.flyValues.contains((Integer) f[2])) vals.add(m("FlyInfoValueId", f[2], "ValueName", f[3]));
        }
        u.put("FlyInfo", new ArrayList<>(groups.values()));
        return Resp.ok(u);
    }

    Resp flyInfoSelect(Req r) {
        Account a = need(r);
        int group = r.i("flyinfoid", 0);
        List<Object> l = new ArrayList<>();
        for (Object[] f : st.flyInfo)
            if (group == 0 || (int) f[0] == group)
                l.add(m("FlyInfoValueId", f[2], "ValueName", f[3], "Uid", 0)); // preset labels: no owner
        return Resp.ok(l);
    }

    Resp mdUser(Req r) {
        Account a = need(r);
        String mobile = r.s("mobile");
        if (mobile != null && !mobile.equals(a.phone)) {
            phoneOk(mobile);
            if (!st.codeMatches(mobile, r.s("sms_code"))) throw new ApiError(600, "验证码错误", user(st, a, session(r, a)));
            Account other = st.byPhone(mobile);
            if (other != null && other != a) {
                if (other.unionid != null && a.unionid != null && !other.unionid.equals(a.unionid))
                    throw new ApiError(644, "该手机号已被其他微信绑定！", user(st, a, session(r, a)));
                throw new ApiError(633, "该手机号已注册飞行宝典账号，请选择要保留的账号", user(st, a, session(r, a)));
            }
            st.smsCodes.remove(mobile);
            a.phone = mobile;
        }
        if (r.s("name") != null) a.name = r.s("name");
        if (r.s("sex") != null) a.sex = r.s("sex");
        if (r.s("headimg") != null) a.headimg = r.s("headimg");
        if (r.s("bgimg") != null) a.bgimg = r.s("bgimg");
        if (r.s("real_name") != null) a.realName = r.s("real_name");
        if (r.s("id_number") != null) a.idNumber = r.s("id_number");
        if (r.s("email") != null) a.email = r.s("email");
        if (r.s("birthday") != null) a.birthday = r.s("birthday");
        if (r.s("address") != null) a.address = r.s("address");
        if (r.s("company") != null) a.company = r.s("company");
        if (r.s("constellation") != null) a.constellation = r.s("constellation");
        JsonElement fi = r.json("flyinfo");
        if (fi != null && fi.isJsonArray()) {
            a.flyValues.clear();
            for (JsonElement e : fi.getAsJsonArray()) collectInts(e, a.flyValues);
        }
        Map<String, Object> ts = null;
        if (a.name != null && !a.headimg.isEmpty() && a.phone != null) ts = task(a, 1);
        Map<String, Object> u = user(st, a, session(r, a));
        if (ts != null) u.put("TaskStatus", ts);
        return Resp.ok("修改成功", u);
    }

    private void collectInts(JsonElement e, Set<Integer> out) {
        if (e.isJsonPrimitive()) {
            try { int v = (int) Double.parseDouble(e.getAsString()); for (Object[] f : st.flyInfo) if ((int) f[2] == v) out.add(v); } catch (Exception ignored) { }
        } else if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) collectInts(x, out); }
        else if (e.isJsonObject()) { for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (!x.getKey().equalsIgnoreCase("FlyInfoId")) collectInts(x.getValue(), out); }
    }

    Resp chooseUser(Req r) {
        need(r);
        Account byMobile = st.byPhone(r.need("mobile", "手机号")), byUnion = st.byUnionid(r.s("unionid"));
        return Resp.ok(m("MobileInfo", byMobile == null ? null : chooseInfo(byMobile), "UnionidInfo", byUnion == null ? null : chooseInfo(byUnion)));
    }

    private Map<String, Object> chooseInfo(Account a) {
        return m("FreeUsableFCoin", money(a.coin), "ID", str(a.id), "IsMember", a.vip() ? a.isMember : 0,
                "LineNum", filter(st.accounts.values(), x -> Objects.equals(x.referee, a.id)).size(), "Mobile", a.phone,
                "Name", a.displayName(), "Pid", a.referee == null ? "0" : str(a.referee),
                "Pname", a.referee == null ? "" : st.accounts.get(a.referee).displayName(), "Unionid", a.unionid);
    }

    /** Keeps account tocid and merges formcid into it (phone + WeChat binding, balances). */
    Resp chooseUserDo(Req r) {
        Account me = need(r);
        Account keep = byId(r.need("tocid", "保留账号")), drop = byId(r.need("formcid", "合并账号"));
        if (keep != me && drop != me) throw new ApiError(400, "只能合并自己的账号");
        if (keep != drop) {
            if (keep.phone == null) keep.phone = drop.phone;
            if (keep.unionid == null) { keep.unionid = drop.unionid; keep.openid = drop.openid; }
            keep.coin += drop.coin; keep.ice += drop.ice; keep.blueCoin += drop.blueCoin;
            for (String s : drop.sessions) st.sessions.remove(s);
            st.accounts.remove(drop.id);
        }
        return Resp.ok("绑定成功", user(st, keep, st.newSession(keep)));
    }

    Resp companyVerify(Req r) {
        Account a = need(r);
        String name = r.need("name", "企业名称"), phone = r.need("phone", "联系电话");
        r.need("authpics", "营业执照");
        if (a.companyVerify == 2) throw new ApiError(400, "企业认证已通过");
        a.company = name; a.cert.put("company_phone", phone); a.cert.put("company_address", r.or("address", ""));
        a.cert.put("company_short", r.or("shortname", name)); a.cert.put("company_pics", r.s("authpics"));
        a.companyVerify = 1;
        return Resp.ok("提交成功，请等待审核", null);
    }

    Resp verifyToken(Req r) {
        Account a = need(r);
        String biz = r.need("BizId", "BizId");
        String token = State.md5("rp" + biz + a.id);
        a.cert.put("biz:" + biz, "pending");
        return Resp.ok(m("VerifyToken", token));
    }

    /** Result of the face verification: only a verification the provider reported passed (State.passVerification) passes. */
    Resp verifyResult(Req r) {
        Account a = need(r);
        String biz = r.need("BizId", "BizId");
        String s = a.cert.get("biz:" + biz);
        if (s == null) throw new ApiError(400, "认证不存在，请重新认证");
        if (!"passed".equals(s)) throw new ApiError(3001, "认证未通过或未完成", m("VerifyToken", State.md5("rp" + biz + a.id)));
        a.verifyStatus = 2;
        return Resp.ok("认证成功", m("VerifyToken", State.md5("rp" + biz + a.id)));
    }

    /** Three-factor real-name check (name, id number, bank card), decided at once. */
    Resp realCheck(Req r) {
        Account a = need(r);
        String name = r.need("real_name", "真实姓名"), id = r.need("id_number", "身份证号");
        if (!id.matches("\\d{17}[\\dXx]")) throw new ApiError(400, "身份证号格式错误");
        String card = r.s("bankcard");
        if (card != null && !card.replace(" ", "").matches("\\d{12,19}")) throw new ApiError(400, "银行卡号格式错误");
        Account other = filter(st.accounts.values(), x -> id.equalsIgnoreCase(x.idNumber) && x != a).stream().findFirst().orElse(null);
        if (other != null) throw new ApiError(400, "该身份证已被其他账号认证");
        a.realName = name; a.idNumber = id.toUpperCase();
        if (card != null) { a.bankCard = card.replace(" ", ""); a.bank = r.or("bank", a.bank); }
        if (r.s("sex") != null) a.sex = r.s("sex");
        a.verifyStatus = 2;
        task(a, 4);
        return Resp.ok("认证成功", null);
    }

    Resp invite(Req r) {
        Account a = need(r);
        String code = r.need("invite_code", "邀请码");
        Account by = filter(st.accounts.values(), x -> code.equalsIgnoreCase(x.inviteCode)).stream().findFirst().orElse(null);
        if (by == null) throw new ApiError(400, "邀请码无效");
        if (by == a) throw new ApiError(400, "不能使用自己的邀请码");
        if (a.referee != null) throw new ApiError(400, "您已激活俱乐部");
        a.referee = by.id;
        notify(by, "新伙伴加入", a.displayName() + " 使用了您的邀请码", 0);
        return Resp.env(true, 201, "激活成功", null);
    }

    Resp sysMsg(Req r) {
        Account a = need(r);
        List<Object[]> all = new ArrayList<>(a.msgs);
        all.addAll(st.sysMsgs);
        all.sort((x, y) -> Long.compare((long) y[2], (long) x[2]));
        List<Object> l = new ArrayList<>();
        for (Object[] x : all) l.add(m("SMTitle", x[0], "SMContent", x[1], "SMTime", x[2], "Target", x[3], "JumpUrl", x[4]));
        return Resp.ok(l);
    }

    Resp feedback(Req r) {
        Account a = opt(r);
        String content = r.need("content", "反馈内容");
        FEEDBACK.add(new String[]{a == null ? "" : str(a.id), r.or("tel", ""), content});
        return Resp.ok("感谢您的反馈", null);
    }
    final List<String[]> FEEDBACK = new ArrayList<>();

    Resp friends(Req r) {
        Account a = need(r);
        String name = r.s("name");
        Set<Account> set = new LinkedHashSet<>();
        for (String f : st.follows) { String[] x = f.split(":"); if (x[0].equals(str(a.id)) && st.accounts.containsKey(Integer.parseInt(x[1]))) set.add(st.accounts.get(Integer.parseInt(x[1]))); }
        for (Account x : st.accounts.values()) if (Objects.equals(x.referee, a.id) || Objects.equals(a.referee, x.id)) set.add(x);
        List<Object> l = new ArrayList<>();
        for (Account x : set)
            if (name == null || x.displayName().contains(name))
                l.add(m("ID", str(x.id), "CloudHeadimg", x.headimg, "Name", x.displayName(), "IsMember", x.vip() ? x.isMember : 0,
                        "MemberEndTime", str(x.memberEnd), "CreateTimeLong", str(x.created), "Pid", x.referee == null ? "0" : str(x.referee)));
        return Resp.ok(page(l, r, 20));
    }

    Resp sendMsg(Req r) {
        Account a = need(r);
        if (r.s("msg") == null && r.s("uploadfile") == null) throw new ApiError(400, "请输入消息内容");
        notify(a, "消息已发送", r.or("msg", "[文件]"), 0);
        return Resp.ok("发送成功", null);
    }

    // ================================================================== offline activities

    String joinStatus(Act a) {
        long now = State.now();
        if (now < a.joinStime) return "未开始";
        if (now > a.joinEtime || now > a.stime) return "已截止";
        if (a.paidCount() >= a.maxPeople) return "已满员";
        return "报名中";
    }

    Map<String, Object> actItem(Act a, Double lat, Double lng) {
        Map<String, Object> o = m("Id", str(a.id), "MainTitle", a.title, "SubTitle", a.sub, "Pic", a.pic, "PriceDes", a.priceDes,
                "MaxPeople", a.maxPeople, "CurrentPeople", a.paidCount(), "Stime", date(a.stime), "Etime", a.etime, "Ctime", a.ctime,
                "Status", State.now() > a.etime ? 2 : 1, "PublishUid", a.publisher, "CityId", a.cityId, "Type", a.type, "City", a.city,
                "JoinStime", a.joinStime, "JoinEtime", a.joinEtime, "JoinStatus", joinStatus(a), "Assistance", a.assistance,
                "CanUseTicket", a.canUseTicket, "List", str(a.members.size()));
        if (lat != null && lng != null) o.put("Distance", String.format(Locale.ROOT, "%.1fkm", dist(lat, lng, a.lat, a.lng)));
        return o;
    }

    static double dist(double la1, double lo1, double la2, double lo2) {
        double r = Math.toRadians(la2 - la1) / 2, s = Math.toRadians(lo2 - lo1) / 2;
        double h = Math.sin(r) * Math.sin(r) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(s) * Math.sin(s);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    List<Map<String, Object>> banners(String type, int cityId) {
        List<Map<String, Object>> l = new ArrayList<>();
        int sort = 0;
        for (Banner b : st.banners)
            if (b.type.equals(type) && (cityId == 0 || "0".equals(b.cityId) || b.cityId.equals(str(cityId))))
                l.add(m("BannerId", b.id, "ArticleID", b.articleId, "ImgUrl", b.img, "ImgType", "1", "Status", "1", "Sort", str(++sort),
                        "Type", b.type, "CityId", b.cityId, "Target", b.target, "Jump", b.jump, "BannerMainTitle", b.title, "BannerSubTitle", b.sub));
        return l;
    }

    Resp banners(Req r) { return Resp.ok(banners(r.or("type", "0"), 0)); }

    Resp actList(Req r) {
        int city = r.i("cityid", 0), type = r.i("type", 0);
        String uid = r.s("uid");
        Double lat = r.s("lat") == null ? null : r.d("lat", 0), lng = r.s("lng") == null ? null : r.d("lng", 0);
        List<Act> l = newestFirst(st.acts.values());
        if (uid != null && r.s("cityid") == null) {
            l = filter(l, a -> st.follows.contains(uid + ":" + a.publisher));
        } else {
            l = filter(l, a -> (city == 0 || a.cityId == city) && (type == 0 || a.type == type));
        }
        if ("1".equals(r.s("ismember"))) l = filter(l, a -> a.tickets.stream().anyMatch(t -> t.onlyMember == 1));
        if ("all".equals(r.s("week"))) l = filter(l, a -> { Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")); c.setTimeInMillis(a.stime * 1000); int d = c.get(Calendar.DAY_OF_WEEK); return d == Calendar.SATURDAY || d == Calendar.SUNDAY; });
        if (lat != null && lng != null) l.sort(Comparator.comparingDouble(a -> dist(lat, lng, a.lat, a.lng)));
        List<Object> items = new ArrayList<>();
        for (Act a : page(l, r, 10)) items.add(actItem(a, lat, lng));
        return Resp.ok(m("ActivityList", items, "BannerList", r.page() == 1 ? banners("1", city) : new ArrayList<>()));
    }

    Resp actHot(Req r, String kind) {
        int city = r.i("cityid", 0);
        List<Act> l = filter(newestFirst(st.acts.values()), a -> city == 0 || a.cityId == city);
        if ("publisher".equals(kind)) { String p = r.need("publishuid", "发布者"); l = filter(l, a -> str(a.publisher).equals(p)); }
        if ("recommend".equals(kind)) l.sort((a, b) -> b.views - a.views);
        if ("like".equals(kind)) l.sort((a, b) -> (b.members.size() * 10 + b.views) - (a.members.size() * 10 + a.views));
        List<Object> items = new ArrayList<>();
        for (Act a : page(l, r, 10)) items.add(actItem(a, null, null));
        return Resp.ok(items);
    }

    Act act(Req r, String key) {
        Act a = null;
        try { a = st.acts.get(Integer.parseInt(r.need(key, "活动").trim())); } catch (NumberFormatException ignored) { }
        if (a == null) throw new ApiError(404, "活动不存在");
        return a;
    }

    Resp actDetail(Req r) {
        Act a = act(r, "aid");
        a.views++;
        String uid = r.s("uid");
        Account pub = st.accounts.get(a.publisher);
        List<Object> members = new ArrayList<>(), exp = new ArrayList<>(), assist = new ArrayList<>();
        for (Member mb : a.members) {
            if (!mb.paid) continue;
            Account u = st.accounts.get(mb.uid);
            members.add(m("Aid", str(a.id), "Uid", str(mb.uid), "Name", mb.name, "Mobile", mb.mobile, "CloudHeadimg", u == null ? "" : u.headimg,
                    "UnitTotal", "1", "PayStatus", "1", "Ctime", mb.ctime, "IsMember", u != null && u.vip() ? 1 : 0));
        }
        int sort = 0;
        for (Ticket t : a.tickets) {
            int his = 0;
            for (Member mb : a.members) if (mb.paid && mb.ticketId == t.id && str(mb.uid).equals(uid)) his++;
            exp.add(m("Id", str(t.id), "Aid", str(a.id), "Name", t.name, "Price", t.price, "Count", t.count, "Used", t.used, "Ctime", date(t.ctime),
                    "Status", "1", "OnlyMember", t.onlyMember, "MaxAmount", t.maxAmount, "HisCount", his, "chose", false));
            if (a.assistance == 1)
                assist.add(m("Id", str(t.id), "Aid", str(a.id), "Name", t.name, "Price", money(t.price), "Count", str(t.count), "Used", str(t.used),
                        "Ctime", date(t.ctime), "Status", "1", "OnlyMember", t.onlyMember, "MaxAmount", str(t.maxAmount), "Sort", str(++sort),
                        "ExpAssistance", "1", "HisCount", his, "Checked", false));
        }
        Map<String, Object> basic = m("Id", str(a.id), "MainTitle", a.title, "SubTitle", a.sub, "Pic", a.pic, "Info", a.info, "ContactWay", a.contact,
                "Stime", date(a.stime), "Etime", date(a.etime), "Status", State.now() > a.etime ? 2 : 1, "CurrentPeople", a.paidCount(),
                "PublishUid", str(a.publisher), "CityId", str(a.cityId), "Type", a.type, "City", a.city, "Lng", a.lng, "Lat", a.lat,
                "PriceDes", a.priceDes, "MaxPeople", a.maxPeople, "Address", a.address,
                "CollectStatus", uid != null && st.collects.containsKey(uid + ":0:" + a.id) ? 1 : 0, "JoinStime", a.joinStime, "JoinEtime", a.joinEtime,
                "Assistance", a.assistance, "AssistanceUrl", a.assistance == 1 ? "http://m.app.example/assist?aid=" + a.id : "",
                "CanUseTicket", a.canUseTicket, "Views", a.views, "Shares", a.shares);
        Map<String, Object> p = pub == null ? m() : m("ID", str(pub.id), "CustomerID", str(pub.id), "LoginID", pub.loginId(), "Mobile", pub.phone,
                "Status", "1", "CreateTimeLong", str(pub.created), "UpdateTimeLong", str(pub.created), "UserType", pub.companyVerify == 2 ? "2" : "1",
                "Password", "", "Commend", pub.inviteCode, "DevID", "", "Name", pub.displayName(), "Identity", pub.companyVerify == 2 ? "企业" : "个人",
                "City", a.city, "Sex", pub.sex, "BackGroundimg", pub.bgimg, "Headimg", pub.headimg, "CloudHeadimg", pub.headimg,
                "RealName", "", "IDNumber", "", "DefaultPayChannel", "0", "Introduce", pub.introduce,
                "AttentionStatus", uid != null && st.follows.contains(uid + ":" + pub.id) ? 1 : 0);
        return Resp.ok(m("Basic", basic, "PublishUserInfos", p, "Members", members, "Expenses", exp, "assistExpenses", assist,
                "ShareURL", "http://share.example/app/activity?id=" + a.id));
    }

    Resp actMembers(Req r) {
        Act a = act(r, "aid");
        List<Object> l = new ArrayList<>();
        for (Member mb : newestFirst(a.members)) {
            if (!mb.paid) continue;
            Account u = st.accounts.get(mb.uid);
            l.add(m("Name", mb.name, "CloudHeadimg", u == null ? "" : u.headimg, "Ctime", date(mb.ctime), "IsMember", u != null && u.vip() ? "1" : "0",
                    "FlyNumber", u == null ? "" : u.flyNumber));
        }
        return Resp.ok(page(l, r, 20));
    }

    Resp sponsors(Req r) {
        String uid = r.s("uid");
        Set<Integer> ids = new LinkedHashSet<>();
        for (Act a : newestFirst(st.acts.values())) ids.add(a.publisher);
        for (Account x : st.accounts.values()) if (x.companyVerify == 2) ids.add(x.id);
        List<Object> l = new ArrayList<>();
        for (int id : ids) {
            Account x = st.accounts.get(id);
            if (x != null) l.add(m("ID", str(x.id), "CloudHeadimg", x.headimg, "Name", x.displayName(), "CompanyVerifyStatus", str(x.companyVerify),
                    "Introduce", x.introduce, "IsAttention", uid != null && st.follows.contains(uid + ":" + x.id) ? 1 : 0));
        }
        return Resp.ok(page(l, r, 10));
    }

    Resp attention(Req r) {
        Account a = need(r);
        Account p = byId(r.need("publishuid", "关注对象"));
        if (p == a) throw new ApiError(400, "不能关注自己");
        String key = a.id + ":" + p.id;
        boolean now = !st.follows.remove(key);
        if (now) st.follows.add(key);
        return Resp.env(true, 200, now ? "关注成功" : "已取消关注", 1);  // 1: the toggle took effect (the screens flip their label on it)
    }

    Resp actJoin(Req r) {
        Account a = need(r);
        Act act = act(r, "aid");
        Ticket t = act.tickets.stream().filter(x -> str(x.id).equals(r.s("eid"))).findFirst().orElse(null);
        if (t == null) throw new ApiError(400, "请选择票种", m());
        String name = r.need("name", "姓名"), mobile = r.need("mobile", "手机号");
        if (act.members.stream().anyMatch(x -> x.paid && x.mobile.equals(mobile))) throw new ApiError(603, "该手机号已报名参加本活动！", m());
        if (act.paidCount() >= act.maxPeople) throw new ApiError(604, "该活动报名人数已满！", m());
        if (t.used >= t.count) throw new ApiError(606, "此票已售罄！", m());
        if (t.onlyMember == 1 && !a.vip()) throw new ApiError(613, "此票仅限会员购买！", m());
        if (State.now() > act.joinEtime) throw new ApiError(400, "报名已截止", m());
        Member mb = new Member();
        mb.uid = a.id; mb.ticketId = t.id; mb.name = name; mb.mobile = mobile; mb.company = r.or("company", ""); mb.job = r.or("job", "");
        mb.ctime = State.now();
        double amount = t.price;
        String channel = r.or("paychannel", "0");
        String couponId = r.s("ticketid");
        if (couponId != null) {
            Object[] c = coupons(a).stream().filter(x -> x[0].equals(couponId) && (int) x[4] == 0 && (long) x[5] > State.now()).findFirst().orElse(null);
            if (c == null) throw new ApiError(400, "票券不可用", m());
            c[4] = 1; amount = 0;
        }
        act.members.add(mb);
        List<Map<String, Object>> reward = new ArrayList<>(List.of(new HashMap<>()));
        Map<String, Object> d = pay(a, "activity", channel, amount, act.title + " " + t.name, () -> {
            mb.paid = true; t.used++;
            Map<String, Object> ts = task(a, 3);
            if (ts != null) reward.set(0, ts);
            notify(a, "报名成功", "您已成功报名「" + act.title + "」，活动时间 " + date(act.stime), 1);
        });
        mb.payOrder = (String) d.get("out_trade_no");
        d.put("afid", str(act.id));
        if (!reward.get(0).isEmpty()) d.put("TaskStatus", reward.get(0));
        return Resp.ok(mb.paid ? "报名成功" : "订单已创建，请完成支付", d);
    }

    Resp actRelease(Req r) {
        Account a = need(r);
        if (a.companyVerify != 2) throw new ApiError(605, "请先完成企业认证");
        String title = r.need("MainTitle", "活动标题");
        long s = parseTime(r.need("Stime", "开始时间")), e = parseTime(r.need("Etime", "结束时间"));
        if (s == 0 || e == 0) throw new ApiError(400, "时间格式错误");
        if (e <= s) throw new ApiError(400, "结束时间需晚于开始时间");
        String address = r.need("Address", "活动地址");
        Act act = new Act();
        act.id = st.nextId(); act.publisher = a.id; act.title = title; act.stime = s; act.etime = e; act.address = address;
        act.pic = r.or("Pic", ""); act.info = r.or("Info", ""); act.lat = r.d("Lat", 0); act.lng = r.d("Lng", 0);
        act.province = r.or("Province", ""); act.city = r.or("City", ""); act.type = r.i("Type", 0); act.cityId = r.i("CityId", 0);
        if (act.cityId == 0) for (Object[] c : st.cities) if (act.city.startsWith((String) c[1])) act.cityId = (int) c[0];
        if (act.city.isEmpty()) for (Object[] c : st.cities) if ((int) c[0] == act.cityId) act.city = (String) c[1];
        act.ctime = State.now(); act.joinStime = act.ctime; act.joinEtime = s; act.contact = a.phone == null ? "" : a.phone;
        JsonElement tl = r.json("Ticket");
        if (tl != null && tl.isJsonArray()) {
            for (JsonElement x : tl.getAsJsonArray()) {
                if (!x.isJsonObject()) continue;
                JsonObject o = x.getAsJsonObject();
                Ticket t = new Ticket();
                t.id = st.nextId(); t.aid = act.id; t.ctime = act.ctime;
                t.name = o.has("ticket_name") ? o.get("ticket_name").getAsString() : "门票";
                t.price = num(o, "Price", 0); t.count = (int) num(o, "Count", 100); t.onlyMember = (int) num(o, "OnlyMember", 0);
                t.maxAmount = (int) num(o, "MaxAmount", 5);
                act.tickets.add(t);
            }
        }
        if (act.tickets.isEmpty()) throw new ApiError(400, "请添加票种");
        for (Ticket t : act.tickets) act.maxPeople += t.count;
        act.priceDes = State.priceRange(act.tickets);
        st.acts.put(act.id, act);
        return Resp.ok("发布成功", user(st, a, session(r, a)));
    }

    static double num(JsonObject o, String k, double def) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? Double.parseDouble(o.get(k).getAsString()) : def; } catch (Exception e) { return def; }
    }

    Resp actShare(Req r) {
        Act a = act(r, "aid");
        a.shares++;
        return Resp.ok("分享成功", m("ShareURL", "http://share.example/app/activity?id=" + a.id));
    }

    Resp assistance(Req r) {
        Account a = need(r);
        Act act = act(r, "aid");
        if (act.assistance != 1) throw new ApiError(400, "该活动不支持助力");
        String eid = r.need("eid", "票种");
        Member mb = act.members.stream().filter(x -> x.uid == a.id && str(x.ticketId).equals(eid)).findFirst().orElse(null);
        int helpers = mb == null ? 0 : mb.assist;
        return Resp.ok(m("Income", money(helpers * 1.0), "Url", "http://m.app.example/assist?aid=" + act.id + "&eid=" + eid + "&uid=" + a.id));
    }

    // ================================================================== sign-up rounds

    Round round(Req r) {
        String aid = r.s("aid"), num = r.s("publish_number", "number");
        for (Round x : st.rounds.values()) {
            if (aid != null && str(x.id).equals(aid)) return x;
            if (num != null && num.startsWith(str(x.id)) && num.length() == str(x.id).length() + 4) return x;
        }
        if (aid == null && r.s("unit_price") != null)
            for (Round x : st.rounds.values()) if (x.unitPrice == r.i("unit_price", -1)) return x;
        throw new ApiError(404, "活动不存在");
    }

    Map<String, Object> roundItem(Round x) {
        return m("ActivityId", x.id, "MainTitle", x.title, "SubTitle", x.sub, "Pic", x.pic, "UnitPrice", x.unitPrice, "MaxPeople", x.maxPeople,
                "HasJoinPeople", x.joinedNow(), "IsRichPackage", x.isRich, "PublishNumber", x.publishNumber());
    }

    Resp roundList(Req r) {
        List<Round> l = new ArrayList<>(st.rounds.values());
        if ("price".equals(r.s("order")) || "1".equals(r.s("order"))) l.sort(Comparator.comparingInt(x -> x.unitPrice));
        List<Object> items = new ArrayList<>();
        for (Round x : page(l, r, 10)) items.add(roundItem(x));
        return Resp.ok(items);
    }

    Resp roundDetail(Req r) {
        Round x = round(r);
        String num = r.s("publish_number");
        int issue = x.issue;
        if (num != null && num.length() > 4) try { issue = Integer.parseInt(num.substring(num.length() - 4)); } catch (NumberFormatException ignored) { }
        final int is = issue;
        boolean past = is < x.issue;
        int joined = (int) x.joins.stream().filter(j -> (int) j[3] == is).count();
        return Resp.ok(m("Basic", m("Id", x.id, "Pic", x.pic, "MainTitle", x.title, "SubTitle", x.sub, "UnitPrice", x.unitPrice, "Des", x.des,
                "Address", x.address, "MaxPeople", x.maxPeople, "HasJoinPeople", past ? x.maxPeople : joined, "IsRichPackage", x.isRich,
                "Info", x.info, "PublishNumber", String.format("%d%04d", x.id, is), "PublishTimes", is,
                "IsWinner", past ? 1 : 0, "Status", past ? 2 : 0, "ActivityType", x.activityType)));
    }

    Resp roundBasic(Req r) {
        List<Object> banner = new ArrayList<>(), win = new ArrayList<>();
        for (Round x : st.rounds.values()) {
            banner.add(m("ArticleID", x.id, "ImgUrl", x.pic));
            for (Object[] w : x.winners) { Account u = st.accounts.get((int) w[1]); win.add("恭喜 " + (u == null ? "飞友" : u.displayName()) + " 获得" + x.title + "第" + w[0] + "期"); }
        }
        int vip = filter(st.accounts.values(), Account::vip).size();
        return Resp.ok(m("Banner", banner, "MemberCount", vip, "WinList", win));
    }

    Resp roundHistory(Req r) {
        Round x = round(r);
        List<Object> l = new ArrayList<>();
        for (Object[] w : newestFirst(x.winners)) {
            Account u = st.accounts.get((int) w[1]);
            l.add(m("times", w[0], "EndTime", w[2], "CloudHeadimg", u == null ? "" : u.headimg, "Name", u == null ? "飞友" : u.displayName()));
        }
        return Resp.ok(page(l, r, 10));
    }

    Resp roundMembers(Req r) {
        String num = r.s("publish_number");
        List<Object> l = new ArrayList<>();
        for (Round x : st.rounds.values())
            for (Object[] j : newestFirst(x.joins))
                if (num == null ? (int) j[3] == x.issue : String.format("%d%04d", x.id, (int) j[3]).equals(num)) {
                    Account u = st.accounts.get((int) j[1]);
                    l.add(m("Number", j[0], "Ctime", j[2], "Name", u == null ? "飞友" : u.displayName(), "CloudHeadimg", u == null ? "" : u.headimg));
                }
        return Resp.ok(page(l, r, 20));
    }

    Resp roundJoin(Req r) {
        Account a = need(r);
        String num = r.need("number", "期号");
        Round x = st.rounds.values().stream().filter(y -> y.publishNumber().equals(num)).findFirst().orElse(null);
        if (x == null) throw new ApiError(400, "本期已结束，请参与最新一期");
        if (a.coin + 1e-9 < x.unitPrice) throw new ApiError(607, "飞钻余额不足");
        st.book(a, "coin", "参与" + x.title + "第" + x.issue + "期", -x.unitPrice);
        String lottery = String.valueOf(10000001 + x.joinedNow());
        x.joins.add(new Object[]{lottery, a.id, State.now(), x.issue});
        if (x.joinedNow() >= x.maxPeople) {
            List<Object[]> cur = filter(x.joins, j -> (int) j[3] == x.issue);
            Object[] w = cur.get(st.rnd.nextInt(cur.size()));
            x.winners.add(new Object[]{x.issue, w[1], State.now()});
            Account wu = st.accounts.get((int) w[1]);
            if (wu != null) notify(wu, "恭喜中奖", "您在" + x.title + "第" + x.issue + "期中奖，幸运号码 " + w[0], 2);
            x.issue++;
        }
        return Resp.ok("参与成功", m("Number", lottery));
    }

    Resp myRounds(Req r) {
        Account a = need(r);
        boolean history = "2".equals(r.s("status"));
        List<Object> l = new ArrayList<>();
        for (Round x : st.rounds.values()) {
            Set<Integer> issues = new TreeSet<>(Comparator.reverseOrder());
            for (Object[] j : x.joins) if ((int) j[1] == a.id && (history ? (int) j[3] < x.issue : (int) j[3] == x.issue)) issues.add((int) j[3]);
            for (int is : issues) {
                Map<String, Object> o = roundItem(x);
                o.put("PublishNumber", String.format("%d%04d", x.id, is));
                o.put("HasJoinPeople", str(is < x.issue ? x.maxPeople : x.joinedNow()));
                l.add(o);
            }
        }
        return Resp.ok(page(l, r, 10));
    }

    // ================================================================== Q&A

    Map<String, Object> questionItem(Question q) {
        Account u = st.accounts.get(q.uid);
        List<Object> lb = new ArrayList<>();
        for (int id : q.labels) if (st.labels.containsKey(id)) lb.add(m("ID", str(id), "Value", st.labels.get(id)[0]));
        int n = filter(st.answers.values(), x -> x.qid == q.id).size();
        return m("Questionid", str(q.id), "Name", u == null ? "飞友" : u.displayName(), "IsMember", u != null && u.vip() ? "1" : "0",
                "CloudHeadimg", u == null ? "" : u.headimg, "CreateTime", date(q.ctime), "Title", q.title, "Content", q.content, "Cloudimg", q.imgs,
                "BestAnswer", st.answers.containsKey(q.bestAnswer) ? st.answers.get(q.bestAnswer).content : "", "IsElite", str(q.elite), "Status", str(q.status), "Answers", str(n), "Answerid", str(q.bestAnswer),
                "Uid", str(q.uid), "ShareURL", "http://share.example/app/question?id=" + q.id, "Labels", lb);
    }

    Question question(Req r) {
        Question q = null;
        try { q = st.questions.get(Integer.parseInt(r.need("questionid", "问题").trim())); } catch (NumberFormatException ignored) { }
        if (q == null) throw new ApiError(404, "问题不存在");
        return q;
    }

    Resp questions(Req r) {
        String label = r.s("labelid"), search = r.s("search");
        List<Question> l = filter(newestFirst(st.questions.values()), q -> (label == null || "0".equals(label) || q.labels.contains(Integer.parseInt(label)))
                && (!"1".equals(r.s("iselite")) || q.elite == 1)
                && (search == null || q.title.contains(search) || q.content.contains(search)));
        List<Object> items = new ArrayList<>();
        for (Question q : page(l, r, 10)) items.add(questionItem(q));
        return Resp.ok(items);
    }

    Resp answerList(Req r) {
        Question q = question(r);
        String cid = r.s("cid");
        Map<String, Object> d = questionItem(q);
        d.put("IsCollect", cid != null && st.collects.containsKey(cid + ":2:" + q.id) ? "1" : "0");
        List<Answer> l = filter(st.answers.values(), x -> x.qid == q.id);
        l.sort((x, y) -> x.id == q.bestAnswer ? -1 : y.id == q.bestAnswer ? 1 : Long.compare(y.ctime, x.ctime));
        List<Object> items = new ArrayList<>();
        for (Answer x : page(l, r, 10)) {
            Account u = st.accounts.get(x.uid);
            Map<String, Object> o = m("Questionid", str(q.id), "Answerid", str(x.id), "Uid", str(x.uid), "Name", u == null ? "飞友" : u.displayName(),
                    "IsMember", u != null && u.vip() ? "1" : "0", "CloudHeadimg", u == null ? "" : u.headimg, "CreateTime", date(x.ctime),
                    "Title", q.title, "Content", x.content, "Cloudimg", x.imgs, "BestAnswer", x.id == q.bestAnswer ? "1" : "0", "IsElite", "0",
                    "Status", "1", "Answers", "0", "ShareURL", "http://share.example/app/question?id=" + q.id, "Labels", new ArrayList<>(),
                    "Like", str(x.likes.size()), "LikeStatus", cid != null && x.likes.contains(Integer.parseInt(cid)) ? "1" : "0",
                    "Unlike", str(x.unlikes.size()), "UnlikeStatus", cid != null && x.unlikes.contains(Integer.parseInt(cid)) ? "1" : "0",
                    "Identification", str(u == null ? 0 : u.identification));
            items.add(o);
        }
        d.put("Answerlist", items);
        return Resp.ok(d);
    }

    Resp ask(Req r) {
        Account a = need(r);
        Question q = new Question();
        q.title = r.need("title", "问题标题");
        q.content = r.or("content", "");
        q.imgs.addAll(r.list("imglist"));
        for (String l : r.list("labels")) try { int id = Integer.parseInt(l); if (st.labels.containsKey(id)) q.labels.add(id); } catch (NumberFormatException ignored) { }
        if (q.labels.size() > 4) throw new ApiError(400, "最多选择4个标签");
        q.id = st.nextId(); q.uid = a.id; q.ctime = State.now();
        st.questions.put(q.id, q);
        return Resp.ok("提问成功", null);
    }

    Resp answer(Req r) {
        Account a = need(r);
        Question q = question(r);
        if (!"2".equals(a.certStatus)) throw new ApiError(400, "认证飞行员才能回答问题");
        Answer x = new Answer();
        x.content = r.need("content", "回答内容");
        x.imgs.addAll(r.list("imglist"));
        x.id = st.nextId(); x.qid = q.id; x.uid = a.id; x.ctime = State.now();
        st.answers.put(x.id, x);
        Account owner = st.accounts.get(q.uid);
        if (owner != null && owner != a) notify(owner, "您的问题有了新回答", q.title, 3);
        return Resp.ok("回答成功", null);
    }

    Resp like(Req r) {
        Account a = need(r);
        Answer x = null;
        try { x = st.answers.get(Integer.parseInt(r.need("answerid", "回答").trim())); } catch (NumberFormatException ignored) { }
        if (x == null) throw new ApiError(404, "回答不存在");
        if (x.likes.contains(a.id) || x.unlikes.contains(a.id)) throw new ApiError(400, "您对此回答已经操作过了");
        if ("2".equals(r.s("like")) || "0".equals(r.s("like"))) x.unlikes.add(a.id); else { x.likes.add(a.id); task(a, 7); }
        return Resp.ok("操作成功", null);
    }

    Resp labels(Req r) {
        boolean hot = "1".equals(r.s("hot"));
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : st.labels.entrySet())
            if (!hot || "1".equals(e.getValue()[1])) l.add(m("ID", str(e.getKey()), "Value", e.getValue()[0]));
        return Resp.ok(l);
    }

    Resp qaHead(Req r) {
        Account a = byId(r.need("cid", "用户"));
        int likes = 0, best = 0;
        for (Answer x : st.answers.values()) if (x.uid == a.id) { likes += x.likes.size(); for (Question q : st.questions.values()) if (q.bestAnswer == x.id) best++; }
        String type = a.cert.getOrDefault("type", "1");
        boolean ok = "2".equals(a.certStatus);
        return Resp.ok(m("Name", a.displayName(), "CloudHeadimg", a.headimg, "IsMember", a.vip() ? "1" : "0",
                "IdentifiedFlyer", ok && "1".equals(type) ? "1" : "0", "IdentifiedTech", ok && "2".equals(type) ? "1" : "0",
                "IdentifiedCoach", ok && "3".equals(type) ? "1" : "0", "Primary", filter(st.questions.values(), q -> q.uid == a.id).isEmpty() ? "0" : "1",
                "LoveStudy", filter(st.questions.values(), q -> q.uid == a.id).size() >= 5 ? "1" : "0", "FlyingMan", best > 0 ? "1" : "0",
                "GoldenCoach", best >= 10 ? "1" : "0", "Likes", str(likes), "BestAnswers", str(best), "AuthType", a.cert.getOrDefault("authtype", ""),
                "FlyTime", a.cert.getOrDefault("flytime", ""), "SelfIntroduction", a.introduce));
    }

    Resp identify(Req r) {
        Account a = need(r);
        for (String k : new String[]{"name", "type", "authnumber", "authtype", "flytime", "workplace", "job", "contactway", "address", "authpic"})
            if (r.s(k) != null) a.cert.put(k, r.s(k));
        r.need("name", "姓名"); r.need("authnumber", "执照编号"); r.need("authpic", "执照照片");
        if ("2".equals(a.certStatus)) throw new ApiError(400, "您已通过认证");
        a.certStatus = "1";
        return Resp.ok("提交成功，请等待审核", null);
    }

    Resp myQuestions(Req r) {
        Account a = byId(r.need("cid", "用户"));
        boolean answered = "2".equals(r.s("type"));
        List<Question> l = filter(newestFirst(st.questions.values()), q -> answered
                ? st.answers.values().stream().anyMatch(x -> x.qid == q.id && x.uid == a.id) : q.uid == a.id);
        List<Object> items = new ArrayList<>();
        for (Question q : page(l, r, 10)) items.add(questionItem(q));
        return Resp.ok(items);
    }

    Resp collectQuestions(Req r) {
        Account a = need(r);
        List<Object> items = new ArrayList<>();
        for (String k : newestFirst(st.collects.keySet())) {
            String[] x = k.split(":");
            if (x[0].equals(str(a.id)) && x[1].equals("2") && st.questions.containsKey(Integer.parseInt(x[2])))
                items.add(questionItem(st.questions.get(Integer.parseInt(x[2]))));
        }
        return Resp.ok(page(items, r, 10));
    }

    Resp flySignup(Req r) {
        Account a = need(r);
        Map<String, String> s = new HashMap<>();
        for (String k : new String[]{"username", "sex", "birthday", "idnumber", "education", "profession", "graduatetime", "contactway", "height",
                "weight", "leftvision", "rightvision", "dalonism", "weak", "willlearn", "willgo"}) if (r.s(k) != null) s.put(k, r.s(k));
        r.need("username", "姓名"); r.need("idnumber", "身份证号"); r.need("contactway", "联系方式");
        s.put("paid", a.signup != null ? a.signup.getOrDefault("paid", "0") : "0");
        a.signup = s;
        return Resp.ok("报名成功", null);
    }

    Resp flyPay(Req r) {
        Account a = need(r);
        if (a.signup == null) throw new ApiError(400, "请先填写报名信息");
        if ("1".equals(a.signup.get("paid"))) throw new ApiError(400, "您已缴纳定金");
        double fee = r.d("totalfee", 0);
        if (fee <= 0) throw new ApiError(400, "金额错误");
        Map<String, Object> d = pay(a, "flyexam", r.or("paychannel", "0"), fee, "学飞报名定金", () -> {
            a.signup.put("paid", "1");
            notify(a, "报名定金已支付", "学飞报名定金 ¥" + money(fee) + " 已支付，顾问将尽快与您联系", 0);
        });
        return Resp.ok(d);
    }

    Resp planeList(Req r) {
        List<Object> l = new ArrayList<>();
        for (Article x : st.articles) if ("plane".equals(x.kind)) l.add(m("Id", x.id, "MainTitle", x.title, "SubTitle", x.sub, "Pic", x.pic));
        return Resp.ok(page(l, r, 10));
    }

    Article article(Req r) {
        String id = r.need("id", "文章");
        for (Article x : st.articles) if (str(x.id).equals(id.trim())) return x;
        throw new ApiError(404, "文章不存在");
    }

    Resp planeDetail(Req r) {
        Article x = article(r);
        x.views++;
        return Resp.ok(m("MainTitle", x.title, "SubTitle", x.sub, "Info", x.info, "Pic", x.pic));
    }

    Resp ranking(Req r) {
        String cid = r.s("cid");
        Map<Integer, Object[]> best = new HashMap<>();
        for (Object[] e : st.examResults) {
            Object[] b = best.get((int) e[0]);
            if (b == null || (int) e[1] > (int) b[1] || ((int) e[1] == (int) b[1] && (long) e[2] < (long) b[2])) best.put((int) e[0], e);
        }
        List<Object[]> l = new ArrayList<>(best.values());
        l.sort((x, y) -> (int) y[1] != (int) x[1] ? (int) y[1] - (int) x[1] : Long.compare((long) x[2], (long) y[2]));
        List<Object> items = new ArrayList<>();
        for (Object[] e : l.subList(0, Math.min(50, l.size()))) items.add(rankItem(e));
        Object[] self = null;
        try { if (cid != null) self = best.get(Integer.parseInt(cid)); } catch (NumberFormatException ignored) { }
        return Resp.ok(m("self_record", self == null ? null : rankItem(self), "list", items));
    }

    private Map<String, Object> rankItem(Object[] e) {
        long sec = (long) e[2];
        Account u = st.accounts.get((int) e[0]);
        return m("Id", e[0], "Score", e[1], "TimeConsuming", String.format("%02d:%02d", sec / 60, sec % 60), "StartTime", e[3], "EndTime", e[4],
                "CustomerInfo", u == null ? m() : publicUser(u));
    }

    Resp examResult(Req r) {
        Account a = need(r);
        int score = r.i("score", -1);
        long t = r.l("time_consuming", -1);
        if (score < 0 || score > 100) throw new ApiError(400, "成绩无效");
        if (t < 0) throw new ApiError(400, "请填写用时");
        if (t > 100000) t = t / 1000;   // sent in ms by some callers
        st.examResults.add(new Object[]{a.id, score, t, State.now() - t, State.now()});
        return Resp.ok("提交成功", null);
    }

    // ================================================================== appointments

    Appoint appoint(Req r) {
        Appoint x = null;
        try { x = st.appoints.get(Integer.parseInt(r.need("afid", "约飞").trim())); } catch (NumberFormatException ignored) { }
        if (x == null) throw new ApiError(404, "约飞不存在");
        return x;
    }

    static int sexInt(Account u) { try { return u == null ? 0 : Integer.parseInt(u.sex); } catch (NumberFormatException e) { return 0; } }

    static String age(Account u) {
        if (u == null || u.birthday == null || u.birthday.length() < 4) return "";
        try { return str(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4))); } catch (Exception e) { return ""; }
    }

    Resp spellActs(Req r) {
        List<Object> l = new ArrayList<>();
        for (Act a : newestFirst(st.acts.values())) {
            if (a.etime < State.now()) continue;
            double min = a.tickets.stream().mapToDouble(t -> t.price).min().orElse(0), max = a.tickets.stream().mapToDouble(t -> t.price).max().orElse(0);
            l.add(m("Id", str(a.id), "MainTitle", a.title, "SubTitle", a.sub, "Pic", a.pic, "Info", a.info, "Des", a.sub, "PriceDes", min, "MaxPrice", max,
                    "MaxPeople", str(a.maxPeople), "CurrentPeople", str(a.paidCount()), "Stime", a.stime, "Etime", a.etime, "Ctime", a.ctime, "Utime", a.ctime,
                    "Status", "1", "Address", a.address, "PublishUid", str(a.publisher), "IsTop", "0", "IsElite", "0", "TopTime", 0, "CityId", str(a.cityId),
                    "Lat", str(a.lat), "Lng", str(a.lng), "Views", str(a.views), "Shares", str(a.shares), "ContactWay", a.contact, "Type", str(a.type),
                    "Province", a.province, "City", a.city, "JoinStime", str(a.joinStime), "JoinEtime", str(a.joinEtime), "List", str(a.members.size()),
                    "ExtendTag", "", "Assistance", str(a.assistance), "CanUseTicket", str(a.canUseTicket), "Recommend", "0",
                    "IsMember", a.tickets.stream().anyMatch(t -> t.onlyMember == 1) ? "1" : "0"));
        }
        return Resp.ok(page(l, r, 10));
    }

    Resp spellLaunch(Req r) {
        Account a = need(r);
        Appoint x = new Appoint();
        x.condition = r.need("condition", "约飞条件");
        x.remarks = r.or("remarks", ""); x.objectGender = r.or("objectGender", "0");
        Act act = null;
        try { act = st.acts.get(Integer.parseInt(r.need("activityOfflineId", "约飞活动").trim())); } catch (NumberFormatException ignored) { }
        if (act == null) throw new ApiError(404, "活动不存在");
        x.actId = act.id;
        x.appointedTime = parseTime(r.s("appointedTime"));
        if (x.appointedTime == 0) x.appointedTime = act.stime;
        x.id = st.nextId(); x.uid = a.id; x.ctime = State.now(); x.paymentType = r.or("paychannel", "0");
        double fee = r.d("totalfee", act.tickets.stream().mapToDouble(t -> t.price).min().orElse(0));
        String coupon = r.s("ticketid");
        if (coupon != null) {
            Object[] c = coupons(a).stream().filter(y -> y[0].equals(coupon) && (int) y[4] == 0).findFirst().orElse(null);
            if (c == null) throw new ApiError(400, "票券不可用", m());
            c[4] = 1; fee = 0;
        }
        x.fee = fee;
        st.appoints.put(x.id, x);
        Map<String, Object> d = pay(a, "appointment", x.paymentType, fee, "约飞：" + act.title, () -> x.paid = true);
        x.payOrder = (String) d.get("out_trade_no");
        d.put("afid", str(x.id));
        return Resp.ok(x.paid ? "发布成功" : "订单已创建，请完成支付", d);
    }

    Map<String, Object> spellItem(Appoint x) {
        Account u = st.accounts.get(x.uid);
        Act act = st.acts.get(x.actId);
        long remain = Math.max(0, x.appointedTime - State.now());
        return m("id", str(x.id), "Uid", str(x.uid), "Condition", x.condition, "Remarks", x.remarks, "ObjectGender", x.objectGender,
                "ActivityOfflineID", str(x.actId), "AppointedTime", x.appointedTime, "PaymentType", x.paymentType, "Views", str(x.views),
                "Afsuccess", x.success(), "Enroll", str(x.enrolls.size()), "Comment", str(x.comments.size()), "Ctime", str(x.ctime), "Utime", str(x.ctime),
                "MainTitle", act == null ? "" : act.title, "Quota", str(x.quota), "RemainingTime", str(remain),
                "CloudHeadimg", u == null ? "" : u.headimg, "Name", u == null ? "飞友" : u.displayName(), "Sex", sexInt(u), "Age", age(u),
                "Mobile", u == null ? "" : u.phone);
    }

    Resp spellList(Req r, boolean mine) {
        Account a = mine ? need(r) : null;
        List<Appoint> l = filter(newestFirst(st.appoints.values()), x -> mine ? x.uid == a.id : x.paid);
        List<Object> items = new ArrayList<>();
        for (Appoint x : page(l, r, 10)) items.add(spellItem(x));
        return Resp.ok(items);
    }

    Resp spellDetail(Req r) {
        Appoint x = appoint(r);
        x.views++;
        Account u = st.accounts.get(x.uid);
        Act act = st.acts.get(x.actId);
        List<Object> cs = new ArrayList<>();
        for (Comment c : x.comments) {
            if (c.replyOn != 0) continue;
            List<Object> replies = new ArrayList<>();
            for (Comment rp : x.comments) if (rp.replyOn == c.id) replies.add(commentJson(rp, true));
            Map<String, Object> o = commentJson(c, false);
            o.put("Reply", replies);
            cs.add(o);
        }
        return Resp.ok(m("CloudHeadimg", u == null ? "" : u.headimg, "Sex", sexInt(u), "Age", age(u), "ObjectGender", Integer.parseInt(x.objectGender.matches("\\d+") ? x.objectGender : "0"),
                "Name", u == null ? "飞友" : u.displayName(), "MainTitle", act == null ? "" : act.title, "Condition", x.condition, "Remarks", x.remarks,
                "JoinStime", x.appointedTime, "Comment", page(cs, r, 20)));
    }

    private Map<String, Object> commentJson(Comment c, boolean reply) {
        Account u = st.accounts.get(c.from);
        return m("id", str(c.id), "Afid", str(c.afid), "Fromid", str(c.from), "ReplyOnid", str(c.replyOn), "Replyid", str(c.replyUid),
                "ReplyType", c.replyType, "Content", c.content, "Status", "1", "Ctime", reply ? str(c.ctime) : c.ctime,
                "CloudHeadimg", u == null ? "" : u.headimg, "Name", u == null ? "飞友" : u.displayName(), "Sex", reply ? u == null ? "0" : u.sex : sexInt(u), "Age", age(u));
    }

    Resp spellComment(Req r) {
        Account a = need(r);
        Appoint x = appoint(r);
        Comment c = new Comment();
        c.content = r.need("content", "评论内容");
        c.id = st.nextId(); c.afid = x.id; c.from = a.id; c.replyType = r.or("replyType", "1"); c.ctime = State.now();
        c.replyOn = r.i("replyoncommentid", 0);
        if (c.replyOn != 0) {
            Comment on = x.comments.stream().filter(y -> y.id == c.replyOn).findFirst().orElse(null);
            if (on == null) throw new ApiError(404, "评论不存在");
            if (on.replyOn != 0) c.replyOn = on.replyOn;
            c.replyUid = on.from;
        }
        x.comments.add(c);
        Account owner = st.accounts.get(x.uid);
        if (owner != null && owner != a) notify(owner, "约飞有新评论", c.content, 0);
        return Resp.ok("评论成功", null);
    }

    Resp spellApply(Req r) {
        Account a = need(r);
        Appoint x = appoint(r);
        if (!x.paid) throw new ApiError(400, "约飞尚未发布");
        if (x.uid == a.id) throw new ApiError(400, "不能报名自己发起的约飞");
        if (x.enrolls.stream().anyMatch(e -> e[1] == a.id)) throw new ApiError(603, "您已报名该约飞");
        if (x.appointedTime < State.now()) throw new ApiError(400, "约飞已过期");
        x.enrolls.add(new int[]{st.nextId(), a.id, 1, (int) State.now()});
        Account owner = st.accounts.get(x.uid);
        if (owner != null) notify(owner, "有人报名了您的约飞", a.displayName() + " 想和您一起飞", 0);
        return Resp.ok("报名成功", null);
    }

    Resp spellEnrolls(Req r) {
        Account a = need(r);
        Appoint x = appoint(r);
        List<Object> l = new ArrayList<>();
        for (int[] e : x.enrolls) {
            Account u = st.accounts.get(e[1]);
            l.add(m("id", str(e[0]), "Aid", str(x.actId), "AppointmentFlightUid", str(x.uid), "EnrollUid", str(e[1]), "EnrollStatus", str(e[2]),
                    "Ctime", date(e[3]), "Stime", date(x.appointedTime), "CloudHeadimg", u == null ? "" : u.headimg, "Name", u == null ? "飞友" : u.displayName(),
                    "Sex", sexInt(u), "Age", age(u), "Mobile", x.uid == a.id && u != null ? u.phone : ""));
        }
        return Resp.ok(page(l, r, 20));
    }

    Resp spellAccept(Req r) {
        Account a = opt(r);
        String id = r.need("id", "报名");
        for (Appoint x : st.appoints.values())
            for (int[] e : x.enrolls)
                if (str(e[0]).equals(id.trim())) {
                    if (a != null && a.id != x.uid) throw new ApiError(400, "只有发起人可以同意报名");
                    if (x.success() == 1 && e[2] != 2) throw new ApiError(400, "已有同伴，不能再同意");
                    e[2] = 2;
                    Account u = st.accounts.get(e[1]);
                    if (u != null) notify(u, "约飞成功", "发起人已同意您的约飞报名", 0);
                    return Resp.env(true, 201, "已同意", null);
                }
        throw new ApiError(404, "报名不存在");
    }

    Resp spellShare(Req r) {
        Appoint x = appoint(r);
        Act act = st.acts.get(x.actId);
        return Resp.ok(m("MainTitle", act == null ? "" : act.title, "SubTitle", x.condition, "Pic", act == null ? "" : act.pic,
                "remaining", Math.max(0, x.appointedTime - State.now()), "person", x.enrolls.size(),
                "ShareURL", "http://share.example/app/appointment?id=" + x.id));
    }

    // ================================================================== mine / coins

    Resp mine(Req r) {
        Account a = need(r);
        Account ref = a.referee == null ? null : st.accounts.get(a.referee);
        List<Account> one = filter(st.accounts.values(), x -> Objects.equals(x.referee, a.id));
        List<Account> two = filter(st.accounts.values(), x -> x.referee != null && one.stream().anyMatch(o -> o.id == x.referee));
        double income = 0;
        for (Rec x : st.recs(a, "coin")) if (x.fee > 0 && x.content.startsWith("推广")) income += x.fee;
        Map<String, Object> face = a.verifyStatus == 2 ? m("ID", a.id, "Cid", a.id, "FaceImageUrl", "", "BackImageUrl", "", "FrontImageUrl", "", "IdCardName", a.realName,
                "IdCardNumber", a.idNumber, "Sex", a.sex, "Birth", a.birthday, "Nationality", "汉", "Address", a.address, "Authority", "",
                "StartDate", "", "EndDate", "", "CreateTimeLong", a.created, "UpdateTimeLong", a.created) : null;
        return Resp.ok(m("FaceVerify", face, "flynumber", a.flyNumber, "referee_name", ref == null ? "" : ref.displayName(),
                "referee_cloudheadimg", ref == null ? "" : ref.headimg, "referee_id", ref == null ? "" : str(ref.id), "is_member", a.vip() ? a.isMember : 0,
                "identity", a.identification, "one_num", one.size(), "two_num", two.size(), "ticket_count", coupons(a).stream().filter(c -> (int) c[4] == 0).count(),
                "verify_status", a.verifyStatus, "base_info", a.name != null && !a.headimg.isEmpty() ? 1 : 0,
                "one_cons", money(one.size() * MEMBER_FEE * 0.2), "two_cons", money(two.size() * MEMBER_FEE * 0.1), "my_income", money(income),
                "end_time", a.memberEnd, "qr_code", "http://share.example/app/invite?code=" + a.inviteCode, "idnumber", a.idNumber, "realname", a.realName,
                "Integer", a.diamonds, "InviteCode", a.inviteCode, "Parent_id", a.referee == null ? 0 : a.referee));
    }

    Resp balance(Req r) {
        Account a = need(r);
        String type = r.or("type", "0");
        if ("3".equals(type)) {
            double done = 0;
            List<Object> l = new ArrayList<>();
            for (Rec x : st.recs(a, "withdraw")) {
                if (!"2".equals(x.status)) done += x.fee;
                String[] e = x.extra == null ? new String[]{"", "", ""} : x.extra.split("\\|", -1);
                l.add(m("TotalFee", money(x.fee), "Status", new String[]{"审核中", "已到账", "已驳回"}[Integer.parseInt(x.status)], "FlowNum", "W" + x.time, "Bank", e[0], "BankCard", e[1], "DenyReason", e[2], "Time", x.time));
            }
            return Resp.ok(m("Balance", money(a.coin), "WithDrawed", money(done), "List", page(l, r, 20)));
        }
        List<Object> l = new ArrayList<>();
        for (Rec x : st.recs(a, "coin"))
            if ("1".equals(type) ? x.fee > 0 : "2".equals(type) ? x.fee < 0 : true) l.add(m("Content", x.content, "TotalFee", x.fee, "Time", x.time));
        return Resp.ok(page(l, r, 20));
    }

    Resp iceBalance(Req r) {
        Account a = need(r);
        List<Object> l = new ArrayList<>();
        for (Rec x : st.recs(a, "ice")) l.add(m("Content", x.content, "TotalFee", x.fee, "Time", date(x.time)));
        return Resp.ok(page(l, r, 20));
    }

    Resp activate(Req r) {
        Account a = need(r);
        double n = r.d("nums", 0);
        if (n <= 0) throw new ApiError(400, "请输入解冻数量");
        if (!a.vip()) throw new ApiError(400, "开通会员后才能解冻飞钻");
        if (n > canThaw(a) + 1e-9) throw new ApiError(400, "可解冻飞钻不足");
        st.book(a, "ice", "解冻", -n);
        st.book(a, "coin", "冻结飞钻解冻", n);
        a.thawed += n;
        return Resp.ok("解冻成功", m("Income", money(a.coin), "Url", ""));
    }

    Resp withdraw(Req r) {
        Account a = need(r);
        double fee = r.d("totalfee", 0);
        if (!a.vip()) throw new ApiError(400, "开通会员后才能提现");
        if (a.verifyStatus != 2) throw new ApiError(400, "请先完成实名认证");
        String bank = r.or("bank", a.bank), card = r.or("bank_card", a.bankCard);
        if (card == null) throw new ApiError(400, "请填写银行卡号");
        if (fee <= 0) throw new ApiError(400, "请输入提现金额");
        if (fee > a.coin + 1e-9) throw new ApiError(607, "余额不足");
        st.book(a, "coin", "提现", -fee);
        Rec w = st.book(a, "withdraw", "提现到" + bank, fee);
        w.status = "0"; w.extra = bank + "|" + card + "|";
        return Resp.ok("提现申请已提交", null);
    }

    /** Membership tiers by price: 365 VIP (1), 3650 SVIP (2), 36500 (3), one year each. */
    Resp beMember(Req r) {
        Account a = need(r);
        double fee = r.d("totalfee", MEMBER_FEE);
        int level = fee == 365 ? 1 : fee == 3650 ? 2 : fee == 36500 ? 3 : 0;
        if (level == 0) throw new ApiError(400, "会员价格错误");
        Map<String, Object> d = pay(a, "member", r.or("paychannel", "0"), fee, "开通会员", () -> {
            a.isMember = Math.max(level, a.vip() ? a.isMember : 0);
            a.memberEnd = Math.max(State.now(), a.memberEnd) + 86400L * 365;
            Account ref = a.referee == null ? null : st.accounts.get(a.referee);
            if (ref != null) st.book(ref, "coin", "推广会员奖励：" + a.displayName(), fee * 0.2).extra = str(a.id);
            notify(a, "会员开通成功", "会员有效期至 " + date(a.memberEnd), 0);
        });
        return Resp.ok(d);
    }

    Resp buyers(Req r) {
        List<Account> v = filter(newestFirst(st.accounts.values()), Account::vip);
        List<Object> heads = new ArrayList<>();
        for (Account x : v.subList(0, Math.min(8, v.size()))) heads.add(x.headimg);
        return Resp.ok(m("total_member", v.size(), "head_imgs", heads));
    }

    Resp heros(Req r) {
        List<Object[]> l = new ArrayList<>();
        for (Account x : st.accounts.values()) {
            double inc = 0;
            for (Rec y : st.recs(x, "coin")) if (y.fee > 0 && y.content.startsWith("推广")) inc += y.fee;
            l.add(new Object[]{x, inc, filter(st.accounts.values(), y -> Objects.equals(y.referee, x.id)).size()});
        }
        l.sort((x, y) -> Double.compare((double) y[1], (double) x[1]) != 0 ? Double.compare((double) y[1], (double) x[1]) : (int) y[2] - (int) x[2]);
        List<Object> items = new ArrayList<>();
        for (Object[] x : l) { Account u = (Account) x[0]; items.add(m("Id", (long) u.id, "Income", x[1], "Name", u.displayName(), "PartnerNum", str(x[2]), "CloudHeadimg", u.headimg)); }
        return Resp.ok(page(items, r, 20));
    }

    Resp partners(Req r, boolean low) {
        Account a = need(r);
        int base = r.i("base_id", 0);
        List<Account> l;
        if (base > 0) l = filter(st.accounts.values(), x -> Objects.equals(x.referee, base));
        else if (!low) l = filter(st.accounts.values(), x -> Objects.equals(x.referee, a.id));
        else l = filter(st.accounts.values(), x -> x.referee != null && st.accounts.containsKey(x.referee) && Objects.equals(st.accounts.get(x.referee).referee, a.id));
        String name = r.s("name");
        List<Object> items = new ArrayList<>();
        for (Account x : l)
            if (name == null || x.displayName().contains(name))
                items.add(m("ID", str(x.id), "Name", x.displayName(), "CloudHeadimg", x.headimg, "Outcome", money(x.vip() ? MEMBER_FEE : 0),
                        "partner_num", str(filter(st.accounts.values(), y -> Objects.equals(y.referee, x.id)).size()), "IsMember", x.vip() ? x.isMember : 0,
                        "base_id", x.id));
        return Resp.ok(page(items, r, 20));
    }

    Resp skyMain(Req r) {
        Account a = need(r);
        double in = 0, out = 0;
        for (Rec x : st.recs(a, "bsky")) if (x.fee > 0) in += x.fee; else out -= x.fee;
        return Resp.ok(m("BaseInfo", m("Id", a.id, "Uid", a.id, "FcoinRate", FCOIN_RATE, "IceFcoinRate", ICE_RATE, "TotalFCoin", a.coin + a.ice + a.shopCoin,
                "FreeUsableFCoin", a.coin, "UnfreeUsableFCoin", a.ice, "ShoppingOnlyFCoin", a.shopCoin, "LastLoginTime", State.now(), "Name", a.displayName(),
                "Phone", a.phone, "Wallet", a.walletAddress, "PasswordTip", a.walletTip, "TransferRate", TRANSFER_RATE, "Income", in, "Outcome", out,
                "City", "", "AddressDetail", a.address, "RemainIceFCoin", a.ice, "HasThawIceFCoin", a.thawed, "EqualCNY", money(a.blueCoin),
                "TotalIceFCoin", a.ice + a.thawed, "CanThawIceFCoin", canThaw(a), "BlueSkyCoin", a.blueCoin),
                "Count", filter(st.accounts.values(), x -> x.blueCoin > 0).size(), "ActivityId", ""));
    }

    /** Exchanges fly-coins (type 1) or frozen fly-coins (type 2) into blue-sky coins at the published rate. */
    Resp skyRecharge(Req r) {
        Account a = need(r);
        int type = r.i("type", 1);
        double out = r.d("outfee", 0);
        if (out <= 0) throw new ApiError(400, "请输入兑换数量");
        if (type == 3) {                                  // an ETH exchange application: reviewed later, nothing moves now
            Rec x = st.book(a, "bsky", r.need("fromtoken", "钱包地址"), 0);
            x.type = 3; x.extra = money(out); x.status = "1";                 // 1 under review
            return Resp.ok("申请已提交", List.of(skyRec(a, x)));
        }
        double rate = type == 2 ? ICE_RATE : FCOIN_RATE, in = Math.round(out * rate * 100) / 100.0;
        if (type == 2) {
            if (out > a.ice + 1e-9) throw new ApiError(607, "冻结飞钻不足");
            st.book(a, "ice", "兑换蓝天币", -out);
        } else {
            if (out > a.coin + 1e-9) throw new ApiError(607, "飞钻余额不足");
            st.book(a, "coin", "兑换蓝天币", -out);
        }
        Rec x = st.book(a, "bsky", (type == 2 ? "冻飞钻" : "飞钻") + "兑换", in);
        x.type = type; x.extra = money(out); x.status = "1";
        return Resp.ok("兑换成功", List.of(skyRec(a, x)));
    }

    Map<String, Object> skyRec(Account a, Rec x) {
        return m("Id", str(x.time + x.hashCode() % 1000), "Uid", str(a.id), "Type", x.type, "FromToken", x.type == 3 ? x.content : x.kind.equals("bsky") && x.type > 0 ? (x.type == 2 ? "ICEFCOIN" : "FCOIN") : "FEICOIN",
                "SourceFee", x.extra == null ? Math.abs(x.fee) : Double.parseDouble(x.extra), "TotalFee", x.fee, "Content", x.content, "Ctime", date(x.time),
                "Utime", date(x.time), "Status", Integer.parseInt(x.status), "Reason", "", "AdminId", "0", "ApplyNum", str(x.time));
    }

    Resp skyRecords(Req r, boolean applies) {
        Account a = need(r);
        List<Object> l = new ArrayList<>();
        for (Rec x : st.recs(a, "bsky")) if (applies ? x.type == 3 : x.type != 3) l.add(skyRec(a, x));   // the ETH tab lists the ETH applications
        return Resp.ok(page(l, r, 10));
    }

    Resp skyOwners(Req r) {
        List<Account> l = filter(st.accounts.values(), x -> x.blueCoin > 0);
        l.sort((x, y) -> Double.compare(y.blueCoin, x.blueCoin));
        List<Object> items = new ArrayList<>();
        for (Account x : l) items.add(m("Name", x.displayName(), "CloudHeadimg", x.headimg, "Ctime", money(x.blueCoin), "IsMember", x.vip() ? "1" : "0", "FlyNumber", x.flyNumber));
        return Resp.ok(page(items, r, 20));
    }

    Resp walletCreate(Req r) {
        Account a = need(r);
        String pw = r.need("password", "交易密码"), confirm = r.need("confirm", "确认密码");
        if (!pw.equals(confirm)) throw new ApiError(400, "两次密码不一致");
        if (pw.length() < 6) throw new ApiError(400, "交易密码至少6位");
        if (a.walletAddress != null) throw new ApiError(400, "钱包已创建");
        a.walletPassword = State.md5(pw); a.walletTip = r.or("passwordtip", "");
        a.walletAddress = "0x" + State.md5("wallet" + a.id) + State.md5("w" + a.id).substring(0, 8);
        return Resp.ok("创建成功", null);
    }

    Resp walletTransfer(Req r) {
        Account a = need(r);
        if (a.walletAddress == null) throw new ApiError(400, "请先创建钱包");
        if (!State.md5(r.need("password", "交易密码")).equals(a.walletPassword)) throw new ApiError(400, "交易密码错误");
        String to = r.need("towallet", "收款地址");
        Account b = filter(st.accounts.values(), x -> to.equalsIgnoreCase(x.walletAddress)).stream().findFirst().orElse(null);
        if (b == null) throw new ApiError(400, "收款钱包地址不存在");
        if (b == a) throw new ApiError(400, "不能转给自己");
        double amount = r.d("amount", 0), fee = Math.round(amount * TRANSFER_RATE * 100) / 100.0;
        if (amount <= 0) throw new ApiError(400, "请输入转账数量");
        if (amount + fee > a.blueCoin + 1e-9) throw new ApiError(607, "蓝天币余额不足");
        st.book(a, "bsky", "转出到 " + b.displayName(), -(amount + fee));
        st.book(b, "bsky", "收到 " + a.displayName() + " 转账", amount);
        st.book(a, "wallet", "转出：" + r.or("remark", "转账"), -(amount + fee));
        st.book(b, "wallet", "转入：" + r.or("remark", "转账"), amount);
        return Resp.ok("转账成功", null);
    }

    Resp walletRecord(Req r) {
        Account a = need(r);
        int type = r.i("type", 0);
        List<Object> l = new ArrayList<>();
        for (Rec x : st.recs(a, "wallet"))   // type 6 in, 5 out (TransferRecordActivity's tabs)
            if (type == 0 || ((type == 1 || type == 6) && x.fee > 0) || ((type == 2 || type == 5) && x.fee < 0)) l.add(m("Content", x.content, "TotalFee", money(x.fee), "Ctime", date(x.time)));
        return Resp.ok(page(l, r, 20));
    }

    Resp taskList(Req r) {
        Account a = need(r);
        List<Object> nw = new ArrayList<>(), day = new ArrayList<>();
        String today = date(State.now()).substring(0, 10);
        for (Object[] t : TASKS) {
            int id = (int) t[0], total = (int) t[4];
            if (total == 0) nw.add(m("Title", t[1], "Coin", str(t[2]), "Status", a.tasksDone.contains("new:" + id + "#0") ? 1 : 0, "Action", t[3]));
            else {
                int done = 0;
                for (String k : a.tasksDone) if (k.startsWith("day:" + today + ":" + id + "#")) done++;
                day.add(m("Title", t[1], "Coin", str(t[2]), "Status", done >= total ? 1 : 0, "Action", t[3], "Times", str(done), "Total", str(total)));
            }
        }
        double income = 0;
        for (Rec x : st.recs(a, "coin")) if (x.fee > 0 && date(x.time).startsWith(today)) income += x.fee;
        return Resp.ok(m("Income", money(income), "NewTask", nw, "EverydayTask", day));
    }

    Resp shareHandle(Req r) {
        Account a = need(r);
        Map<String, Object> ts = task(a, 5);
        return Resp.ok("分享成功", m("TaskStatus", ts != null ? m("Id", 5, "Title", TASKS[4][1], "Coin", TASKS[4][2]) : m("Id", 0, "Title", "今日已分享", "Coin", 0)));
    }

    Resp tickets(Req r, boolean toUse) {
        Account a = need(r);
        List<Object> all = new ArrayList<>(), usable = new ArrayList<>(), disabled = new ArrayList<>();
        String useType = r.s("usetype");
        for (Object[] c : coupons(a)) {
            boolean ok = (int) c[4] == 0 && (long) c[5] > State.now() && (useType == null || "0".equals(useType) || str(c[3]).equals(useType));
            Map<String, Object> o = m("Type", "1", "UseType", str(c[3]), "UseTypeDesc", "活动门票", "Name", c[1], "Desc", "可抵扣一张活动门票",
                    "BeyondAmount", "0", "Amount", money((double) c[2]), "Percent", "100", "Uid", str(a.id), "Status", (int) c[4],
                    "ExpireTime", date((long) c[5]), "TicketId", c[0]);
            all.add(o);
            (ok ? usable : disabled).add(o);
        }
        if (!toUse) {
            String status = r.s("status");
            List<Object> l = status == null ? all : filter(all, o -> str(((Map<?, ?>) o).get("Status")).equals(status));
            return Resp.ok(page(l, r, 20));
        }
        List<Object> l = "0".equals(r.s("useable")) ? disabled : usable;
        return Resp.ok(m("List", page(l, r, 20), "Count", all.size(), "UseableCount", usable.size(), "DisableCount", disabled.size()));
    }

    // ================================================================== moments

    Map<String, Object> tourItem(Tour t) {
        Account u = st.accounts.get(t.uid);
        List<Object> sup = new ArrayList<>();
        for (int uid : t.supports.keySet()) { Account s = st.accounts.get(uid); if (s != null) sup.add(m("Cid", str(s.id), "Name", s.displayName(), "CustomerID", str(s.id))); }
        return m("TourID", str(t.id), "ID", str(t.id), "TTDes", t.des, "TTAddTime", str(t.ctime), "SuportCount", str(t.supports.size()),
                "SuportId", "", "SupportList", sup, "ImageList", t.imgs, "CustomerResult", u == null ? m() : publicUser(u));
    }

    Resp tourList(Req r) {
        String cid = r.s("cid");
        boolean person = "1".equals(r.s("type"));
        if (person && cid == null) throw new ApiError(400, "请指定用户");
        List<Tour> l = filter(newestFirst(st.tours.values()), t -> !t.deleted && (!person || str(t.uid).equals(cid)));
        List<Object> items = new ArrayList<>();
        for (Tour t : page(l, r, 10)) {
            Map<String, Object> o = tourItem(t);
            Integer sid = null;
            try { if (cid != null) sid = t.supports.get(Integer.parseInt(cid)); } catch (NumberFormatException ignored) { }
            o.put("SuportId", sid == null ? "" : str(sid));
            items.add(o);
        }
        return Resp.ok(items);
    }

    Resp postTour(Req r) {
        Account a = need(r);
        Tour t = new Tour();
        t.des = r.or("des", "");
        t.imgs.addAll(r.list("imglist"));
        if (t.des.trim().isEmpty() && t.imgs.isEmpty()) throw new ApiError(400, "请输入内容或选择图片");
        if (t.imgs.size() > 9) throw new ApiError(400, "最多9张图片");
        t.id = st.nextId(); t.uid = a.id; t.ctime = State.now();
        st.tours.put(t.id, t);
        Map<String, Object> ts = task(a, 2);
        if (ts == null) ts = task(a, 6);
        return Resp.ok("发布成功", m("TaskStatus", ts == null ? m("Id", 0, "Title", "", "Coin", 0) : m("Id", ts.get("Id"), "Title", ts.get("Title"), "Coin", Integer.parseInt((String) ts.get("Coin")))));
    }

    Tour tour(Req r, String key) {
        Tour t = null;
        try { t = st.tours.get(Integer.parseInt(r.need(key, "动态").trim())); } catch (NumberFormatException ignored) { }
        if (t == null || t.deleted) throw new ApiError(404, "动态不存在");
        return t;
    }

    Resp delTour(Req r) {
        Account a = need(r);
        Tour t = tour(r, "tid");
        if (t.uid != a.id) throw new ApiError(400, "只能删除自己的动态");
        t.deleted = true;
        return Resp.ok("删除成功", null);
    }

    Resp support(Req r) {
        Account a = need(r);
        Tour t = tour(r, "tid");
        Integer old = t.supports.remove(a.id);
        if (old != null) return Resp.ok("已取消点赞", m("SupportId", ""));
        int id = st.nextId();
        t.supports.put(a.id, id);
        task(a, 7);
        Account owner = st.accounts.get(t.uid);
        if (owner != null && owner != a) notify(owner, "收到新的赞", a.displayName() + " 赞了你的飞友圈", 0);
        return Resp.ok("点赞成功", m("SupportId", str(id)));
    }

    Resp getTour(Req r) {
        Tour t = tour(r, "Tid");
        Account u = st.accounts.get(t.uid);
        return Resp.ok(m("id", str(t.id), "TradeNo", "", "Status", 1, "Ctime", date(t.ctime), "ExpressNo", "", "ExpressInfo", "", "ServiceMobile", "",
                "OrderMess", List.of(m("Title", t.des, "Price", 0, "Count", t.supports.size(), "Desc", t.des, "Pic", t.imgs.isEmpty() ? "" : t.imgs.get(0))),
                "UserMess", m("Name", u == null ? "" : u.displayName(), "Phone", "", "AddressDetail", "")));
    }

    Resp checkUpdate(Req r) {
        String cid = r.s("cid");
        Account a = null;
        try { if (cid != null) a = st.accounts.get(Integer.parseInt(cid)); } catch (NumberFormatException ignored) { }
        long tourT = r.l("tourtime", 0), coinT = r.l("fcointime", 0), msgT = r.l("msgtime", 0);
        final Account me = a;
        boolean tour = st.tours.values().stream().anyMatch(t -> !t.deleted && t.ctime > tourT && (me == null || t.uid != me.id));
        boolean coin = a != null && st.recs(a, "coin").stream().anyMatch(x -> x.time > coinT && x.fee > 0);
        boolean msg = st.sysMsgs.stream().anyMatch(x -> (long) x[2] > msgT) || (a != null && a.msgs.stream().anyMatch(x -> (long) x[2] > msgT));
        return Resp.ok(m("msg", msg, "tour", tour, "fcoin", coin));
    }

    Resp report(Req r) {
        need(r);
        String target = r.or("target_type", "TourTrack");
        if ("TourTrack".equalsIgnoreCase(target)) tour(r, "resource_id").reports++;
        return Resp.ok("举报成功，我们会尽快处理", null);
    }

    // ================================================================== store / orders / payments

    Resp goodsDetail(Req r) {
        Goods g = null;
        try { g = st.goods.get(Integer.parseInt(r.need("Id", "商品").trim())); } catch (NumberFormatException ignored) { }
        if (g == null) throw new ApiError(404, "商品不存在");
        return Resp.ok(m("Banner", g.banners, "Title", g.title, "Price", money(g.price), "Detail", g.detail));
    }

    Resp settlement(Req r) {
        Account a = need(r);
        String name = r.need("name", "收货人"), phone = r.need("phone", "联系电话"), addr = r.need("address_detail", "收货地址");
        JsonElement gl = r.json("Goods");
        if (gl == null || !gl.isJsonArray() || gl.getAsJsonArray().size() == 0) throw new ApiError(400, "请选择商品");
        StoreOrder o = new StoreOrder();
        for (JsonElement e : gl.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            int id = (int) num(x, "id", 0), count = (int) num(x, "count", 1);
            Goods g = st.goods.get(id);
            if (g == null) throw new ApiError(404, "商品不存在");
            if (count < 1) throw new ApiError(400, "数量错误");
            o.items.add(new Object[]{g, count});
            o.total += g.price * count; o.express = Math.max(o.express, g.express);
        }
        o.total += o.express;
        o.id = st.nextId(); o.uid = a.id; o.name = name; o.phone = phone; o.city = r.or("city", ""); o.address = addr; o.ctime = State.now();
        o.tradeNo = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        st.storeOrders.put(o.id, o);
        return Resp.ok("下单成功", m("TotalFee", money(o.total), "TradeNo", o.tradeNo));
    }

    StoreOrder storeOrder(Req r, Account a) {
        String id = r.need("orderid", "订单").trim();
        for (StoreOrder o : st.storeOrders.values())
            if ((str(o.id).equals(id) || o.tradeNo.equals(id)) && o.uid == a.id) return o;
        throw new ApiError(404, "订单不存在");
    }

    Resp myStoreOrders(Req r) {
        Account a = need(r);
        int status = r.i("status", 0);
        List<StoreOrder> l = filter(newestFirst(st.storeOrders.values()), o -> o.uid == a.id && (status == 0 || o.status == status
                || (status == 2 && o.status == 22) || (status == 3 && o.status == 33)));
        List<Object> items = new ArrayList<>();
        for (StoreOrder o : page(l, r, 10)) {
            Goods g = (Goods) o.items.get(0)[0];
            int count = 0;
            for (Object[] x : o.items) count += (int) x[1];
            items.add(m("Id", str(o.id), "TradeNo", o.tradeNo, "Title", g.title + (o.items.size() > 1 ? " 等" + o.items.size() + "件" : ""), "Pic", g.pic,
                    "Price", money(o.total), "Count", str(count), "Desc", o.address, "ExpressAmount", money(o.express), "FCoinAmount", money(o.status == 0 ? 0 : o.total), "Status", o.status));
        }
        return Resp.ok(items);
    }

    Resp orderInfo(Req r) {
        Account a = need(r);
        StoreOrder o = storeOrder(r, a);
        List<Object> mess = new ArrayList<>();
        for (Object[] x : o.items) { Goods g = (Goods) x[0]; mess.add(m("Title", g.title, "Price", g.price, "Count", x[1], "Desc", "", "Pic", g.pic, "ExpressPrice", money(g.express))); }
        return Resp.ok(m("id", str(o.id), "TradeNo", o.tradeNo, "Status", o.status, "Ctime", date(o.ctime), "ExpressNo", o.expressNo,
                "ExpressInfo", o.expressInfo, "ServiceMobile", "400-000-0000", "OrderMess", mess,
                "UserMess", m("Name", o.name, "Phone", o.phone, "AddressDetail", o.city + o.address),
                "RefundInfo", o.refund));
    }

    Resp orderDeal(Req r) {
        Account a = need(r);
        StoreOrder o = storeOrder(r, a);
        String type = r.need("type", "操作");
        switch (type) {
            case "receive":
                if (o.status != 2) throw new ApiError(400, "订单未发货");
                o.status = 22;
                return Resp.ok("已确认收货", null);
            case "refund":
                if (o.status != 1 && o.status != 2 && o.status != 22) throw new ApiError(400, "该订单不能申请退款");
                double fee = r.d("refundfee", o.total);
                if (fee <= 0 || fee > o.total + 1e-9) throw new ApiError(400, "退款金额错误");
                o.refund = m("Type", r.or("isreceive", "0"), "IsReceive", r.or("isreceive", "0"), "Reason", r.need("reason", "退款原因"), "Fee", money(fee),
                        "RefundDesc", r.or("refund_desc", ""), "ImgList", r.list("imglist"), "Status", 0);
                o.statusBeforeRefund = o.status; o.status = 3;
                return Resp.ok("退款申请已提交", null);
            case "cancelrefund":
                if (o.status != 3) throw new ApiError(400, "该订单没有退款申请");
                o.status = o.statusBeforeRefund; o.refund.put("Status", 2);
                return Resp.ok("已取消退款", null);
            default:
                throw new ApiError(400, "不支持的操作");
        }
    }

    Resp actOrders(Req r) {
        Account a = need(r);
        List<Object> l = new ArrayList<>();
        List<Object[]> ms = new ArrayList<>();
        for (Act act : st.acts.values()) for (Member mb : act.members) if (mb.uid == a.id) ms.add(new Object[]{act, mb});
        ms.sort((x, y) -> Long.compare(((Member) y[1]).ctime, ((Member) x[1]).ctime));
        for (Object[] x : ms) {
            Act act = (Act) x[0]; Member mb = (Member) x[1];
            Pay p = mb.payOrder == null ? null : st.pays.get(mb.payOrder);
            l.add(m("TradeNo", mb.payOrder, "TotalFee", money(p == null ? 0 : p.amount), "PayStatus", mb.paid ? "1" : "0", "Time", date(mb.ctime),
                    "Uid", str(a.id), "Aid", str(act.id), "MainTitle", act.title, "Pic", act.pic, "Stime", date(act.stime), "Etime", date(act.etime),
                    "Address", act.address, "StatusText", !mb.paid ? "待支付" : State.now() > act.etime ? "已结束" : "已报名"));
        }
        return Resp.ok(page(l, r, 10));
    }

    Resp rechargeRecords(Req r) {
        Account a = need(r);
        List<Object> l = new ArrayList<>();
        int i = 0;
        for (Rec x : st.recs(a, "recharge"))
            l.add(m("Id", ++i, "PayMoney", x.fee, "Amount", x.fee, "Ctime", x.time * 1000, "TradeNo", x.extra, "Result", 1)); // Ctime in ms, as the history cell formats it
        return Resp.ok(page(l, r, 10));
    }

    /** WeChat (channel "0") / Alipay ("1") order for a store order (out_trade_no = its TradeNo) or a fly-coin recharge. */
    Resp unifiedOrder(Req r, String channel) {
        Account a = need(r);
        String out = r.s("out_trade_no");
        StoreOrder so = out == null ? null : st.storeOrders.values().stream().filter(o -> o.tradeNo.equals(out)).findFirst().orElse(null);
        Map<String, Object> d;
        if (so != null) {
            if (so.uid != a.id) throw new ApiError(404, "订单不存在");
            if (so.status != 0) throw new ApiError(400, "订单已支付");
            d = pay(a, "store", channel, so.total, "商城订单 " + so.tradeNo, () -> so.status = 1);
        } else if (out != null && st.pays.containsKey(out)) {
            Pay p = st.pays.get(out);
            if (p.paid) throw new ApiError(400, "订单已支付");
            d = m("out_trade_no", p.id);
            if ("1".equals(channel)) d.put("msg", alipayOrder(p));
            else { Map<String, Object> w = pay(a, "repay", "0", p.amount, p.title, () -> st.completePay(p)); d.putAll(w); }
        } else {
            double fee = r.d("Total_fee", 0);
            if (fee <= 0) throw new ApiError(400, "请选择充值金额");
            d = pay(a, "recharge", channel, fee, "飞钻充值", () -> {
                st.book(a, "coin", "充值", fee);
                Rec x = st.book(a, "recharge", "充值", fee);
                x.extra = st.pays.values().stream().filter(p -> p.kind.equals("recharge") && p.uid == a.id && p.paid).reduce((p, q) -> q).map(p -> p.id).orElse("");
            });
        }
        if ("1".equals(channel)) return Resp.ok(m("orderInfo", d.get("msg"), "out_trade_no", d.get("out_trade_no")));
        return Resp.ok(d);
    }

    Resp enrollFly(Req r) {
        Account a = opt(r);
        String name = r.need("Name", "姓名"), tel = r.need("Telephone", "手机号");
        phoneOk(tel);
        r.need("Address", "飞行地点");
        long t = parseTime(r.need("OrderdTime", "预约时间"));
        if (t == 0) throw new ApiError(400, "预约时间格式错误");
        if (a != null) notify(a, "预约成功", name + "，您预约的飞行时间为 " + date(t) + "，客服将与您联系", 0);
        return Resp.ok("预约成功", null);
    }

    // ================================================================== collect

    Resp collectSwitch(Req r) {
        Account a = need(r);
        String type = r.or("type", "0"), id = r.need("belongtoid", "收藏对象");
        int tid;
        try { tid = Integer.parseInt(id.trim()); } catch (NumberFormatException e) { throw new ApiError(404, "收藏对象不存在"); }
        if ("2".equals(type) ? !st.questions.containsKey(tid) : !st.acts.containsKey(tid)) throw new ApiError(404, "收藏对象不存在");
        String key = a.id + ":" + ("2".equals(type) ? "2" : "0") + ":" + tid;
        if (st.collects.remove(key) != null) return Resp.ok("已取消收藏", null);
        st.collects.put(key, State.now());
        return Resp.ok("收藏成功", null);
    }

    Resp collectActs(Req r) {
        Account a = need(r);
        String status = r.s("status");
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, Long> e : newestFirst(st.collects.entrySet())) {
            String[] x = e.getKey().split(":");
            if (!x[0].equals(str(a.id)) || !"0".equals(x[1])) continue;
            Act act = st.acts.get(Integer.parseInt(x[2]));
            if (act == null) continue;
            boolean ended = State.now() > act.etime;
            if ("1".equals(status) && ended || "0".equals(status) && !ended) continue;  // MyFavsActivity: 1 ongoing, 0 ended
            l.add(m("CollectId", str(e.getKey().hashCode() & 0x7fffffff), "Aid", str(act.id), "MainTitle", act.title, "SubTitle", act.sub, "Pic", act.pic,
                    "PriceDes", act.priceDes, "Stime", act.stime, "Etime", act.etime, "Address", act.address, "JoinStime", act.joinStime,
                    "JoinEtime", act.joinEtime, "StatusText", ended ? "已结束" : joinStatus(act)));
        }
        return Resp.ok(page(l, r, 20));
    }

    // ================================================================== treasure money

    /** Pays a won treasure order (status 100) or the commission of a resold one (status 107). */
    Resp duobaoPay(Req r) {
        Account a = byMobile(r);
        String id = r.need("order_id", "订单");
        TOrder o = st.torders.values().stream().filter(x -> str(x.id).equals(id) || x.orderNum.equals(id)).findFirst().orElse(null);
        if (o == null || o.buyer != a.id) throw new ApiError(404, "订单不存在", m());
        Map<String, Object> d;
        if (o.status == 100) d = pay(a, "treasure", r.or("paychannel", "0"), o.amount, "抢购 " + o.name, () -> OtherApi.treasurePaid(st, o));
        else if (o.status == 107) d = pay(a, "commission", r.or("paychannel", "0"), o.rake, "佣金 " + o.orderNum, () -> o.status = 105);
        else throw new ApiError(400, "订单无需支付", m());
        return Resp.ok(d);
    }

    Resp duobaoWallet(Req r) {
        Account a = byMobile(r);
        List<Object> l = new ArrayList<>();
        // type as the packet list reads it: 0 cash-out, 1 commission, 2 plane asset sold (released and resold)
        for (Rec x : st.recs(a, "duobao")) l.add(m("amount", money(Math.abs(x.fee)), "create_time", x.time, "current_cash", x.extra, "type", x.fee < 0 ? "0" : x.content.startsWith("转让") ? "2" : "1"));
        return Resp.ok(m("duobao_cash", a.duobaoCash, "duobao_freezing_assets", st.torders.values().stream().filter(o -> o.buyer == a.id && o.status >= 101 && o.status <= 106).mapToDouble(o -> o.amount).sum(),
                "duobao_frozen_cash", a.duobaoFrozen, "withdrawal", page(l, r, 20)));
    }

    Resp duobaoCashOut(Req r) {
        Account a = byMobile(r);
        double amount = r.d("amount", 0);
        if (amount <= 0) throw new ApiError(400, "请输入提现金额");
        if (amount > a.duobaoCash + 1e-9) throw new ApiError(607, "可提现余额不足");   // the 0.6% fee comes out of the amount
        Rec x = st.book(a, "duobao", "提现", -amount);
        x.extra = money(a.duobaoCash);
        return Resp.ok("提现申请已提交", null);
    }

    Resp flyTickets(Req r) {
        Account a = byMobile(r);
        List<Object> l = new ArrayList<>();
        for (TOrder o : newestFirst(st.torders.values())) if (o.buyer == a.id) l.add(m("id", str(o.id), "sell_amount", str(Math.round(o.sell * 100)), "order_num", o.orderNum)); // in fen, as the ticket card divides by 100
        return Resp.ok(m("list", page(l, r, 100)));
    }

    // ================================================================== content

    Resp discover(Req r) {
        List<Object> l = new ArrayList<>();
        for (Article x : st.articles)
            if ("discover".equals(x.kind)) l.add(m("Id", str(x.id), "Pic", x.pic, "Info", x.sub, "SubTitle", x.sub, "Views", x.views, "MainTitle", x.title));
        return Resp.ok(m("banner", banners("1", 0), "list", page(l, r, 10)));
    }

    Resp articleDetail(Req r) {
        Article x = article(r);
        x.views++;
        return Resp.ok(m("Id", str(x.id), "Pic", x.pic, "MainTitle", x.title, "SubTitle", x.sub, "Info", x.info));
    }

    Resp weather(Req r) {
        String city = r.or("city", "北京").replace("市", "");
        String day = date(State.now()).substring(0, 10);
        int h = Math.abs((city + day).hashCode());
        String[][] w = {{"晴", "qing"}, {"多云", "yun"}, {"阴", "yin"}, {"小雨", "yu"}};
        String[] x = w[h % w.length];
        int hi = 18 + h % 15, lo = hi - 6 - h % 5;
        String[] week = {"7", "1", "2", "3", "4", "5", "6"};  // as the home screen reads it: "1" Monday .. "7" Sunday
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        return Resp.ok(m("city", city, "wea", x[0], "wea_type", x[1], "ImgType", x[1], "tem", str((hi + lo) / 2), "tem_day", str(hi), "tem_night", str(lo),
                "win", new String[]{"北风", "东南风", "西风", "南风"}[h % 4], "win_speed", (1 + h % 4) + "级", "win_meter", (3 + h % 12) + "km/h",
                "week", week[c.get(Calendar.DAY_OF_WEEK) - 1]));
    }

    Resp initConfig(Req r) {
        List<Object> cities = new ArrayList<>();
        for (Object[] c : st.cities) cities.add(m("CityID", c[0], "CityName", c[1]));
        return Resp.ok(m("version_code", st.releaseCode, "version_name", st.releaseName, "version_desc", st.releaseNotes, "version_size", "32.6M",
                "app_url", "download.example/app/flightbible-" + st.releaseName + ".apk", "force_update", 0, "cities", cities,
                "redEnvelopeStime", date(State.now() - 86400), "redEnvelopeEtime", date(State.now() + 86400L * 30)));
    }
}
