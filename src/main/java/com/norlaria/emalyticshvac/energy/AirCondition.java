/*
 * Approximates properties of moist air with fixed two-variable polynomial fits: absolute humidity,
 * dew point and enthalpy from temperature and relative humidity, and temperature back from
 * absolute humidity paired with either enthalpy or relative humidity. Each public method turns its
 * two inputs into an x and a y, in most cases by taking a natural logarithm of one of them. It
 * then passes them with one coefficient table to a private evaluator that sums coefficient times
 * x^i times y^j. The evaluators differ only in their highest power, and each table is laid out in
 * the term order of the evaluator that reads it.
 */
package com.norlaria.emalyticshvac.energy;

/**
 * Holds only constant tables and static methods, so there is no shared state and calls may happen
 * in any order.
 */
public class AirCondition {

    // approximate air condition values by fitted polynomials

    static  private final double  tFromAbsHumidityAndEnthalpy[] = {
            0.04537007362025834,
            -2.5172715299919766,
            -0.0044997385778800855,
            -0.000052867394157095506,
            0.997295854565215,
            -0.00018412568117411905,
            1.4184643484629165E-6,
            0.0024645231134376795,
            0.0000720256895368714,
            -2.3820939049788398E-5,
            -3.3512356615536746E-7,
            4.182420839848842E-7,
            6.706067268750527E-8,
            -2.657499978217634E-12,
            1.089143787855741E-12,
            -1.0089630412575707E-18,
    };

    /**
     * Sixteen coefficients for calculate, in its term order: constant, x, x², x³, y, y², y³, then
     * the mixed products. The sum they produce is a logarithm that getAbsoluteHumidity
     * exponentiates, so they describe ln of the result, not the result itself.
     */
    static  private final double  absoluteHumidityArr[] = {
            -7314.88442207055,
            3739.6406301661077,
            -639.9682107105361,
            36.66396645959541,
            363.6624436104357,
            1329.1723572485307,
            -408.2568979151028,
            -192.78381846568402,
            34.15572890510232,
            -705.3650951861314,
            124.75480575832002,
            -2.0168894459902824,
            216.8161330348769,
            -7.353795240882637,
            -38.376693346342265,
            2.2639240903901436,
    };

    /**
     * A hundred coefficients for calculatePolynom9, covering every term x^i·y^j with i and j from
     * 0 to 9. x is the raw temperature and y the log of relative humidity, as getDewPoint sets
     * them up. Entries must follow that method's shell order; inserting or dropping one shifts
     * every later coefficient onto the wrong power.
     */
    static  private final double  dewPointArr[] = {
            -46.51879437431435,
            0.6473278273457117,
            9.486648860815718,
            -0.07092713844274129,
            -0.00263656469565372,
            -4.360399081898333,
            -0.015886238998827792,
            0.43167004571196244,
            0.06460119500508103,
            -0.0000053269198164210275,
            7.991611250454525,
            0.00034085853256873036,
            -0.547284701100382,
            -0.001078029788760307,
            -0.10793187984134142,
            0.0009657947802928265,
            0.0000012961320347817927,
            -7.155287501666,
            0.00003238085695898978,
            0.30120938781576617,
            -0.00013184443165491984,
            0.09391774956034492,
            0.000215632774513773,
            0.000008753604497084536,
            -0.00018292332506866723,
            -4.430351425869318E-9,
            3.702604385713273,
            -2.9655056141917624E-7,
            -0.056173214946594975,
            -0.047015808297670776,
            7.947659821960584E-7,
            -3.028902331296727E-7,
            -0.00046389577130013805,
            -7.702960225289248E-7,
            0.00008909700029315698,
            9.4435449114939E-7,
            -5.10450931206917E-10,
            -1.1449902996824752,
            -1.994470170112346E-8,
            -0.0129857654851695,
            8.061206367196794E-8,
            0.014038354093054883,
            -1.2945298977660322E-7,
            0.0002831815347938008,
            1.0741794801464479E-7,
            -0.00002585870849464802,
            -5.104935298444213E-8,
            -4.5774577927016314E-7,
            1.4428935873235528E-8,
            3.970352284560847E-12,
            0.20872483847088452,
            1.2306013769742354E-10,
            0.007760495233871485,
            -3.1333084493461084E-10,
            -0.0024688913725789637,
            6.969330039627775E-11,
            -0.00007644003767654933,
            3.9625152190851423E-10,
            0.000004419840697541297,
            -4.4543674159431724E-10,
            1.1289943172589101E-7,
            2.1081211563462215E-10,
            -2.3976707568920286E-9,
            -5.143945558101152E-11,
            7.751974819575833E-14,
            -0.020683470929619686,
            3.713672442728735E-12,
            -0.0012887103687691205,
            -1.4891620272501106E-11,
            0.00023612579567065334,
            2.3556828949996388E-11,
            9.97764595226327E-6,
            -1.9182084175875184E-11,
            -4.1092208343962007E-7,
            8.91822685128002E-12,
            -1.404983278567044E-8,
            -2.4584854563622946E-12,
            2.163056865611494E-10,
            3.9706423411392334E-13,
            6.364406125758402E-12,
            -3.4666356330403585E-14,
            -8.251958014304416E-16,
            0.00085978604780815170,
            -2.232727460764043E-14,
            0.0000746226269219209,
            6.335240324007235E-14,
            -0.000009482011105749392,
            -3.8696786992476987E-14,
            -5.129723638789341E-7,
            -3.408666230256897E-14,
            1.604419074628544E-8,
            5.3777142025974466E-14,
            7.016212884022534E-10,
            -2.7632231140905367E-14,
            -8.175826740377221E-12,
            6.997357442743073E-15,
            -3.1673983685348563E-13,
            -8.842374594159039E-16,
            1.2610306307572652E-15,
            4.460899966030231E-17,
    };

