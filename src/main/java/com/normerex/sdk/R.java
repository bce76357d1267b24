package com.normerex.sdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f070023;
        public static final int app_name=0x7f070039;
        public static final int hello_world=0x7f07003c;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02003d;
        public static final int logo_other=0x7f02004b;
        public static final int logo_qq=0x7f02004c;
        public static final int logo_qzone=0x7f02004d;
        public static final int logo_shortmessage=0x7f02004e;
        public static final int logo_sinaweibo=0x7f02004f;
        public static final int logo_tencentweibo=0x7f020050;
        public static final int logo_wechat=0x7f020051;
        public static final int logo_wechatmoments=0x7f020052;
    }
    public static final class id {
        public static final int button1=0x7f0c007d;
        public static final int image_id=0x7f0c0000;
        public static final int tv_id=0x7f0c0001;
        public static final int textView1=0x7f0c007c;
    }
    public static final class layout {
        public static final int activity_main=0x7f040007;
    }
    public static final class anim {
        public static final int slide_from_bottom=0x7f050000;
        public static final int slide_out_bottom=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080003;
        public static final int mystyle=0x7f080018;
        public static final int shareDialogTheme=0x7f080019;
    }
}
