package com.arcsoft.picturesbest.app;

public final class R {

    public static final class style {
        public static final int CustomProgressDialog = 2131165185;
        public static final int Theme_PicBest = 2131165184;
    }

    public static final class string {
        public static final int Dialog_Cancel = 2131099662;
        public static final int Dialog_OK = 2131099661;
        public static final int back_btn = 2131099664;
        public static final int bestgroup = 2131099649;
        public static final int bestgroup_title = 2131099650;
        public static final int cancel = 2131099654;
        public static final int close = 2131099657;
        public static final int description_bestface = 2131099663;
        public static final int dialog_title = 2131099655;
        public static final int done = 2131099652;
        public static final int face_detect_dialog_message = 2131099660;
        public static final int go_on = 2131099656;
        public static final int need_photos = 2131099658;
        public static final int new_bestgroup_title = 2131099651;
        public static final int processing_msg = 2131099653;
        public static final int save = 2131099648;
        public static final int save_successed = 2131099659;
        public static final int stms_version = 2131099665;
    }

    public static final class menu {
        public static final int menu = 2131230720;
    }

    public static final class layout {
        public static final int actionbarview = 2130903040;
        public static final int arcsoft_picbest = 2130903041;
        public static final int facelistview = 2130903042;
        public static final int hover_tooltip_popup = 2130903043;
        public static final int main = 2130903044;
        public static final int progress_dialog = 2130903045;
        public static final int test_performance = 2130903046;
        public static final int watingview = 2130903047;
    }

    public static final class id {
        public static final int ProgressBar01 = 2131034128;
        public static final int actionbar = 2131034146;
        public static final int actionbar_cancel_relativelayout = 2131034137;
        public static final int actionbar_cancelimage = 2131034140;
        public static final int actionbar_save_relativelayout = 2131034130;
        public static final int actionbar_saveimage = 2131034133;
        public static final int black_layer = 2131034118;
        public static final int cancel_gap_1 = 2131034139;
        public static final int cancel_gap_2 = 2131034141;
        public static final int cancel_gap_3 = 2131034143;
        public static final int customView = 2131034117;
        public static final int description_bestfacepose = 2131034147;
        public static final int edgeview = 2131034145;
        public static final int faceImage = 2131034113;
        public static final int faceImageItem = 2131034114;
        public static final int faceRelative = 2131034112;
        public static final int facescroll = 2131034119;
        public static final int fade_out = 2131034121;
        public static final int fade_out_left = 2131034122;
        public static final int fade_out_right = 2131034123;
        public static final int goodPose = 2131034115;
        public static final int largePhoto = 2131034116;
        public static final int main_relativelayout = 2131034144;
        public static final int menu_save = 2131034129;
        public static final int mergetime = 2131034126;
        public static final int picbest = 2131034120;
        public static final int processtime = 2131034125;
        public static final int progressbar = 2131034152;
        public static final int progressing_text = 2131034151;
        public static final int progressingdlg = 2131034149;
        public static final int progresslineralayout = 2131034150;
        public static final int save_gap_1 = 2131034132;
        public static final int save_gap_2 = 2131034134;
        public static final int save_gap_3 = 2131034136;
        public static final int savetime = 2131034154;
        public static final int setting_first_line = 2131034131;
        public static final int setting_second_line = 2131034138;
        public static final int showtime = 2131034124;
        public static final int text_view = 2131034148;
        public static final int text_view_face_number = 2131034153;
        public static final int textview_cancel = 2131034142;
        public static final int textview_done = 2131034135;
        public static final int watingview_layout = 2131034127;
    }

    public static final class drawable {
        public static final int airview_tooltip_bg = 2130837504;
        public static final int background = 2130837505;
        public static final int btn_default_focused_holo_dark = 2130837506;
        public static final int camera_beauty_face_af = 2130837507;
        public static final int camera_best_icon = 2130837508;
        public static final int camera_best_photo_frame = 2130837509;
        public static final int camera_best_photo_frame_focus = 2130837510;
        public static final int camera_cancel = 2130837511;
        public static final int camera_cancel_press = 2130837512;
        public static final int camera_capturing_bg = 2130837513;
        public static final int camera_quick_settings_line = 2130837514;
        public static final int cancel_button = 2130837515;
        public static final int face_background = 2130837516;
        public static final int horizontal_progress = 2130837517;
        public static final int hover_ic_point = 2130837518;
        public static final int hover_ic_point_normal = 2130837519;
        public static final int mode_best_face = 2130837520;
        public static final int overscroll_edge = 2130837521;
        public static final int overscroll_glow = 2130837522;
        public static final int save_button = 2130837523;
        public static final int tw30_icon_camera = 2130837524;
        public static final int tw_ic_cab_save_dark = 2130837525;
        public static final int tw_ic_cab_save_dark_press = 2130837526;
        public static final int tw_progress_bg_holo_dark = 2130837527;
        public static final int tw_progress_primary_holo_dark = 2130837528;
        public static final int tw_progress_secondary_holo_dark = 2130837529;
        public static final int tw_toast_frame_holo_dark = 2130837530;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int no_face_dialog_button = 2130968579;
        public static final int save_text_color = 2130968580;
        public static final int save_text_outline_color = 2130968581;
        public static final int toast_color = 2130968577;
        public static final int toast_textview_color = 2130968578;
        public static final int translucent_background = 2130968576;
    }
}