    /**
     * Eighty-one coefficients for calculatePolynom8, the full grid of powers 0 to 8 in both
     * variables. getEnthalpy supplies the raw temperature as x and the log of relative humidity as
     * y.
     */
    static  private final double  enthalpyArr[] = {
            0.09173918929255491,
            1.0121426002465184,
            -0.8795385572482372,
            -0.7446436403184243,
            0.00021830247495319174,
            3.700915866492464,
            0.008397438571672357,
            2.825185047905828,
            -0.030678912341085232,
            0.0000033260639733387326,
            -5.386916522236084,
            0.002333959756410034,
            -4.155645141929828,
            -0.008745996263078445,
            0.04555677017354735,
            0.012888234927789122,
            4.909036571461054E-8,
            4.135414351622848,
            -0.00001901589191341842,
            3.167110472744396,
            0.00007173660164357703,
            -0.03481521830115525,
            -0.00010592320963281791,
            -0.009818468562627585,
            0.00008096073297167151,
            7.518816354792769E-10,
            -1.7877860063499011,
            -0.000001780286956564788,
            -1.3646084442869142,
            0.015080405600149031,
            0.000006685795298155953,
            -0.000009850338250394757,
            0.004231252224488692,
            0.000007505667534275416,
            -0.00003501518336285782,
            -3.2349631555426726E-6,
            -2.394071803354072E-12,
            0.4427765442533605,
            1.669250789905508E-8,
            0.33593974124279063,
            -6.273835989533572E-8,
            -0.0037314744757113195,
            9.256575284000747E-8,
            -0.0010415639497591744,
            -7.064656517109557E-8,
            0.0000086560421590507,
            3.0506477704783344E-8,
            7.964784152650312E-7,
            -7.527282226107146E-9,
            -8.863071474480732E-14,
            -0.058448470072991,
            3.8974840090005236E-10,
            -0.044081499791828814,
            -1.4633375781047578E-9,
            0.0004926970372908145,
            2.1559985912936345E-9,
            0.00013667460710524565,
            -1.6427480311468961E-9,
            -1.1414196000689658E-6,
            7.080035344861593E-10,
            -1.0453756696439657E-7,
            -1.7430693400748024E-10,
            9.904339314355879E-10,
            2.28758612624344E-11,
            8.798254554539999E-16,
            0.0032053781465083545,
            -4.3870575929389374E-12,
            0.0023946178588965987,
            1.6483254730382198E-11,
            -0.00002692750084047519400,
            -2.4307860908147387E-11,
            -0.0000074218906223651645,
            1.8541519956388288E-11,
            6.23531224600265E-8,
            -8.00144813169142E-12,
            5.678725841770861E-9,
            1.972891808787774E-12,
            -5.3960065864901624E-11,
            -2.593825367520629E-13,
            -1.242489249651488E-12,
            1.4118952048560728E-14,
    };

