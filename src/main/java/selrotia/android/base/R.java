package selrotia.android.base;

public final class R
{
	public static final class anim
	{
		public static final int blink=0x7f040002;
		public static final int nothing=0x7f040003;
	}
	public static final class attr
	{
		public static final int imageRatio=0x7f010000;
		public static final int marqueeStyle=0x7f010002;
		public static final int spinnerStyle=0x7f010001;
		public static final int textStrokeColor=0x7f010004;
		public static final int textStrokeWidth=0x7f010003;
	}
	public static final class color
	{
		public static final int background_tab_pressed=0x7f080000;
	}
	public static final class drawable
	{
		public static final int action_bar_text_view=0x7f020000;
		public static final int action_close=0x7f020001;
		public static final int action_close_white=0x7f020002;
		public static final int action_download=0x7f020003;
		public static final int action_download_white=0x7f020004;
		public static final int action_menu=0x7f020005;
		public static final int action_menu_white=0x7f020006;
		public static final int action_search_white=0x7f020007;
		public static final int action_setting=0x7f020008;
		public static final int action_setting_white=0x7f020009;
		public static final int action_selrotia=0x7f02000a;
		public static final int action_selrotia_white=0x7f02000b;
		public static final int action_upgrade_white=0x7f02000c;
		public static final int back_gray=0x7f02000e;
		public static final int back_green=0x7f02000f;
		public static final int back_red=0x7f020010;
		public static final int background_tab=0x7f020011;
		public static final int button=0x7f020012;
		public static final int button_disabled=0x7f020013;
		public static final int button_normal=0x7f020014;
		public static final int button_overlay_download=0x7f020015;
		public static final int button_overlay_pause=0x7f020016;
		public static final int button_overlay_play=0x7f020017;
		public static final int button_overlay_setting=0x7f020018;
		public static final int button_pressed=0x7f020019;
		public static final int check=0x7f02001a;
		public static final int checkbox=0x7f02001b;
		public static final int checkbox_back=0x7f02001c;
		public static final int checkbox_disabled_off=0x7f02001d;
		public static final int checkbox_off=0x7f02001e;
		public static final int checkbox_on=0x7f02001f;
		public static final int dialog=0x7f020020;
		public static final int dialog_button=0x7f020021;
		public static final int dialog_button_left=0x7f020022;
		public static final int dialog_button_right=0x7f020023;
		public static final int dialog_menu=0x7f020024;
		public static final int dialog_title=0x7f020025;
		public static final int discount=0x7f020026;
		public static final int dropdown=0x7f020027;
		public static final int edit_text=0x7f020028;
		public static final int edit_text_default=0x7f020029;
		public static final int edit_text_focused=0x7f02002a;
		public static final int itme_location=0x7f020037;
		public static final int market=0x7f020039;
		public static final int market_comment=0x7f02003a;
		public static final int market_update=0x7f02003b;
		public static final int menu_item=0x7f02003c;
		public static final int menu_item_selected=0x7f02003d;
		public static final int note_back=0x7f020043;
		public static final int notification=0x7f020044;
		public static final int notification_big=0x7f020045;
		public static final int notification_small=0x7f020046;
		public static final int percent=0x7f020050;
		public static final int progress_background=0x7f020051;
		public static final int progress_horizontal=0x7f020052;
		public static final int progress_indeterminate1=0x7f020053;
		public static final int progress_indeterminate2=0x7f020054;
		public static final int progress_indeterminate3=0x7f020055;
		public static final int progress_indeterminate4=0x7f020056;
		public static final int progress_indeterminate5=0x7f020057;
		public static final int progress_indeterminate6=0x7f020058;
		public static final int progress_indeterminate7=0x7f020059;
		public static final int progress_indeterminate8=0x7f02005a;
		public static final int progress_indeterminate_horizontal=0x7f02005b;
		public static final int progress_indeterminate_spinner=0x7f02005c;
		public static final int progress_primary=0x7f02005d;
		public static final int progress_secondary=0x7f02005e;
		public static final int progress_spinner=0x7f02005f;
		public static final int ratingbar=0x7f020060;
		public static final int scroll_thumb=0x7f020061;
		public static final int sd=0x7f020062;
		public static final int seek=0x7f020063;
		public static final int seek_disabled=0x7f020064;
		public static final int seek_focused=0x7f020065;
		public static final int seek_normal=0x7f020066;
		public static final int seek_pressed=0x7f020067;
		public static final int seek_primary=0x7f020068;
		public static final int seek_secondary=0x7f020069;
		public static final int seek_thumb=0x7f02006a;
		public static final int seek_track=0x7f02006b;
		public static final int spinner=0x7f02006c;
		public static final int spinner_default=0x7f02006d;
		public static final int spinner_disabled=0x7f02006e;
		public static final int spinner_pressed=0x7f02006f;
		public static final int star_off=0x7f020070;
		public static final int star_on=0x7f020071;
		public static final int stat_discount=0x7f020072;
		public static final int stat_dropdown=0x7f020073;
		public static final int stat_upgrade=0x7f020074;
		public static final int stub=0x7f020075;
		public static final int toast=0x7f020077;
		public static final int selrotia_big=0x7f020078;
		public static final int selrotia_small=0x7f020079;
		public static final int upgrade=0x7f02007c;
	}
	public static final class id
	{
		public static final int imageCheck=0x7f0c0041;
		public static final int imageMenu=0x7f0c0040;
		public static final int layoutButtons=0x7f0c0020;
		public static final int layoutDialog=0x7f0c0019;
		public static final int listView=0x7f0c0021;
		public static final int progress=0x7f0c0042;
		public static final int textAlert=0x7f0c0009;
		public static final int textClose=0x7f0c0018;
		public static final int textDownload=0x7f0c0003;
		public static final int textInfo=0x7f0c003f;
		public static final int textPath=0x7f0c001a;
		public static final int textTitle=0x7f0c0001;
	}
	public static final class integer
	{
		public static final int id=0x7f090000;
		public static final int priority=0x7f090001;
	}
	public static final class layout
	{
		public static final int activity_purchase_failed=0x7f030004;
		public static final int dialog_alert=0x7f030005;
		public static final int dialog_button=0x7f030006;
		public static final int dialog_layout_buttons=0x7f030009;
		public static final int dialog_list=0x7f03000a;
		public static final int dialog_title=0x7f03000e;
		public static final int item_list=0x7f03001a;
		public static final int item_location=0x7f03001b;
		public static final int item_menu=0x7f03001c;
	}
	public static final class string
	{
		public static final int cancel=0x7f0a0006;
		public static final int close=0x7f0a0007;
		public static final int confirm=0x7f0a0008;
		public static final int day=0x7f0a000d;
		public static final int delete=0x7f0a000e;
		public static final int download=0x7f0a0011;
		public static final int empty=0x7f0a0014;
		public static final int exit=0x7f0a001b;
		public static final int hour=0x7f0a0030;
		public static final int iComment=0x7f0a0031;
		public static final int intentProblem=0x7f0a0033;
		public static final int kb=0x7f0a0034;
		public static final int later=0x7f0a0036;
		public static final int marketActionComment=0x7f0a0039;
		public static final int marketGet=0x7f0a003a;
		public static final int marketServiceIntent=0x7f0a003b;
		public static final int marketSelrotia=0x7f0a003c;
		public static final int marketUpdate=0x7f0a003d;
		public static final int marketUrl=0x7f0a003e;
		public static final int mb=0x7f0a003f;
		public static final int month=0x7f0a0040;
		public static final int newVersion=0x7f0a0046;
		public static final int next=0x7f0a0047;
		public static final int no=0x7f0a0048;
		public static final int off=0x7f0a004c;
		public static final int pause=0x7f0a004f;
		public static final int paymentError=0x7f0a0050;
		public static final int paymentUnsuccessful=0x7f0a0051;
		public static final int play=0x7f0a0053;
		public static final int purchase=0x7f0a005d;
		public static final int retry=0x7f0a006d;
		public static final int search=0x7f0a0072;
		public static final int second=0x7f0a0073;
		public static final int settings=0x7f0a0075;
		public static final int today=0x7f0a0084;
		public static final int tomorrow=0x7f0a0085;
		public static final int tracker=0x7f0a0087;
		public static final int update=0x7f0a0088;
		public static final int yes=0x7f0a008d;
	}
	public static final class style
	{
		public static final int Button=0x7f0b0000;
		public static final int CheckBox=0x7f0b0001;
		public static final int Dialog=0x7f0b0002;
		public static final int DialogButton=0x7f0b0005;
		public static final int DialogButton_Left=0x7f0b0006;
		public static final int DialogButton_Right=0x7f0b0007;
		public static final int DialogTitle=0x7f0b0008;
		public static final int Dialog_Menu=0x7f0b0003;
		public static final int Dialog_SlideIn=0x7f0b0004;
		public static final int EditText=0x7f0b0009;
		public static final int ListView=0x7f0b000a;
		public static final int Marquee=0x7f0b000b;
		public static final int ProgressBar=0x7f0b000c;
		public static final int ProgressBarHorizontal=0x7f0b000d;
		public static final int RatingBar=0x7f0b000e;
		public static final int ScrollView=0x7f0b000f;
		public static final int SeekBar=0x7f0b0010;
		public static final int SlideInAnimation=0x7f0b0011;
		public static final int Spinner=0x7f0b0012;
		public static final int TextView=0x7f0b0013;
		public static final int Theme=0x7f0b0014;
	}
	public static final class styleable
	{
		public static final int[] ImageViewLoader={
			0x7f010000
		};
		public static final int ImageViewLoader_imageRatio=0;
		public static final int[] ListViewHorizontal={
			0x01010063, 0x01010064, 0x01010065, 0x01010066,
			0x01010067, 0x01010068, 0x01010069, 0x0101007f,
			0x010100c4, 0x010100d0, 0x010100d1, 0x010100d2,
			0x010100d3, 0x010100d4, 0x010100d5, 0x010100d6,
			0x010100d7, 0x010100d8, 0x010100d9, 0x010100da,
			0x010100db, 0x010100dc, 0x010100dd, 0x010100de,
			0x010100df, 0x010100e0, 0x010100e1, 0x010100e2,
			0x010100e3, 0x010100e4, 0x010100e5, 0x010100e6,
			0x010100e7, 0x010100e8, 0x010100e9, 0x010100fb,
			0x010100fc, 0x0101012b, 0x0101013f, 0x01010140,
			0x01010215, 0x01010216, 0x0101024e, 0x0101025e,
			0x0101026f, 0x01010273, 0x010102a8, 0x010102a9,
			0x010102aa, 0x010102c1, 0x010102c4, 0x0101031f,
			0x01010320, 0x01010321, 0x01010322, 0x01010323,
			0x01010324, 0x01010325, 0x01010326, 0x01010327,
			0x01010328, 0x01010334, 0x0101033c, 0x01010354,
			0x010103a5, 0x010103dd, 0x010103de, 0x010103df,
			0x010103e0
		};
		public static final int ListViewHorizontal_android_alpha=51;
		public static final int ListViewHorizontal_android_background=13;
		public static final int ListViewHorizontal_android_choiceMode=37;
		public static final int ListViewHorizontal_android_clickable=30;
		public static final int ListViewHorizontal_android_contentDescription=45;
		public static final int ListViewHorizontal_android_drawSelectorOnTop=36;
		public static final int ListViewHorizontal_android_drawingCacheQuality=33;
		public static final int ListViewHorizontal_android_duplicateParentState=34;
		public static final int ListViewHorizontal_android_fadeScrollbars=48;
		public static final int ListViewHorizontal_android_fadingEdge=24;
		public static final int ListViewHorizontal_android_fadingEdgeLength=25;
		public static final int ListViewHorizontal_android_filterTouchesWhenObscured=50;
		public static final int ListViewHorizontal_android_fitsSystemWindows=22;
		public static final int ListViewHorizontal_android_focusable=19;
		public static final int ListViewHorizontal_android_focusableInTouchMode=20;
		public static final int ListViewHorizontal_android_hapticFeedbackEnabled=43;
		public static final int ListViewHorizontal_android_id=9;
		public static final int ListViewHorizontal_android_isScrollContainer=42;
		public static final int ListViewHorizontal_android_keepScreenOn=41;
		public static final int ListViewHorizontal_android_layerType=63;
		public static final int ListViewHorizontal_android_layoutDirection=67;
		public static final int ListViewHorizontal_android_listSelector=35;
		public static final int ListViewHorizontal_android_longClickable=31;
		public static final int ListViewHorizontal_android_minHeight=39;
		public static final int ListViewHorizontal_android_minWidth=38;
		public static final int ListViewHorizontal_android_nextFocusDown=29;
		public static final int ListViewHorizontal_android_nextFocusForward=62;
		public static final int ListViewHorizontal_android_nextFocusLeft=26;
		public static final int ListViewHorizontal_android_nextFocusRight=27;
		public static final int ListViewHorizontal_android_nextFocusUp=28;
		public static final int ListViewHorizontal_android_onClick=44;
		public static final int ListViewHorizontal_android_orientation=8;
		public static final int ListViewHorizontal_android_overScrollMode=49;
		public static final int ListViewHorizontal_android_padding=14;
		public static final int ListViewHorizontal_android_paddingBottom=18;
		public static final int ListViewHorizontal_android_paddingEnd=66;
		public static final int ListViewHorizontal_android_paddingLeft=15;
		public static final int ListViewHorizontal_android_paddingRight=17;
		public static final int ListViewHorizontal_android_paddingStart=65;
		public static final int ListViewHorizontal_android_paddingTop=16;
		public static final int ListViewHorizontal_android_requiresFadingEdge=64;
		public static final int ListViewHorizontal_android_rotation=58;
		public static final int ListViewHorizontal_android_rotationX=59;
		public static final int ListViewHorizontal_android_rotationY=60;
		public static final int ListViewHorizontal_android_saveEnabled=32;
		public static final int ListViewHorizontal_android_scaleX=56;
		public static final int ListViewHorizontal_android_scaleY=57;
		public static final int ListViewHorizontal_android_scrollX=11;
		public static final int ListViewHorizontal_android_scrollY=12;
		public static final int ListViewHorizontal_android_scrollbarAlwaysDrawHorizontalTrack=5;
		public static final int ListViewHorizontal_android_scrollbarAlwaysDrawVerticalTrack=6;
		public static final int ListViewHorizontal_android_scrollbarDefaultDelayBeforeFade=47;
		public static final int ListViewHorizontal_android_scrollbarFadeDuration=46;
		public static final int ListViewHorizontal_android_scrollbarSize=0;
		public static final int ListViewHorizontal_android_scrollbarStyle=7;
		public static final int ListViewHorizontal_android_scrollbarThumbHorizontal=1;
		public static final int ListViewHorizontal_android_scrollbarThumbVertical=2;
		public static final int ListViewHorizontal_android_scrollbarTrackHorizontal=3;
		public static final int ListViewHorizontal_android_scrollbarTrackVertical=4;
		public static final int ListViewHorizontal_android_scrollbars=23;
		public static final int ListViewHorizontal_android_soundEffectsEnabled=40;
		public static final int ListViewHorizontal_android_tag=10;
		public static final int ListViewHorizontal_android_textDirection=68;
		public static final int ListViewHorizontal_android_transformPivotX=52;
		public static final int ListViewHorizontal_android_transformPivotY=53;
		public static final int ListViewHorizontal_android_translationX=54;
		public static final int ListViewHorizontal_android_translationY=55;
		public static final int ListViewHorizontal_android_verticalScrollbarPosition=61;
		public static final int ListViewHorizontal_android_visibility=21;
		public static final int[] Spinner={
			0x7f010001
		};
		public static final int Spinner_spinnerStyle=0;
		public static final int[] TextViewMarquee={
			0x7f010002
		};
		public static final int TextViewMarquee_marqueeStyle=0;
		public static final int[] TextViewStroke={
			0x7f010003, 0x7f010004
		};
		public static final int TextViewStroke_textStrokeColor=1;
		public static final int TextViewStroke_textStrokeWidth=0;
	}
}
