package com.zenreno.bmsapp;

public final class R {
  private R() {}

  public static final class color {
    public static int accent_color=0x7f050019;

    public static int background_color=0x7f05001e;

    public static int black=0x7f050023;

    public static int blue_dark=0x7f050024;

    public static int blue_glow=0x7f050025;

    public static int blue_light=0x7f050026;

    public static int blue_primary=0x7f050027;

    public static int brandColor=0x7f050028;

    public static int button_disabled=0x7f05002f;

    public static int card_background=0x7f050034;

    public static int color666666=0x7f050039;

    public static int color7BB988=0x7f05003a;

    public static int colorBBBBBB=0x7f05003b;

    public static int colorBCCBC6=0x7f05003c;

    public static int color_item_bg=0x7f05003d;

    public static int dialog_background=0x7f050064;

    public static int divider_color=0x7f050069;

    public static int error_color=0x7f05006a;

    public static int hint_text=0x7f050071;

    public static int info_color=0x7f050072;

    public static int nordic_blue=0x7f050301;

    public static int nordic_dark_blue=0x7f050302;

    public static int primary_color=0x7f050305;

    public static int primary_dark=0x7f050306;

    public static int primary_text=0x7f05030b;

    public static int progress_background=0x7f050310;

    public static int progress_secondary=0x7f050311;

    public static int purple_200=0x7f050312;

    public static int purple_500=0x7f050313;

    public static int purple_700=0x7f050314;

    public static int ripple_color=0x7f050315;

    public static int secondary_text=0x7f050318;

    public static int success_color=0x7f05031d;

    public static int teal_200=0x7f050324;

    public static int teal_700=0x7f050325;

    public static int warning_color=0x7f050328;

    public static int white=0x7f050329;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin=0x7f060051;

    public static int activity_vertical_margin=0x7f060052;

    private dimen() {}
  }

  public static final class drawable {
    public static int basic_layout_bg=0x7f07007a;

    public static int bg_circuit_pattern=0x7f07007b;

    public static int bg_tech_gradient=0x7f07007c;

    public static int btn_blue_bg=0x7f07007d;

    public static int btn_device_choice_bg=0x7f070082;

    public static int btn_login_bg=0x7f070083;

    public static int btn_outline_background=0x7f070084;

    public static int btn_primary_background=0x7f070085;

    public static int btn_scan_bg=0x7f07008a;

    public static int btn_tech_blue=0x7f07008b;

    public static int btn_update_bg=0x7f07008c;

    public static int check_box_password=0x7f07008d;

    public static int check_box_switch_charging=0x7f07008e;

    public static int check_box_switch_discharge=0x7f07008f;

    public static int common_10r_757575_bg=0x7f070090;

    public static int common_10r_color222_bg=0x7f070091;

    public static int common_10r_green_bg=0x7f070092;

    public static int common_10r_grey_bg=0x7f070093;

    public static int common_12r_white_bg=0x7f070094;

    public static int common_15r_bg=0x7f070095;

    public static int common_15r_btn_bg=0x7f070096;

    public static int common_18r_blue_bg=0x7f070097;

    public static int common_18r_green_bg=0x7f070098;

    public static int common_18r_grey_bg=0x7f070099;

    public static int common_18r_yellow_bg=0x7f07009a;

    public static int common_21r_color4949_bg=0x7f07009b;

    public static int common_36r_bg=0x7f07009c;

    public static int common_36r_bluetooth_bg=0x7f07009d;

    public static int common_8r_btn_bg=0x7f07009e;

    public static int common_edit_bg=0x7f07009f;

    public static int dialog_privacy_shape=0x7f0700a5;

    public static int home_bottom_item_bg=0x7f0700a6;

    public static int home_temp_bg=0x7f0700a7;

    public static int ic_arrow_right=0x7f0700aa;

    public static int ic_dashboard_black_24dp=0x7f0700b3;

    public static int ic_file_upload=0x7f0700b4;

    public static int ic_home_black_24dp=0x7f0700b5;

    public static int ic_launcher_background=0x7f0700b7;

    public static int ic_launcher_foreground=0x7f0700b8;

    public static int ic_local_device=0x7f0700b9;

    public static int ic_notifications_black_24dp=0x7f0700c1;

    public static int ic_remote_device=0x7f0700c2;

    public static int logo_container_bg=0x7f0700c6;

    public static int red_btn_bg=0x7f07010f;

    public static int ripple_effect=0x7f070110;

    public static int rounded_corners=0x7f070111;

    public static int tab_layout_bg=0x7f070112;

    public static int tab_setting_bg=0x7f070113;

    private drawable() {}
  }

  public static final class id {
    public static int Etxt_CCur_Alm=0x7f080004;

    public static int Etxt_CCur_Hp1=0x7f080005;

    public static int Etxt_Chg_Difp=0x7f080006;

    public static int Etxt_Chg_Difr=0x7f080007;

    public static int Etxt_Chg_Hp=0x7f080008;

    public static int Etxt_Chg_Hr=0x7f080009;

    public static int Etxt_Chg_Lp=0x7f08000a;

    public static int Etxt_Chg_Lr=0x7f08000b;

    public static int Etxt_Cur_Hdelay=0x7f08000c;

