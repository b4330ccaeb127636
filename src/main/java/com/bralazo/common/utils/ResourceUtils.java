package com.bralazo.common.utils;

import java.util.Locale;

public class ResourceUtils {
    /**
     * The device language as a language tag, e.g. zh-CN, sent as Accept-Language.
     */
    public static String getCurrLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
