/*
 * Turns two air-state inputs into one derived value by evaluating fixed two-variable polynomials.
 * Each public method first transforms its arguments, leaving them raw, taking a logarithm, or
 * taking the logarithm of a shifted value. It then passes them, with one private coefficient
 * table, to the evaluator whose term count matches that table. The evaluators sum every product
 * x^i·y^j with i and j running from 0 to 3, 5, 8 or 9, so the tables hold 16, 36, 81 and 100
 * coefficients. Nothing is stored between calls, and nothing bounds the inputs, so logarithms of
 * non-positive values yield NaN or infinite results.
 */
package com.norlaria.emalyticshvac.hvac;

/**
 * Every member is static and the coefficient tables are only read, never written. Each table's
 * index-to-term mapping is fixed by the evaluator that reads it. The bicubic evaluator orders its
 * terms differently from the other three, so a table cannot be moved to a different evaluator and
 * give the same polynomial.
 */
public class AirCondition {

    /**
     * Sixteen coefficients in calculate's term order, applied to raw absolute humidity as x and
     * raw enthalpy as y.
     */
    private static final double[] tFromAbsHumidityAndEnthalpy = new double[] {
            0.04537007362025834, -2.5172715299919766, -0.0044997385778800855, -5.2867394157095506E-5,
            0.997295854565215, -1.8412568117411905E-4, 1.4184643484629165E-6, 0.0024645231134376795, 7.20256895368714E-5,
            -2.3820939049788398E-5, -3.3512356615536746E-7, 4.182420839848842E-7, 6.706067268750527E-8,
            -2.657499978217634E-12, 1.089143787855741E-12, -1.0089630412575707E-18
    };

    /**
     * Sixteen coefficients in calculate's term order. The sum they produce is exponentiated by
     * getAbsoluteHumidity, so these describe the logarithm of the returned value.
     */
    private static final double[] absoluteHumidityArr = new double[] {
            -7314.88442207055, 3739.6406301661077, -639.9682107105361,
            36.66396645959541, 363.6624436104357, 1329.1723572485307, -408.2568979151028, -192.78381846568402,
            34.15572890510232, -705.3650951861314, 124.75480575832002, -2.0168894459902824, 216.8161330348769,
            -7.353795240882637, -38.376693346342265, 2.2639240903901436
    };

    /**
     * One hundred coefficients, filling all ten exponent blocks of calculatePolynom9; x is raw
     * temperature and y is the log of relative humidity.
     */
    private static final double[] dewPointArr = new double[] {
            -46.51879437431435, 0.6473278273457117, 9.486648860815718,
            -0.07092713844274129, -0.00263656469565372, -4.360399081898333, -0.015886238998827792, 0.43167004571196244,
            0.06460119500508103, -5.3269198164210275e-06, 7.991611250454525, 0.00034085853256873036, -0.547284701100382,
            -0.001078029788760307, -0.10793187984134142, 0.0009657947802928265, 1.2961320347817927e-06, -7.155287501666,
            3.238085695898978e-05, 0.30120938781576617, -0.00013184443165491984, 0.09391774956034492,
            0.000215632774513773, 8.753604497084536e-06, -0.00018292332506866723, -4.430351425869318e-09,
            3.702604385713273, -2.9655056141917624e-07, -0.056173214946594975, -0.047015808297670776,
            7.947659821960584e-07, -3.028902331296727e-07, -0.00046389577130013805, -7.702960225289248e-07,
            8.909700029315698e-05, 9.4435449114939e-07, -5.10450931206917e-10, -1.1449902996824752,
            -1.994470170112346e-08, -0.0129857654851695, 8.061206367196794e-08, 0.014038354093054883,
            -1.2945298977660322e-07, 0.0002831815347938008, 1.0741794801464479e-07, -2.585870849464802e-05,
            -5.104935298444213e-08, -4.5774577927016314e-07, 1.4428935873235528e-08, 3.970352284560847e-12,
            0.20872483847088452, 1.2306013769742354e-10, 0.007760495233871485, -3.1333084493461084e-10,
            -0.0024688913725789637, 6.969330039627775e-11, -7.644003767654933e-05, 3.9625152190851423e-10,
            4.419840697541297e-06, -4.4543674159431724e-10, 1.1289943172589101e-07, 2.1081211563462215e-10,
            -2.3976707568920286e-09, -5.143945558101152e-11, 7.751974819575833e-14, -0.020683470929619686,
            3.713672442728735e-12, -0.0012887103687691205, -1.4891620272501106e-11, 0.00023612579567065334,
            2.3556828949996388e-11, 9.97764595226327e-06, -1.9182084175875184e-11, -4.1092208343962007e-07,
            8.91822685128002e-12, -1.404983278567044e-08, -2.4584854563622946e-12, 2.163056865611494e-10,
            3.9706423411392334e-13, 6.364406125758402e-12, -3.4666356330403585e-14, -8.251958014304416e-16,
            0.0008597860478081517, -2.232727460764043e-14, 7.46226269219209e-05, 6.335240324007235e-14,
            -9.482011105749392e-06, -3.8696786992476987e-14, -5.129723638789341e-07, -3.408666230256897e-14,
            1.604419074628544e-08, 5.3777142025974466e-14, 7.016212884022534e-10, -2.7632231140905367e-14,
            -8.175826740377221e-12, 6.997357442743073e-15, -3.1673983685348563e-13, -8.842374594159039e-16,
            1.2610306307572652e-15, 4.460899966030231e-17
    };

