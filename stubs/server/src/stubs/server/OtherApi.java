/*
 * Stand-in for the app's backend (not available here): the routes of the stand-in server that are
 * not the app API proper - the network2 API (/index/..., /qufeiapp/...; envelope {code, message,
 * data}, user named by user_id/uid or the "token" header), the POI API (/api/poi/...) and the two
 * WeChat open-API calls (/sns/oauth2/access_token, /sns/userinfo), all built from the State.
 */
package stubs.server;

import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

import java.util.*;

import static stubs.server.AppApi.date;
import static stubs.server.AppApi.filter;
import static stubs.server.AppApi.money;
import static stubs.server.AppApi.str;
import static stubs.server.StubServer.m;
import static stubs.server.StubServer.page;

final class OtherApi {

    private final State st;

    private OtherApi(State st) { this.st = st; }

    static void register(StubServer s, State st) {
        OtherApi o = new OtherApi(st);
        s.route("/index/login/login", o::login);
        s.route("/index/login/register", o::register);
        s.route("/index/login/testmsg", o::testMsg);
        s.route("/index/login/repassword", o::rePassword);
        s.route("/index/login/logout", o::logout);
        s.route("/qufeiapp/order/newadds", o::diamondOrder);
        s.route("/index/user/personalcenter", o::personalCenter);
        s.route("/index/user/getlowerlevelone", r -> o.lowerLevel(r, 1));
        s.route("/index/user/getlowerleveltwo", r -> o.lowerLevel(r, 2));
        s.route("/index/rakeback/rakebacklist", o::rakeback);
        s.route("/index/user/zuanshideal", o::diamonds);
        s.route("/index/user/planecouponlist", o::planeCoupons);
        s.route("/index/index/index", o::treasureHome);
        s.route("/index/flow/reserve", o::reserve);
        s.route("/index/flow/loot", o::loot);
        s.route("/index/flow/lootquery", o::lootQuery);
        s.route("/index/planeindex/usergoodslist", o::userGoods);
        s.route("/index/planeindex/confirm", o::confirm);
        s.route("/index/planeindex/release", o::release);
        s.route("/api/poi/get_poi", o::nearbyPoi);
        s.route("/api/poi/search_poi", o::searchPoi);
        s.route("/sns/oauth2/access_token", o::wxToken);
        s.route("/sns/userinfo", o::wxUserInfo);
    }

    /** The network2 user: user_id / uid, else the "token" header. */
    Account user(Req r, boolean required) {
        String id = r.s("user_id", "uid");
        Account a = null;
        if (id != null) try { a = st.accounts.get(Integer.parseInt(id.trim())); } catch (NumberFormatException ignored) { }
        if (a == null && r.header("token") != null) { Integer uid = st.tokens.get(r.header("token")); if (uid != null) a = st.accounts.get(uid); }
        if (a == null && required) throw new ApiError(401, "请先登录");
        return a;
    }

    // ================================================================== account

    Resp login(Req r) {
        String mobile = r.need("mobile", "手机号"), pw = r.need("password", "密码");
        Account a = st.byPhone(mobile);
        if (a == null) return Resp.net2(400, "该手机号未注册", null);
        if (a.password == null) return Resp.net2(400, "该账号未设置密码，请通过忘记密码设置", null);
        if (!a.password.equals(pw)) return Resp.net2(400, "账号或密码错误", null);
        a.token = State.md5("t" + a.id + System.nanoTime());
        st.tokens.put(a.token, a.id);
        String session = st.newSession(a);
        Map<String, Object> d = m("ID", a.id, "id", str(a.id), "token", a.token, "Mobile", a.phone, "Name", a.displayName(), "CloudHeadimg", a.headimg,
                "Headimg", a.headimg, "SessionId", session, "CustomerID", str(a.id), "LoginID", a.phone, "LoginType", a.loginType, "Sex", a.sex,
                "IsMember", str(a.vip() ? a.isMember : 0), "Status", "1", "FlyNumber", a.flyNumber, "Identification", str(a.identification),
                "RealName", a.realName, "IDNumber", a.idNumber, "VerifyStatus", str(a.verifyStatus), "Bank", a.bank, "BankCard", a.bankCard,
                "BackGroundimg", a.bgimg, "Commend", a.inviteCode, "Unionid", a.unionid, "Pid", a.referee == null ? "0" : str(a.referee),
                "parent_id", a.referee == null ? "0" : str(a.referee), "is_new", a.firstLogin ? "1" : "0", "is_auth", a.verifyStatus == 2,
                "EasemobPassword", State.md5("em" + a.id).substring(0, 12), "CreateTimeLong", str(a.created), "Introduce", a.introduce);
        return Resp.net2(200, "登录成功", d);
    }

