/*
 * Maps each protocol command to the integer code sent as the first parameter of a request, and
 * maps a received code back to its constant. The numbering has gaps (for example 25, 39 and 49
 * have no constant), so lookup by code is a search rather than an index into values().
 */
package com.norlaria.emalyticsmp.message;

public enum EmalyticsCommandCode
{
    MP_Echo(0),
    MP_Peek(1),
    MP_Poke(2),
    MP_Set_SR_SRS_Range(3),
    MP_AD_Convert(4),
    MP_ExclusiveWrite(5),
    MP_Get_SR_SRS_Range(6),
    MP_Set_Direction(7),
    MP_Set_PWM_Range(8),
    MP_Get_PWM_Range(9),
    MP_Get_State(10),
    MP_Get_Stress(11),
    MP_Get_Settings(12),
    MP_Get_MP_Address(13),
    MP_Set_Forced_Control(14),
    MP_Set_Ext_Event(15),
    MP_Get_LW(16),
    MP_Get_Modul_Configuration(17),
    MP_Get_Config_Table_Info(18),
    MP_Set_U5_Range(19),
    MP_Get_MEM_Info(20),
    MP_Get_U5_Range(21),
    MP_Set_Vnom(22),
    MP_SET_OTP(23),
    MP_Get_Malfunction_Maintenance_Mask(24),
    MP_Get_Malfunction_Maintenance_State(26),
    MP_Set_Y_Mode(27),
    MP_Get_Switch(28),
    MP_Reset_Malfunction_Maintenance_State(29),
    MP_Get_VSettings(30),
    MP_Set_MinMax(31),
    MP_Get_Transit_Time(32),
    MP_Start_Adaption(33),
    MP_Set_Malfunction_Maintenance_Mask(34),
    MP_Get_U5_Position_Range(35),
    MP_Motor_Control(36),
    MP_Set_Relative(37),
    MP_Set_MP_Address(38),
    MP_Set_Switch(40),
    MP_Get_Relative(41),
    MP_Get_Input_Filter(42),
    MP_Get_Supercap(43),
    MP_Y_U_in_mV(44),
    MP_Set_Control_Mode(45),
    MP_Set_Transit_Time(46),
    MP_Set_Maxtorque(47),
    MP_Set_Input_Filter(48),
    MP_Get_SeriesNo(50),
    MP_Get_OEM_LW_Range(51),
    MP_Set_LW(54),
    MP_Set_Lifecycle_Byte(55),
    MP_Get_VRelative(57),
    MP_Set_Operating_Range(58),
    MP_Get_Min_Mid_Max(59),
    MP_Logout(60),
    MP_Set_Min_Mid_Max(61),
    MP_Set_DA_Source(62),
    MP_Save_Original(63),
    MP_Get_VState(64),
    MP_Set_Sync(65),
    MP_Set_Supercap(66),
    MP_Coldstart(67),
    MP_Reset_Original(68),
    MP_Get_Ext_Event(69),
    MP_Get_String_Adr(71),
    MP_Set_Override_Table(72),
    MP_Get_Override_Table(73),
    MP_Get_Forced_Control(75),
    MP_Get_Vist_Nonlin(76),
    MP_Login(78),
    MP_Set_Password(79),
    MP_Get_Firmware(82),
    MP_Set_Extended_Functions(83),
    MP_Set_U5_Position_Range(84),
    MP_Start_Testlauf_Brand(86),
    MP_Set_Min_Adaptionrange(87),
    MP_Get_Min_Adaptionrange(88),
    MP_Get_Extended_Functions(89),
    MP_Set_Voltage_Range(90),
    MP_Set_Bus_Watchdog(91),
    MP_Get_Bus_Watchdog(92),
    MP_Get_Unlinearity(93),
    MP_Set_Value(95),
    MP_Get_Value(96),
    MP_TEST_MODE(99),
    MP_Set_Special_Function(102),
    MP_Set_Data(110),
    MP_Get_Data(111),
    MP_Set_NextBlock(112),
    MP_Get_NextBlock(113),
    MP_Get_Sensor_Values(117),
    STOP(200),
    STEP(201),
    START(202);

    /**
     * Overloads the enum's built-in valueOf(String) with a lookup by code. It scans all constants
     * in declaration order and returns the first whose cc matches, so its cost grows with the
     * number of constants. A code with no constant, such as 25 or any negative value, throws
     * IllegalArgumentException instead of returning null, so callers decoding bytes from a device
     * must catch it or check first.
     */
    public static EmalyticsCommandCode valueOf(int cc)
    {
        for(EmalyticsCommandCode v: values())
            if(v.cc == cc)
                return v;

        throw new IllegalArgumentException("unknown command code '" + cc + "'");
    }

    EmalyticsCommandCode(int cc)
    {
        this.cc = cc;
    }

    /**
     * Package-visible so EmalyticsMpRequest can read it directly; every value lies between 0 and
     * 202, so each fits in one unsigned byte.
     */
    final int cc;
}
