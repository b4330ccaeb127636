package com.bralazo.sdk;

public final class R {
  private R() {}

  public static final class layout {

    public static final int activity_privacy = 2131492892;
    public static final int view_maskview_logo = 2131492980;

    private layout() {}
  }

  public static final class string {
    public static final int lmd_sdk_msg_register_close_text = 2131755082;
    public static final int lmd_sdk_msg_cancel = 2131755080;
    public static final int lmd_sdk_msg_ok = 2131755081;
    public static final int lmd_sdk_msg_title = 2131755083;
    public static final int lmd_sdk_permission_setting = 2131755084;
    public static final int lmd_sdk_permission_text = 2131755085;
    public static final int lmd_sdk_permission_title = 2131755086;

    private string() {}
  }

  public static final class drawable {
    public static final int dy_lmd_logo_cn = 2131165323;

    private drawable() {}
  }

  public static final class id {
    public static final int main = 2131296475;

    private id() {}
  }

  public static final class style {
    public static final int WhiteBackgroundDialogTheme = 2131821289;
    public static final int WhiteBackgroundTheme = 2131821290;

    private style() {}
  }
}
