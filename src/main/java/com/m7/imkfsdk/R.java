package com.m7.imkfsdk;

public final class R {
	
	public static final class anim {
		public static final int kf_anim_chat_cycle=0x7f050000;
	}
	
public static final class color {
		public static final int all_black = 0x7f0a0000;
		public static final int all_white = 0x7f0a0001;
		public static final int grey = 0x7f0a0011;
		public static final int lightgrey = 0x7f0a0012;
		public static final int maincolor = 0x7f0a0013;
		public static final int maincolordark = 0x7f0a0014;
		public static final int offline_bg = 0x7f0a0015;
		public static final int parent_dialog_bg = 0x7f0a0016;
		public static final int sidebar_letter_normal = 0x7f0a0020;
		public static final int sidebar_letter_pressed = 0x7f0a0021;
		public static final int startcolor = 0x7f0a0022;
		public static final int transparent = 0x7f0a0023;
		
    }
	
    public static final class drawable {
        public static final int emoji_kf_1=0x7f020039;
        public static final int emoji_kf_10=0x7f02003a;
        public static final int emoji_kf_11=0x7f02003b;
        public static final int emoji_kf_12=0x7f02003c;
        public static final int emoji_kf_13=0x7f02003d;
        public static final int emoji_kf_14=0x7f02003e;
        public static final int emoji_kf_15=0x7f02003f;
        public static final int emoji_kf_16=0x7f020040;
        public static final int emoji_kf_17=0x7f020041;
        public static final int emoji_kf_18=0x7f020042;
        public static final int emoji_kf_19=0x7f020043;
        public static final int emoji_kf_2=0x7f020044;
        public static final int emoji_kf_20=0x7f020045;
        public static final int emoji_kf_21=0x7f020046;
        public static final int emoji_kf_22=0x7f020047;
        public static final int emoji_kf_23=0x7f020048;
        public static final int emoji_kf_24=0x7f020049;
        public static final int emoji_kf_25=0x7f02004a;
        public static final int emoji_kf_26=0x7f02004b;
        public static final int emoji_kf_27=0x7f02004c;
        public static final int emoji_kf_28=0x7f02004d;
        public static final int emoji_kf_29=0x7f02004e;
        public static final int emoji_kf_3=0x7f02004f;
        public static final int emoji_kf_30=0x7f020050;
        public static final int emoji_kf_31=0x7f020051;
        public static final int emoji_kf_32=0x7f020052;
        public static final int emoji_kf_33=0x7f020053;
        public static final int emoji_kf_34=0x7f020054;
        public static final int emoji_kf_35=0x7f020055;
        public static final int emoji_kf_36=0x7f020056;
        public static final int emoji_kf_37=0x7f020057;
        public static final int emoji_kf_38=0x7f020058;
        public static final int emoji_kf_39=0x7f020059;
        public static final int emoji_kf_4=0x7f02005a;
        public static final int emoji_kf_40=0x7f02005b;
        public static final int emoji_kf_5=0x7f02005c;
        public static final int emoji_kf_6=0x7f02005d;
        public static final int emoji_kf_7=0x7f02005e;
        public static final int emoji_kf_8=0x7f02005f;
        public static final int emoji_kf_9=0x7f020060;
        public static final int kf_adj=0x7f020066;
        public static final int kf_adj_left=0x7f020067;
        public static final int kf_ask_like_icon_liked=0x7f020068;
        public static final int kf_btn_bg=0x7f020069;
        public static final int kf_btn_recorder_normal=0x7f02006a;
        public static final int kf_btn_recorder_press=0x7f02006b;
        public static final int kf_calling_linear=0x7f02006c;
        public static final int kf_cancel=0x7f02006d;
        public static final int kf_chat_camera=0x7f02006e;
        public static final int kf_chat_camera_f=0x7f02006f;
        public static final int kf_chat_camera_t=0x7f020070;
        public static final int kf_chat_failure_msgs=0x7f020071;
        public static final int kf_chat_file_download=0x7f020072;
        public static final int kf_chat_file_icon=0x7f020073;
        public static final int kf_chat_file_normal=0x7f020074;
        public static final int kf_chat_file_pressed=0x7f020075;
        public static final int kf_chat_file_selector=0x7f020076;
        public static final int kf_chat_input=0x7f020077;
        public static final int kf_chat_input_f=0x7f020078;
        public static final int kf_chat_input_t=0x7f020079;
        public static final int kf_chat_press_speak_btn=0x7f02007a;
        public static final int kf_chat_send_btn_selector=0x7f02007b;
        public static final int kf_chat_tips_bg=0x7f02007c;
        public static final int kf_chat_unreadcount=0x7f02007d;
        public static final int kf_chat_voice_call_normal=0x7f02007e;
        public static final int kf_chat_voice_call_pressed=0x7f02007f;
        public static final int kf_chat_voice_call_selector=0x7f020080;
        public static final int kf_chatfrom_bg_normal=0x7f020081;
        public static final int kf_chatfrom_bg_voice_downloading=0x7f020082;
        public static final int kf_chatfrom_bg_voice_downloading_back=0x7f020083;
        public static final int kf_chatfrom_voice_playing=0x7f020084;
        public static final int kf_chatfrom_voice_playing_f1=0x7f020085;
        public static final int kf_chatfrom_voice_playing_f2=0x7f020086;
        public static final int kf_chatfrom_voice_playing_f3=0x7f020087;
        public static final int kf_chatting_setmode_keyboard_btn=0x7f020088;
        public static final int kf_chatting_setmode_keyboard_btn_normal=0x7f020089;
        public static final int kf_chatting_setmode_keyboard_btn_pressed=0x7f02008a;
        public static final int kf_chatting_setmode_voice_btn_normal=0x7f02008b;
        public static final int kf_chatting_setmode_voice_btn_pressed=0x7f02008c;
        public static final int kf_chatto_bg_normal=0x7f02008d;
        public static final int kf_chatto_bg_voice_downloading=0x7f02008e;
        public static final int kf_chatto_voice_playing=0x7f02008f;
        public static final int kf_chatto_voice_playing_f1=0x7f020090;
        public static final int kf_chatto_voice_playing_f2=0x7f020091;
        public static final int kf_chatto_voice_playing_f3=0x7f020092;
        public static final int kf_coner_bg=0x7f020093;
        public static final int kf_d1=0x7f020094;
        public static final int kf_d2=0x7f020095;
        public static final int kf_dialog_loading_bg=0x7f020096;
        public static final int kf_face_del_ico_dafeult=0x7f020097;
        public static final int kf_face_del_ico_pressed=0x7f020098;
        public static final int kf_face_del_icon=0x7f020099;
        public static final int kf_head_default_local=0x7f02009a;
        public static final int kf_head_default_robot=0x7f02009b;
        public static final int kf_ic_arrow_left=0x7f02009c;
        public static final int kf_ic_cycle=0x7f02009d;
        public static final int kf_ic_get_app_grey600_36dp=0x7f02009e;
        public static final int kf_ic_launcher=0x7f02009f;
        public static final int kf_icon=0x7f0200a0;
        public static final int kf_icon_chat_emoji_checked=0x7f0200a1;
        public static final int kf_icon_chat_emoji_normal=0x7f0200a2;
        public static final int kf_icon_chat_file=0x7f0200a3;
        public static final int kf_icon_chat_investigate=0x7f0200a4;
        public static final int kf_icon_chat_photo=0x7f0200a5;
        public static final int kf_icon_chat_pic=0x7f0200a6;
        public static final int kf_icon_chat_vedio=0x7f0200a7;
        public static final int kf_icon_chat_voice=0x7f0200a8;
        public static final int kf_icon_chattype_add=0x7f0200a9;
        public static final int kf_image_download_fail_icon=0x7f0200aa;
        public static final int kf_input_bar_bg_active=0x7f0200ab;
        public static final int kf_input_bar_bg_normal=0x7f0200ac;
        public static final int kf_item_viewpager=0x7f0200ad;
        public static final int kf_offlinedialog_et_bg=0x7f0200ae;
        public static final int kf_pic_thumb_bg=0x7f0200af;
        public static final int kf_recorder=0x7f0200b0;
        public static final int kf_recorder_play_anim=0x7f0200b1;
        public static final int kf_recorder_play_anim_left=0x7f0200b2;
        public static final int kf_shop_image_details=0x7f0200b3;
        public static final int kf_v1=0x7f0200b4;
        public static final int kf_v2=0x7f0200b5;
        public static final int kf_v3=0x7f0200b6;
        public static final int kf_v4=0x7f0200b7;
        public static final int kf_v5=0x7f0200b8;
        public static final int kf_v6=0x7f0200b9;
        public static final int kf_v7=0x7f0200ba;
        public static final int kf_v_anim1=0x7f0200bb;
        public static final int kf_v_anim1_left=0x7f0200bc;
        public static final int kf_v_anim2=0x7f0200bd;
        public static final int kf_v_anim2_left=0x7f0200be;
        public static final int kf_v_anim3=0x7f0200bf;
        public static final int kf_v_anim3_left=0x7f0200c0;
        public static final int kf_voice_to_short=0x7f0200c1;
		
		
    }