    /**
     * Thirty-six coefficients for calculatePolynom5, with powers 0 to 5 in each variable. Here x
     * is relative humidity taken as is and y is the log of absolute humidity. That is the reverse
     * of the order in which getTempFromAbsHumidityAndRelHumidity receives its parameters.
     */
    static  private final double  tFromAbsHumidityAndRelHumidity[] = {
            48.832261935139826,
            -4.943080995666622,
            16.175638060632682,
            0.010717027373412827,
            0.19517998715394386,
            -0.7328805160702553,
            -0.012046286240258684,
            0.3307764757646789,
            -0.017731895295393922,
            -0.003839945722405735,
            -0.304222722687801,
            0.00037419765609503,
            0.03364773168110649,
            0.00039582079261732276,
            -0.0007955802141061205,
            0.0000029389625324517186,
            0.00003559377797529383,
            -0.004580434722340322,
            -0.000004321107807041149,
            -0.008046302735411513,
            -0.000003952190594625979,
            0.0005595680998774909,
            8.229826311419837E-8,
            -0.000014089629562721935,
            1.5165180399298478E-7,
            -1.2430918392855882E-7,
            0.001500997380969608,
            1.7236741935556464E-8,
            -0.000762834075910906,
            0.00002505297342900568,
            1.4538202035682662E-8,
            -6.236115269732864E-10,
            -1.283322966004577E-7,
            -5.883735977699202E-10,
            -2.9444130040619497E-9,
            2.4836904732611232E-11,
    };

    /**
     * The result is e raised to the cubic fit, so any finite result is above zero. Temperature
     * must exceed -273.16 and relative humidity must be above zero. Otherwise the logarithms yield
     * NaN or negative infinity, which the polynomial carries into the result instead of raising an
     * error.
     */
    public static double getAbsoluteHumidity(double temperature, double relativeHumidity)
    {

        // The offset shifts the metric temperature that BPsychrometric passes onto an absolute
        // scale before the log. For 20 degrees, x = ln(293.16) ≈ 5.681.
        double x = Math.log(temperature+273.16);
        // Relative humidity is used unscaled, so 50 gives y = ln(50) ≈ 3.912, while 0.5 would give
        // y ≈ -0.693 and land on a different part of the fit.
        double y = Math.log(relativeHumidity);

        // calculate returns the logarithm of the absolute humidity, and Math.exp turns it back
        // into the quantity itself.
        double absoluteHumidity =  Math.exp(calculate(x, y, absoluteHumidityArr));
        return absoluteHumidity;
    }
    /**
     * Both inputs enter the cubic calculate directly, with no logarithm or offset. Zero or
     * negative values are therefore evaluated as given rather than turning into NaN.
     */
    public static double getTempFromAbsHumidityAndEnthalpy(double absoluteHumidity, double enthalpy)
    {
        double x =  absoluteHumidity;
        double y =  enthalpy;

        // Reads the sixteen-entry tFromAbsHumidityAndEnthalpy table declared first in the class,
        // in calculate's term order.
        double result = calculate(x, y, tFromAbsHumidityAndEnthalpy);
        return result;
    }

    /**
     * The parameters reach the evaluator swapped: relative humidity, the second argument, becomes
     * x.
     */
    public static double getTempFromAbsHumidityAndRelHumidity(double absoluteHumidity, double relativeHumidity)
    {
        double x =  relativeHumidity;
        // Absolute humidity is log-scaled here as in the other fits, so it must be above zero.
        double y =  Math.log(absoluteHumidity);

        // Evaluates the fifth-order grid of 36 terms, so the table must follow calculatePolynom5's
        // layout rather than calculate's.
        double z = calculatePolynom5(x, y, tFromAbsHumidityAndRelHumidity);
        return z;
    }

    /**
     * Temperature stays linear while relative humidity is log-scaled, so relative humidity must be
     * above zero. The ninth-order evaluator pairs with the hundred-entry dewPointArr.
     */
    public static double getDewPoint(double temperature, double relativeHumidity)
    {
        double x = temperature;
        double y = Math.log(relativeHumidity);

        double z = calculatePolynom9(x, y, dewPointArr);
        return z;
    }

    /**
     * Uses the same input mapping as getDewPoint, but with the eighth-order 81-term table and
     * evaluator.
     */
    public static double getEnthalpy(double temperature, double relativeHumidity)
    {
        double x = temperature;
        double y = Math.log(relativeHumidity);

        double result = calculatePolynom8(x, y, enthalpyArr);
        return result;
    }

