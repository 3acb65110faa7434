/*
 * Holds integer resource IDs grouped into nested classes by resource kind (attr, drawable, id,
 * layout, string, style), mirroring the shape of Android's generated R class so code can refer to
 * them as BwR.id.btn_ok and the like. Every field is public, static and not final, so any code can
 * read or reassign it, and nothing here checks the values against the packaged resources.
 */
package com.bw.gamecomb.nto1.util;

/**
 * 与Android自动生成的R类对应的资源ID
 */
public class BwR {
    public static class attr {
    }

    public static class drawable {
        public static int download_dialog_cancel = 0x7f020000;
        public static int download_dialog_ok = 0x7f020001;
        public static int ic_launcher = 0x7f020002;
        public static int pay_fail = 0x7f020004;
        public static int pay_ok = 0x7f020005;
    }

    public static class id {
        public static int btn_cancel = 0x7f060003;
        public static int btn_ok = 0x7f060004;
        public static int bw_loginlinearlayout = 0x7f060001;
        public static int bw_logintoastlayout = 0x7f060000;
        public static int bw_logintoasttext = 0x7f060002;
        public static int pay_image = 0x7f060002;

        public static int bw_loadingimage = 0x7f040001;
        public static int bw_loadinglayout = 0x7f040000;
        public static int bw_loadingmsg = 0x7f040002;

    }

    public static class layout {
        public static int bw_toastshow = 0x7f030000;
        public static int dialog_choose_item = 0x7f030001;

        public static int bw_loadinginfo = 0x7f030000;

    }

    public static class string {
        public static int app_name = 0x7f040000;
    }

    public static class style {
        public static int AppBaseTheme = 0x7f050000;
        public static int AppTheme = 0x7f050001;
        public static int dialog = 0x7f060000;
    }
}
