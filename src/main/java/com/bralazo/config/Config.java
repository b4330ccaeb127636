/*
 * Holds app-wide static settings: the platform identifiers and on/off switches that other code
 * reads to enable analytics, sharing, payment, the mask view and the AI helper.
 */
package com.bralazo.config;

public class Config {
    public static String PlatformAppID;
    public static String PlatformBaseUrl;

    static {
        // Both platform values are assigned once in the static initializer, when the class first
        // loads, and are public and mutable afterwards.
        PlatformAppID = "YOUR_PLATFORM_APP_ID";
        PlatformBaseUrl = "https://platform.example";
    }

    public static boolean isEnableAnalyEvent = true;  /* 数据分析模块 开关 */
    public static boolean isEnableShare = true;  /* 分享模块 开关 */
    public static boolean isEnablePay = true;  /* 支付模块 开关 */
    public static boolean isEnableMaskView = true;  /* 遮罩层 开关 */

    public static boolean isEnableAiHelper = true;  /* AI助手 开关 */

}