    /**
     * Evaluates the full cubic in both variables: 16 terms x^i·y^j for i and j from 0 to 3. Its
     * layout puts x, x² and x³ before any y term, unlike calculatePolynom5 and above, which put y
     * at index 2. A table therefore cannot be moved between calculate and the other evaluators.
     * Example: with 1 at index 0, 2 at index 1 and zeros elsewhere, x = 3 gives 1 + 2·3 = 7 for
     * any y.
     */
    private static double  calculate(final double x, final double y,final double arr[])
    {
        // Each power is built once by repeated multiplication and then shared by every term that
        // needs it.
        double x2 = x * x;
        double x3 = x * x2;
        double y2 = y * y;
        double y3 = y * y2;

        double result = arr[0];
        result += arr[1] * x;
        result += arr[2] * x2;
        result += arr[3] * x3;
        result += arr[4] * y;
        result += arr[5] * y2;
        result += arr[6] * y3;

        // These are the mixed terms. Index 15, x³·y³, is the last index read, so arr needs at
        // least 16 values or an ArrayIndexOutOfBoundsException is thrown.
        result += arr[7] * x * y;
        result += arr[8] * x2 * y;
        result += arr[9] * x * y2;
        result += arr[10] * x2 * y2;
        result += arr[11] * x3 * y;
        result += arr[12] * x * y3;
        result += arr[13] * x3 * y2;
        result += arr[14] * x2 * y3;
        result += arr[15] * x3 * y3;


        return result;
    }

    /**
     * Sums all 36 terms x^i·y^j with i and j from 0 to 5, grouped in shells. Shell k adds x^k,
     * y^k, then products of the new power with each lower power of the other variable, and ends
     * with x^k·y^k. calculatePolynom8 and calculatePolynom9 repeat these first 36 terms exactly,
     * so this layout is a prefix of theirs.
     */
    private static double  calculatePolynom5(final double x, final double y, final double arr[] /* size 36*/)
    {
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double x5 = x * x4;
        double y2 = y * y;
        double y3 = y * y2;
        double y4 = y * y3;
        double y5 = y * y4;

        // The table opens with constant, x, y, x·y. Within each shell, the pure x power comes
        // before the pure y power, then the x-heavy and y-heavy products alternate.
        double result = arr[0];
        result += arr[1] * x;
        result += arr[2] * y;
        result += arr[3] * x * y;
        result += arr[4] * x2;
        result += arr[5] * y2;
        result += arr[6] * x2 * y;
        result += arr[7] * x * y2;
        result += arr[8] * x2 * y2;
        result += arr[9] * x3;
        result += arr[10] * y3;
        result += arr[11] * x3 * y;
        result += arr[12] * x * y3;
        result += arr[13] * x3 * y2;
        result += arr[14] * x2 * y3;
        result += arr[15] * x3 * y3;
        result += arr[16] * x4;
        result += arr[17] * y4;
        result += arr[18] * x4 * y;
        result += arr[19] * x * y4;
        result += arr[20] * x4 * y2;
        result += arr[21] * x2 * y4;
        result += arr[22] * x4 * y3;
        result += arr[23] * x3 * y4;
        result += arr[24] * x4 * y4;
        result += arr[25] * x5;
        result += arr[26] * y5;
        result += arr[27] * x5 * y;
        result += arr[28] * x * y5;
        // In this shell, index 29 takes x²·y⁵ before index 30 takes x⁵·y², which is the reverse of
        // the x-first alternation used elsewhere. Coefficient tables must keep exactly this
        // placement, and the larger evaluators copy it.
        result += arr[29] * x2 * y5;
        result += arr[30] * x5 * y2;

        result += arr[31] * x5 * y3;
        result += arr[32] * x3 * y5;
        result += arr[33] * x5 * y4;
        result += arr[34] * x4 * y5;
        result += arr[35] * x5 * y5;

        return result;
    }