    public static int Etxt_Cur_Hvlg=0x7f08000d;

    public static int Etxt_Current_Sense_Resistor=0x7f08000e;

    public static int Etxt_DCur_Alm=0x7f08000f;

    public static int Etxt_DCur_Hp1=0x7f080010;

    public static int Etxt_Dhg_Difp=0x7f080011;

    public static int Etxt_Dhg_Difr=0x7f080012;

    public static int Etxt_Dhg_Hp=0x7f080013;

    public static int Etxt_Dhg_Hr=0x7f080014;

    public static int Etxt_Dhg_Lp=0x7f080015;

    public static int Etxt_Dhg_Lr=0x7f080016;

    public static int Etxt_DianChiChuanShu=0x7f080017;

    public static int Etxt_MDDH=0x7f080018;

    public static int Etxt_MDDZ=0x7f080019;

    public static int Etxt_MDMC=0x7f08001a;

    public static int Etxt_MOSDifP=0x7f08001b;

    public static int Etxt_MOSDifr=0x7f08001c;

    public static int Etxt_MOSHP=0x7f08001d;

    public static int Etxt_MOSHr=0x7f08001e;

    public static int Etxt_P_Capacity=0x7f08001f;

    public static int Etxt_SJRL=0x7f080020;

    public static int Etxt_Short_Vlg=0x7f080021;

    public static int Etxt_Short_delay=0x7f080022;

    public static int Etxt_VC_BL=0x7f080023;

    public static int Etxt_VC_DifV=0x7f080024;

    public static int Etxt_VC_Hp1=0x7f080025;

    public static int Etxt_VC_Hp2=0x7f080026;

    public static int Etxt_VC_Hr=0x7f080027;

    public static int Etxt_VC_Lp1=0x7f080028;

    public static int Etxt_VC_Lp2=0x7f080029;

    public static int Etxt_VC_Lr=0x7f08002a;

    public static int Etxt_VC_Nchg=0x7f08002b;

    public static int Etxt_VC_off=0x7f08002c;

    public static int Etxt_VT_Hp=0x7f08002d;

    public static int Etxt_VT_Hr=0x7f08002e;

    public static int Etxt_VT_Lp=0x7f08002f;

    public static int Etxt_VT_Lr=0x7f080030;

    public static int Etxt_XFZCP=0x7f080031;

    public static int Etxt_XFZDZ=0x7f080032;

    public static int Etxt_XFZSJ=0x7f080033;

    public static int Etxt_XH=0x7f080034;

    public static int Etxt_ZB=0x7f080035;

    public static int Etxt_rFull=0x7f080036;

    public static int Etxt_rPoor=0x7f080037;

    public static int Pan_BTName=0x7f08003e;

    public static int Pan_Chg_Difp=0x7f08003f;

    public static int Pan_Chg_Difr=0x7f080040;

    public static int Pan_Dhg_Difp=0x7f080041;

    public static int Pan_Dhg_Difr=0x7f080042;

    public static int Pan_Filter=0x7f080043;

    public static int Pan_MOSDifP=0x7f080044;

    public static int Pan_MOSDifr=0x7f080045;

    public static int Pan_MOSHP=0x7f080046;

    public static int Pan_MOSHr=0x7f080047;

    public static int Pan_VC_Hp2=0x7f080048;

    public static int Pan_VC_Lp2=0x7f080049;

    public static int Pan_VC_Nchg=0x7f08004a;

    public static int Pan_WiFi=0x7f08004b;

    public static int Pan_rFull=0x7f08004c;

    public static int Pan_rPoor=0x7f08004d;

    public static int YiJianPan=0x7f080057;

    public static int ZBPan=0x7f080058;

    public static int appversion=0x7f08009d;

    public static int btn0=0x7f0800b2;

    public static int btn1=0x7f0800b3;

    public static int btn10=0x7f0800b4;

    public static int btn11=0x7f0800b5;

    public static int btn12=0x7f0800b6;

    public static int btn13=0x7f0800b7;

    public static int btn14=0x7f0800b8;

    public static int btn15=0x7f0800b9;

    public static int btn16=0x7f0800ba;

    public static int btn17=0x7f0800bb;

    public static int btn18=0x7f0800bc;

    public static int btn19=0x7f0800bd;

    public static int btn2=0x7f0800be;

    public static int btn20=0x7f0800bf;

    public static int btn21=0x7f0800c0;

    public static int btn22=0x7f0800c1;

    public static int btn23=0x7f0800c2;

    public static int btn24=0x7f0800c3;

    public static int btn25=0x7f0800c4;

    public static int btn26=0x7f0800c5;

    public static int btn27=0x7f0800c6;

    public static int btn28=0x7f0800c7;

    public static int btn29=0x7f0800c8;

    public static int btn3=0x7f0800c9;

    public static int btn30=0x7f0800ca;

    public static int btn31=0x7f0800cb;

    public static int btn32=0x7f0800cc;

    public static int btn33=0x7f0800cd;

    public static int btn34=0x7f0800ce;

    public static int btn35=0x7f0800cf;

    public static int btn36=0x7f0800d0;

    public static int btn37=0x7f0800d1;

    public static int btn38=0x7f0800d2;

