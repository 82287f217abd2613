package com.torrozo.renotify;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_blank=0x7f020000;
        public static final int ic_intent=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_n_red=0x7f020003;
        public static final int ic_notification=0x7f020004;
        public static final int ic_pers=0x7f020005;
    }
    public static final class id {
        public static final int button1=0x7f070001;
        public static final int button2=0x7f070003;
        public static final int button5=0x7f070002;
        public static final int edittext=0x7f070000;
        public static final int menu_clear=0x7f07000b;
        public static final int menu_restore=0x7f07000c;
        public static final int menu_settings=0x7f07000d;
        public static final int pref_blank=0x7f070005;
        public static final int pref_dark=0x7f070006;
        public static final int pref_donate=0x7f07000a;
        public static final int pref_icon=0x7f070007;
        public static final int pref_rate=0x7f070008;
        public static final int pref_share=0x7f070009;
        public static final int pref_toggle=0x7f070004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int confirm=0x7f030001;
        public static final int settings=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f060000;
    }
    public static final class string {
        public static final int added=0x7f040007;
        public static final int addnew=0x7f040014;
        public static final int app_name=0x7f040000;
        public static final int blank=0x7f040006;
        public static final int changeicon=0x7f040015;
        public static final int createandclose=0x7f040004;
        public static final int createfixed=0x7f040010;
        public static final int createwithout=0x7f040005;
        public static final int dark=0x7f040012;
        public static final int delete=0x7f040023;
        public static final int deleteq=0x7f04001f;
        public static final int deletethisq=0x7f040020;
        public static final int desc=0x7f040002;
        public static final int dismiss=0x7f040009;
        public static final int dismissallnotificationsq=0x7f04000b;
        public static final int dismissallq=0x7f04000a;
        public static final int edit=0x7f040021;
        public static final int expandable=0x7f04001b;
        public static final int fixed=0x7f040011;
        public static final int grey=0x7f040017;
        public static final int hint=0x7f040003;
        public static final int history=0x7f04001a;
        public static final int leaveblank=0x7f04001c;
        public static final int more=0x7f04001e;
        public static final int no=0x7f04000d;
        public static final int plus=0x7f040018;
        public static final int rate=0x7f04000e;
        public static final int red=0x7f040016;
        public static final int restore=0x7f04001d;
        public static final int save=0x7f040022;
        public static final int settings=0x7f040019;
        public static final int share=0x7f04000f;
        public static final int subtitle=0x7f040008;
        public static final int title_activity_main=0x7f040001;
        public static final int toggle=0x7f040013;
        public static final int yes=0x7f04000c;
    }
    public static final class style {
        public static final int DarkTheme=0x7f050001;
        public static final int LightTheme=0x7f050000;
    }
}
