package androidx.viewpager;

public final class R {
	private R()
	{
	}
	
	public final static class attr
	{
		private attr()
		{
		}
		
		public static final int alpha = 0x7f020027;
		public static final int font = 0x7f020083; 
		public static final int fontProviderAuthority = 0x7f020085; 
		public static final int fontProviderCerts = 0x7f020086; 
		public static final int fontProviderFetchStrategy = 0x7f020087; 
		public static final int fontProviderFetchTimeout = 0x7f020088; 
		public static final int fontProviderPackage = 0x7f020089; 
		public static final int fontProviderQuery = 0x7f02008a; 
		public static final int fontStyle = 0x7f02008b; 
		public static final int fontVariationSettings = 0x7f02008c; 
		public static final int fontWeight = 0x7f02008d; 
		public static final int ttcIndex = 0x7f02014c; 
	}
	
	public final static class color
	{
		private color()
		{
		}
		
		public static final int notification_action_color_filter = 0x7f040047; 
		public static final int notification_icon_bg_color = 0x7f040048; 
		public static final int ripple_material_light = 0x7f040054; 
		public static final int secondary_text_default_material_light = 0x7f040056; 
	}
	
	public final static class dimen
	{
		private dimen()
		{
		}
		
		public static final int compat_button_inset_horizontal_material = 0x7f05004e; 
		public static final int compat_button_inset_vertical_material = 0x7f05004f; 
		public static final int compat_button_padding_horizontal_material = 0x7f050050; 
		public static final int compat_button_padding_vertical_material = 0x7f050051; 
		public static final int compat_control_corner_material = 0x7f050052; 
		public static final int compat_notification_large_icon_max_height = 0x7f050053; 
		public static final int compat_notification_large_icon_max_width = 0x7f050054; 
		public static final int notification_action_icon_size = 0x7f05005e; 
		public static final int notification_action_text_size = 0x7f05005f; 
		public static final int notification_big_circle_margin = 0x7f050060; 
		public static final int notification_content_margin_start = 0x7f050061; 
		public static final int notification_large_icon_height = 0x7f050062; 
		public static final int notification_large_icon_width = 0x7f050063; 
		public static final int notification_main_column_padding_top = 0x7f050064; 
		public static final int notification_media_narrow_margin = 0x7f050065; 
		public static final int notification_right_icon_size = 0x7f050066; 
		public static final int notification_right_side_padding_top = 0x7f050067; 
		public static final int notification_small_icon_background_padding = 0x7f050068; 
		public static final int notification_small_icon_size_as_large = 0x7f050069; 
		public static final int notification_subtext_size = 0x7f05006a; 
		public static final int notification_top_pad = 0x7f05006b; 
		public static final int notification_top_pad_large_text = 0x7f05006c; 
	}
	
	public final static class drawable
	{
		private drawable()
		{
		}
		
		public static final int notification_action_background = 0x7f060079; 
		public static final int notification_bg = 0x7f06007a; 
		public static final int notification_bg_low = 0x7f06007b; 
		public static final int notification_bg_low_normal = 0x7f06007c; 
		public static final int notification_bg_low_pressed = 0x7f06007d; 
		public static final int notification_bg_normal = 0x7f06007e; 
		public static final int notification_bg_normal_pressed = 0x7f06007f; 
		public static final int notification_icon_background = 0x7f060080; 
		public static final int notification_template_icon_bg = 0x7f060081; 
		public static final int notification_template_icon_low_bg = 0x7f060082; 
		public static final int notification_tile_bg = 0x7f060083; 
		public static final int notify_panel_notification_icon_bg = 0x7f060084; 
	}
	
	public final static class id
	{
		private id()
		{
		}
		
		public static final int action_container = 0x7f07003d; 
		public static final int action_divider = 0x7f07003f; 
		public static final int action_image = 0x7f070040; 
		public static final int action_text = 0x7f070046; 
		public static final int actions = 0x7f070047; 
		public static final int async = 0x7f07004c; 
		public static final int blocking = 0x7f070055; 
		public static final int chronometer = 0x7f0700a6; 
		public static final int forever = 0x7f0700da; 
		public static final int icon = 0x7f0700e4; 
		public static final int icon_group = 0x7f0700e5; 
		public static final int info = 0x7f0700ff; 
		public static final int italic = 0x7f070101; 
		public static final int line1 = 0x7f070143; 
		public static final int line3 = 0x7f070145; 
		public static final int normal = 0x7f07015f; 
		public static final int notification_background = 0x7f070160; 
		public static final int notification_main_column = 0x7f070161; 
		public static final int notification_main_column_container = 0x7f070162; 
		public static final int right_icon = 0x7f07017b; 
		public static final int right_side = 0x7f07017c; 
		public static final int tag_transition_group = 0x7f0701bd; 
		public static final int tag_unhandled_key_event_manager = 0x7f0701be; 
		public static final int tag_unhandled_key_listeners = 0x7f0701bf; 
		public static final int text = 0x7f0701c1; 
		public static final int text2 = 0x7f0701c2; 
		public static final int time = 0x7f0701cf; 
		public static final int title = 0x7f0701d0; 
	}
	