    /**
     * Eighty-one coefficients for calculatePolynom8, one per product with exponents 0 to 8, using
     * the same inputs as the dew-point table.
     */
    private static final double[] enthalpyArr = new double[] {
            0.09173918929255491, 1.0121426002465184, -0.8795385572482372,
            -0.7446436403184243, 0.00021830247495319174, 3.700915866492464, 0.008397438571672357, 2.825185047905828,
            -0.030678912341085232, 3.3260639733387326e-06, -5.386916522236084, 0.002333959756410034, -4.155645141929828,
            -0.008745996263078445, 0.04555677017354735, 0.012888234927789122, 4.909036571461054e-08, 4.135414351622848,
            -1.901589191341842e-05, 3.167110472744396, 7.173660164357703e-05, -0.03481521830115525,
            -0.00010592320963281791, -0.009818468562627585, 8.096073297167151e-05, 7.518816354792769e-10,
            -1.7877860063499011, -1.780286956564788e-06, -1.3646084442869142, 0.015080405600149031,
            6.685795298155953e-06, -9.850338250394757e-06, 0.004231252224488692, 7.505667534275416e-06,
            -3.501518336285782e-05, -3.2349631555426726e-06, -2.394071803354072e-12, 0.4427765442533605,
            1.669250789905508e-08, 0.33593974124279063, -6.273835989533572e-08, -0.0037314744757113195,
            9.256575284000747e-08, -0.0010415639497591744, -7.064656517109557e-08, 8.6560421590507e-06,
            3.0506477704783344e-08, 7.964784152650312e-07, -7.527282226107146e-09, -8.863071474480732e-14,
            -0.058448470072991, 3.8974840090005236e-10, -0.044081499791828814, -1.4633375781047578e-09,
            0.0004926970372908145, 2.1559985912936345e-09, 0.00013667460710524565, -1.6427480311468961e-09,
            -1.1414196000689658e-06, 7.080035344861593e-10, -1.0453756696439657e-07, -1.7430693400748024e-10,
            9.904339314355879e-10, 2.28758612624344e-11, 8.798254554539999e-16, 0.0032053781465083545,
            -4.3870575929389374e-12, 0.0023946178588965987, 1.6483254730382198e-11, -2.6927500840475194e-05,
            -2.4307860908147387e-11, -7.4218906223651645e-06, 1.8541519956388288e-11, 6.23531224600265e-08,
            -8.00144813169142e-12, 5.678725841770861e-09, 1.972891808787774e-12, -5.3960065864901624e-11,
            -2.593825367520629e-13, -1.242489249651488e-12, 1.4118952048560728e-14
    };


