package selrotia.android.sega;

public final class R {
    public static final class anim {
        public static final int anim_slide_in_left=0x7f040000;
        public static final int anim_slide_out_right=0x7f040001;
        public static final int blink=0x7f040002;
        public static final int nothing=0x7f040003;
        public static final int slide_in_left=0x7f040004;
        public static final int slide_out_left=0x7f040005;
    }
    public static final class array {
        public static final int fragments=0x7f070000;
        public static final int menu=0x7f070001;
        public static final int platforms_en=0x7f070002;
        public static final int platforms_fa=0x7f070003;
        public static final int states=0x7f070004;
    }
    public static final class attr {
        public static final int imageRatio=0x7f010000;
        public static final int marqueeStyle=0x7f010002;
        public static final int spinnerStyle=0x7f010001;
        public static final int textStrokeColor=0x7f010004;
        public static final int textStrokeWidth=0x7f010003;
    }
    public static final class color {
        public static final int background_tab_pressed=0x7f080000;
        public static final int dim=0x7f080001;
    }
    public static final class drawable {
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
        public static final int activity_purchase_already_back=0x7f02000d;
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
        public static final int fragment_filter_back=0x7f02002b;
        public static final int fragment_games_mask=0x7f02002c;
        public static final int gold=0x7f02002d;
        public static final int help_gamepad_analog=0x7f02002e;
        public static final int help_gamepad_digital=0x7f02002f;
        public static final int help_gamepad_n64=0x7f020030;
        public static final int help_gamepad_save=0x7f020031;
        public static final int help_gamepad_sega=0x7f020032;
        public static final int help_otg=0x7f020033;
        public static final int help_permission=0x7f020034;
        public static final int icon=0x7f020035;
        public static final int item_game_back=0x7f020036;
        public static final int itme_location=0x7f020037;
        public static final int load_failed=0x7f020038;
        public static final int market=0x7f020039;
        public static final int market_comment=0x7f02003a;
        public static final int market_update=0x7f02003b;
        public static final int menu_item=0x7f02003c;
        public static final int menu_item_selected=0x7f02003d;
        public static final int n64=0x7f02003e;
        public static final int n64_1=0x7f02003f;
        public static final int n64_2=0x7f020040;
        public static final int n64_3=0x7f020041;
        public static final int n64_4=0x7f020042;
        public static final int note_back=0x7f020043;
        public static final int notification=0x7f020044;
        public static final int notification_big=0x7f020045;
        public static final int notification_small=0x7f020046;
        public static final int p0=0x7f020047;
        public static final int p1=0x7f020048;
        public static final int p2=0x7f020049;
        public static final int p3=0x7f02004a;
        public static final int p4=0x7f02004b;
        public static final int p5=0x7f02004c;
        public static final int p6=0x7f02004d;
        public static final int p7=0x7f02004e;
        public static final int p8=0x7f02004f;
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
        public static final int text_alert_back=0x7f020076;
        public static final int toast=0x7f020077;
        public static final int selrotia_big=0x7f020078;
        public static final int selrotia_small=0x7f020079;
        public static final int transition_dim=0x7f02007a;
        public static final int transition_menu=0x7f02007b;
        public static final int upgrade=0x7f02007c;
    }
    public static final class id {
        public static final int actionDownloads=0x7f0c0049;
        public static final int actionMenu=0x7f0c0046;
        public static final int actionSettings=0x7f0c0048;
        public static final int actionSelrotia=0x7f0c0047;
        public static final int buttonAction=0x7f0c0004;
        public static final int buttonAlert=0x7f0c0008;
        public static final int buttonBuy=0x7f0c003c;
        public static final int buttonCode=0x7f0c002a;
        public static final int buttonDelete=0x7f0c001d;
        public static final int buttonGame=0x7f0c0005;
        public static final int buttonGamepadHelp=0x7f0c0038;
        public static final int buttonMove=0x7f0c001c;
        public static final int buttonRefreshChange=0x7f0c0031;
        public static final int buttonRefreshReset=0x7f0c0032;
        public static final int buttonRestore=0x7f0c0025;
        public static final int buttonRetry=0x7f0c0013;
        public static final int buttonShop=0x7f0c0028;
        public static final int buttonShortcut=0x7f0c001e;
        public static final int checkPsEnhanced=0x7f0c0034;
        public static final int editAndroidId=0x7f0c0024;
        public static final int editRefresh=0x7f0c0023;
        public static final int fragmentHolder=0x7f0c000f;
        public static final int gridView=0x7f0c0027;
        public static final int imageCheck=0x7f0c0041;
        public static final int imageCover=0x7f0c0000;
        public static final int imageMenu=0x7f0c0040;
        public static final int imagePack=0x7f0c003b;
        public static final int imageSC1=0x7f0c000a;
        public static final int imageSC2=0x7f0c000b;
        public static final int imageSC3=0x7f0c000c;
        public static final int layoutAction=0x7f0c0045;
        public static final int layoutAlert=0x7f0c0007;
        public static final int layoutButtons=0x7f0c0020;
        public static final int layoutDialog=0x7f0c0019;
        public static final int layoutFilters=0x7f0c0026;
        public static final int layoutInfo=0x7f0c003d;
        public static final int layoutLoad=0x7f0c004b;
        public static final int layoutMain=0x7f0c000d;
        public static final int layoutPurchase=0x7f0c003a;
        public static final int layoutSync=0x7f0c0010;
        public static final int list=0x7f0c0016;
        public static final int listView=0x7f0c0021;
        public static final int progress=0x7f0c0042;
        public static final int progressBar=0x7f0c0011;
        public static final int progressBarDownload=0x7f0c0006;
        public static final int seekLatency=0x7f0c002f;
        public static final int seekOpacity=0x7f0c002d;
        public static final int seekSkip=0x7f0c0036;
        public static final int spinnerLocation=0x7f0c002b;
        public static final int text=0x7f0c004a;
        public static final int textAlert=0x7f0c0009;
        public static final int textAndroidId=0x7f0c0029;
        public static final int textClose=0x7f0c0018;
        public static final int textDate=0x7f0c0044;
        public static final int textDownload=0x7f0c0003;
        public static final int textIfPurchased=0x7f0c0017;
        public static final int textInfo=0x7f0c003f;
        public static final int textLabel=0x7f0c0043;
        public static final int textLatency=0x7f0c002e;
        public static final int textN64=0x7f0c0022;
        public static final int textOpacity=0x7f0c002c;
        public static final int textPath=0x7f0c001a;
        public static final int textPlatformSize=0x7f0c0002;
        public static final int textPrice=0x7f0c003e;
        public static final int textRefresh=0x7f0c0030;
        public static final int textRefreshDisabled=0x7f0c0033;
        public static final int textShop1=0x7f0c0014;
        public static final int textShop2=0x7f0c0015;
        public static final int textShopInfo=0x7f0c0037;
        public static final int textSize=0x7f0c001b;
        public static final int textSkip=0x7f0c0035;
        public static final int textSync=0x7f0c0012;
        public static final int textTitle=0x7f0c0001;
        public static final int textUpgrade=0x7f0c001f;
        public static final int viewDim=0x7f0c0039;
        public static final int viewPager=0x7f0c000e;
    }
    public static final class integer {
        public static final int id=0x7f090000;
        public static final int priority=0x7f090001;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_main_sync=0x7f030002;
        public static final int activity_purchase=0x7f030003;
        public static final int activity_purchase_failed=0x7f030004;
        public static final int dialog_alert=0x7f030005;
        public static final int dialog_button=0x7f030006;
        public static final int dialog_game=0x7f030007;
        public static final int dialog_gold=0x7f030008;
        public static final int dialog_layout_buttons=0x7f030009;
        public static final int dialog_list=0x7f03000a;
        public static final int dialog_n64=0x7f03000b;
        public static final int dialog_refresh=0x7f03000c;
        public static final int dialog_restore=0x7f03000d;
        public static final int dialog_title=0x7f03000e;
        public static final int fragment_downloads=0x7f03000f;
        public static final int fragment_filters=0x7f030010;
        public static final int fragment_games=0x7f030011;
        public static final int fragment_help=0x7f030012;
        public static final int fragment_restore=0x7f030013;
        public static final int fragment_settings=0x7f030014;
        public static final int fragment_window=0x7f030015;
        public static final int item_buy=0x7f030016;
        public static final int item_download=0x7f030017;
        public static final int item_filter=0x7f030018;
        public static final int item_game=0x7f030019;
        public static final int item_list=0x7f03001a;
        public static final int item_location=0x7f03001b;
        public static final int item_menu=0x7f03001c;
        public static final int item_save=0x7f03001d;
        public static final int layout_action=0x7f03001e;
        public static final int layout_filter=0x7f03001f;
        public static final int layout_load=0x7f030020;
    }
    public static final class raw {
        public static final int database=0x7f060000;
        public static final int mario=0x7f060001;
    }
    public static final class string {
        public static final int all=0x7f0a0000;
        public static final int alreadyPurchased=0x7f0a0001;
        public static final int android44=0x7f0a0002;
        public static final int androidId=0x7f0a0003;
        public static final int app_name=0x7f0a0004;
        public static final int audioLatency=0x7f0a0005;
        public static final int cancel=0x7f0a0006;
        public static final int close=0x7f0a0007;
        public static final int confirm=0x7f0a0008;
        public static final int contactUs=0x7f0a0009;
        public static final int controllerDisconnected=0x7f0a000a;
        public static final int copyProblem=0x7f0a000b;
        public static final int createShortcut=0x7f0a000c;
        public static final int day=0x7f0a000d;
        public static final int delete=0x7f0a000e;
        public static final int deleteGame=0x7f0a000f;
        public static final int display=0x7f0a0010;
        public static final int download=0x7f0a0011;
        public static final int downloads=0x7f0a0012;
        public static final int downloadsDesc=0x7f0a0013;
        public static final int empty=0x7f0a0014;
        public static final int exceptionAlreadyDownloaded=0x7f0a0015;
        public static final int exceptionDisconnected=0x7f0a0016;
        public static final int exceptionExtractFailed=0x7f0a0017;
        public static final int exceptionInvalidResponse=0x7f0a0018;
        public static final int exceptionNeed=0x7f0a0019;
        public static final int exceptionSameStorage=0x7f0a001a;
        public static final int exit=0x7f0a001b;
        public static final int filePath=0x7f0a001c;
        public static final int fileSize=0x7f0a001d;
        public static final int filter=0x7f0a001e;
        public static final int free=0x7f0a001f;
        public static final int gameDeleted=0x7f0a0020;
        public static final int gameNotExist=0x7f0a0021;
        public static final int gameSync=0x7f0a0022;
        public static final int gameSyncError=0x7f0a0023;
        public static final int gamepadConnected=0x7f0a0024;
        public static final int gamepadHelp1=0x7f0a0025;
        public static final int gamepadHelp2=0x7f0a0026;
        public static final int gamepadHelp3=0x7f0a0027;
        public static final int gamepadHelp4=0x7f0a0028;
        public static final int gamepadHelp5=0x7f0a0029;
        public static final int gamepadHelp6=0x7f0a002a;
        public static final int gamepadHelp7=0x7f0a002b;
        public static final int gamepadHelp8=0x7f0a002c;
        public static final int gamepadHelp9=0x7f0a002d;
        public static final int games=0x7f0a002e;
        public static final int goldenPack=0x7f0a002f;
        public static final int hour=0x7f0a0030;
        public static final int iComment=0x7f0a0031;
        public static final int ifPurchased=0x7f0a0032;
        public static final int intentProblem=0x7f0a0033;
        public static final int kb=0x7f0a0034;
        public static final int latencyDesc=0x7f0a0035;
        public static final int later=0x7f0a0036;
        public static final int load=0x7f0a0037;
        public static final int lowSpace=0x7f0a0038;
        public static final int marketActionComment=0x7f0a0039;
        public static final int marketGet=0x7f0a003a;
        public static final int marketServiceIntent=0x7f0a003b;
        public static final int marketSelrotia=0x7f0a003c;
        public static final int marketUpdate=0x7f0a003d;
        public static final int marketUrl=0x7f0a003e;
        public static final int mb=0x7f0a003f;
        public static final int month=0x7f0a0040;
        public static final int moveGame=0x7f0a0041;
        public static final int n64Games=0x7f0a0042;
        public static final int needArmV7=0x7f0a0043;
        public static final int needNeon=0x7f0a0044;
        public static final int needNewerVersion=0x7f0a0045;
        public static final int newVersion=0x7f0a0046;
        public static final int next=0x7f0a0047;
        public static final int no=0x7f0a0048;
        public static final int noConnection=0x7f0a0049;
        public static final int noDownloads=0x7f0a004a;
        public static final int noMedia=0x7f0a004b;
        public static final int off=0x7f0a004c;
        public static final int order=0x7f0a004d;
        public static final int packs=0x7f0a004e;
        public static final int pause=0x7f0a004f;
        public static final int paymentError=0x7f0a0050;
        public static final int paymentUnsuccessful=0x7f0a0051;
        public static final int platform=0x7f0a0052;
        public static final int play=0x7f0a0053;
        public static final int pleaseComment=0x7f0a0054;
        public static final int price1999=0x7f0a0055;
        public static final int price3999=0x7f0a0056;
        public static final int price999=0x7f0a0057;
        public static final int problemCreatingDb=0x7f0a0058;
        public static final int psEnhanced=0x7f0a0059;
        public static final int psEnhancedDesc=0x7f0a005a;
        public static final int psEnhancedSpeed=0x7f0a005b;
        public static final int published=0x7f0a005c;
        public static final int purchase=0x7f0a005d;
        public static final int purchaseActivated=0x7f0a005e;
        public static final int purchaseSuccessful=0x7f0a005f;
        public static final int refreshChange=0x7f0a0060;
        public static final int refreshDesc=0x7f0a0061;
        public static final int refreshDesc1=0x7f0a0062;
        public static final int refreshDisabledDesc=0x7f0a0063;
        public static final int refreshError=0x7f0a0064;
        public static final int refreshRate=0x7f0a0065;
        public static final int refreshReset=0x7f0a0066;
        public static final int restore=0x7f0a0067;
        public static final int restore1=0x7f0a0068;
        public static final int restore2=0x7f0a0069;
        public static final int restore3=0x7f0a006a;
        public static final int restoreGames=0x7f0a006b;
        public static final int restoreSetting=0x7f0a006c;
        public static final int retry=0x7f0a006d;
        public static final int romNotFound=0x7f0a006e;
        public static final int romWrongSize=0x7f0a006f;
        public static final int save=0x7f0a0070;
        public static final int saveNotSupported=0x7f0a0071;
        public static final int search=0x7f0a0072;
        public static final int second=0x7f0a0073;
        public static final int seeGames=0x7f0a0074;
        public static final int settings=0x7f0a0075;
        public static final int shop=0x7f0a0076;
        public static final int shop01=0x7f0a0077;
        public static final int shop02=0x7f0a0078;
        public static final int shop1=0x7f0a0079;
        public static final int shop2=0x7f0a007a;
        public static final int shopInfo=0x7f0a007b;
        public static final int size=0x7f0a007c;
        public static final int skip=0x7f0a007d;
        public static final int skipDesc=0x7f0a007e;
        public static final int storageDesc=0x7f0a007f;
        public static final int storageLocation=0x7f0a0080;
        public static final int taskCompleted=0x7f0a0081;
        public static final int taskFailed=0x7f0a0082;
        public static final int title=0x7f0a0083;
        public static final int today=0x7f0a0084;
        public static final int tomorrow=0x7f0a0085;
        public static final int touchTransparency=0x7f0a0086;
        public static final int tracker=0x7f0a0087;
        public static final int update=0x7f0a0088;
        public static final int upgrade=0x7f0a0089;
        public static final int upgradeDesc=0x7f0a008a;
        public static final int upgradeGold=0x7f0a008b;
        public static final int validationAndroidId=0x7f0a008c;
        public static final int yes=0x7f0a008d;
    }
    public static final class style {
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
    public static final class styleable {
        /** Attributes that can be used with a ImageViewLoader.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ImageViewLoader_imageRatio selrotia.android.sega:imageRatio}</code></td><td></td></tr>
         </table>
         @see #ImageViewLoader_imageRatio
         */
        public static final int[] ImageViewLoader={
                0x7f010000
        };
        public static final int ImageViewLoader_imageRatio=0;