    Resp register(Req r) {
        String mobile = r.need("mobile", "手机号"), pw = r.need("password", "密码"), sign = r.s("sign");
        AppApi.phoneOk(mobile);
        if (pw.length() < 8) return Resp.net2(400, "密码至少8位", null);
        if (!st.codeMatches(mobile, sign)) return Resp.net2(400, "验证码错误", null);
        Account a = st.byPhone(mobile);
        if (a != null && a.password != null) return Resp.net2(400, "该手机号已注册", null);
        st.smsCodes.remove(mobile);
        if (a == null) a = st.newAccount(mobile);
        a.password = pw;
        String nick = r.s("nickname");
        if (a.name == null && nick != null && !"新用户".equals(nick)) a.name = nick;
        return Resp.net2(201, "注册成功", null);
    }

    Resp testMsg(Req r) {
        String mobile = r.need("mobile", "手机号");
        AppApi.phoneOk(mobile);
        st.issueCode(mobile);
        return Resp.net2(200, "验证码已发送", null);
    }

    Resp rePassword(Req r) {
        String mobile = r.need("mobile", "手机号"), pw = r.need("password", "密码");
        Account a = st.byPhone(mobile);
        if (a == null) return Resp.net2(400, "该手机号未注册", null);
        if (pw.length() < 8) return Resp.net2(400, "密码至少8位", null);
        if (!st.codeMatches(mobile, r.s("sign"))) return Resp.net2(400, "验证码错误", null);
        st.smsCodes.remove(mobile);
        a.password = pw;
        return Resp.net2(201, "密码修改成功", null);
    }

    Resp logout(Req r) {
        String t = r.header("token");
        if (t != null) st.tokens.remove(t);
        return Resp.net2(201, "退出成功", null);
    }

    /** Credits the diamonds of a paid "送…钻石" order to the phone typed in; each order counts once. */
    Resp diamondOrder(Req r) {
        String tel = r.s("tel"), order = r.s("order_num");
        int num = r.i("num", 0);
        if (tel == null || !tel.matches("1\\d{10}")) return Resp.raw(m("code", "400", "msg", "手机号格式错误"));
        Account a = st.byPhone(tel);
        if (a == null) return Resp.raw(m("code", "400", "msg", "该手机号未注册"));
        boolean paid = order != null && (st.isPaid(order) || st.storeOrders.values().stream().anyMatch(o -> o.tradeNo.equals(order) && o.status >= 1));
        if (!paid) return Resp.raw(m("code", "400", "msg", "订单未支付"));
        if (st.diamondOrders.stream().anyMatch(x -> x[1].equals(order))) return Resp.raw(m("code", "400", "msg", "该订单已领取钻石"));
        if (num <= 0) return Resp.raw(m("code", "400", "msg", "钻石数量错误"));
        st.diamondOrders.add(new String[]{tel, order, str(num)});
        Rec x = st.book(a, "diamond", "订单赠送钻石", num);
        x.extra = str(a.diamonds);
        return Resp.raw(m("code", "200", "msg", "钻石已到账"));
    }