    public static int btn39=0x7f0800d3;

    public static int btn4=0x7f0800d4;

    public static int btn40=0x7f0800d5;

    public static int btn41=0x7f0800d6;

    public static int btn42=0x7f0800d7;

    public static int btn43=0x7f0800d8;

    public static int btn5=0x7f0800d9;

    public static int btn6=0x7f0800da;

    public static int btn7=0x7f0800db;

    public static int btn8=0x7f0800dc;

    public static int btn9=0x7f0800dd;

    public static int btnActivate=0x7f0800de;

    public static int btnAdd=0x7f0800df;

    public static int btnCancel=0x7f0800e0;

    public static int btnClear=0x7f0800e1;

    public static int btnConfirm=0x7f0800e2;

    public static int btnDeleteDevice=0x7f0800e3;

    public static int btnFilter=0x7f0800e4;

    public static int btnForcedHeating=0x7f0800e5;

    public static int btnForcedStart=0x7f0800e6;

    public static int btnOnekey=0x7f0800e7;

    public static int btnSY=0x7f0800e8;

    public static int btnScan=0x7f0800e9;

    public static int btnSearch=0x7f0800ea;

    public static int btnSetBleName=0x7f0800eb;

    public static int btnSetWiFi=0x7f0800ec;

    public static int btnShutdown=0x7f0800ed;

    public static int btnStartDfu=0x7f0800ee;

    public static int btnStartUpgrade=0x7f0800ef;

    public static int btnTL=0x7f0800f0;

    public static int btnUpgrade=0x7f0800f1;

    public static int btnUser=0x7f0800f2;

    public static int btnXH=0x7f0800f3;

    public static int btn_agree=0x7f0800f4;

    public static int btn_disagree=0x7f0800f5;

    public static int btn_heating_temp1=0x7f0800f6;

    public static int btn_heating_temp2=0x7f0800f7;

    public static int btn_heating_time1=0x7f0800f8;

    public static int btn_heating_time2=0x7f0800f9;

    public static int btnrestart=0x7f0800fa;

    public static int btnsetcap=0x7f0800fb;

    public static int btnsetcur=0x7f0800fc;

    public static int btnsetloop=0x7f0800fd;

    public static int btnsetrcap=0x7f0800fe;

    public static int btnsetvlg=0x7f0800ff;

    public static int cbCharging=0x7f080105;

    public static int cbChargingMOS=0x7f080106;

    public static int cbDischarge=0x7f080107;

    public static int cbDischargeMOS=0x7f080108;

    public static int cbHeating=0x7f080109;

    public static int cbRestart=0x7f08010a;

    public static int cbSleep=0x7f08010b;

    public static int cbTemp=0x7f08010c;

    public static int cbTypeC=0x7f08010d;

    public static int clCharging=0x7f08011a;

    public static int clChargingMOS=0x7f08011b;

    public static int clDischarge=0x7f08011c;

    public static int clDischargeMOS=0x7f08011d;

    public static int clHeating=0x7f08011e;

    public static int clRestart=0x7f08011f;

    public static int clSleep=0x7f080120;

    public static int clTemp=0x7f080121;

    public static int clTime=0x7f080122;

    public static int clTypeC=0x7f080123;

    public static int etAccount=0x7f080165;

    public static int etDeviceId=0x7f080166;

    public static int etDeviceModel=0x7f080167;

    public static int etPassword=0x7f080168;

    public static int etUserPassword=0x7f080169;

    public static int etUsername=0x7f08016a;

    public static int firmwareversion=0x7f080173;

    public static int header=0x7f080188;

    public static int imageView=0x7f080197;

    public static int includedTitle=0x7f08019a;

    public static int ivAlert=0x7f0801a1;

    public static int ivBack=0x7f0801a2;

    public static int ivBatteryBig=0x7f0801a3;

    public static int ivBatteryIcon=0x7f0801a4;

    public static int ivBluetoothSpeed=0x7f0801a5;

    public static int ivChargingTime=0x7f0801a6;

    public static int ivDeviceIcon=0x7f0801a7;

    public static int ivIcon=0x7f0801a8;

    public static int ivSetting=0x7f0801a9;

    public static int ivShare=0x7f0801aa;

    public static int ivUseTime=0x7f0801ab;

    public static int llBasic=0x7f0801b8;

    public static int llConfirm=0x7f0801b9;

    public static int llLocalDevice=0x7f0801ba;

    public static int llLogin=0x7f0801bb;

    public static int llRemoteDevice=0x7f0801bc;

    public static int llTabBasic=0x7f0801bd;

    public static int llTabBluetooth=0x7f0801be;

    public static int llTabControl=0x7f0801bf;

    public static int llTabHome=0x7f0801c0;

    public static int llTabParameters=0x7f0801c1;

    public static int ll_btn_bottom=0x7f0801c2;

    public static int mRefreshLayout=0x7f0801c6;

    public static int mobile_navigation=0x7f0801e3;

    public static int nav_view=0x7f080205;

    public static int navigation_home=0x7f08020d;

    public static int panCharging=0x7f08022e;

    public static int panClear=0x7f08022f;

    public static int panDeleteDevice=0x7f080230;

    public static int panElectricity=0x7f080231;