    /**
     * Thirty-six coefficients for calculatePolynom5. Relative humidity is x and the log of
     * absolute humidity is y, which is the reverse of the method's argument order.
     */
    private static final double[] tFromAbsHumidityAndRelHumidity = new double[] {
            48.832261935139826, -4.943080995666622,
            16.175638060632682, 0.010717027373412827, 0.19517998715394386, -0.7328805160702553, -0.012046286240258684,
            0.3307764757646789, -0.017731895295393922, -0.003839945722405735, -0.304222722687801, 0.00037419765609503,
            0.03364773168110649, 0.00039582079261732276, -0.0007955802141061205, 2.9389625324517186e-06,
            3.559377797529383e-05, -0.004580434722340322, -4.321107807041149e-06, -0.008046302735411513,
            -3.952190594625979e-06, 0.0005595680998774909, 8.229826311419837e-08, -1.4089629562721935e-05,
            1.5165180399298478e-07, -1.2430918392855882e-07, 0.001500997380969608, 1.7236741935556464e-08,
            -0.000762834075910906, 2.505297342900568e-05, 1.4538202035682662e-08, -6.236115269732864e-10,
            -1.283322966004577e-07, -5.883735977699202e-10, -2.9444130040619497e-09, 2.4836904732611232e-11
    };

    /**
     * Evaluates the bicubic fit on two logarithms and exponentiates, so any finite sum gives a
     * strictly positive result. For example, with relativeHumidity 1, y is 0 and the result
     * reduces to exp(c0 + c1·x + c2·x² + c3·x³).
     */
    public static double getAbsoluteHumidity(
            final double temperature,
            final double relativeHumidity
    ) {
        // The shift keeps the log argument positive for temperatures above -273.16; exactly at
        // that value Math.log returns negative infinity, and below it, NaN.
        double x = Math.log(temperature + 273.16);
        // Relative humidity must be positive. A zero gives negative infinity here, and with this
        // table the y and y² terms then carry opposite infinities, so the sum and the result are
        // NaN.
        double y = Math.log(relativeHumidity);
        return Math.exp(calculate(x, y, absoluteHumidityArr));
    }

    /**
     * Passes both arguments to the bicubic evaluator unchanged, so no input reaches a logarithm
     * and any finite pair gives a finite value unless powers overflow. At absoluteHumidity 0 and
     * enthalpy 0 every term but coefficient 0 vanishes.
     */
    public static double getTempFromAbsHumidityAndEnthalpy(
            final double absoluteHumidity,
            final double enthalpy
    ) {
        double x = absoluteHumidity;
        double y = enthalpy;
        return calculate(x, y, tFromAbsHumidityAndEnthalpy);
    }

    /**
     * Evaluates the degree-5 fit, whose table is indexed for relative humidity as x and log
     * absolute humidity as y. Swapping them changes the result, and absolute humidity must be
     * positive for a finite one.
     */
    public static double getTempFromAbsHumidityAndRelHumidity(
            final double absoluteHumidity,
            final double relativeHumidity
    ) {
        // The second argument becomes x and enters linearly, without a logarithm.
        double x = relativeHumidity;
        double y = Math.log(absoluteHumidity);
        var z = calculatePolynom5(x, y, tFromAbsHumidityAndRelHumidity);
        return z;
    }

    /**
     * Evaluates the degree-9 fit on raw temperature and log relative humidity. At relativeHumidity
     * 1, y is 0, so only the ten pure-x terms at indices 0, 1, 4, 9, 16, 25, 36, 49, 64 and 81
     * contribute.
     */
    public static double getDewPoint(
            final double temperature,
            final double relativeHumidity
    ) {
        double x = temperature;
        double y = Math.log(relativeHumidity);
        var z = calculatePolynom9(x, y, dewPointArr);
        return z;
    }

    /**
     * Uses the same inputs as getDewPoint but the degree-8 evaluator. At relativeHumidity 1, only
     * indices 0, 1, 4, 9, 16, 25, 36, 49 and 64 remain, leaving a polynomial in temperature alone.
     */
    public static double getEnthalpy (
            final double temperature,
            final double relativeHumidity
    ) {
        double x = temperature;
        double y = Math.log(relativeHumidity);
        return calculatePolynom8(x, y, enthalpyArr);
    }