    // ================================================================== club

    Resp personalCenter(Req r) {
        Account a = user(r, true);
        Account ref = a.referee == null ? null : st.accounts.get(a.referee);
        List<Account> one = filter(st.accounts.values(), x -> Objects.equals(x.referee, a.id));
        List<Account> two = filter(st.accounts.values(), x -> x.referee != null && one.stream().anyMatch(o -> o.id == x.referee));
        List<Rec> rb = filter(st.recs(a, "coin"), x -> x.content.startsWith("推广"));
        int sum = (int) rb.stream().mapToDouble(x -> x.fee).sum();
        return Resp.net2(200, "ok", List.of(m("head_image", a.headimg, "superior_mobile", ref == null ? "" : ref.phone, "nickname", a.displayName(),
                "sum_rakeback", sum, "sum_integral", str(a.diamonds), "count_rakeback", rb.size(), "count_firstLevel_subordinate", one.size(),
                "count_secondary_subordinate", two.size(), "invite_code", a.inviteCode)));
    }

    Resp lowerLevel(Req r, int level) {
        Account a = user(r, true);
        List<Account> one = filter(st.accounts.values(), x -> Objects.equals(x.referee, a.id));
        List<Account> l = level == 1 ? one : filter(st.accounts.values(), x -> x.referee != null && one.stream().anyMatch(o -> o.id == x.referee));
        List<Object> items = new ArrayList<>();
        for (Account x : l) {
            double earn = filter(st.recs(a, "coin"), y -> y.content.startsWith("推广") && str(x.id).equals(y.extra)).stream().mapToDouble(y -> y.fee).sum();
            items.add(m("id", x.id, "image", x.headimg, "nickname", x.displayName(), "mobile", x.phone == null ? "" : x.phone, "total_earnings", money(earn),
                    "invite_num", filter(st.accounts.values(), y -> Objects.equals(y.referee, x.id)).size()));
        }
        return Resp.net2(200, "ok", page(items, r, 10));
    }

    Resp rakeback(Req r) {
        Account a = user(r, true);
        List<Object> items = new ArrayList<>();
        for (Rec x : st.recs(a, "coin")) {
            if (!x.content.startsWith("推广")) continue;
            Account from = null;
            try { from = st.accounts.get(Integer.parseInt(x.extra)); } catch (Exception ignored) { }
            items.add(m("nickname", from == null ? "飞友" : from.displayName(), "mobile", from == null || from.phone == null ? "00000000000" : from.phone,
                    "create_time", date(x.time), "rake_back_type", 0, "commission_num", money(x.fee)));
        }
        return Resp.net2(200, "ok", page(items, r, 10));
    }

    Resp diamonds(Req r) {
        Account a = user(r, true);
        List<Object> items = new ArrayList<>();
        for (Rec x : st.recs(a, "diamond"))
            items.add(m("create_time", date(x.time), "total_integral", x.extra, "operates", x.fee >= 0 ? 1 : 2, "number", str((int) Math.abs(x.fee)), "type", x.content));
        return Resp.net2(200, "ok", m("data", page(items, r, 10)));
    }

    Resp planeCoupons(Req r) {
        Account a = user(r, true);
        int[] n = new int[13];
        for (TOrder o : st.torders.values()) if (o.buyer == a.id && (o.status == 102 || o.status == 103) && o.level >= 1 && o.level <= 12) n[o.level]++;
        Map<String, Object> d = m("id", a.id, "user_id", str(a.id));
        for (int i = 1; i <= 12; i++) d.put("plane_coupon_" + i, str(n[i]));
        d.put("plane_coupon_x", "0"); d.put("plane_coupon_public", "0");
        return Resp.net2(200, "ok", d);
    }

    // ================================================================== treasure