    /**
     * Extends calculatePolynom5's 36 terms with shells 6, 7 and 8, giving all 81 terms x^i·y^j for
     * i and j from 0 to 8. Shell k adds 2k + 1 terms, so 36 + 13 + 15 + 17 = 81, the length of
     * enthalpyArr.
     */
    private static double  calculatePolynom8(final double x, final double y, final double arr[] /* size 81*/)
    {
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double x5 = x * x4;
        double y2 = y * y;
        double y3 = y * y2;
        double y4 = y * y3;
        double y5 = y * y4;

        double result = arr[0];
        result += arr[1] * x;
        result += arr[2] * y;
        result += arr[3] * x * y;
        result += arr[4] * x2;
        result += arr[5] * y2;
        result += arr[6] * x2 * y;
        result += arr[7] * x * y2;
        result += arr[8] * x2 * y2;
        result += arr[9] * x3;
        result += arr[10] * y3;
        result += arr[11] * x3 * y;
        result += arr[12] * x * y3;
        result += arr[13] * x3 * y2;
        result += arr[14] * x2 * y3;
        result += arr[15] * x3 * y3;
        result += arr[16] * x4;
        result += arr[17] * y4;
        result += arr[18] * x4 * y;
        result += arr[19] * x * y4;
        result += arr[20] * x4 * y2;
        result += arr[21] * x2 * y4;
        result += arr[22] * x4 * y3;
        result += arr[23] * x3 * y4;
        result += arr[24] * x4 * y4;
        result += arr[25] * x5;
        result += arr[26] * y5;
        result += arr[27] * x5 * y;
        result += arr[28] * x * y5;
        result += arr[29] * x2 * y5;
        result += arr[30] * x5 * y2;

        result += arr[31] * x5 * y3;
        result += arr[32] * x3 * y5;
        result += arr[33] * x5 * y4;
        result += arr[34] * x4 * y5;
        result += arr[35] * x5 * y5;

        // Higher powers are built only when their shell starts, each one from the previous power.
        double x6 = x5 * x;
        double y6 = y5 * y;


        // Sixth shell, indices 36 to 48.
        result += arr[36] * x6;
        result += arr[37] * y6;
        result += arr[38] * x6 * y;
        result += arr[39] * x * y6;
        result += arr[40] * x6 * y2;
        result += arr[41] * x2 * y6;
        result += arr[42] * x6 * y3;
        result += arr[43] * x3 * y6;
        result += arr[44] * x6 * y4;
        result += arr[45] * x4 * y6;
        result += arr[46] * x6 * y5;
        result += arr[47] * x5 * y6;
        result += arr[48] * x6 * y6;


        // Seventh shell, indices 49 to 63.
        double x7 = x6 * x;
        double y7 = y6 * y;


        result += arr[49] * x7;
        result += arr[50] * y7;
        result += arr[51] * x7 * y;
        result += arr[52] * x * y7;
        result += arr[53] * x7 * y2;
        result += arr[54] * x2 * y7;
        result += arr[55] * x7 * y3;
        result += arr[56] * x3 * y7;
        result += arr[57] * x7 * y4;
        result += arr[58] * x4 * y7;
        result += arr[59] * x7 * y5;
        result += arr[60] * x5 * y7;
        result += arr[61] * x7 * y6;
        result += arr[62] * x6 * y7;
        result += arr[63] * x7 * y7;


        // Eighth shell, indices 64 to 80. Index 80 is the last one read, so the table needs at
        // least 81 entries.
        double x8 = x7 * x;
        double y8 = y7 * y;


        result += arr[64] * x8;
        result += arr[65] * y8;
        result += arr[66] * x8 * y;
        result += arr[67] * x * y8;
        result += arr[68] * x8 * y2;
        result += arr[69] * x2 * y8;
        result += arr[70] * x8 * y3;
        result += arr[71] * x3 * y8;
        result += arr[72] * x8 * y4;
        result += arr[73] * x4 * y8;
        result += arr[74] * x8 * y5;
        result += arr[75] * x5 * y8;
        result += arr[76] * x8 * y6;
        result += arr[77] * x6 * y8;
        result += arr[78] * x8 * y7;
        result += arr[79] * x7 * y8;
        result += arr[80] * x8 * y8;



        return result;
    }