    /**
     * Bicubic evaluator summing each of the 16 products x^i·y^j, with i and j from 0 to 3, exactly
     * once. Its order differs from the other evaluators: pure x powers sit at indices 1 to 3 and
     * pure y powers at 4 to 6. Fewer than 16 coefficients raise ArrayIndexOutOfBoundsException,
     * and extra entries are ignored.
     */
    private static double calculate(double x, double y, double[] coefficients) {
        // Powers are computed once and reused by the mixed terms below.
        final double x2 = x * x;
        final double x3 = x * x2;

        final double y2 = y * y;
        final double y3 = y * y2;

        // With x and y both 0, every later term vanishes and this constant is the result.
        double result = coefficients[0];
        result += coefficients[1] * x;
        result += coefficients[2] * x2;
        result += coefficients[3] * x3;
        result += coefficients[4] * y;
        result += coefficients[5] * y2;
        result += coefficients[6] * y3;
        // Mixed terms start here and end at index 15 with the product of the two cubes.
        result += coefficients[7] * x * y;
        result += coefficients[8] * x2 * y;
        result += coefficients[9] * x * y2;
        result += coefficients[10] * x2 * y2;
        result += coefficients[11] * x3 * y;
        result += coefficients[12] * x * y3;
        result += coefficients[13] * x3 * y2;
        result += coefficients[14] * x2 * y3;
        result += coefficients[15] * x3 * y3;
        return result;
    }

    /**
     * Sums all 36 products x^i·y^j with i and j from 0 to 5, grouped by the larger exponent. A
     * table shorter than 36 entries throws, and longer tables have their tail ignored.
     */
    private static double calculatePolynom5(double x, double y, double[] arr) {
        final double x2 = x * x;
        final double x3 = x * x2;
        final double x4 = x * x3;
        final double x5 = x * x4;

        final double y2 = y * y;
        final double y3 = y * y2;
        final double y4 = y * y3;
        final double y5 = y * y4;

        // The block whose larger exponent is n begins at index n² and holds 2n+1 terms. Pure x^n
        // comes first, pure y^n at n²+1, then mixed pairs, with x^n·y^n at (n+1)²−1; for n = 3
        // that is indices 9 to 15.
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

        // Block for exponent 4, indices 16 to 24, nine terms.
        result += arr[16] * x4;
        result += arr[17] * y4;
        result += arr[18] * x4 * y;
        result += arr[19] * x * y4;
        result += arr[20] * x4 * y2;
        result += arr[21] * x2 * y4;
        result += arr[22] * x4 * y3;
        result += arr[23] * x3 * y4;
        result += arr[24] * x4 * y4;
        // Block for exponent 5, indices 25 to 35, eleven terms.
        result += arr[25] * x5;
        result += arr[26] * y5;
        result += arr[27] * x5 * y;
        result += arr[28] * x * y5;
        // Here the y⁵ term takes the lower index of the pair, unlike every other pair. The index,
        // not the usual pattern, decides which term a coefficient multiplies.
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
     * Repeats calculatePolynom5's 36 terms in the same order, including the swapped pair at 29 and
     * 30. It then adds the blocks for exponents 6, 7 and 8, giving all 81 products; the table
     * needs at least 81 entries.
     */
    private static double calculatePolynom8(double x, double y, double[] arr) {
        final double x2 = x * x;
        final double x3 = x * x2;
        final double x4 = x * x3;
        final double x5 = x * x4;

        final double y2 = y * y;
        final double y3 = y * y2;
        final double y4 = y * y3;
        final double y5 = y * y4;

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

        // Higher powers are built from the degree-5 ones. The exponent-6 block fills indices 36 to
        // 48.
        final double x6 = x5 * x;
        final double y6 = y5 * y;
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

        // Exponent-7 block, indices 49 to 63.
        final double x7 = x6 * x;
        final double y7 = y6 * y;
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

        // Exponent-8 block, indices 64 to 80, ending with x⁸·y⁸.
        final double x8 = x7 * x;
        final double y8 = y7 * y;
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
     * Matches calculatePolynom8 through index 80 and then adds the exponent-9 block, so its table
     * holds 100 coefficients. The top powers grow fast: x = 50 gives x⁹ ≈ 1.95e15, which the tiny
     * high-index coefficients scale back down.
     */
    private static double calculatePolynom9(double x, double y, double[] arr) {
        final double x2 = x * x;
        final double x3 = x * x2;
        final double x4 = x * x3;
        final double x5 = x * x4;

        final double y2 = y * y;
        final double y3 = y * y2;
        final double y4 = y * y3;
        final double y5 = y * y4;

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

        final double x6 = x5 * x;
        final double y6 = y5 * y;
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

        final double x7 = x6 * x;
        final double y7 = y6 * y;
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

        final double x8 = x7 * x;
        final double y8 = y7 * y;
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

        // Exponent-9 block, indices 81 to 99, with x⁹ at 81, y⁹ at 82 and x⁹·y⁹ last.
        final double x9 = x8 * x;
        final double y9 = y8 * y;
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