    TGoods goods(Req r) {
        TGoods g = null;
        try { g = st.tgoods.get(Integer.parseInt(r.need("goods_id", "商品").trim())); } catch (NumberFormatException ignored) { }
        if (g == null) throw new ApiError(404, "商品不存在");
        return fresh(g);
    }

    /** Reservations and loots count per day. */
    TGoods fresh(TGoods g) {
        String today = date(State.now()).substring(0, 10);
        if (!today.equals(DAYS.get(g.id))) { g.reserved.clear(); g.looted.clear(); g.results.clear(); DAYS.put(g.id, today); }
        return g;
    }
    private final Map<Integer, String> DAYS = new HashMap<>();

    boolean inWindow(TGoods g) {
        String hm = date(State.now()).substring(11, 16);
        return hm.compareTo(g.lootStart) >= 0 && hm.compareTo(g.lootEnd) <= 0;
    }

    Resp treasureHome(Req r) {
        Account a = user(r, false);
        List<Object> l = new ArrayList<>();
        for (TGoods g0 : st.tgoods.values()) {
            TGoods g = fresh(g0);
            l.add(m("id", g.id, "name_url", g.name, "image", g.image, "min_price", money(g.minPrice), "max_price", money(g.maxPrice), "price", (int) g.price,
                    "period", g.period, "yield", g.yield.replace("%", ""), "loot_start_time", g.lootStart, "loot_end_time", g.lootEnd,
                    "is_reserve", a != null && g.reserved.contains(a.id) ? 1 : 0, "is_loot", a != null && g.looted.contains(a.id) ? 1 : 0));
        }
        return Resp.net2(200, "ok", m("good_list", l));
    }

    Resp reserve(Req r) {
        Account a = user(r, true);
        TGoods g = goods(r);
        if (a.verifyStatus != 2) return Resp.net2(400, "请先完成实名认证", null);
        if (g.reserved.contains(a.id)) return Resp.net2(201, "您已预约", null);
        String hm = date(State.now()).substring(11, 16);
        if (hm.compareTo(g.lootEnd) > 0) return Resp.net2(400, "今日抢购已结束", null);
        g.reserved.add(a.id);
        return Resp.net2(200, "预约成功", null);
    }

    Resp loot(Req r) {
        Account a = user(r, true);
        TGoods g = goods(r);
        if (!g.reserved.contains(a.id)) return Resp.net2(400, "请先预约", null);
        if (!inWindow(g)) return Resp.net2(400, "不在抢购时间内（" + g.lootStart + "~" + g.lootEnd + "）", null);
        if (g.looted.contains(a.id)) return Resp.net2(400, "您已参与本场抢购", null);
        g.looted.add(a.id);
        return Resp.net2(200, "抢购中，请稍后查询结果", null);
    }

    /** Decides a loot on the first query: items other users put up for resale go first, then the day's 2 platform items. */
    Resp lootQuery(Req r) {
        Account a = user(r, true);
        TGoods g = goods(r);
        if (!g.looted.contains(a.id)) return Resp.net2(400, "您未参与本场抢购", null);
        Boolean res = g.results.get(a.id);
        if (res == null) {
            List<TOrder> resale = filter(st.torders.values(), o -> o.goodsId == g.id && o.status == 106 && o.buyer != a.id);
            String today = date(State.now()).substring(0, 10);
            long platform = st.torders.values().stream().filter(o -> o.goodsId == g.id && o.seller == 0 && date(o.lootTime).startsWith(today)).count();
            res = !resale.isEmpty() || platform < 2;
            g.results.put(a.id, res);
            if (res) {
                TOrder o = new TOrder();
                o.id = st.nextId(); o.goodsId = g.id; o.buyer = a.id; o.level = g.level; o.name = g.name; o.yield = g.yield.replace("%", "");
                o.orderNum = "DB" + date(State.now()).replaceAll("[^0-9]", "") + o.id; o.lootTime = State.now(); o.status = 100;
                if (!resale.isEmpty()) {
                    TOrder p = resale.get(0);
                    p.status = 104; o.parent = p.id; o.seller = p.buyer; o.amount = p.sell;
                } else o.amount = g.price;
                o.sell = Math.round(o.amount * (1 + Double.parseDouble(o.yield) / 100) * 100) / 100.0;
                st.torders.put(o.id, o);
            }
        }
        return res ? Resp.net2(201, "恭喜，抢购成功！请尽快付款", null) : Resp.net2(400, "很遗憾，本场未抢到", null);
    }