    public static int panForcedHeating=0x7f080232;

    public static int panForcedStart=0x7f080233;

    public static int panHeating=0x7f080234;

    public static int panJH=0x7f080235;

    public static int panModel=0x7f080236;

    public static int panShutdown=0x7f080237;

    public static int panSleep=0x7f080238;

    public static int panTemp=0x7f080239;

    public static int panUpgrade=0x7f08023a;

    public static int panXFZ=0x7f08023b;

    public static int privacy=0x7f08024a;

    public static int progressBar=0x7f08024b;

    public static int refreshLayout=0x7f080251;

    public static int rvBatteryList=0x7f08025b;

    public static int rvBluetoothList=0x7f08025c;

    public static int rvUserOperation=0x7f08025d;

    public static int toast_message=0x7f0802c5;

    public static int tvAddress=0x7f0802d5;

    public static int tvAlert=0x7f0802d6;

    public static int tvBMSTimeValue=0x7f0802d7;

    public static int tvBatteryCode=0x7f0802d8;

    public static int tvBatteryV=0x7f0802d9;

    public static int tvBluetoothAddress=0x7f0802da;

    public static int tvBluetoothName=0x7f0802db;

    public static int tvCapacityValue=0x7f0802dc;

    public static int tvChargingMOS=0x7f0802dd;

    public static int tvChargingText=0x7f0802de;

    public static int tvChargingTime=0x7f0802df;

    public static int tvCheckText=0x7f0802e0;

    public static int tvCurrentValue=0x7f0802e1;

    public static int tvCurrentVersion=0x7f0802e2;

    public static int tvDeviceId=0x7f0802e3;

    public static int tvDeviceInfo=0x7f0802e4;

    public static int tvDeviceName=0x7f0802e5;

    public static int tvDfuStatus=0x7f0802e6;

    public static int tvDiffVoltageValue=0x7f0802e7;

    public static int tvDischargeCheck=0x7f0802e8;

    public static int tvDischargeMOS=0x7f0802e9;

    public static int tvElectric=0x7f0802ea;

    public static int tvElectricity=0x7f0802eb;

    public static int tvFirmwareInfo=0x7f0802ec;

    public static int tvHeatingText=0x7f0802ed;

    public static int tvM1=0x7f0802ee;

    public static int tvM2=0x7f0802ef;

    public static int tvMessage=0x7f0802f0;

    public static int tvModel=0x7f0802f1;

    public static int tvModelValue=0x7f0802f2;

    public static int tvName=0x7f0802f3;

    public static int tvNewVersion=0x7f0802f4;

    public static int tvProgress=0x7f0802f5;

    public static int tvRestartCheck=0x7f0802f6;

    public static int tvSOC=0x7f0802f7;

    public static int tvSelectedFile=0x7f0802f8;

    public static int tvSleepText=0x7f0802f9;

    public static int tvStateValue=0x7f0802fa;

    public static int tvSupportedModel=0x7f0802fb;

    public static int tvSurplus=0x7f0802fc;

    public static int tvT1=0x7f0802fd;

    public static int tvT2=0x7f0802fe;

    public static int tvT3=0x7f0802ff;

    public static int tvT4=0x7f080300;

    public static int tvTempText=0x7f080301;

    public static int tvTitle=0x7f080302;

    public static int tvTypeCText=0x7f080303;

    public static int tvUpgradeStatus=0x7f080304;

    public static int tvUpgradeTips=0x7f080305;

    public static int tvUseTime=0x7f080306;

    public static int tvVoltage=0x7f080307;

    public static int tvVoltageValue=0x7f080308;

    public static int tv_content=0x7f080309;

    public static int tv_title=0x7f08030a;

    public static int txtBMSname=0x7f08030b;

    public static int txtBMSsn=0x7f08030c;

    public static int txtFilter=0x7f08030d;

    public static int txtHW=0x7f08030e;

    public static int txtKeyword=0x7f08030f;

    public static int txtPACKname=0x7f080310;

    public static int txtPACKsn=0x7f080311;

    public static int txtPC=0x7f080312;

    public static int txtSW=0x7f080313;

    public static int txtXH=0x7f080314;

    public static int txtZB=0x7f080315;

    public static int txt_heating_temp1=0x7f080316;

    public static int txt_heating_temp2=0x7f080317;

    public static int txt_heating_time1=0x7f080318;

    public static int txt_heating_time2=0x7f080319;

    public static int txtsetbt=0x7f08031a;

    public static int txtsetcap=0x7f08031b;

    public static int txtsetcur=0x7f08031c;

    public static int txtsetloop=0x7f08031d;

    public static int txtsetrcap=0x7f08031e;

    public static int txtsetvlg=0x7f08031f;

    public static int txtsetwifi=0x7f080320;

    public static int viewPage=0x7f080328;

    private id() {}
  }

  public static final class layout {
    public static int activity_about=0x7f0b001c;

    public static int activity_bg=0x7f0b001d;

    public static int activity_bluetooth=0x7f0b001e;

    public static int activity_controller=0x7f0b001f;

    public static int activity_device_choice=0x7f0b0020;

    public static int activity_firmware_upgrade=0x7f0b0021;

    public static int activity_history=0x7f0b0022;

