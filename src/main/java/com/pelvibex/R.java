package com.pelvibex;

public final class R {
    private R() {}

    public static final class layout {
        public static int spend_widget = 0x7f070009;
        private layout() {}
    }

    public static final class xml {
        public static int spend_widget_info = 0x7f0c0000;
        private xml() {}
    }

    public static final class drawable {
        public static int widget_bg = 0x7f040017;
        public static int ic_launcher_background = 0x7f040008;
        public static int ic_launcher_foreground = 0x7f040009;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    public static final class id {
        public static int widget_root = 0x7f050057;
        public static int widget_label = 0x7f050056;
        public static int widget_total = 0x7f050058;
        private id() {}
    }

    public static final class string {
        public static int app_name = 0x7f090001;
        private string() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f020004;
        private color() {}
    }

    public static final class style {
        public static int Theme_PelviBex = 0x7f0a0008;
        private style() {}
    }
}
