/*
 * Holds the app's shared state as public static fields that any class can read or overwrite
 * directly. This covers the Bluetooth connection handle, account and server settings, device
 * identity strings, connection flags, the latest live readings, and the protection and
 * configuration parameters. There are no methods, so nothing here validates a field or keeps it
 * consistent with another; code that writes a reading must also update the related fields. Every
 * value starts from the initializers below each time the process starts, and this class does not
 * persist anything. MainActivity reads RunStatus to decide whether data has arrived yet.
 */
package com.zenreno.bmsapp;

public class GlobaleValue {
    /**
     * This is a boxed Boolean rather than a boolean. It starts as false, but if any code assigns
     * null, an unboxing read such as if (hasAutoStartFlag) throws NullPointerException.
     */
    public static Boolean hasAutoStartFlag = false;
    /**
     * It has no initializer, so it is null until some other code assigns a connector, and every
     * caller must check for null before using it.
     */
    public static BleConnector bleConnector; // 蓝牙连接实例
    //板子地址
    public static Byte commAddrNum =0x10;
    //account
    public static String AccountName="1";
    /**
     * This defaults to null, while Authorization and DID default to empty strings, so any check
     * for a missing value has to match the default of the field it tests.
     */
    public static String DeviceTokenID =null;//点位号
    //url
    public static String ApiUrl="http://172.16.10.197/";
    public static String CloudApiUrl="https://service.example/api/";
    public static String Authorization="";
    public static String DID="";
    //用户登录类型
    public static String ROLE;
    //设备信息 从wifi固件直接获取
    public static String BMSHW=null;
    public static String BMSSW=null;
    public static String BMSname=null;
    public static String BMSsn=null;
    public static String Packname=null;
    public static String Packsn=null;
    //设备信息 上云同步
    public static String BTname=null;
    public static String BTaddress=null;
    public static String DeviceId=null;
    public static String DeviceName=null;
    public static String ModelName="";
    public static String BLESTATUS="";//0未连接 1已接
    /**
     * MainActivity tests this with TextUtils.isEmpty, so both the null default and an empty string
     * count as no data and block the History and Controller screens. Assigning any non-empty
     * string unlocks them.
     */
    public static String RunStatus= null;//实时数据
    public static String RunTime=null;//获取数据时间
    //app version
    public static String appVer = null;
    /**
     * The fields from here down are plain primitives and cannot be null, so a value of zero looks
     * the same whether it is the initial value or a reported zero.
     */
    public static byte  FUN_NUNMER = 0x00;
    public static int   BMSType = 0;
    public static int   Vt_setting = 0;
    public static int   VC_setting =0;
    public static int   Rt_setting = 0;
    public static int   RC_setting = 0;
    public static int   FunSwitch1 = 0;
    public static int  FunSwitch2 =0;
    public static int  FunSwitch3 =0;
    public static int  FunSwitch4 =0;
    //蓝牙是否是JDY08
    public static boolean IsJdy08=false;
    public static boolean IsJdy23=false;
    public static boolean SendIsJdy08=false;
    public static boolean SendIsJdy23=false;