    /**
     * Matches calculatePolynom8 through index 80, then adds a ninth shell of 19 terms, for 100 in
     * all. This covers every power pair from 0 to 9. Powers grow quickly at this degree: a
     * temperature of 30 makes x⁹ about 1.97e13, which the very small high-order coefficients in
     * dewPointArr then multiply.
     */
    private static double  calculatePolynom9(final double x, final double y, final double arr[] /* size 100*/)
    {
        double x2 = x * x;
        double x3 = x * x2;
        double x4 = x * x3;
        double x5 = x * x4;
        double y2 = y * y;
        double y3 = y * y2;
        double y4 = y * y3;
        double y5 = y * y4;

        double result = arr[0];
        result += arr[1] * x;
        result += arr[2] * y;
        result += arr[3] * x * y;
        result += arr[4] * x2;
        result += arr[5] * y2;
        result += arr[6] * x2 * y;
        result += arr[7] * x * y2;
        result += arr[8] * x2 * y2;
        result += arr[9] * x3;
        result += arr[10] * y3;
        result += arr[11] * x3 * y;
        result += arr[12] * x * y3;
        result += arr[13] * x3 * y2;
        result += arr[14] * x2 * y3;
        result += arr[15] * x3 * y3;
        result += arr[16] * x4;
        result += arr[17] * y4;
        result += arr[18] * x4 * y;
        result += arr[19] * x * y4;
        result += arr[20] * x4 * y2;
        result += arr[21] * x2 * y4;
        result += arr[22] * x4 * y3;
        result += arr[23] * x3 * y4;
        result += arr[24] * x4 * y4;
        result += arr[25] * x5;
        result += arr[26] * y5;
        result += arr[27] * x5 * y;
        result += arr[28] * x * y5;
        result += arr[29] * x2 * y5;
        result += arr[30] * x5 * y2;

        result += arr[31] * x5 * y3;
        result += arr[32] * x3 * y5;
        result += arr[33] * x5 * y4;
        result += arr[34] * x4 * y5;
        result += arr[35] * x5 * y5;

        // The sixth to eighth shells below are term for term the same as in calculatePolynom8.
        double x6 = x5 * x;
        double y6 = y5 * y;


        result += arr[36] * x6;
        result += arr[37] * y6;
        result += arr[38] * x6 * y;
        result += arr[39] * x * y6;
        result += arr[40] * x6 * y2;
        result += arr[41] * x2 * y6;
        result += arr[42] * x6 * y3;
        result += arr[43] * x3 * y6;
        result += arr[44] * x6 * y4;
        result += arr[45] * x4 * y6;
        result += arr[46] * x6 * y5;
        result += arr[47] * x5 * y6;
        result += arr[48] * x6 * y6;


        double x7 = x6 * x;
        double y7 = y6 * y;


        result += arr[49] * x7;
        result += arr[50] * y7;
        result += arr[51] * x7 * y;
        result += arr[52] * x * y7;
        result += arr[53] * x7 * y2;
        result += arr[54] * x2 * y7;
        result += arr[55] * x7 * y3;
        result += arr[56] * x3 * y7;
        result += arr[57] * x7 * y4;
        result += arr[58] * x4 * y7;
        result += arr[59] * x7 * y5;
        result += arr[60] * x5 * y7;
        result += arr[61] * x7 * y6;
        result += arr[62] * x6 * y7;
        result += arr[63] * x7 * y7;


        double x8 = x7 * x;
        double y8 = y7 * y;


        result += arr[64] * x8;
        result += arr[65] * y8;
        result += arr[66] * x8 * y;
        result += arr[67] * x * y8;
        result += arr[68] * x8 * y2;
        result += arr[69] * x2 * y8;
        result += arr[70] * x8 * y3;
        result += arr[71] * x3 * y8;
        result += arr[72] * x8 * y4;
        result += arr[73] * x4 * y8;
        result += arr[74] * x8 * y5;
        result += arr[75] * x5 * y8;
        result += arr[76] * x8 * y6;
        result += arr[77] * x6 * y8;
        result += arr[78] * x8 * y7;
        result += arr[79] * x7 * y8;
        result += arr[80] * x8 * y8;

        // Ninth-shell powers, used by indices 81 to 99. Index 99, x⁹·y⁹, is the last entry read.
        double x9 = x8 * x;
        double y9 = y8 * y;



        result += arr[81] * x9;
        result += arr[82] * y9;
        result += arr[83] * x9 * y;
        result += arr[84] * x * y9;
        result += arr[85] * x9 * y2;
        result += arr[86] * x2 * y9;
        result += arr[87] * x9 * y3;
        result += arr[88] * x3 * y9;
        result += arr[89] * x9 * y4;
        result += arr[90] * x4 * y9;
        result += arr[91] * x9 * y5;
        result += arr[92] * x5 * y9;
        result += arr[93] * x9 * y6;
        result += arr[94] * x6 * y9;
        result += arr[95] * x9 * y7;
        result += arr[96] * x7 * y9;
        result += arr[97] * x9 * y8;
        result += arr[98] * x8 * y9;
        result += arr[99] * x9 * y9;

        return result;
    }

}