    public static int activity_login=0x7f0b0023;

    public static int activity_main=0x7f0b0024;

    public static int activity_nordic_dfu=0x7f0b0025;

    public static int activity_params=0x7f0b0026;

    public static int activity_scan=0x7f0b0027;

    public static int activity_user_login=0x7f0b0028;

    public static int activity_wifi_add=0x7f0b0029;

    public static int custom_toast=0x7f0b002b;

    public static int dialog_privacy_show=0x7f0b003b;

    public static int dialog_upgrade_complete=0x7f0b003c;

    public static int fragment_basic=0x7f0b003d;

    public static int fragment_home=0x7f0b003e;

    public static int include_title_bar=0x7f0b0041;

    public static int item_battery_layout=0x7f0b0042;

    public static int item_bluetooth_layout=0x7f0b0043;

    public static int item_history_layout=0x7f0b0044;

    public static int item_user_operation=0x7f0b0045;

    public static int item_wifi_device=0x7f0b0046;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu=0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int dl_0=0x7f0e0000;

    public static int dl_10=0x7f0e0001;

    public static int dl_100=0x7f0e0002;

    public static int dl_30=0x7f0e0003;

    public static int dl_50=0x7f0e0004;

    public static int dl_80=0x7f0e0005;

    public static int dl_cd=0x7f0e0006;

    public static int ic_account=0x7f0e0007;

    public static int ic_add=0x7f0e0008;

    public static int ic_alert=0x7f0e0009;

    public static int ic_back=0x7f0e000a;

    public static int ic_battery_item=0x7f0e000b;

    public static int ic_battery_item_red=0x7f0e000c;

    public static int ic_battery_item_yellow=0x7f0e000d;

    public static int ic_bluetooth=0x7f0e000e;

    public static int ic_bluetooth_speed=0x7f0e000f;

    public static int ic_cancel_account=0x7f0e0010;

    public static int ic_check_unchecked=0x7f0e0011;

    public static int ic_checked_checked=0x7f0e0012;

    public static int ic_default_photo=0x7f0e0013;

    public static int ic_device=0x7f0e0014;

    public static int ic_electric_power=0x7f0e0015;

    public static int ic_electricity=0x7f0e0016;

    public static int ic_home_battery=0x7f0e0017;

    public static int ic_home_bottom_bg=0x7f0e0018;

    public static int ic_home_text_bg=0x7f0e0019;

    public static int ic_launcher=0x7f0e001a;

    public static int ic_login_bg=0x7f0e001b;

    public static int ic_login_logo=0x7f0e001c;

    public static int ic_password=0x7f0e001d;

    public static int ic_privacy_policy=0x7f0e001e;

    public static int ic_scan=0x7f0e001f;

    public static int ic_search=0x7f0e0020;

    public static int ic_share=0x7f0e0021;

    public static int ic_surplus_capacity=0x7f0e0022;

    public static int ic_tab_basic=0x7f0e0023;

    public static int ic_tab_bluetooth=0x7f0e0024;

    public static int ic_tab_home=0x7f0e0025;

    public static int ic_tab_parameters=0x7f0e0026;

    public static int ic_tab_setting=0x7f0e0027;

    public static int ic_temperature=0x7f0e0028;

    public static int ic_time_charging=0x7f0e0029;

    public static int ic_time_use=0x7f0e002a;

    public static int ic_to_next=0x7f0e002b;

    public static int ic_user_agreement=0x7f0e002c;

    public static int ic_user_complete=0x7f0e002d;

    public static int ic_user_equipment=0x7f0e002e;

    public static int ic_user_exit_account=0x7f0e002f;

    public static int ic_user_ignoring=0x7f0e0030;

    public static int ic_version_number=0x7f0e0031;

    public static int ic_voltage=0x7f0e0032;

    public static int ic_wifi=0x7f0e0033;

    public static int login_bg=0x7f0e0034;

    public static int logo=0x7f0e0035;

    private mipmap() {}
  }

  public static final class navigation {
    public static int mobile_navigation=0x7f0f0000;

    private navigation() {}
  }

  public static final class string {
    public static int about_bms_hw=0x7f12001b;

    public static int about_bms_name=0x7f12001c;

    public static int about_bms_sn=0x7f12001d;

    public static int about_bms_sw=0x7f12001e;

    public static int about_input_99=0x7f12001f;

    public static int about_input_9999=0x7f120020;

    public static int about_input_name=0x7f120021;

    public static int about_pack_name=0x7f120022;

    public static int about_pack_sn=0x7f120023;

    public static int about_rename_bt=0x7f120024;

    public static int about_restart_bt=0x7f120025;

    public static int about_setting=0x7f120026;

    public static int about_setting_1=0x7f120027;

    public static int about_setting_10=0x7f120028;

    public static int about_setting_11=0x7f120029;

    public static int about_setting_12=0x7f12002a;

    public static int about_setting_13=0x7f12002b;

    public static int about_setting_14=0x7f12002c;

    public static int about_setting_15=0x7f12002d;

    public static int about_setting_16=0x7f12002e;

    public static int about_setting_17=0x7f12002f;

    public static int about_setting_18=0x7f120030;

    public static int about_setting_19=0x7f120031;

    public static int about_setting_2=0x7f120032;