    /**
     * These are boxed Boolean flags, while Chg_MOS and Dhg_MOS below are primitive booleans; only
     * the boxed ones can hold null and throw on unboxing.
     */
    public static Boolean ReadTime = false;
    public static Boolean SetTime = false;
    public static Boolean ReadParams = false;
    public static Boolean IshaveHost=false;
    public static boolean Chg_MOS = false;
    public static boolean Dhg_MOS = false;
    //实时数据
    public static int Vt_current = 0;
    public static int Vt_vlotage =0;
    /**
     * Capacities and SOC are doubles while the other readings are ints, so copying one into an int
     * field drops the fraction; for example, 87.6 becomes 87.
     */
    public static double Vt_capacity = 0;
    public static double  Rt_capacity = 0;
    public static int Vt_loop = 0;
    public static double  Vt_SOC = 0;
    public static int Vt_DiffVlg = 0;
    public static int Mt_num = 0;
    public static int M_temp01 = 0;
    public static int M_temp02 = 0;
    public static int Ct_num = 0;
    public static int C_temp01 = 0;
    public static int C_temp02 = 0;
    public static int C_temp03 = 0;
    public static int C_temp04 = 0;
    public static int Cell_MAX = 0;
    public static int Cell_MIN = 0;
    public static int Cell_num = 0;
    /**
     * There are thirty-two separate cell fields instead of an array. Code that fills or reads them
     * by cell index needs its own index-to-field mapping, and there is no field for a 33rd cell.
     */
    public static int Cell_01 = 0;
    public static int Cell_02 = 0;
    public static int Cell_03 = 0;
    public static int Cell_04 = 0;
    public static int Cell_05 = 0;
    public static int Cell_06 = 0;
    public static int Cell_07 = 0;
    public static int Cell_08 = 0;
    public static int Cell_09 = 0;
    public static int Cell_10 = 0;
    public static int Cell_11 = 0;
    public static int Cell_12 = 0;
    public static int Cell_13 = 0;
    public static int Cell_14 = 0;
    public static int Cell_15 = 0;
    public static int Cell_16 = 0;
    public static int Cell_17 = 0;
    public static int Cell_18 = 0;
    public static int Cell_19 = 0;
    public static int Cell_20 = 0;
    public static int Cell_21 = 0;
    public static int Cell_22 = 0;
    public static int Cell_23 = 0;
    public static int Cell_24 = 0;
    public static int Cell_25 = 0;
    public static int Cell_26 = 0;
    public static int Cell_27 = 0;
    public static int Cell_28 = 0;
    public static int Cell_29 = 0;
    public static int Cell_30 = 0;
    public static int Cell_31 = 0;
    public static int Cell_32 = 0;

    //////集合字段 MOS MOS
    public static int MOS_Hp = 0;
    public static int MOS_Hr = 0;

    public static int MOS_Difp = 0;
    public static int MOS_Difr = 0;
    /////保护参数模块接口
    //充电MOS 高温保护 恢复
    public static int Chg_Hp = 0;
    public static int Chg_Hr = 0;
    //放电MOS 高温保护 恢复
    public static int Dhg_Hp = 0;
    public static int Dhg_Hr = 0;
    //充电MOS 低温保护 恢复
    public static int Chg_Lp = 0;
    public static int Chg_Lr = 0;
    //放电MOS 低温保护 恢复
    public static int Dhg_Lp = 0;
    public static int Dhg_Lr = 0;

    //充电MOS 均衡
    public static int Chg_Difp = 0;
    public static int Chg_Difr = 0;
    //放电MOS 均衡
    public static int Dhg_Difp = 0;
    public static int Dhg_Difr = 0;
    //电池包 高压保护 恢复
    public static int VT_Hp = 0;
    public static int VT_Hr = 0;

    //电池包 低压保护 恢复
    public static int VT_Lp = 0;
    public static int VT_Lr = 0;

    //单体 高压保护1，2 恢复
    public static int VC_Hp1 = 0;
    public static int VC_Hr = 0;
    public static int VC_Lp1 = 0;
    public static int VC_Lr = 0;

    public static int VC_Hp2 = 0;
    public static int VC_Lp2 = 0;

    public static int VC_BL = 0;

    //最大最小压差
    public static int VC_DifV =0;
    //均衡启动压差
    public static int VC_off = 0;
    public static int VC_Nchg = 0;
    public static int VC_Nchgdiffv_1 = 0;
    public static int VC_Nchgdiffv_2 = 0;

