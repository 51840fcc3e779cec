package code.qiao.com.tipsview;

public final class R {
    public static final class attr {
        public static final int tab_color = 2130772289;
        public static final int tab_icon = 2130772288;
        public static final int text = 2130772290;
        public static final int text_size = 2130772291;
    }
    public static final class drawable {
        public static final int tab_notify_bg = 2130838033;
        public static final int tips_bubble = 2130838037;
        public static final int tips_bubble_idp = 2130838038;
        public static final int tips_bubble_idq = 2130838039;
        public static final int tips_bubble_idr = 2130838040;
        public static final int tips_bubble_ids = 2130838041;
        public static final int tips_bubble_idt = 2130838042;
    }
    public static final class string {
        public static final int app_name = 2131231169;
    }
    public static final class styleable {
        /**  Attributes that can be used with a TabItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TabItemView_tab_color code.qiao.com.tipsview:tab_color}</code></td><td></td></tr>
           <tr><td><code>{@link #TabItemView_tab_icon code.qiao.com.tipsview:tab_icon}</code></td><td></td></tr>
           <tr><td><code>{@link #TabItemView_text code.qiao.com.tipsview:text}</code></td><td></td></tr>
           <tr><td><code>{@link #TabItemView_text_size code.qiao.com.tipsview:text_size}</code></td><td></td></tr>
           </table>
           @see #TabItemView_tab_color
           @see #TabItemView_tab_icon
           @see #TabItemView_text
           @see #TabItemView_text_size
         */
        public static final int[] TabItemView = {
            2130772288, 2130772289, 2130772290, 2130772291
        };
        public static final int TabItemView_tab_color = 1;
        public static final int TabItemView_tab_icon = 0;
        public static final int TabItemView_text = 2;
        public static final int TabItemView_text_size = 3;
    }
}