    public static int about_setting_20=0x7f120033;

    public static int about_setting_21=0x7f120034;

    public static int about_setting_3=0x7f120035;

    public static int about_setting_4=0x7f120036;

    public static int about_setting_5=0x7f120037;

    public static int about_setting_6=0x7f120038;

    public static int about_setting_7=0x7f120039;

    public static int about_setting_8=0x7f12003a;

    public static int about_setting_9=0x7f12003b;

    public static int app_label=0x7f12003d;

    public static int app_name=0x7f12003e;

    public static int back=0x7f120041;

    public static int back_btlist=0x7f120042;

    public static int ble_status1=0x7f120043;

    public static int ble_status2=0x7f120044;

    public static int bluetooth_connect=0x7f120045;

    public static int bluetooth_connected=0x7f120046;

    public static int bluetooth_connecting=0x7f120047;

    public static int bluetooth_init_failed=0x7f120048;

    public static int bluetooth_must=0x7f120049;

    public static int bluetooth_not_support=0x7f12004a;

    public static int bluetooth_search=0x7f12004b;

    public static int bms_restart_message=0x7f12004c;

    public static int bms_run_time=0x7f12004d;

    public static int bms_time=0x7f12004e;

    public static int bt_unpaired=0x7f120055;

    public static int cancel=0x7f12005d;

    public static int cancel_confirm_message=0x7f12005e;

    public static int cancel_confirm_title=0x7f12005f;

    public static int canshu_1=0x7f120060;

    public static int canshu_2=0x7f120061;

    public static int canshu_3=0x7f120062;

    public static int canshu_4=0x7f120063;

    public static int canshu_wifi=0x7f120064;

    public static int cell_state=0x7f120065;

    public static int charging_mos_state=0x7f120069;

    public static int charging_time=0x7f12006a;

    public static int check_upgrade=0x7f12006b;

    public static int checking_upgrade_server=0x7f12006c;

    public static int close_app=0x7f12006e;

    public static int confirm=0x7f12006f;

    public static int confirm_cancel=0x7f120070;

    public static int confirm_upgrade=0x7f120071;

    public static int confirm_upgrade_message=0x7f120072;

    public static int confirm_upgrade_title=0x7f120073;

    public static int connecting_to_device=0x7f120074;

    public static int continue_upgrade=0x7f120075;

    public static int current_version=0x7f120076;

    public static int data_loading=0x7f120077;

    public static int data_loading_wait=0x7f120078;

    public static int data_parse_error=0x7f120079;

    public static int delete=0x7f12007b;

    public static int delete_device=0x7f12007c;

    public static int delete_device_message=0x7f12007d;

    public static int delete_device_title=0x7f12007e;

    public static int device_connect_success=0x7f120080;

    public static int device_delete_failed=0x7f120081;

    public static int device_delete_success=0x7f120082;

    public static int device_disconnected=0x7f120083;

    public static int device_info=0x7f120084;

    public static int device_model=0x7f120085;

    public static int device_model_hint=0x7f120086;

    public static int discharge_mos_state=0x7f1200a2;

    public static int drop_down_to_refresh=0x7f1200a3;

    public static int electric_1=0x7f1200a4;

    public static int electric_2=0x7f1200a5;

    public static int electric_3=0x7f1200a6;

    public static int electric_4=0x7f1200a7;

    public static int electric_5=0x7f1200a8;

    public static int electric_6=0x7f1200a9;

    public static int electric_7=0x7f1200aa;

    public static int electric_8=0x7f1200ab;

    public static int electric_9=0x7f1200ac;

    public static int electric_parameter=0x7f1200ad;

    public static int end_history=0x7f1200ae;

    public static int enter_bluetooth_name=0x7f1200af;

    public static int enter_device_model=0x7f1200b0;

    public static int error_1=0x7f1200b1;

    public static int error_10=0x7f1200b2;

    public static int error_11=0x7f1200b3;

    public static int error_12=0x7f1200b4;

    public static int error_13=0x7f1200b5;

    public static int error_14=0x7f1200b6;

    public static int error_15=0x7f1200b7;

    public static int error_16=0x7f1200b8;

    public static int error_17=0x7f1200b9;

    public static int error_18=0x7f1200ba;

    public static int error_19=0x7f1200bb;

    public static int error_2=0x7f1200bc;

    public static int error_20=0x7f1200bd;

    public static int error_21=0x7f1200be;

    public static int error_22=0x7f1200bf;

    public static int error_23=0x7f1200c0;

    public static int error_24=0x7f1200c1;

    public static int error_25=0x7f1200c2;

    public static int error_26=0x7f1200c3;

    public static int error_27=0x7f1200c4;

    public static int error_28=0x7f1200c5;

    public static int error_29=0x7f1200c6;

    public static int error_3=0x7f1200c7;

    public static int error_4=0x7f1200c8;

    public static int error_5=0x7f1200c9;

    public static int error_6=0x7f1200ca;

    public static int error_7=0x7f1200cb;

    public static int error_8=0x7f1200cc;

    public static int error_9=0x7f1200cd;

    public static int firmware_data_failed=0x7f1200d3;

    public static int firmware_found=0x7f1200d4;