    public static final class id {
        public static final int back=0x7f0c0216;
        public static final int bar_bottom=0x7f0c01d8;
        public static final int btn_save=0x7f0c01f6;
        public static final int button=0x7f0c01f0;
        public static final int call_return=0x7f0c0232;
        public static final int call_return_linear=0x7f0c0231;
        public static final int cancel=0x7f0c0236;
        public static final int cancel_linear=0x7f0c0235;
        public static final int chart_from_container=0x7f0c01f8;
        public static final int chart_to_container=0x7f0c0203;
        public static final int chat_btn_back=0x7f0c01d5;
        public static final int chat_btn_convert=0x7f0c01d7;
        public static final int chat_content_iv=0x7f0c0209;
        public static final int chat_content_iv_download=0x7f0c0200;
        public static final int chat_content_pb_progress=0x7f0c0201;
        public static final int chat_content_tv=0x7f0c020d;
        public static final int chat_content_tv_name=0x7f0c01fd;
        public static final int chat_content_tv_size=0x7f0c01fe;
        public static final int chat_content_tv_status=0x7f0c01ff;
        public static final int chat_edittext_layout=0x7f0c01dd;
        public static final int chat_emoji_checked=0x7f0c01e0;
        public static final int chat_emoji_normal=0x7f0c01df;
        public static final int chat_emoji_vPager=0x7f0c01e5;
        public static final int chat_face_container=0x7f0c01e4;
        public static final int chat_from_iv_img=0x7f0c0226;
        public static final int chat_from_layout_img=0x7f0c01fb;
        public static final int chat_from_recorder_anim=0x7f0c0224;
        public static final int chat_from_recorder_length=0x7f0c0223;
        public static final int chat_from_recorder_time=0x7f0c0225;
        public static final int chat_input=0x7f0c01de;
        public static final int chat_investigate_ll=0x7f0c020c;
        public static final int chat_iv_image_face=0x7f0c01e6;
        public static final int chat_iv_image_more=0x7f0c01e9;
        public static final int chat_list=0x7f0c01ea;
        public static final int chat_more=0x7f0c01e1;
        public static final int chat_more_container=0x7f0c01e7;
        public static final int chat_more_vPager=0x7f0c01e8;
        public static final int chat_press_to_speak=0x7f0c01dc;
        public static final int chat_queue_ll=0x7f0c01eb;
        public static final int chat_queue_tv=0x7f0c01ec;
        public static final int chat_send=0x7f0c01e2;
        public static final int chat_set_mode_keyboard=0x7f0c01db;
        public static final int chat_set_mode_voice=0x7f0c01da;
        public static final int chat_time=0x7f0c0220;
        public static final int chat_title=0x7f0c01d4;
        public static final int chat_to_iv_img=0x7f0c022c;
        public static final int chat_to_layout_img=0x7f0c0205;
        public static final int chat_to_recorder_anim=0x7f0c022a;
        public static final int chat_to_recorder_length=0x7f0c0229;
        public static final int chat_to_recorder_time=0x7f0c022b;
        public static final int chat_to_text_layout=0x7f0c020e;
        public static final int chat_webview=0x7f0c0208;
        public static final int chatfrom_content=0x7f0c0222;
        public static final int chatfrom_icon=0x7f0c0221;
        public static final int chatfrom_tv_name=0x7f0c01fa;
        public static final int chatting_avatar_iv=0x7f0c01f9;
        public static final int chatting_content_itv=0x7f0c0211;
        public static final int chatting_state_iv=0x7f0c0206;
        public static final int chatting_time_tv=0x7f0c01f7;
        public static final int chatting_voice_anim=0x7f0c0210;
        public static final int chatting_voice_play_anim_tv=0x7f0c020f;
        public static final int chatting_withdraw_tv=0x7f0c0202;
        public static final int chatto_content=0x7f0c0228;
        public static final int chatto_content_layout=0x7f0c0204;
        public static final int chatto_icon=0x7f0c0227;
        public static final int dialog_recorder_iv_rd=0x7f0c021b;
        public static final int dialog_recorder_iv_voice=0x7f0c021c;
        public static final int dialog_recorder_tv=0x7f0c021d;
        public static final int direct_seeding=0x7f0c0230;
        public static final int direct_seeding_linear=0x7f0c022f;
        public static final int et_accessId=0x7f0c01f1;
        public static final int et_http_ip=0x7f0c01f5;
        public static final int et_name=0x7f0c01f2;
        public static final int et_tcp_ip=0x7f0c01f4;
        public static final int et_userId=0x7f0c01f3;
        public static final int failure_msgs=0x7f0c022d;
        public static final int file_icon=0x7f0c01fc;
        public static final int id_btn_submit=0x7f0c021a;
        public static final int id_dialog_loading_msg=0x7f0c0215;
        public static final int id_et_content=0x7f0c0217;
        public static final int id_et_email=0x7f0c0219;
        public static final int id_et_phone=0x7f0c0218;
        public static final int image_btn_save=0x7f0c01ee;
        public static final int imgCycle=0x7f0c0213;
        public static final int investigate_item_tv_name=0x7f0c021e;
        public static final int investigate_list=0x7f0c0214;
        public static final int investigate_list_tv_name=0x7f0c021f;
        public static final int item_iv_face=0x7f0c0238;
        public static final int item_iv_more_img=0x7f0c023a;
        public static final int item_iv_more_linear=0x7f0c0239;
        public static final int item_iv_more_text=0x7f0c023b;
        public static final int item_linear_face=0x7f0c0237;
        public static final int layout_Text=0x7f0c0212;
        public static final int matrixImageView=0x7f0c01ed;
        public static final int more=0x7f0c01e3;
        public static final int ordinary_call=0x7f0c0234;
        public static final int ordinary_call_linear=0x7f0c0233;
        public static final int other_name=0x7f0c01d6;
        public static final int progressBar=0x7f0c022e;
        public static final int rl_bottom=0x7f0c01d9;
        public static final int root_layout=0x7f0c01d3;
        public static final int title_bg=0x7f0c01ef;
        public static final int tv=0x7f0c020a;
        public static final int uploading_pb=0x7f0c0207;
        public static final int vi=0x7f0c020b;
    }

