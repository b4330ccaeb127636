/*
 * Defines integer status codes as public static final int constants, grouped by the operation that
 * failed, with each group in its own thousand range. The ranges are 100 for unknown, 1001–1016 for
 * system, 2000–2005 for initialization, 3000–3023 plus 3999 for login, 4000–4054 plus 4999 for
 * payment, 5000–5006 for sharing, and 6000–6007 for errors returned by the channel. Because these
 * are compile-time constants, their values are inlined into the code that reads them, so changing
 * a value means recompiling the callers.
 */
package com.bralazo.sdk;

/**
 * The Chinese group labels read, in order: unknown error, initialization failure, login error,
 * payment error, share error, system error, and errors returned by the channel. In the payment
 * group the values are not declared in ascending order, and 4028 to 4037 are unassigned. Each
 * catch-all code (3999, 4999) sits at the top of its range, so new specific codes fit below it.
 * The values are distinct across all groups, so one int identifies both the operation and the
 * reason.
 */
public class ErrorCode {
    /**
     * 未知错误
     */
    public static final int unknown_error = 100;

    /**
     * 初始化失败
     */
    public static final int cinitialize_not_available = 2000,
            cinitialize_AppId = 2001, cinitialize_signature = 2002,
            cinitialize_packageId = 2003, cinitialize_privacy = 2004,
            cinitialize_current_area_game_services = 2005;

    /**
     * 登录错误
     */
    public static final int clogin_not_available = 3000,
            clogin_user_cancel = 3001, clogin_user_timeout = 3002,
            clogin_user_privacy = 3003,
            clogin_user_authentication_interrupt = 3004,
            clogin_user_authentication_error = 3005,
            clogin_onekey_failed = 3006, clogin_phone = 3007,
            clogin_realname = 3008, clogin_server_busy = 3009,
            clogin_child = 3010, clogin_gogging = 3011,
            clogin_network_error = 3012, clogin_parameters = 3013,
            clogin_id = 3014, clogin_call_too_frequent = 3015,
            clogin_login_limit = 3016, clogin_ban = 3017, clogin_kick = 3018,
            clogin_register_close = 3019, clogin_logined = 3020,
            clogin_init_failure = 3021, clogin_app_id = 3022,
            clogin_server_error = 3023, clogin_unknown = 3999;

    /**
     * 支付错误
     */
    public static final int cpay_not_available = 4000, cpay_cancel = 4001,
            cpay_wait = 4002, cpay_timeout = 4003, cpay_cpid_error = 4004,
            cpay_id_not_find = 4005, cpay_pay_result = 4006, cpay_money = 4007,
            capy_type = 4008, cpay_order_null = 4009, cpay_appid = 4010,
            cpay_uid = 4011, cpay_channel = 4012, cpay_user_state = 4013,
            cpay_seesion = 4014, cpay_price = 4015, cpay_num = 4016,
            cpay_signature_null = 4017, cpay_signature = 4018,
            cpay_apkid = 4019, cpay_apk_sign = 4020, cpay_sdk_version = 4021,
            cpay_app_offline = 4022, cpay_no_commodity = 4023,
            cpay_transaction_expired = 4024, cpay_need_login = 4025,
            cpay_has_purchased = 4026, cpay_price_changes = 4027,
            cpay_consumption_failed_not_product = 4043,
            cpay_consumption_failed_consumed_again = 4044,
            cpay_pending = 4047, cpay_friend_payment_proxy_service = 4048,
            cpay_server_error = 4050, cpay_pay_type = 4051,
            cpay_token_expired = 4052, cpay_network_error = 4053, cpay_not_agreed_payment_terms = 4045,
            cpay_service_not_enabled = 4042,
            cpay_product_not_exist_or_taken_off = 4041,
            cpay_recharge_repeatedly = 4040, cpay_repetition_transactions = 4039, cpay_service_location_not_support_IAP = 4054, cpay_url_callback = 4038, cpay_risk_transaction_rejected = 4046, cpay_init_failure = 4049, cpay_unknown = 4999;

    /**
     * 分享错误
     */
    public static final int cshare_not_available = 5000,
            cshare_appid = 5001, cshare_user_cancel = 5002,
            cshare_app_sign = 5003, cshare_app_parameters = 5004,
            cshare_not_app = 5005, cshare_network_error = 5006;
    /**
     * 系统错误
     */
    public static final int csystem_network = 1001, csystem_uninitialized = 1002,
            csystem_sytem = 1003, csystem_database = 1004, csystem_cache = 1005,
            csystem_http = 1006, csystem_json = 1007, csystem_rsa = 1008,
            csystem_illegal_request = 1009, csystem_ip = 1010,
            csystem_device_id = 1011, csystem_user_cancel = 1012, csystem_login_account_not_match = 1013, csystem_not_appstore = 1014,
            csystem_not_available = 1015, csystem_privacy = 1016;


    /**
     * 渠道返回的错误
     */
    public static final int empty_token = 6001, login_failure = 6002, empty_order = 6003, pay_failure = 6004, pay_consume_purchase_failure = 6005, order_state_failure = 6006, query_purchase_list_empty = 6007, init_failure = 6000;
}