    public static int firmware_upgrade=0x7f1200d5;

    public static int firmware_upgrade_title=0x7f1200d6;

    public static int function_1=0x7f1200d7;

    public static int function_10=0x7f1200d8;

    public static int function_11=0x7f1200d9;

    public static int function_12=0x7f1200da;

    public static int function_2=0x7f1200db;

    public static int function_3=0x7f1200dc;

    public static int function_4=0x7f1200dd;

    public static int function_5=0x7f1200de;

    public static int function_6=0x7f1200df;

    public static int function_7=0x7f1200e0;

    public static int function_8=0x7f1200e1;

    public static int function_9=0x7f1200e2;

    public static int function_setting=0x7f1200e3;

    public static int go_to_settings=0x7f1200e4;

    public static int heating_cancel=0x7f1200e5;

    public static int heating_error1=0x7f1200e6;

    public static int heating_error2=0x7f1200e7;

    public static int heating_error3=0x7f1200e8;

    public static int heating_temp1=0x7f1200e9;

    public static int heating_temp2=0x7f1200ea;

    public static int heating_time1=0x7f1200eb;

    public static int heating_time2=0x7f1200ec;

    public static int heating_title=0x7f1200ed;

    public static int hours_of_use=0x7f1200ef;

    public static int input_len_long=0x7f1200f1;

    public static int input_not_empty=0x7f1200f2;

    public static int input_success=0x7f1200f3;

    public static int last_updated_today_hh_mm=0x7f1200f5;

    public static int load_failed=0x7f1200ff;

    public static int loading=0x7f120100;

    public static int loading_completed=0x7f120101;

    public static int login_btn=0x7f120102;

    public static int login_fail=0x7f120103;

    public static int login_success=0x7f120104;

    public static int model_name=0x7f12012b;

    public static int network_error=0x7f12016c;

    public static int new_version_available=0x7f12016d;

    public static int no_login=0x7f12016e;

    public static int no_more_data=0x7f12016f;

    public static int no_power=0x7f120170;

    public static int no_upgrade_firmware=0x7f120171;

    public static int permission_denied_message=0x7f120177;

    public static int permission_denied_title=0x7f120178;

    public static int please_enter=0x7f120179;

    public static int please_input_account_hint=0x7f12017a;

    public static int please_input_password_hint=0x7f12017b;

    public static int preparing_upgrade=0x7f12017c;

    public static int privacy_agree=0x7f12017d;

    public static int privacy_disagree=0x7f12017e;

    public static int privacy_title=0x7f12017f;

    public static int pull_up_to_load_more=0x7f120180;

    public static int real_time_current=0x7f120181;

    public static int real_time_differential_pressure=0x7f120182;

    public static int real_time_voltage=0x7f120183;

    public static int refresh_complete=0x7f120184;

    public static int refresh_failed=0x7f120185;

    public static int refreshing=0x7f120186;

    public static int refreshing_and_searching=0x7f120187;

    public static int release_load_now=0x7f120188;

    public static int release_to_refresh=0x7f120189;

    public static int residual_capacity=0x7f12018a;

    public static int restart_upgrade=0x7f12018b;

    public static int role_tips_1=0x7f12018c;

    public static int role_tips_2=0x7f12018d;

    public static int role_tips_3=0x7f12018e;

    public static int role_tips_x=0x7f12018f;

    public static int sanyuan=0x7f120190;

    public static int scan_cancel=0x7f120191;

    public static int scan_error=0x7f120192;

    public static int scan_qrcode=0x7f120193;

    public static int scan_success=0x7f120194;

    public static int sending_boot_cmd=0x7f120199;

    public static int sending_firmware_data=0x7f12019a;

    public static int server_request_failed=0x7f12019b;

    public static int server_request_failed_with_code=0x7f12019c;

    public static int share_title=0x7f12019d;

    public static int share_url=0x7f12019e;

    public static int small_installers_can_only_device_distribution=0x7f1201a1;

    public static int start_history=0x7f1201b3;

    public static int start_upgrade=0x7f1201b4;

    public static int state_info_0=0x7f1201b5;

    public static int state_info_1=0x7f1201b6;

    public static int state_info_10=0x7f1201b7;

    public static int state_info_11=0x7f1201b8;

    public static int state_info_12=0x7f1201b9;

    public static int state_info_13=0x7f1201ba;

    public static int state_info_14=0x7f1201bb;

    public static int state_info_15=0x7f1201bc;

    public static int state_info_16=0x7f1201bd;

    public static int state_info_17=0x7f1201be;

    public static int state_info_18=0x7f1201bf;

    public static int state_info_19=0x7f1201c0;

    public static int state_info_2=0x7f1201c1;

    public static int state_info_20=0x7f1201c2;

    public static int state_info_21=0x7f1201c3;

    public static int state_info_22=0x7f1201c4;

    public static int state_info_23=0x7f1201c5;

    public static int state_info_24=0x7f1201c6;

    public static int state_info_25=0x7f1201c7;

    public static int state_info_26=0x7f1201c8;

    public static int state_info_27=0x7f1201c9;

    public static int state_info_28=0x7f1201ca;

    public static int state_info_29=0x7f1201cb;

    public static int state_info_3=0x7f1201cc;

