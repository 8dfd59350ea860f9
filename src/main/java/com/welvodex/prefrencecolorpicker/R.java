package com.welvodex.prefrencecolorpicker;

public final class R {
   public static final class drawable {
      public static final int ic_launcher = 2131165343;
   }

   public static final class id {
      public static final int color_picker_view = 2131230787;
      public static final int hex_val = 2131230812;
      public static final int new_color_panel = 2131230888;
      public static final int old_color_panel = 2131230900;
      public static final int text_hex_wrapper = 2131230978;
   }

   public static final class integer {
      public static final int COLOR_BLACK = 2131296256;
      public static final int COLOR_GREEN = 2131296257;
   }

   public static final class layout {
      public static final int dialog_color_picker = 2131361821;
   }

   public static final class string {
      public static final int app_name = 2131623968;
      public static final int color1_summary = 2131623973;
      public static final int color1_title = 2131623974;
      public static final int color2_summary = 2131623975;
      public static final int color2_title = 2131623976;
      public static final int color3_summary = 2131623977;
      public static final int color3_title = 2131623978;
      public static final int color4_summary = 2131623979;
      public static final int color4_title = 2131623980;
      public static final int dialog_color_picker = 2131624001;
      public static final int hello = 2131624005;
      public static final int pref_category = 2131624016;
      public static final int press_color_to_apply = 2131624018;
   }

   public static final class style {
      public static final int AppBaseTheme = 2131689477;
      public static final int AppTheme = 2131689478;
   }
}