        /** Attributes that can be used with a ListViewHorizontal.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_alpha android:alpha}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_background android:background}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_choiceMode android:choiceMode}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_clickable android:clickable}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_contentDescription android:contentDescription}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_drawSelectorOnTop android:drawSelectorOnTop}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_drawingCacheQuality android:drawingCacheQuality}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_duplicateParentState android:duplicateParentState}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_fadeScrollbars android:fadeScrollbars}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_fadingEdge android:fadingEdge}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_fadingEdgeLength android:fadingEdgeLength}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_filterTouchesWhenObscured android:filterTouchesWhenObscured}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_fitsSystemWindows android:fitsSystemWindows}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_focusable android:focusable}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_focusableInTouchMode android:focusableInTouchMode}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_hapticFeedbackEnabled android:hapticFeedbackEnabled}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_id android:id}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_isScrollContainer android:isScrollContainer}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_keepScreenOn android:keepScreenOn}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_layerType android:layerType}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_layoutDirection android:layoutDirection}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_listSelector android:listSelector}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_longClickable android:longClickable}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_minHeight android:minHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_minWidth android:minWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_nextFocusDown android:nextFocusDown}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_nextFocusForward android:nextFocusForward}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_nextFocusLeft android:nextFocusLeft}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_nextFocusRight android:nextFocusRight}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_nextFocusUp android:nextFocusUp}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_onClick android:onClick}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_orientation android:orientation}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_overScrollMode android:overScrollMode}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_padding android:padding}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingBottom android:paddingBottom}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingEnd android:paddingEnd}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingLeft android:paddingLeft}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingRight android:paddingRight}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingStart android:paddingStart}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_paddingTop android:paddingTop}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_requiresFadingEdge android:requiresFadingEdge}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_rotation android:rotation}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_rotationX android:rotationX}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_rotationY android:rotationY}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_saveEnabled android:saveEnabled}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scaleX android:scaleX}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scaleY android:scaleY}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollX android:scrollX}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollY android:scrollY}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarAlwaysDrawHorizontalTrack android:scrollbarAlwaysDrawHorizontalTrack}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarAlwaysDrawVerticalTrack android:scrollbarAlwaysDrawVerticalTrack}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarDefaultDelayBeforeFade android:scrollbarDefaultDelayBeforeFade}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarFadeDuration android:scrollbarFadeDuration}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarSize android:scrollbarSize}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarStyle android:scrollbarStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarThumbHorizontal android:scrollbarThumbHorizontal}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarThumbVertical android:scrollbarThumbVertical}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarTrackHorizontal android:scrollbarTrackHorizontal}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbarTrackVertical android:scrollbarTrackVertical}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_scrollbars android:scrollbars}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_soundEffectsEnabled android:soundEffectsEnabled}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_tag android:tag}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_textDirection android:textDirection}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_transformPivotX android:transformPivotX}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_transformPivotY android:transformPivotY}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_translationX android:translationX}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_translationY android:translationY}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_verticalScrollbarPosition android:verticalScrollbarPosition}</code></td><td></td></tr>
         <tr><td><code>{@link #ListViewHorizontal_android_visibility android:visibility}</code></td><td></td></tr>
         </table>
         @see #ListViewHorizontal_android_alpha
         @see #ListViewHorizontal_android_background
         @see #ListViewHorizontal_android_choiceMode
         @see #ListViewHorizontal_android_clickable
         @see #ListViewHorizontal_android_contentDescription
         @see #ListViewHorizontal_android_drawSelectorOnTop
         @see #ListViewHorizontal_android_drawingCacheQuality
         @see #ListViewHorizontal_android_duplicateParentState
         @see #ListViewHorizontal_android_fadeScrollbars
         @see #ListViewHorizontal_android_fadingEdge
         @see #ListViewHorizontal_android_fadingEdgeLength
         @see #ListViewHorizontal_android_filterTouchesWhenObscured
         @see #ListViewHorizontal_android_fitsSystemWindows
         @see #ListViewHorizontal_android_focusable
         @see #ListViewHorizontal_android_focusableInTouchMode
         @see #ListViewHorizontal_android_hapticFeedbackEnabled
         @see #ListViewHorizontal_android_id
         @see #ListViewHorizontal_android_isScrollContainer
         @see #ListViewHorizontal_android_keepScreenOn
         @see #ListViewHorizontal_android_layerType
         @see #ListViewHorizontal_android_layoutDirection
         @see #ListViewHorizontal_android_listSelector
         @see #ListViewHorizontal_android_longClickable
         @see #ListViewHorizontal_android_minHeight
         @see #ListViewHorizontal_android_minWidth
         @see #ListViewHorizontal_android_nextFocusDown
         @see #ListViewHorizontal_android_nextFocusForward
         @see #ListViewHorizontal_android_nextFocusLeft
         @see #ListViewHorizontal_android_nextFocusRight
         @see #ListViewHorizontal_android_nextFocusUp
         @see #ListViewHorizontal_android_onClick
         @see #ListViewHorizontal_android_orientation
         @see #ListViewHorizontal_android_overScrollMode
         @see #ListViewHorizontal_android_padding
         @see #ListViewHorizontal_android_paddingBottom
         @see #ListViewHorizontal_android_paddingEnd
         @see #ListViewHorizontal_android_paddingLeft
         @see #ListViewHorizontal_android_paddingRight
         @see #ListViewHorizontal_android_paddingStart
         @see #ListViewHorizontal_android_paddingTop
         @see #ListViewHorizontal_android_requiresFadingEdge
         @see #ListViewHorizontal_android_rotation
         @see #ListViewHorizontal_android_rotationX
         @see #ListViewHorizontal_android_rotationY
         @see #ListViewHorizontal_android_saveEnabled
         @see #ListViewHorizontal_android_scaleX
         @see #ListViewHorizontal_android_scaleY
         @see #ListViewHorizontal_android_scrollX
         @see #ListViewHorizontal_android_scrollY
         @see #ListViewHorizontal_android_scrollbarAlwaysDrawHorizontalTrack
         @see #ListViewHorizontal_android_scrollbarAlwaysDrawVerticalTrack
         @see #ListViewHorizontal_android_scrollbarDefaultDelayBeforeFade
         @see #ListViewHorizontal_android_scrollbarFadeDuration
         @see #ListViewHorizontal_android_scrollbarSize
         @see #ListViewHorizontal_android_scrollbarStyle
         @see #ListViewHorizontal_android_scrollbarThumbHorizontal
         @see #ListViewHorizontal_android_scrollbarThumbVertical
         @see #ListViewHorizontal_android_scrollbarTrackHorizontal
         @see #ListViewHorizontal_android_scrollbarTrackVertical
         @see #ListViewHorizontal_android_scrollbars
         @see #ListViewHorizontal_android_soundEffectsEnabled
         @see #ListViewHorizontal_android_tag
         @see #ListViewHorizontal_android_textDirection
         @see #ListViewHorizontal_android_transformPivotX
         @see #ListViewHorizontal_android_transformPivotY
         @see #ListViewHorizontal_android_translationX
         @see #ListViewHorizontal_android_translationY
         @see #ListViewHorizontal_android_verticalScrollbarPosition
         @see #ListViewHorizontal_android_visibility
         */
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