    public static int state_info_30=0x7f1201cd;

    public static int state_info_31=0x7f1201ce;

    public static int state_info_4=0x7f1201cf;

    public static int state_info_5=0x7f1201d0;

    public static int state_info_6=0x7f1201d1;

    public static int state_info_7=0x7f1201d2;

    public static int state_info_8=0x7f1201d3;

    public static int state_info_9=0x7f1201d4;

    public static int supported_device=0x7f1201d6;

    public static int temp_tips=0x7f1201d7;

    public static int temperature_1=0x7f1201d8;

    public static int temperature_10=0x7f1201d9;

    public static int temperature_11=0x7f1201da;

    public static int temperature_12=0x7f1201db;

    public static int temperature_13=0x7f1201dc;

    public static int temperature_14=0x7f1201dd;

    public static int temperature_15=0x7f1201de;

    public static int temperature_16=0x7f1201df;

    public static int temperature_2=0x7f1201e0;

    public static int temperature_3=0x7f1201e1;

    public static int temperature_4=0x7f1201e2;

    public static int temperature_5=0x7f1201e3;

    public static int temperature_6=0x7f1201e4;

    public static int temperature_7=0x7f1201e5;

    public static int temperature_8=0x7f1201e6;

    public static int temperature_9=0x7f1201e7;

    public static int temperature_parameter=0x7f1201e8;

    public static int text_act=0x7f1201e9;

    public static int text_act_info=0x7f1201ea;

    public static int text_act_tips1=0x7f1201eb;

    public static int text_act_tips2=0x7f1201ec;

    public static int text_clear=0x7f1201ed;

    public static int text_no=0x7f1201ee;

    public static int text_ok=0x7f1201ef;

    public static int text_restart=0x7f1201f0;

    public static int text_restart_info=0x7f1201f1;

    public static int text_send=0x7f1201f2;

    public static int text_send_info=0x7f1201f3;

    public static int text_settings=0x7f1201f4;

    public static int tieli=0x7f1201f5;

    public static int time_sync_success=0x7f1201f6;

    public static int title_about_bms=0x7f1201f7;

    public static int title_basic=0x7f1201f8;

    public static int title_bluetooth=0x7f1201f9;

    public static int title_bluetooth_list=0x7f1201fa;

    public static int title_cell_information=0x7f1201fb;

    public static int title_cell_list=0x7f1201fc;

    public static int title_control=0x7f1201fd;

    public static int title_history_list=0x7f1201fe;

    public static int title_home=0x7f1201ff;

    public static int title_login=0x7f120200;

    public static int title_mouse_electromotive=0x7f120201;

    public static int title_parameters=0x7f120202;

    public static int title_set_params=0x7f120203;

    public static int title_wifi_list=0x7f120204;

    public static int update_dialog_cancel=0x7f120205;

    public static int update_dialog_confirm=0x7f120206;

    public static int update_dialog_message=0x7f120207;

    public static int update_dialog_title=0x7f120208;

    public static int upgrade_cancelled=0x7f120209;

    public static int upgrade_complete=0x7f12020a;

    public static int upgrade_complete_message=0x7f12020b;

    public static int upgrade_complete_title=0x7f12020c;

    public static int upgrade_failed=0x7f12020d;

    public static int upgrade_in_progress=0x7f12020e;

    public static int upgrade_instructions=0x7f12020f;

    public static int upgrade_tips=0x7f120210;

    public static int upgrading_progress=0x7f120211;

    public static int voltage_1=0x7f120212;

    public static int voltage_10=0x7f120213;

    public static int voltage_11=0x7f120214;

    public static int voltage_12=0x7f120215;

    public static int voltage_13=0x7f120216;

    public static int voltage_14=0x7f120217;

    public static int voltage_15=0x7f120218;

    public static int voltage_16=0x7f120219;

    public static int voltage_17=0x7f12021a;

    public static int voltage_18=0x7f12021b;

    public static int voltage_2=0x7f12021c;

    public static int voltage_3=0x7f12021d;

    public static int voltage_4=0x7f12021e;

    public static int voltage_5=0x7f12021f;

    public static int voltage_6=0x7f120220;

    public static int voltage_7=0x7f120221;

    public static int voltage_8=0x7f120222;

    public static int voltage_9=0x7f120223;

    public static int voltage_parameter=0x7f120224;

    public static int waiting_boot_response=0x7f120225;

    public static int wifi_search=0x7f120226;

    public static int wifi_status_offline=0x7f120227;

    public static int wifi_status_online=0x7f120228;

    private string() {}
  }

  public static final class style {
    public static int CustomAlertDialog=0x7f130122;

    public static int CustomAlertDialog_Button=0x7f130123;

    public static int CustomAlertDialog_TextAppearance_Large=0x7f130124;

    public static int CustomAlertDialog_TextAppearance_Medium=0x7f130125;

    public static int LoginStyle=0x7f130126;

    public static int ParamsSecondTextStyle=0x7f13013b;

    public static int ParamsTopTextStyle=0x7f13013c;

    public static int Theme_BMSApp=0x7f130229;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f150000;

    public static int data_extraction_rules=0x7f150001;

    public static int file_paths=0x7f150002;

    private xml() {}
  }
}