    /** Payment of a won order arrived: the platform confirms at once, a user seller confirms by /index/planeindex/confirm. */
    static void treasurePaid(State st, TOrder o) {
        o.status = 101; o.payTime = State.now();
        if (o.seller == 0) confirmOrder(st, o);
    }

    static void confirmOrder(State st, TOrder o) {
        TGoods g = st.tgoods.get(o.goodsId);
        o.status = 102; o.confirmTime = State.now(); o.endTime = o.confirmTime + 86400L * Integer.parseInt(g == null ? "7" : g.period);
        TOrder p = st.torders.get(o.parent);
        if (p != null) {
            // the seller gets the price at once and owes 1% commission (paid by /api/duobao/payment)
            p.status = 107; p.rake = Math.round(o.amount * 1.0) / 100.0;
            Account seller = st.accounts.get(p.buyer);
            if (seller != null) { Rec x = st.book(seller, "duobao", "转让收入 " + p.orderNum, o.amount); x.extra = money(seller.duobaoCash); }
        }
    }

    Map<String, Object> orderJson(TOrder o, boolean withParent) {
        Account seller = st.accounts.get(o.seller), buyer = st.accounts.get(o.buyer);
        Map<String, Object> j = m("id", o.id, "order_num", o.orderNum, "goods_name", o.name, "goods_level", o.level, "amount", o.amount, "sell_amount", o.sell,
                "yield", o.yield, "loot_time", date(o.lootTime), "status", o.status, "pay_time", o.payTime == 0 ? "" : date(o.payTime),
                "confirm_time", o.confirmTime == 0 ? "" : date(o.confirmTime), "end_time", o.endTime == 0 ? "" : date(o.endTime), "pay_voucher", o.voucher,
                "user_mobile", buyer == null ? "" : buyer.phone, "sell_user_mobile", seller == null ? "" : seller.phone, "rake_back_num", o.rake,
                "parent_list", new ArrayList<>());
        TOrder p = st.torders.get(o.parent);
        if (withParent && p != null) j.put("parent_list", List.of(orderJson(p, false)));
        return j;
    }

    Resp userGoods(Req r) {
        Account a = user(r, true);
        for (TOrder o : st.torders.values()) if (o.status == 102 && o.endTime <= State.now()) o.status = 103;
        String tab = r.or("status", "1");
        List<TOrder> l = new ArrayList<>();
        for (TOrder o : AppApi.newestFirst(st.torders.values())) {
            TOrder p = st.torders.get(o.parent);
            boolean mine = o.buyer == a.id;
            switch (tab) {
                case "1": if (mine && (o.status == 100 || o.status == 101)) l.add(o); break;
                case "2": if (mine && o.status == 102) l.add(o); break;
                case "3": if (mine && o.status == 103) l.add(o); break;
                case "4": if ((mine && o.status == 106) || (p != null && p.buyer == a.id && (o.status == 100 || o.status == 101))) l.add(o); break;
                case "5": if (mine && o.status == 105) l.add(o); break;
                case "7": if (mine && o.status == 107) l.add(o); break;
                default: break;
            }
        }
        List<Object> items = new ArrayList<>();
        for (TOrder o : page(l, r, 10)) items.add(orderJson(o, true));
        return Resp.net2(200, "ok", m("order_list", items));
    }