        /** Attributes that can be used with a Spinner.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #Spinner_spinnerStyle selrotia.android.sega:spinnerStyle}</code></td><td></td></tr>
         </table>
         @see #Spinner_spinnerStyle
         */
        public static final int[] Spinner={
                0x7f010001
        };
        public static final int Spinner_spinnerStyle=0;

        /** Attributes that can be used with a TextViewMarquee.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TextViewMarquee_marqueeStyle selrotia.android.sega:marqueeStyle}</code></td><td></td></tr>
         </table>
         @see #TextViewMarquee_marqueeStyle
         */
        public static final int[] TextViewMarquee={
                0x7f010002
        };
        public static final int TextViewMarquee_marqueeStyle=0;

        /** Attributes that can be used with a TextViewStroke.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TextViewStroke_textStrokeColor selrotia.android.sega:textStrokeColor}</code></td><td></td></tr>
         <tr><td><code>{@link #TextViewStroke_textStrokeWidth selrotia.android.sega:textStrokeWidth}</code></td><td></td></tr>
         </table>
         @see #TextViewStroke_textStrokeColor
         @see #TextViewStroke_textStrokeWidth
         */
        public static final int[] TextViewStroke={
                0x7f010003, 0x7f010004
        };
        public static final int TextViewStroke_textStrokeColor=1;
        public static final int TextViewStroke_textStrokeWidth=0;
    }
    public static final class xml {
        public static final int usb=0x7f050000;
    }
}
