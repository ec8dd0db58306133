package com.lab.pullrefresh.library;

public final class R {
	public static final class string {
		public static final int app_name = 2131558481;
		public static final int picture_image_loading = 2131558573;
		public static final int picture_load_image_failed = 2131558574;
		public static final int picture_next_album = 2131558575;
		public static final int picture_previous_album = 2131558576;
		public static final int picture_save_fail = 2131558577;
		public static final int picture_save_succeed = 2131558578;
		public static final int pull_to_refresh_footer_hint_ready = 2131558579;
		public static final int pull_to_refresh_header_hint_loading = 2131558583;
		public static final int pull_to_refresh_header_hint_normal = 2131558584;
		public static final int pull_to_refresh_header_hint_normal2 = 2131558585;
		public static final int pull_to_refresh_header_hint_ready = 2131558586;
		public static final int pull_to_refresh_header_last_time = 2131558587;
		public static final int pull_to_refresh_network_error = 2131558588;
		public static final int pull_to_refresh_no_more_data = 2131558589;
		public static final int pull_to_refresh_refreshing_label = 2131558591;
		public static final int pushmsg_center_load_more_ongoing_text = 2131558593;
		public static final int pushmsg_center_no_more_msg = 2131558594;
		public static final int pushmsg_center_pull_down_text = 2131558595;
		public static final int pushmsg_center_pull_down_update_time = 2131558596;
		public static final int pushmsg_center_pull_release_text = 2131558597;
		public static final int pushmsg_center_pull_up_text = 2131558598;
		public static final int xsearch_loading = 2131558616;
	}

	public static final class layout {
		public static final int pull_refresh_webview = 2131361962;
		public static final int pull_to_load_footer = 2131361963;
		public static final int pull_to_refresh_header = 2131361964;
		public static final int pull_to_refresh_header2 = 2131361965;
	}

	public static final class id {
		public static final int pull_to_load_footer_content = 2131231124;
		public static final int pull_to_load_footer_hint_textview = 2131231125;
		public static final int pull_to_load_footer_progressbar = 2131231126;
		public static final int pull_to_refresh_header_arrow = 2131231127;
		public static final int pull_to_refresh_header_content = 2131231128;
		public static final int pull_to_refresh_header_hint_textview = 2131231129;
		public static final int pull_to_refresh_header_progressbar = 2131231130;
		public static final int pull_to_refresh_header_text = 2131231131;
		public static final int pull_to_refresh_header_time = 2131231132;
		public static final int pull_to_refresh_last_update_time_text = 2131231134;
		public static final int pull_webview = 2131231136;
	}

	public static final class drawable {
		public static final int animation = 2131165290;
		public static final int default_ptr_rotate = 2131165329;
		public static final int loading_1 = 2131165424;
		public static final int loading_2 = 2131165425;
		public static final int loading_3 = 2131165426;
		public static final int xsearch_loading = 2131165576;
		public static final int xsearch_msg_pull_arrow_down = 2131165577;
	}

	public static final class dimen {
		public static final int pciture_view_pager_margin = 2131099887;
		public static final int picture_action_bar_button_margin = 2131099888;
		public static final int picture_action_bar_height = 2131099889;
		public static final int picture_action_bar_page_index_text_size = 2131099890;
		public static final int picture_album_column_margin = 2131099891;
		public static final int picture_album_item_title_height = 2131099892;
		public static final int picture_album_text_margin = 2131099893;
		public static final int picture_album_title_text_size = 2131099894;
		public static final int picture_album_top_margin = 2131099895;
		public static final int picture_album_view_margin = 2131099896;
		public static final int picture_album_view_margin_bottom = 2131099897;
		public static final int picture_count_text_size = 2131099898;
		public static final int picture_loading_text_top_margin = 2131099899;
		public static final int picture_pull_to_refresh_footer_height = 2131099900;
		public static final int picture_pull_to_refresh_last_update_time_text_size = 2131099901;
		public static final int picture_pull_to_refresh_last_update_time_top_margin = 2131099902;
		public static final int picture_pull_to_refresh_loading_text_size = 2131099903;
		public static final int picture_reload_text_size = 2131099904;
		public static final int picture_user_guide_margin = 2131099905;
	}

	public static final class anim {
		public static final int pull_arrow_down = 2130771992;
		public static final int pull_arrow_up = 2130771993;
		public static final int update_loading_progressbar_anim = 2130772002;
	}
}