	public final static class integer
	{
		private integer()
		{
		}
		
		public static final int status_bar_notification_info_maxnum = 0x7f080004; 
	}
	
	public final static class layout
	{
		private layout()
		{
		}
		
		public static final int notification_action = 0x7f0a005f; 
		public static final int notification_action_tombstone = 0x7f0a0060; 
		public static final int notification_template_custom_big = 0x7f0a0061; 
		public static final int notification_template_icon_group = 0x7f0a0062; 
		public static final int notification_template_part_chronometer = 0x7f0a0063; 
		public static final int notification_template_part_time = 0x7f0a0064; 
	}
	
	public final static class string
	{
		private string() 
		{
		}
		
		public static final int status_bar_notification_info_overflow = 0x7f0d0177; 
	}

	public final static class style
	{
		private style() 
		{
		}
		public static final int TextAppearance_Compat_Notification = 0x7f0e00f1; 
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00f2; 
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00f3; 
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0e00f4; 
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0e00f5; 
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0162;
		public static final int Widget_Compat_NotificationActionText = 0x7f0e0163; 
	}
	
	public final static class styleable
	{
		private styleable() 
		{
		}

		public static int ColorStateListItem_alpha = 2; 
		public static int ColorStateListItem_android_alpha = 1; 
		public static int ColorStateListItem_android_color = 0; 
		public static int FontFamilyFont_android_font = 0; 
		public static int FontFamilyFont_android_fontStyle = 2; 
		public static int FontFamilyFont_android_fontVariationSettings = 4; 
		public static int FontFamilyFont_android_fontWeight = 1; 
		public static int FontFamilyFont_android_ttcIndex = 3; 
		public static int FontFamilyFont_font = 5; 
		public static int FontFamilyFont_fontStyle = 6; 
		public static int FontFamilyFont_fontVariationSettings = 7; 
		public static int FontFamilyFont_fontWeight = 8; 
		public static int FontFamilyFont_ttcIndex = 9; 
		
		public static int FontFamily_fontProviderAuthority = 0; 
		public static int FontFamily_fontProviderCerts = 1; 
		public static int FontFamily_fontProviderFetchStrategy = 2; 
		public static int FontFamily_fontProviderFetchTimeout = 3; 
		public static int FontFamily_fontProviderPackage = 4; 
		public static int FontFamily_fontProviderQuery = 5; 
		
		public static int GradientColorItem_android_color = 0; 
		public static int GradientColorItem_android_offset = 1; 
		
		public static int GradientColor_android_centerColor = 7; 
		public static int GradientColor_android_centerX = 3; 
		public static int GradientColor_android_centerY = 4; 
		public static int GradientColor_android_endColor = 1; 
		public static int GradientColor_android_endX = 10; 
		public static int GradientColor_android_endY = 11; 
		public static int GradientColor_android_gradientRadius = 5; 
		public static int GradientColor_android_startColor = 0; 
		public static int GradientColor_android_startX = 8; 
		public static int GradientColor_android_startY = 9; 
		public static int GradientColor_android_tileMode = 6; 
		public static int GradientColor_android_type = 2; 
		
		public static final int[] ColorStateListItem = {
			0x010101a5, 0x0101031f, 0x7f020027
		};
		
		public static final int[] FontFamily = {
			0x7f020085, 0x7f020086, 0x7f020087, 0x7f020088, 0x7f020089,
			0x7f02008a
		};
		
		public static final int[] FontFamilyFont = {
			0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
			0x7f020083, 0x7f02008b, 0x7f02008c, 0x7f02008d, 
			0x7f02014c
		};
		
		public static final int[] GradientColor = {
			0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
			0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511,
			0x01010512, 0x01010513
		};
		
		public static final int[] GradientColorItem = {
			0x010101a5, 0x01010514
		};
	}
}
