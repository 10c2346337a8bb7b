/*
 * Stand-in for the app's backend (not available here): the in-memory data of the stand-in server
 * (accounts, sessions, SMS codes, activities, Q&A, moments, appointments, store, payments,
 * treasure draws) with a little seed data, and the methods tests use to look at it and drive it.
 * Nothing is stored on disk; every start begins with the same seed.
 */
package stubs.server;

import java.security.MessageDigest;
import java.util.*;

public final class State {

    /** Salt the app mixes into the login password: md5(code + SALT + phone). */
    public static final String SALT = "SALT_PLACEHOLDER";

    final Random rnd = new Random();
    private int seq = 5000;
    private int nextUid = 10001;

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, issued seconds}
    final Map<String, Wx> wxByCode = new HashMap<>();
    final Map<String, Wx> wxByToken = new HashMap<>();

    final List<Object[]> cities = new ArrayList<>();           // {id, name, lat, lng}
    final List<Object[]> categories = new ArrayList<>();       // {type, name}
    final List<Banner> banners = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();          // discover + "buy a plane"
    final List<Object[]> sysMsgs = new ArrayList<>();          // {title, content, time, target, url}
    final List<Object[]> pois = new ArrayList<>();             // {title, address, lat, lng}
    final List<Object[]> flyInfo = new ArrayList<>();          // {groupId, title, valueId, valueName}

    final Map<Integer, Act> acts = new LinkedHashMap<>();
    final Set<String> follows = new LinkedHashSet<>();         // "uid:publisherId"
    final Map<String, Long> collects = new LinkedHashMap<>();  // "uid:type:id" -> time
    final Map<Integer, Round> rounds = new LinkedHashMap<>();
    final Map<Integer, String[]> labels = new LinkedHashMap<>(); // id -> {value, hot}
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Answer> answers = new LinkedHashMap<>();
    final Map<Integer, Tour> tours = new LinkedHashMap<>();
    final Map<Integer, Appoint> appoints = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, StoreOrder> storeOrders = new LinkedHashMap<>();
    final Map<String, Pay> pays = new LinkedHashMap<>();
    final List<Object[]> examResults = new ArrayList<>();      // {uid, score, seconds, start, end}
    final Map<Integer, TGoods> tgoods = new LinkedHashMap<>();
    final Map<Integer, TOrder> torders = new LinkedHashMap<>();
    final List<String[]> diamondOrders = new ArrayList<>();    // {tel, order_num, num}

    // ------------------------------------------------------------------ entities

    static final class Account {
        int id; String phone, unionid, openid, password, loginType = "1";
        String name, sex = "0", headimg = "", bgimg = "", realName, idNumber, email, birthday, address,
                company, constellation, introduce = "", flyNumber, inviteCode;
        int isMember; long memberEnd; int verifyStatus; int companyVerify; int identification;
        String certStatus = "0"; Map<String, String> cert = new HashMap<>(); Map<String, String> signup;
        double coin, shopCoin, ice, thawed, blueCoin, duobaoCash, duobaoFrozen; int diamonds;
        String bank, bankCard, walletPassword, walletTip, walletAddress, cashName, cashAccount;
        Integer referee; boolean firstLogin = true; long created;
        final Set<Integer> flyValues = new LinkedHashSet<>();
        final Set<String> sessions = new LinkedHashSet<>();
        String lastSession, token;
        final List<Rec> recs = new ArrayList<>();
        final Set<String> tasksDone = new HashSet<>();
        final List<Object[]> coupons = new ArrayList<>();   // {TicketId, Name, Amount, UseType, Status, ExpireTime}
        final List<Object[]> msgs = new ArrayList<>();      // {title, content, time, target, url}
        String loginId() { return "2".equals(loginType) && openid != null ? openid : phone; }
        String displayName() { return name != null ? name : phone != null ? "飞友" + phone.substring(phone.length() - 4) : "飞友" + id; }
        boolean vip() { return isMember > 0 && memberEnd > now(); }
    }

    /** One line of a balance book: kind = coin, ice, withdraw, recharge, wallet, bsky, duobao, diamond, rakeback. */
    static final class Rec {
        String kind, content, status = "1", extra; double fee; long time; int type;
        Rec(String kind, String content, double fee) { this.kind = kind; this.content = content; this.fee = fee; time = now(); }
    }

    static final class Wx { String code, token, openid, unionid, nickname, head; }

    static final class Banner { String id, articleId, img, type, cityId = "0", target = "", title, sub; List<String> jump = new ArrayList<>(); }

    static final class Article { int id; String kind, title, sub, pic, info; int views; }

    static final class Act {
        int id, publisher, cityId, type, maxPeople, status = 1, views, shares, assistance, canUseTicket;
        String title, sub = "", pic, info, city, province = "", address, priceDes, contact = "";
        double lat, lng; long stime, etime, joinStime, joinEtime, ctime;
        final List<Ticket> tickets = new ArrayList<>();
        final List<Member> members = new ArrayList<>();
        int paidCount() { int n = 0; for (Member m : members) if (m.paid) n++; return n; }
    }

    static final class Ticket { int id, aid, count, used, onlyMember, maxAmount; String name; double price; long ctime; }

    static final class Member { int uid, ticketId; String name, mobile, company, job, payOrder; boolean paid; long ctime; int assist; }

    static final class Round {
        int id, unitPrice, maxPeople, isRich, activityType, issue = 1; String title, sub, pic, des, info, address;
        final List<Object[]> joins = new ArrayList<>();    // {number, uid, ctime, issue}
        final List<Object[]> winners = new ArrayList<>();  // {issue, uid, endTime}
        String publishNumber() { return String.format("%d%04d", id, issue); }
        int joinedNow() { int n = 0; for (Object[] j : joins) if ((int) j[3] == issue) n++; return n; }
    }

    static final class Question {
        int id, uid, elite, bestAnswer; String title, content; long ctime; int status = 1;
        final List<String> imgs = new ArrayList<>(); final List<Integer> labels = new ArrayList<>();
    }

    static final class Answer {
        int id, qid, uid; String content; long ctime; final List<String> imgs = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>(); final Set<Integer> unlikes = new LinkedHashSet<>();
    }

    static final class Tour {
        int id, uid; String des; long ctime; boolean deleted; int reports;
        final List<String> imgs = new ArrayList<>();
        final Map<Integer, Integer> supports = new LinkedHashMap<>();   // uid -> support id
    }

    static final class Appoint {
        int id, uid, actId, quota = 1, views, ticketId; String condition, remarks, objectGender, paymentType;
        long appointedTime, ctime; boolean paid; String payOrder; double fee;
        final List<int[]> enrolls = new ArrayList<>();       // {id, uid, status(1 asked, 2 accepted: SpellApplyActivity), ctime}
        final List<Comment> comments = new ArrayList<>();
        int success() { for (int[] e : enrolls) if (e[2] == 2) return 1; return 0; }
    }

    static final class Comment { int id, afid, from, replyOn, replyUid; String replyType, content; long ctime; }

    static final class Goods { int id; String title, pic, detail; double price, express; final List<String> banners = new ArrayList<>(); }

    static final class StoreOrder {
        int id, uid, status; String tradeNo, name, phone, city, address, expressNo = "", expressInfo = "";
        double total, express; long ctime; final List<Object[]> items = new ArrayList<>(); // {goods, count}
        Map<String, Object> refund; int statusBeforeRefund;
    }

    /** A payment order: WeChat/Alipay ones stay unpaid (only a test completes one); coin ones complete at once. */
    static final class Pay {
        String id, kind, channel, title; int uid; double amount; boolean paid; long ctime, paidTime;
        Runnable onPaid;
    }

    static final class TGoods {
        int id, level; String name, image, period, yield, lootStart, lootEnd; double minPrice, maxPrice, price;
        final Set<Integer> reserved = new LinkedHashSet<>(); final Set<Integer> looted = new LinkedHashSet<>();
        final Map<Integer, Boolean> results = new HashMap<>();
    }

    static final class TOrder {
        int id, goodsId, buyer, seller, level, status, parent; String orderNum, name, yield, voucher = "";
        double amount, sell, rake; long lootTime, payTime, confirmTime, endTime;
    }

    // ------------------------------------------------------------------ small helpers

    static long now() { return System.currentTimeMillis() / 1000; }

    int nextId() { return ++seq; }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    String newSession(Account a) {
        String s = md5("s" + a.id + ":" + System.nanoTime() + ":" + rnd.nextLong());
        a.sessions.add(s); a.lastSession = s; sessions.put(s, a.id);
        return s;
    }

    Account newAccount(String phone) {
        Account a = new Account();
        a.id = nextUid++; a.phone = phone; a.created = now();
        a.flyNumber = String.valueOf(800000 + a.id); a.inviteCode = Integer.toString(a.id * 7919, 36).toUpperCase();
        a.coupons.add(new Object[]{"T" + a.id + "01", "新人活动体验券", 0.0, 1, 0, now() + 86400L * 90});
        accounts.put(a.id, a);
        return a;
    }

    Account byPhone(String phone) {
        if (phone == null) return null;
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    Account byUnionid(String unionid) {
        if (unionid == null || unionid.isEmpty()) return null;
        for (Account a : accounts.values()) if (unionid.equals(a.unionid)) return a;
        return null;
    }

    /** Issues a fresh 6-digit code for the phone and prints it, as the SMS gateway would send it. */
    String issueCode(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when code is the last one sent to phone within 10 minutes. */
    boolean codeMatches(String phone, String code) {
        String[] c = phone == null ? null : smsCodes.get(phone);
        return c != null && code != null && c[0].equals(code.trim()) && now() - Long.parseLong(c[1]) <= 600;
    }

    /** Adds a balance-book line and moves the matching balance. */
    Rec book(Account a, String kind, String content, double fee) {
        Rec r = new Rec(kind, content, fee);
        a.recs.add(0, r);
        switch (kind) {
            case "coin": a.coin += fee; break;
            case "ice": a.ice += fee; break;
            case "bsky": a.blueCoin += fee; break;
            case "duobao": a.duobaoCash += fee; break;
            case "diamond": a.diamonds += (int) fee; break;
            default: break;
        }
        return r;
    }

    List<Rec> recs(Account a, String kind) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : a.recs) if (r.kind.equals(kind)) out.add(r);
        return out;
    }

    /** An activity's price as the app reads it: the lowest and highest ticket price, "min~max" ("0~0" when free). */
    static String priceRange(List<Ticket> tickets) {
        double min = tickets.stream().mapToDouble(t -> t.price).min().orElse(0), max = tickets.stream().mapToDouble(t -> t.price).max().orElse(0);
        return java.math.BigDecimal.valueOf(min).stripTrailingZeros().toPlainString() + "~" + java.math.BigDecimal.valueOf(max).stripTrailingZeros().toPlainString();
    }

    Pay newPay(Account a, String kind, String channel, double amount, String title, Runnable onPaid) {
        Pay p = new Pay();
        p.id = "FB" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
        p.kind = kind; p.channel = channel; p.uid = a == null ? 0 : a.id; p.amount = amount; p.title = title;
        p.ctime = now(); p.onPaid = onPaid;
        pays.put(p.id, p);
        return p;
    }

    void completePay(Pay p) {
        if (p.paid) return;
        p.paid = true; p.paidTime = now();
        if (p.onPaid != null) p.onPaid.run();
    }

    /** The newest app release offered by /api/public/getinitconfig: version code, name, what is new. */
    int releaseCode = 20200713; String releaseName = "1.9.9", releaseNotes = "1. 新增约飞\n2. 优化体验";

    // ------------------------------------------------------------------ test API

    /** Publishes a newer app release (what /api/public/getinitconfig then offers). */
    public synchronized void publishRelease(int code, String name, String notes) { releaseCode = code; releaseName = name; releaseNotes = notes; }

    /** The last SMS code sent to phone (by /api/user/sendcode or /index/Login/testMsg), or null. */
    public synchronized String smsCode(String phone) { String[] c = smsCodes.get(phone); return c == null ? null : c[0]; }

    /** Ids of payment orders still unpaid, oldest first. */
    public synchronized List<String> unpaidOrders() {
        List<String> out = new ArrayList<>();
        for (Pay p : pays.values()) if (!p.paid) out.add(p.id);
        return out;
    }

    public synchronized boolean isPaid(String orderId) { Pay p = pays.get(orderId); return p != null && p.paid; }

    /** Account id (cid) for a phone number, or -1. */
    public synchronized int userId(String phone) { Account a = byPhone(phone); return a == null ? -1 : a.id; }

    /** Creates (or updates) an account with a password for network2 login. Returns its id. */
    public synchronized int addUser(String phone, String password, String name) {
        Account a = byPhone(phone);
        if (a == null) a = newAccount(phone);
        a.password = password; if (name != null) a.name = name;
        return a.id;
    }

    /** Free usable fly-coins of an account. */
    public synchronized double coins(String phone) { Account a = byPhone(phone); return a == null ? 0 : a.coin; }

    /** Diamonds and treasure-draw cash of an account. */
    public synchronized int diamonds(String phone) { Account a = byPhone(phone); return a == null ? 0 : a.diamonds; }
    public synchronized double treasureCash(String phone) { Account a = byPhone(phone); return a == null ? 0 : a.duobaoCash; }
    /** FEICOIN (blue-sky coins) of an account. */
    public synchronized double blueCoins(String phone) { Account a = byPhone(phone); return a == null ? 0 : a.blueCoin; }

    /** Credits (or debits, when negative) fly-coins as an admin grant. */
    public synchronized void grantCoins(String phone, double amount) {
        Account a = byPhone(phone);
        if (a != null) book(a, "coin", "系统赠送", amount);
    }

    /** Approves a pending enterprise verification (CompanyVerifyStatus 2) or real-name check (VerifyStatus 2). */
    public synchronized void approveCompany(String phone) { Account a = byPhone(phone); if (a != null) a.companyVerify = 2; }
    public synchronized void approveRealName(String phone) { Account a = byPhone(phone); if (a != null) a.verifyStatus = 2; }
    /** Approves a real-name check that carried this name and id number (RealName / IDNumber of the user). */
    public synchronized void approveRealName(String phone, String realName, String idNumber) {
        Account a = byPhone(phone);
        if (a != null) { a.verifyStatus = 2; a.realName = realName; a.idNumber = idNumber; }
    }
    /** Questions (flying Q&A) asked by the account of that phone, newest first: title -> label ids. */
    public synchronized Map<String, List<Integer>> askedQuestions(String phone) {
        Account a = byPhone(phone);
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        for (Question q : questions.values()) if (a != null && q.uid == a.id) out.put(q.title, new ArrayList<>(q.labels));
        return out;
    }
    /** The licence-training sign-up (flyexam/signup) of an account, "paid" "1" once its deposit is paid; null if none. */
    public synchronized Map<String, String> flySignup(String phone) {
        Account a = byPhone(phone);
        return a == null || a.signup == null ? null : new HashMap<>(a.signup);
    }
    /** Mock-exam scores the account of that phone submitted, in order. */
    public synchronized List<Integer> examScores(String phone) {
        Account a = byPhone(phone);
        List<Integer> out = new ArrayList<>();
        for (Object[] e : examResults) if (a != null && (int) e[0] == a.id) out.add((int) e[1]);
        return out;
    }
    /** Status of the pilot certification (flyexam/identify) of an account: "0" none, "1" under review, "2" certified. */
    public synchronized String pilotCertStatus(String phone) { Account a = byPhone(phone); return a == null ? null : a.certStatus; }
    /** Approves a pending pilot certification (flyexam/identify). */
    public synchronized void approvePilot(String phone) {
        Account a = byPhone(phone);
        if (a != null) { a.certStatus = "2"; a.identification = 1; }
    }

    /** Reports a face verification (BizId of /api/User/Describeverifytoken) passed by the provider. */
    public synchronized boolean passVerification(String bizId) {
        for (Account a : accounts.values()) if (a.cert.containsKey("biz:" + bizId)) { a.cert.put("biz:" + bizId, "passed"); return true; }
        return false;
    }

    /** Ships a paid store order (status 2, awaiting receipt). */
    public synchronized boolean shipOrder(String tradeNo) {
        for (StoreOrder o : storeOrders.values())
            if (o.tradeNo.equals(tradeNo) && o.status == 1) { o.status = 2; o.expressNo = "SF" + (1000000000L + o.id); o.expressInfo = "顺丰速运"; return true; }
        return false;
    }

    /** Ends the earning period of a treasure order so it can be released. */
    public synchronized boolean matureTreasure(String orderNum) {
        for (TOrder o : torders.values()) if (o.orderNum.equals(orderNum) && o.status == 102) { o.endTime = now() - 1; o.status = 103; return true; }
        return false;
    }

    /** Moves the daily loot window ("HH:mm") of a treasure-draw goods, as the operator schedules it. */
    public synchronized void treasureWindow(int goodsId, String start, String end) {
        TGoods g = tgoods.get(goodsId);
        if (g != null) { g.lootStart = start; g.lootEnd = end; }
    }

    /** The phone's user wins goodsId in a draw (reserved, looted, drawn); returns the new order's number (status 100, unpaid). */
    public synchronized String winTreasure(String phone, int goodsId) {
        Account a = byPhone(phone);
        TGoods g = tgoods.get(goodsId);
        if (a == null || g == null) return null;
        TOrder p = null;
        for (TOrder o : torders.values()) if (o.goodsId == goodsId && o.status == 106 && o.buyer != a.id) { p = o; break; }
        TOrder o = new TOrder();
        o.id = nextId(); o.goodsId = g.id; o.buyer = a.id; o.level = g.level; o.name = g.name; o.yield = g.yield.replace("%", "");
        o.orderNum = "DB" + AppApi.date(now()).replaceAll("[^0-9]", "") + o.id; o.lootTime = now(); o.status = 100;
        if (p != null) { p.status = 104; o.parent = p.id; o.seller = p.buyer; o.amount = p.sell; } else o.amount = g.price;
        o.sell = Math.round(o.amount * (1 + Double.parseDouble(o.yield) / 100) * 100) / 100.0;
        torders.put(o.id, o);
        return o.orderNum;
    }

    /** Status code of a treasure order (100 won, 101 paid, 102 earning, 103 due, 106 released, 104 resold, 107 commission due, 105 sold). */
    public synchronized int treasureStatus(String orderNum) {
        for (TOrder o : torders.values()) if (o.orderNum.equals(orderNum)) return o.status;
        return -1;
    }

    /** Binds an Alipay account for treasure cash-out, as the H5 bind page does. */
    public synchronized void bindCashAccount(String phone, String name, String account) {
        Account a = byPhone(phone);
        if (a != null) { a.cashName = name; a.cashAccount = account; }
    }

    /** Credits frozen fly-coins (an invitation reward that a member may thaw). */
    public synchronized void grantFrozenCoins(String phone, double amount) {
        Account a = byPhone(phone);
        if (a != null) book(a, "ice", "邀请奖励（冻结）", amount);
    }

    /** Records the bank card given with the real-name check (as /api/user/realcheck does). */
    public synchronized void bindBankCard(String phone, String bank, String card) {
        Account a = byPhone(phone);
        if (a != null) { a.bank = bank; a.bankCard = card; }
    }

    /** Credits treasure-draw cash (a commission paid to the user). */
    public synchronized void grantTreasureCash(String phone, double amount) {
        Account a = byPhone(phone);
        if (a != null) { Rec x = book(a, "duobao", "返佣", amount); x.extra = AppApi.money(a.duobaoCash); }
    }

    /** Issues a WeChat authorization code for a WeChat identity, as the WeChat app would hand it to the SDK. */
    public synchronized String wechatCode(String unionid, String nickname) {
        Wx w = new Wx();
        w.code = "wx" + nextId() + Integer.toHexString(rnd.nextInt());
        w.unionid = unionid; w.openid = "o" + md5(unionid).substring(0, 27); w.nickname = nickname;
        w.head = "https://img.service.example/wx/" + w.openid + ".jpg";
        wxByCode.put(w.code, w);
        return w.code;
    }

    /** A snapshot of an account as the app's user JSON, for assertions. */
    public synchronized Map<String, Object> user(String phone) {
        Account a = byPhone(phone);
        return a == null ? null : AppApi.user(this, a, a.lastSession);
    }

    /** Ids of the store goods and of the treasure-draw goods. */
    public synchronized List<Integer> goodsIds() { return new ArrayList<>(goods.keySet()); }
    /** The id and view count of the discover / plane article with this title, or null. */
    public synchronized int[] article(String title) {
        for (Article x : articles) if (x.title.equals(title)) return new int[]{x.id, x.views};
        return null;
    }
    public synchronized List<Integer> treasureGoodsIds() { return new ArrayList<>(tgoods.keySet()); }

    /** Start times (epoch seconds) of the offline activities of a city, by title. */
    public synchronized Map<String, Long> activityStarts(int cityId) {
        Map<String, Long> out = new LinkedHashMap<>();
        for (Act a : acts.values()) if (a.cityId == cityId) out.put(a.title, a.stime);
        return out;
    }

    /** Titles of the published offline activities, newest first. */
    public synchronized List<String> activityTitles() {
        List<String> out = new ArrayList<>();
        for (Act a : acts.values()) out.add(0, a.title);
        return out;
    }

    /** Titles of the offline activities the account of that phone published, newest first. */
    public synchronized List<String> activityTitles(String publisherPhone) {
        Account p = byPhone(publisherPhone);
        List<String> out = new ArrayList<>();
        for (Act a : acts.values()) if (p != null && a.publisher == p.id) out.add(0, a.title);
        return out;
    }

    /** Ticket-type ids of the (newest) offline activity of that title, in its order. */
    public synchronized List<Integer> ticketIds(String title) {
        List<Integer> out = new ArrayList<>();
        for (Act a : acts.values()) if (a.title.equals(title)) { out.clear(); for (Ticket t : a.tickets) out.add(t.id); }
        return out;
    }

    // ------------------------------------------------------------------ seed

    State() { seed(); }

    private Act act(int publisher, int cityId, int type, String title, String sub, String address, double lat, double lng,
                    int daysAhead, int maxPeople, Object... tickets) {
        Act a = new Act();
        a.id = nextId(); a.publisher = publisher; a.cityId = cityId; a.type = type; a.title = title; a.sub = sub;
        a.address = address; a.lat = lat; a.lng = lng; a.maxPeople = maxPeople;
        for (Object[] c : cities) if ((int) c[0] == cityId) a.city = (String) c[1];
        a.province = a.city; a.ctime = now() - 86400L * 3;
        a.stime = now() + 86400L * daysAhead; a.etime = a.stime + 3600 * 6;
        a.joinStime = now() - 86400L * 2; a.joinEtime = a.stime - 3600;
        a.pic = "https://img.service.example/act/" + a.id + ".jpg";
        a.info = "<p>" + title + "：" + sub + "。专业教练全程陪同，含保险与装备。</p>";
        a.contact = "400-000-0000"; a.views = 120 + a.id % 97;
        for (int i = 0; i < tickets.length; i += 3) {
            Ticket t = new Ticket();
            t.id = nextId(); t.aid = a.id; t.name = (String) tickets[i]; t.price = ((Number) tickets[i + 1]).doubleValue();
            t.count = ((Number) tickets[i + 2]).intValue(); t.maxAmount = 5; t.ctime = a.ctime;
            a.tickets.add(t);
        }
        a.priceDes = priceRange(a.tickets);
        acts.put(a.id, a);
        return a;
    }

    private void seed() {
        cities.add(new Object[]{1, "北京", 39.9042, 116.4074});
        cities.add(new Object[]{2, "上海", 31.2304, 121.4737});
        cities.add(new Object[]{3, "深圳", 22.5431, 114.0579});
        cities.add(new Object[]{4, "成都", 30.5728, 104.0668});
        cities.add(new Object[]{5, "杭州", 30.2741, 120.1551});
        String[] cats = {"1", "跳伞", "2", "滑翔伞", "3", "热气球", "4", "直升机体验", "5", "固定翼体验", "6", "航空研学", "11", "约飞"};
        for (int i = 0; i < cats.length; i += 2) categories.add(new Object[]{Integer.parseInt(cats[i]), cats[i + 1]});

        Account club = newAccount("13800000001");
        club.password = "flyer12345"; club.name = "蓝天通航俱乐部"; club.companyVerify = 2; club.verifyStatus = 2;
        club.isMember = 1; club.memberEnd = now() + 86400L * 200; club.firstLogin = false; club.introduce = "专业通航体验服务商";
        club.headimg = "https://img.service.example/head/club.png"; club.company = "蓝天通航有限公司";
        book(club, "coin", "活动收入", 1200);
        Account zhang = newAccount("13800000002");
        zhang.password = "flyer12345"; zhang.name = "张飞行"; zhang.sex = "1"; zhang.firstLogin = false; zhang.referee = club.id;
        book(zhang, "coin", "新用户奖励", 500); book(zhang, "ice", "邀请奖励（冻结）", 200);
        Account li = newAccount("13800000003");
        li.password = "flyer12345"; li.name = "李机长"; li.sex = "1"; li.identification = 1; li.certStatus = "2"; li.firstLogin = false;
        li.referee = zhang.id; li.isMember = 1; li.memberEnd = now() + 86400L * 30;
        book(li, "coin", "新用户奖励", 300);
        for (Account a : accounts.values()) newSession(a);

        Act a1 = act(club.id, 1, 1, "八达岭高空跳伞体验", "4000米双人跳伞", "北京市延庆区八达岭机场", 40.4505, 115.9713, 7, 20,
                "标准票", 3980, 15, "会员票", 3580, 5);
        a1.tickets.get(1).onlyMember = 1; a1.canUseTicket = 1;
        act(club.id, 1, 4, "直升机环飞长城", "20分钟低空观光", "北京市昌平区通用机场", 40.2181, 116.2312, 3, 12, "观光票", 1280, 12);
        act(club.id, 1, 5, "固定翼体验飞行", "塞斯纳172带飞", "北京市密云区穆家峪机场", 40.4137, 116.8435, 10, 8, "带飞票", 1680, 8);
        Act a4 = act(club.id, 1, 6, "航空研学开放日", "走进航校", "北京市顺义区航空科技园", 40.1301, 116.6547, 14, 100, "免费票", 0, 100);
        a4.assistance = 1;
        act(club.id, 2, 3, "崇明岛热气球", "日出热气球升空", "上海市崇明区东平国家森林公园", 31.6714, 121.4698, 5, 16, "成人票", 880, 16);
        act(club.id, 2, 2, "滑翔伞初体验", "教练带飞", "上海市松江区佘山", 31.0960, 121.1891, 6, 10, "带飞票", 599, 10);
        act(club.id, 3, 5, "深圳湾固定翼观光", "海湾低空观光", "深圳市南山区通航基地", 22.5036, 113.9426, 9, 6, "观光票", 1980, 6);
        follows.add(zhang.id + ":" + club.id);

        String[][] bn = {{"7", "https://img.service.example/splash/2020summer.jpg", "夏日飞行季"},
                {"1", "https://img.service.example/banner/home1.jpg", "跳伞季开启"}, {"1", "https://img.service.example/banner/home2.jpg", "直升机观光"},
                {"2", "https://img.service.example/banner/store1.jpg", "飞行装备节"}, {"3", "https://img.service.example/banner/plane1.jpg", "私人飞机选购"},
                {"6", "https://img.service.example/banner/qa1.jpg", "学飞问答"}};
        for (String[] b : bn) {
            Banner x = new Banner();
            x.id = String.valueOf(nextId()); x.type = b[0]; x.img = b[1]; x.title = b[2]; x.sub = "";
            x.articleId = String.valueOf(a1.id); x.target = "1"; x.jump.add("activity"); x.jump.add(String.valueOf(a1.id));
            banners.add(x);
        }
        String[][] ar = {{"discover", "国内通航产业发展报告", "通航机场数量突破300个"}, {"discover", "学飞行需要多少钱", "私照费用全解析"},
                {"discover", "跳伞安全须知", "第一次跳伞必读"}, {"discover", "热气球的原理", "为什么热气球能飞"},
                {"plane", "塞斯纳172", "最受欢迎的教练机"}, {"plane", "罗宾逊R44", "四座轻型直升机"}, {"plane", "钻石DA40", "复合材料单发活塞机"}};
        for (String[] x : ar) {
            Article t = new Article();
            t.id = nextId(); t.kind = x[0]; t.title = x[1]; t.sub = x[2]; t.views = 300 + t.id % 500;
            t.pic = "https://img.service.example/article/" + t.id + ".jpg"; t.info = "<p>" + x[1] + "。" + x[2] + "。</p>";
            articles.add(t);
        }
        sysMsgs.add(new Object[]{"欢迎加入飞行宝典", "完善资料即可领取飞钻奖励", now() - 86400L * 5, 0, ""});
        sysMsgs.add(new Object[]{"夏日飞行季", "八达岭跳伞火热报名中", now() - 3600L * 5, 1, "http://m.app.example/assist"});
        String[][] pp = {{"首都国际机场", "北京市顺义区机场西路", "40.0799", "116.6031"}, {"八达岭机场", "北京市延庆区", "40.4505", "115.9713"},
                {"天安门广场", "北京市东城区长安街", "39.9055", "116.3976"}, {"虹桥国际机场", "上海市长宁区虹桥路2550号", "31.1979", "121.3363"},
                {"东方明珠", "上海市浦东新区世纪大道1号", "31.2397", "121.4998"}, {"宝安国际机场", "深圳市宝安区", "22.6393", "113.8107"}};
        for (String[] x : pp) pois.add(new Object[]{x[0], x[1], Double.parseDouble(x[2]), Double.parseDouble(x[3])});
        // the app's fly-info groups in its order: two-option pickers (types 11, 12), three-option picker (13), labels
        String[][] fi = {{"11", "喜欢飞行吗", "1", "喜欢"}, {"11", "喜欢飞行吗", "2", "非常喜欢"}, {"12", "喜欢的机型", "3", "固定翼"},
                {"12", "喜欢的机型", "4", "直升机"}, {"13", "飞行年限", "5", "1-2 年"}, {"13", "飞行年限", "6", "2-3 年"}, {"13", "飞行年限", "7", "3-5年"},
                {"14", "兴趣标签", "21", "跳伞"}, {"14", "兴趣标签", "22", "滑翔伞"}, {"14", "兴趣标签", "23", "热气球"}, {"14", "兴趣标签", "24", "直升机体验"}};
        for (String[] x : fi) flyInfo.add(new Object[]{Integer.parseInt(x[0]), x[1], Integer.parseInt(x[2]), x[3]});

        String[][] rd = {{"1元飞行", "1", "10", "0", "0"}, {"5元飞照", "5", "20", "1", "1"}, {"10元直升机", "10", "8", "0", "0"}};
        for (String[] x : rd) {
            Round r = new Round();
            r.id = nextId(); r.title = x[0]; r.sub = "满员即开奖"; r.unitPrice = Integer.parseInt(x[1]); r.maxPeople = Integer.parseInt(x[2]);
            r.isRich = Integer.parseInt(x[3]); r.activityType = Integer.parseInt(x[4]); r.pic = "https://img.service.example/round/" + r.id + ".jpg";
            r.des = "每期满员后随机抽取一位幸运飞友"; r.info = "<p>" + r.title + "，中奖者获得对应飞行体验。</p>"; r.address = "北京市顺义区";
            r.issue = 3; r.winners.add(new Object[]{1, li.id, now() - 86400L * 6}); r.winners.add(new Object[]{2, zhang.id, now() - 86400L * 2});
            r.joins.add(new Object[]{"10000001", li.id, now() - 86400L * 6, 1});
            r.joins.add(new Object[]{"10000002", li.id, now() - 86400L * 2, 2});
            r.joins.add(new Object[]{String.valueOf(10000001 + r.id % 100 * 100), li.id, now() - 3600, 3});
            rounds.put(r.id, r);
        }
        String[] lb = {"私照", "商照", "直升机", "体检", "学费", "航校", "跳伞", "无人机"};
        for (int i = 0; i < lb.length; i++) labels.put(i + 1, new String[]{lb[i], i < 5 ? "1" : "0"});
        Object[][] qs = {{zhang.id, "学私照一般需要多久？", "零基础，周末有空，想考私照", new int[]{1, 6}},
                {zhang.id, "体检需要注意什么？", "近视能不能学飞", new int[]{4}},
                {li.id, "直升机和固定翼先学哪个", "预算有限", new int[]{3, 5}}};
        for (Object[] x : qs) {
            Question q = new Question();
            q.id = nextId(); q.uid = (int) x[0]; q.title = (String) x[1]; q.content = (String) x[2]; q.ctime = now() - 86400L * 2 + q.id;
            for (int l : (int[]) x[3]) q.labels.add(l);
            questions.put(q.id, q);
        }
        Question q0 = questions.values().iterator().next();
        Answer an = new Answer();
        an.id = nextId(); an.qid = q0.id; an.uid = li.id; an.content = "周末学的话大概6到8个月，主要看天气和理论进度。"; an.ctime = now() - 86400;
        an.likes.add(zhang.id); answers.put(an.id, an); q0.bestAnswer = an.id; q0.elite = 1;

        String[] ts = {"今天的长城航线能见度超好！", "第一次跳伞，4000米自由落体太刺激了", "热气球日出，值得早起"};
        for (int i = 0; i < ts.length; i++) {
            Tour t = new Tour();
            t.id = nextId(); t.uid = i == 0 ? li.id : zhang.id; t.des = ts[i]; t.ctime = now() - 3600L * (10 - i);
            t.imgs.add("img/tourtrack/" + t.id + "_1.jpg");
            tours.put(t.id, t);
        }
        tours.values().iterator().next().supports.put(zhang.id, nextId());

        Appoint ap = new Appoint();
        ap.id = nextId(); ap.uid = zhang.id; ap.actId = a1.id; ap.condition = "想找个伴一起跳伞"; ap.remarks = "周末有空";
        ap.objectGender = "0"; ap.paymentType = "1"; ap.appointedTime = a1.stime; ap.ctime = now() - 7200; ap.paid = true; ap.views = 36;
        appoints.put(ap.id, ap);

        String[][] gd = {{"飞行员墨镜", "299", "10"}, {"飞行夹克", "899", "0"}, {"航空模型 波音737", "168", "10"}, {"飞行日志本", "39", "8"}};
        for (String[] x : gd) {
            Goods g = new Goods();
            g.id = nextId(); g.title = x[0]; g.price = Double.parseDouble(x[1]); g.express = Double.parseDouble(x[2]);
            g.pic = "https://img.service.example/goods/" + g.id + ".jpg"; g.banners.add(g.pic); g.banners.add("https://img.service.example/goods/" + g.id + "_2.jpg");
            g.detail = "<p>" + x[0] + "，正品保证。</p>";
            goods.put(g.id, g);
        }

        String[][] tg = {{"北京-三亚 经济舱", "1", "1200", "1500", "00:00", "23:59"}, {"上海-成都 经济舱", "2", "900", "1100", "10:00", "10:30"},
                {"深圳-北京 公务舱", "3", "2600", "3200", "20:00", "20:30"}};
        for (String[] x : tg) {
            TGoods g = new TGoods();
            g.id = nextId(); g.name = x[0]; g.level = Integer.parseInt(x[1]); g.minPrice = Double.parseDouble(x[2]); g.maxPrice = Double.parseDouble(x[3]);
            g.price = g.minPrice; g.period = "7"; g.yield = "3%"; g.lootStart = x[4]; g.lootEnd = x[5];
            g.image = "https://img.service.example/treasure/" + g.id + ".jpg";
            tgoods.put(g.id, g);
        }
    }
}