    //休眠静置时间，自动开始检测时间
    public static int SC_Sleep_1 = 0;
    public static int SC_Sleep_2 = 0;
    ////////集合字段  电流 电流
    //充电电流保护 恢复
    public static int CCur_Alm = 0;
    public static int CCur_Hp1 = 0;
    //放电电流保护
    public static int DCur_Alm = 0;
    public static int DCur_Hp1 = 0;
    //短路 高电流保护   延时时间
    public static int Cur_Hvlg = 0;
    public static int Short_Vlg = 0;
    public static int Cur_Hdelay = 0;
    public static int Short_delay = 0;
    public static int Current_Sense_Resistor = 0;
    //// 设计容量
    public static int P_Capacity = 0;
    public static int Pra_Cellnum  = 0;
    public static int Pra_MOSnum = 0;
    public static int Pra_TempNum = 0;
    public static int Pra_485 = 0;
    /**
     * Many parameters here are split into numbered parts: _1 and _2, or _1 to _4 for sn. Each part
     * is its own int, and nothing in this class joins the parts into one value.
     */
    public static int Pra_0x5e_rPoor = 0;
    public static int Pra_0x5e_rFull = 0;
    public static int Pra_0x5e_Rsn_1 = 0;
    public static int Pra_0x5e_Rsn_2 = 0;
    public static int Pra_0x5e_sn_1 = 0;
    public static int Pra_0x5e_sn_2 = 0;
    public static int Pra_0x5e_sn_3 = 0;
    public static int Pra_0x5e_sn_4 = 0;
    public static int Pra_0x5e_zroCrnt_1 = 0;
    public static int Pra_0x5e_zroCrnt_2 = 0;
    public static int Pra_0x5e_crntScale_1 = 0;
    public static int Pra_0x5e_crntScale_2 = 0;
    public static int Pra_0x5e_voltScale_1 = 0;
    public static int Pra_0x5e_voltScale_2 = 0;
    public static int Pra_0x5e_iValidL_1 = 0;
    public static int Pra_0x5e_iValidL_2 = 0;
    public static int Pra_0x5e_iValidH_1 = 0;
    public static int Pra_0x5e_iValidH_2 = 0;
    public static int Pra_0x5e_vValidL_1 = 0;
    public static int Pra_0x5e_vValidL_2 = 0;
    public static int Pra_0x5e_vValidD_1 = 0;
    public static int Pra_0x5e_vValidD_2 = 0;
    public static int Pra_0x5e_v90_1 = 0;
    public static int Pra_0x5e_v90_2 = 0;
    public static int Pra_0x5e_v07_1 = 0;
    public static int Pra_0x5e_v07_2 = 0;
    public static int Pra_0x5e_cRemain_1 = 0;
    public static int Pra_0x5e_cRemain_2 = 0;
    public static int Pra_0x5e_tAONormal_1 = 0;
    public static int Pra_0x5e_tAONormal_2 = 0;
    public static int Pra_0x5e_tAOPwrDown_1 = 0;
    public static int Pra_0x5e_tAOPwrDown_2 = 0;
    public static int Pra_tPeri_1_1 = 0;
    public static int Pra_tPeri_1_2 = 0;
    public static int Pra_tPeri_2_1 = 0;
    public static int Pra_tPeri_2_2 = 0;
    public static int Pra_tPeri_3_1 = 0;
    public static int Pra_tPeri_3_2 = 0;
    public static int Pra_tPeri_4_1 = 0;
    public static int Pra_tPeri_4_2 = 0;



    /**
     * Like every primitive field above, these start at zero, so a screen that shows them before
     * any read displays zeros.
     */
    public static int   iDhgPrt2 = 0;
    public static int   iDhgShort= 0;
    public static int   iChgPrt2= 0;
    public static int   tPrtHDelayThCell= 0;
    public static int   tPrtLDelayThCell= 0;
    public static int   tAutoCut= 0;
    public static int   iChgFullStop= 0;
    public static int   vValidL= 0;
    public static int   iValidL= 0;
    public static int   vPwrDown= 0;
    public static int   vCLForbid= 0;
    public static int   vCDForbid= 0;
    public static int   iSleepConsAh= 0;
    public static int   iRunConsAh= 0;
    public static int   iFullConsAh= 0;
    public static int   Rsn= 0;
    public static int   Pra_Cellnum2= 0;
    public static int   Pra_Cellnum3= 0;



    public static int   nbThC1 = 0;
    public static int   nbThC2 = 0;
    public static int   nbThC3 = 0;
    public static int   nbThP = 0;

    public static int   add485 = 0;
    public static int   func1 = 0;
    public static int   func2 = 0;
    public static int   func3 = 0;
    public static int   func4 = 0;
    public static int   voltScale = 0;
    public static int   crntScale = 0;
}
