/*
 * Holds app-wide constants in one object. These are host names built from a single DOMAIN, keys
 * for stored values and parameters, router and broadcast action strings, log tags, bundled rule
 * pages and network state codes. Every entry is a const val, so nothing here holds state or runs
 * code.
 */
package com.zaltaria.flightbible.utils

object Define {
    private const val DOMAIN = "skyguide.example"
    /**
     * Each host is a string template on DOMAIN. Changing DOMAIN moves all of them at once, and the
     * hosts remain compile-time constants because DOMAIN is const too.
     */
    const val DOMAIN_WAP_TEST = "http://mtest.$DOMAIN"
    /**
     * This resolves to the same string as DOMAIN_API, so switching between the test and live API
     * constants reaches the same host.
     */
    const val DOMAIN_API_TEST = "https://iosapp.$DOMAIN"
    const val DOMAIN_WEB_TEST = "http://wwwtest.$DOMAIN"

    //外部使用的环境常量
    const val DOMAIN_WAP      = "http://m.$DOMAIN"
    const val DOMAIN_API      = "https://iosapp.$DOMAIN"
    const val DOMAIN_WEB      = "http://www.$DOMAIN"
    const val DOMAIN_IMG      = "http://img.$DOMAIN"

    //已显示开屏界面
    const val KEY_SPLASH_SHOWED = "key_splash"
    //本地城市ID
    const val KEY_CHOOSED_CITY_ID = "key_choosed_city_id"
    //选择城市
    const val KEY_CHOOSED_CITY = "key_choosed_city"

    //考试类型
    const val KEY_EXAM_TYPE = "key_exam_type"
    //分数
    const val KEY_EXAM_NUM = "key_exam_num"

    /**
     * 社区
     */
    //问题内容
    const val KEY_ASK_CONTENT = "key_ask_content"
    //问题标题
    const val KEY_ASK_TITLE = "key_ask_title"
    //问题图片
    const val KEY_ASK_IMGS = "key_ask_imgs"

    //最近检查记录
        //金币信息
    const val KEY_LAST_COIN = "key_last_check_coin"
    //活动信息
    const val KEY_LAST_TOUR = "key_last_check_tour"
    //系统信息
    const val KEY_LAST_MSG  = "key_last_check_msg"

    //活动城市缓存
    const val KEY_ACT_CITIES = "key_act_cities"

    //会员支付来源
    const val PARAM_MEMBER_PAY_FROM = "pay_from"
    //上次测试时间
    const val KEY_LAST_TEST_TIME = "last_test_time"

    const val KEY_TESTED_NUM = "test_done"
    //消息时间戳
    const val KEY_MESSAGE_TIME_STAMP = "key_message_time_stamp"

    const val KEY_LOGIN_PHONE = "login_phone"

// --------------------------------------------------

    /**
     * router
     */
        //router 跳转飞行
    const val ACTION_GOTO_FLY     = "action.goto.fly"
        //router 跳转考试
    const val ACTION_GOTO_EXAME   = "action.goto.exame"

    /**
     * 客服
     */
    //客服电话
    const val SERVICE_NUM = "010-55501234"
    const val LIMITATION  = 50         //限制范围


    /**
     * 私信信息校验时间
     */
    const val MSG_CHECK_INTERVAL = 30000L


    /**
     * An action string should stay unique. A receiver or router matching it would otherwise react
     * to a different event.
     */
    const val ACTION_HAS_UPDATE = "action.has.update"
    //消息
    const val ACTION_NEW_MSG    = "action.new.msg"
    const val ACTION_NEW_TOUR   = "action.new.tour"
    const val ACTION_NEW_COIN   = "action.new.coin"
    const val ACTION_NEW_TALK   = "action.new.talk"

    const val ACTION_LOGOUT     = "action.logout"

    const val KEY_CID         = "key_cid"
    //全民合伙人
    const val KEY_PARTNER_NUM = "key_parter_num"
    //我的收益
    const val KEY_MY_INCOME   = "key_my_income"

    const val  SHARED_PREFERENCE_NAME = "flight.bible.private.preference"

    /**
     * All four tags share the FlightB prefix and differ only by level letter, so one prefix filter
     * in logcat matches them all.
     */
    const val  LOG_E_TAG = "FlightB.E"
    const val  LOG_I_TAG = "FlightB.I"
    const val  LOG_V_TAG = "FlightB.V"
    const val  LOG_D_TAG = "FlightB.D"



    //规则界面
    const val PATH_RULES_PARTNER = "file:///android_asset/html/partner_rule.html"
    const val PATH_RULES_VIP     = "file:///android_asset/html/vip_rule.html"
    const val PATH_RULES_MOMENT  = "file:///android_asset/html/moment_rule.html"

    /**
     * 网络状态
     */
    const val CONN_NONE = 0
    const val CONN_WIFI = 1
    const val CONN_CELL = 2

}