    TOrder order(Req r) {
        TOrder o = null;
        try { o = st.torders.get(Integer.parseInt(r.need("goods_id", "订单").trim())); } catch (NumberFormatException ignored) { }
        if (o == null) throw new ApiError(404, "订单不存在");
        return o;
    }

    /** The seller confirms the buyer's payment of an order bought from his resale. */
    Resp confirm(Req r) {
        Account a = user(r, true);
        TOrder o = order(r);
        TOrder p = st.torders.get(o.parent);
        if (p == null || p.buyer != a.id) return Resp.net2(400, "只有卖家可以确认收款", null);
        if (o.status != 101) return Resp.net2(400, "买家尚未付款", null);
        confirmOrder(st, o);
        return Resp.net2(200, "确认收款成功", null);
    }

    Resp release(Req r) {
        Account a = user(r, true);
        TOrder o = order(r);
        if (o.buyer != a.id) return Resp.net2(404, "订单不存在", null);
        if (o.status == 102 && o.endTime <= State.now()) o.status = 103;
        if (o.status != 103) return Resp.net2(400, "收益期未结束，暂不能释放", null);
        o.status = 106;
        return Resp.net2(200, "释放成功，等待转让", null);
    }

    // ================================================================== POI

    Resp nearbyPoi(Req r) {
        double lat = r.d("lat", Double.NaN), lng = r.d("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new ApiError(400, "请提供经纬度");
        List<Object[]> l = new ArrayList<>(st.pois);
        l.sort(Comparator.comparingDouble(p -> AppApi.dist(lat, lng, (double) p[2], (double) p[3])));
        return pois(l, r);
    }

    Resp searchPoi(Req r) {
        String kw = r.need("keyword", "关键字");
        return pois(filter(st.pois, p -> ((String) p[0]).contains(kw) || ((String) p[1]).contains(kw)), r);
    }

    Resp pois(List<Object[]> l, Req r) {
        List<Object> items = new ArrayList<>();
        for (Object[] p : page(l, r, 10)) items.add(m("title", p[0], "address", p[1], "location", m("lat", p[2], "lng", p[3])));
        return Resp.raw(m("Success", true, "ErrCode", 200, "Message", "ok", "status", 0, "count", l.size(), "pois", items));
    }

    // ================================================================== WeChat open API

    Resp wxToken(Req r) {
        String code = r.s("code");
        // Only appid and code are checked, and secret and grant_type are ignored in this stub,
        // unlike the WeChat open API, which rejects an access_token request that lacks them.
        if (r.s("appid") == null) return Resp.raw(m("errcode", 41002, "errmsg", "appid missing"));
        if (code == null) return Resp.raw(m("errcode", 41008, "errmsg", "missing code"));
        Wx w = st.wxByCode.remove(code);
        if (w == null) return Resp.raw(m("errcode", 40029, "errmsg", "invalid code"));
        w.token = State.md5("wx" + code + System.nanoTime());
        // Tokens are kept with no expiry and are never removed here, though expires_in says 7200
        // seconds; WeChat itself stops accepting an access token once that time has passed.
        st.wxByToken.put(w.token, w);
        return Resp.raw(m("access_token", w.token, "expires_in", 7200, "refresh_token", State.md5("r" + w.token), "openid", w.openid,
                "scope", "snsapi_userinfo", "unionid", w.unionid));
    }

    Resp wxUserInfo(Req r) {
        Wx w = r.s("access_token") == null ? null : st.wxByToken.get(r.s("access_token"));
        if (w == null) return Resp.raw(m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"));
        if (r.s("openid") != null && !r.s("openid").equals(w.openid)) return Resp.raw(m("errcode", 40003, "errmsg", "invalid openid"));
        return Resp.raw(m("openid", w.openid, "nickname", w.nickname, "sex", 1, "province", "北京", "city", "北京", "country", "中国",
                "headimgurl", w.head, "privilege", new ArrayList<>(), "unionid", w.unionid));
    }
}