    public static final class layout {
        public static final int kf_activity_chat=0x7f040072;
        public static final int kf_activity_image_look=0x7f040073;
        public static final int kf_activity_main=0x7f040074;
        public static final int kf_activity_setting=0x7f040075;
        public static final int kf_chat_row_file_rx=0x7f040076;
        public static final int kf_chat_row_file_tx=0x7f040077;
        public static final int kf_chat_row_iframe_rx=0x7f040078;
        public static final int kf_chat_row_image_rx=0x7f040079;
        public static final int kf_chat_row_image_tx=0x7f04007a;
        public static final int kf_chat_row_investigate=0x7f04007b;
        public static final int kf_chat_row_text_rx=0x7f04007c;
        public static final int kf_chat_row_text_tx=0x7f04007d;
        public static final int kf_chat_row_voice_tx=0x7f04007e;
        public static final int kf_chatlist_header=0x7f04007f;
        public static final int kf_dialog_investigate=0x7f040080;
        public static final int kf_dialog_loading=0x7f040081;
        public static final int kf_dialog_offline=0x7f040082;
        public static final int kf_dialog_recorder=0x7f040083;
        public static final int kf_head_private_letter=0x7f040084;
        public static final int kf_investigate_item=0x7f040085;
        public static final int kf_investigate_list=0x7f040086;
        public static final int kf_list_chat_kf=0x7f040087;
        public static final int kf_pingjia_dialog=0x7f040088;
        public static final int kf_viewpager_item_face=0x7f040089;
        public static final int kf_viewpager_item_more=0x7f04008a;
    }

    public static final class string {
        public static final int app_name=0x7f08004e;
        public static final int im_init_fail=0x7f0800a0;
        public static final int info=0x7f0800a1;
        public static final int recorder_normal=0x7f08012f;
        public static final int recorder_recording=0x7f080130;
        public static final int recorder_want_cancel=0x7f080131;
    }

    public static final class style {
    	public static final int Base_Widget_AppCompat_ProgressBar_Horizontal=0x7f0e0003;
        public static final int Theme_AudioDialog=0x7f0e0009;
        public static final int Theme_Investigate=0x7f0e000a;
        public static final int dialog=0x7f0e000f;
        
		
    }

    public static final class xml {
        public static final int mimetypes=0x7f060000;
     
		
    }

	
}
