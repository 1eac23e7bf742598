/*
 * Turns a percentage from 0 to 100 into a Filter by choosing one of ten bands and handing four
 * knot arrays for that band (composite RGB, red, green and blue) to
 * FilterOpacity.getAweStruckVibeFilter along with the Context. Each getter builds a new Point
 * array on every call, so no state is shared between calls and a caller can change a returned
 * array without affecting later ones. Within a channel the knot x positions are the same in every
 * band and only the y outputs change. As the band drops, those outputs move step by step toward
 * the diagonal y = x, and the 0–9 band puts every knot on it. Values outside 0–100 produce null.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Holds no fields; every member is static, so the class is used only through its static methods.
 */
public final class StruckFilterOpacityLevel {

    /**
     * Checks the bands from top to bottom, so exactly one branch runs for any value in 0–100. It
     * calls the four getters for that band, which build fresh arrays, and passes them with the
     * context to FilterOpacity.getAweStruckVibeFilter. For example, 85 fails the first test (85 <
     * 90) and passes the second, so it gets the *90To80 arrays. A negative value or one above 100
     * matches no branch and the method returns null, so callers must handle a null Filter.
     */
    public static Filter setSelectedOpacityLevel(int currentSelectedOpacity, Context context){
        // This null is the result when no branch matches, which happens only for input below 0 or
        // above 100.
        Filter selectedOpacityFilterCurve = null;
        // This top band covers 11 values (90 through 100 inclusive), while every other band covers
        // 10. In each later test the upper bound is exclusive and the lower bound is inclusive, so
        // 90 lands here and 89 lands in the next band.
        if(currentSelectedOpacity <= 100 && currentSelectedOpacity >= 90){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel100(), getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100());
        } else if(currentSelectedOpacity < 90 && currentSelectedOpacity >= 80){
            // The getter names are one band off from the values they serve: 80–89 uses the *90To80
            // sets, 70–79 uses *80To70, and so on down the chain.
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel90To80(), getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80());
        } else if(currentSelectedOpacity < 80 && currentSelectedOpacity >= 70){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel80To70(), getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70());
        } else if(currentSelectedOpacity < 70 && currentSelectedOpacity >= 60){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel70To60(), getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60());
        } else if(currentSelectedOpacity < 60 && currentSelectedOpacity >= 50){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel60To50(), getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50());
        } else if(currentSelectedOpacity < 50 && currentSelectedOpacity >= 40){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel50To40(), getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40());
        } else if(currentSelectedOpacity < 40 && currentSelectedOpacity >= 30){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel40To30(), getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30());
        } else if(currentSelectedOpacity < 30 && currentSelectedOpacity >= 20){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel30To20(), getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20());
        } else if(currentSelectedOpacity < 20 && currentSelectedOpacity >= 10){
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel20To10(), getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10());
        } else if(currentSelectedOpacity < 10 && currentSelectedOpacity >= 0){
            // The 0–9 band uses the sets whose knots all lie on y = x, so a value of 0 still
            // produces a Filter rather than null.
            selectedOpacityFilterCurve = FilterOpacity.getAweStruckVibeFilter(context, getRGBKnotsLevel10To0(), getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0());
        }

        // Returns either the Filter built by the single matching branch or null when the value is
        // out of range.
        return  selectedOpacityFilterCurve;
    }

    /**
     * Composite set for 90–100. Its middle knots sit below the diagonal (input 80 gives 43, 149
     * gives 102, 201 gives 173), so this is the band where output falls furthest below input.
     */
    public static Point[] getRGBKnotsLevel100(){
        Point[] rgbKnotsLevel100 = new Point[5];
        // Every set in this class pins its first knot at (0,0) and its last at (255,255); only the
        // middle knots change from band to band.
        rgbKnotsLevel100[0] = new Point(0, 0);
        rgbKnotsLevel100[1] = new Point(80, 43);
        rgbKnotsLevel100[2] = new Point(149, 102);
        rgbKnotsLevel100[3] = new Point(201, 173);
        rgbKnotsLevel100[4] = new Point(255, 255);

        return  rgbKnotsLevel100;
    }

    /**
     * Composite set for 80–89. Each middle output rises by 4, 5 and 3 from the 90–100 set: 43→47,
     * 102→107, 173→176.
     */
    public static Point[] getRGBKnotsLevel90To80(){
        Point[] rgbKnotsLevel90To80 = new Point[5];
        rgbKnotsLevel90To80[0] = new Point(0, 0);
        rgbKnotsLevel90To80[1] = new Point(80, 47);
        rgbKnotsLevel90To80[2] = new Point(149, 107);
        rgbKnotsLevel90To80[3] = new Point(201, 176);
        rgbKnotsLevel90To80[4] = new Point(255, 255);

        return  rgbKnotsLevel90To80;
    }

    /**
     * Composite set for 70–79. Outputs are 51, 112 and 179, continuing the +4/+5/+3 step per band.
     */
    public static Point[] getRGBKnotsLevel80To70(){
        Point[] rgbKnotsLevel80To70 = new Point[5];
        rgbKnotsLevel80To70[0] = new Point(0, 0);
        rgbKnotsLevel80To70[1] = new Point(80, 51);
        rgbKnotsLevel80To70[2] = new Point(149, 112);
        rgbKnotsLevel80To70[3] = new Point(201, 179);
        rgbKnotsLevel80To70[4] = new Point(255, 255);

        return  rgbKnotsLevel80To70;
    }

    /**
     * Composite set for 60–69, with middle outputs 55, 117 and 182.
     */
    public static Point[] getRGBKnotsLevel70To60(){
        Point[] rgbKnotsLevel70To60 = new Point[5];
        rgbKnotsLevel70To60[0] = new Point(0, 0);
        rgbKnotsLevel70To60[1] = new Point(80, 55);
        rgbKnotsLevel70To60[2] = new Point(149, 117);
        rgbKnotsLevel70To60[3] = new Point(201, 182);
        rgbKnotsLevel70To60[4] = new Point(255, 255);

        return  rgbKnotsLevel70To60;
    }

    /**
     * Composite set for 50–59, with middle outputs 59, 122 and 185.
     */
    public static Point[] getRGBKnotsLevel60To50(){
        Point[] rgbKnotsLevel60To50 = new Point[5];
        rgbKnotsLevel60To50[0] = new Point(0, 0);
        rgbKnotsLevel60To50[1] = new Point(80, 59);
        rgbKnotsLevel60To50[2] = new Point(149, 122);
        rgbKnotsLevel60To50[3] = new Point(201, 185);
        rgbKnotsLevel60To50[4] = new Point(255, 255);

        return  rgbKnotsLevel60To50;
    }

    /**
     * Composite set for 40–49, with middle outputs 63, 127 and 188.
     */
    public static Point[] getRGBKnotsLevel50To40(){
        Point[] rgbKnotsLevel50To40 = new Point[5];
        rgbKnotsLevel50To40[0] = new Point(0, 0);
        rgbKnotsLevel50To40[1] = new Point(80, 63);
        rgbKnotsLevel50To40[2] = new Point(149, 127);
        rgbKnotsLevel50To40[3] = new Point(201, 188);
        rgbKnotsLevel50To40[4] = new Point(255, 255);

        return  rgbKnotsLevel50To40;
    }

    /**
     * Composite set for 30–39, with middle outputs 67, 132 and 191.
     */
    public static Point[] getRGBKnotsLevel40To30(){
        Point[] rgbKnotsLevel40To30 = new Point[5];
        rgbKnotsLevel40To30[0] = new Point(0, 0);
        rgbKnotsLevel40To30[1] = new Point(80, 67);
        rgbKnotsLevel40To30[2] = new Point(149, 132);
        rgbKnotsLevel40To30[3] = new Point(201, 191);
        rgbKnotsLevel40To30[4] = new Point(255, 255);

        return  rgbKnotsLevel40To30;
    }

    /**
     * Composite set for 20–29, with middle outputs 71, 137 and 194.
     */
    public static Point[] getRGBKnotsLevel30To20(){
        Point[] rgbKnotsLevel30To20 = new Point[5];
        rgbKnotsLevel30To20[0] = new Point(0, 0);
        rgbKnotsLevel30To20[1] = new Point(80, 71);
        rgbKnotsLevel30To20[2] = new Point(149, 137);
        rgbKnotsLevel30To20[3] = new Point(201, 194);
        rgbKnotsLevel30To20[4] = new Point(255, 255);

        return  rgbKnotsLevel30To20;
    }

    /**
     * Composite set for 10–19, with middle outputs 75, 142 and 197, which are still just below
     * their inputs 80, 149 and 201.
     */
    public static Point[] getRGBKnotsLevel20To10(){
        Point[] rgbKnotsLevel20To10 = new Point[5];
        rgbKnotsLevel20To10[0] = new Point(0, 0);
        rgbKnotsLevel20To10[1] = new Point(80, 75);
        rgbKnotsLevel20To10[2] = new Point(149, 142);
        rgbKnotsLevel20To10[3] = new Point(201, 197);
        rgbKnotsLevel20To10[4] = new Point(255, 255);

        return  rgbKnotsLevel20To10;
    }

    /**
     * Composite set for 0–9. Every knot has output equal to input, so the curve is the diagonal.
     * Reaching it from the 10–19 set needs larger final steps of 5, 7 and 4 instead of the usual
     * 4, 5 and 3.
     */
    public static Point[] getRGBKnotsLevel10To0(){
        Point[] rgbKnotsLevel10To0 = new Point[5];
        rgbKnotsLevel10To0[0] = new Point(0, 0);
        rgbKnotsLevel10To0[1] = new Point(80, 80);
        rgbKnotsLevel10To0[2] = new Point(149, 149);
        rgbKnotsLevel10To0[3] = new Point(201, 201);
        rgbKnotsLevel10To0[4] = new Point(255, 255);

        return  rgbKnotsLevel10To0;
    }

    /**
     * Red set for 90–100. Unlike the composite curve, the middle outputs sit above their inputs:
     * 125→147, 177→199, 213→228.
     */
    public static Point[] getRedKnotsLevel100(){
        Point[] redKnotsLevel100 = new Point[5];
        redKnotsLevel100[0] = new Point(0, 0);
        redKnotsLevel100[1] = new Point(125, 147);
        redKnotsLevel100[2] = new Point(177, 199);
        redKnotsLevel100[3] = new Point(213, 228);
        redKnotsLevel100[4] = new Point(255, 255);

        return  redKnotsLevel100;
    }

    /**
     * Red set for 80–89. The middle outputs drop by 3, 3 and 2 to 144, 196 and 226.
     */
    public static Point[] getRedKnotsLevel90To80(){
        Point[] redKnotsLevel90To80 = new Point[5];
        redKnotsLevel90To80[0] = new Point(0, 0);
        redKnotsLevel90To80[1] = new Point(125, 144);
        redKnotsLevel90To80[2] = new Point(177, 196);
        redKnotsLevel90To80[3] = new Point(213, 226);
        redKnotsLevel90To80[4] = new Point(255, 255);

        return  redKnotsLevel90To80;
    }

    /**
     * Red set for 70–79, with middle outputs 141, 193 and 224.
     */
    public static Point[] getRedKnotsLevel80To70(){
        Point[] redKnotsLevel80To70 = new Point[5];
        redKnotsLevel80To70[0] = new Point(0, 0);
        redKnotsLevel80To70[1] = new Point(125, 141);
        redKnotsLevel80To70[2] = new Point(177, 193);
        redKnotsLevel80To70[3] = new Point(213, 224);
        redKnotsLevel80To70[4] = new Point(255, 255);

        return  redKnotsLevel80To70;
    }

    /**
     * Red set for 60–69, with middle outputs 138, 190 and 222.
     */
    public static Point[] getRedKnotsLevel70To60(){
        Point[] redKnotsLevel70To60 = new Point[5];
        redKnotsLevel70To60[0] = new Point(0, 0);
        redKnotsLevel70To60[1] = new Point(125, 138);
        redKnotsLevel70To60[2] = new Point(177, 190);
        redKnotsLevel70To60[3] = new Point(213, 222);
        redKnotsLevel70To60[4] = new Point(255, 255);

        return  redKnotsLevel70To60;
    }

    /**
     * Red set for 50–59, with middle outputs 135, 187 and 220.
     */
    public static Point[] getRedKnotsLevel60To50(){
        Point[] redKnotsLevel60To50 = new Point[5];
        redKnotsLevel60To50[0] = new Point(0, 0);
        redKnotsLevel60To50[1] = new Point(125, 135);
        redKnotsLevel60To50[2] = new Point(177, 187);
        redKnotsLevel60To50[3] = new Point(213, 220);
        redKnotsLevel60To50[4] = new Point(255, 255);

        return  redKnotsLevel60To50;
    }

    /**
     * Red set for 40–49, with middle outputs 132, 184 and 218.
     */
    public static Point[] getRedKnotsLevel50To40(){
        Point[] redKnotsLevel50To40 = new Point[5];
        redKnotsLevel50To40[0] = new Point(0, 0);
        redKnotsLevel50To40[1] = new Point(125, 132);
        redKnotsLevel50To40[2] = new Point(177, 184);
        redKnotsLevel50To40[3] = new Point(213, 218);
        redKnotsLevel50To40[4] = new Point(255, 255);

        return  redKnotsLevel50To40;
    }

    /**
     * Red set for 30–39, with outputs 130, 181 and 216. The first knot's step shrinks from 3 to 2
     * here so it can reach 125 in the last band.
     */
    public static Point[] getRedKnotsLevel40To30(){
        Point[] redKnotsLevel40To30 = new Point[5];
        redKnotsLevel40To30[0] = new Point(0, 0);
        redKnotsLevel40To30[1] = new Point(125, 130);
        redKnotsLevel40To30[2] = new Point(177, 181);
        redKnotsLevel40To30[3] = new Point(213, 216);
        redKnotsLevel40To30[4] = new Point(255, 255);

        return  redKnotsLevel40To30;
    }

    /**
     * Red set for 20–29, with middle outputs 128, 179 and 215.
     */
    public static Point[] getRedKnotsLevel30To20(){
        Point[] redKnotsLevel30To20 = new Point[5];
        redKnotsLevel30To20[0] = new Point(0, 0);
        redKnotsLevel30To20[1] = new Point(125, 128);
        redKnotsLevel30To20[2] = new Point(177, 179);
        redKnotsLevel30To20[3] = new Point(213, 215);
        redKnotsLevel30To20[4] = new Point(255, 255);

        return  redKnotsLevel30To20;
    }

    /**
     * Red set for 10–19. Each middle output (126, 178, 214) is one above its input.
     */
    public static Point[] getRedKnotsLevel20To10(){
        Point[] redKnotsLevel20To10 = new Point[5];
        redKnotsLevel20To10[0] = new Point(0, 0);
        redKnotsLevel20To10[1] = new Point(125, 126);
        redKnotsLevel20To10[2] = new Point(177, 178);
        redKnotsLevel20To10[3] = new Point(213, 214);
        redKnotsLevel20To10[4] = new Point(255, 255);

        return  redKnotsLevel20To10;
    }

    /**
     * Red set for 0–9. The outputs equal the inputs 125, 177 and 213, which makes the curve the
     * diagonal.
     */
    public static Point[] getRedKnotsLevel10To0(){
        Point[] redKnotsLevel10To0 = new Point[5];
        redKnotsLevel10To0[0] = new Point(0, 0);
        redKnotsLevel10To0[1] = new Point(125, 125);
        redKnotsLevel10To0[2] = new Point(177, 177);
        redKnotsLevel10To0[3] = new Point(213, 213);
        redKnotsLevel10To0[4] = new Point(255, 255);

        return redKnotsLevel10To0;
    }

    /**
     * Green uses six knots instead of five. This is the 90–100 set, with outputs above inputs:
     * 57→76, 103→130, 167→192, 211→229.
     */
    public static Point[] getGreenKnotsLevel100(){
        Point[] greenKnotsLevel100 = new Point[6];
        greenKnotsLevel100[0] = new Point(0, 0);
        greenKnotsLevel100[1] = new Point(57, 76);
        greenKnotsLevel100[2] = new Point(103, 130);
        greenKnotsLevel100[3] = new Point(167, 192);
        greenKnotsLevel100[4] = new Point(211, 229);
        greenKnotsLevel100[5] = new Point(255, 255);

        return greenKnotsLevel100;
    }

    /**
     * Green set for 80–89. The four middle outputs each drop by 3, 3, 3 and 2 to 73, 127, 189 and
     * 227.
     */
    public static Point[] getGreenKnotsLevel90To80(){
        Point[] greenKnotsLevel90To80 = new Point[6];
        greenKnotsLevel90To80[0] = new Point(0, 0);
        greenKnotsLevel90To80[1] = new Point(57, 73);
        greenKnotsLevel90To80[2] = new Point(103, 127);
        greenKnotsLevel90To80[3] = new Point(167, 189);
        greenKnotsLevel90To80[4] = new Point(211, 227);
        greenKnotsLevel90To80[5] = new Point(255, 255);

        return greenKnotsLevel90To80;
    }

    /**
     * Green set for 70–79, with middle outputs 70, 124, 186 and 225.
     */
    public static Point[] getGreenKnotsLevel80To70(){
        Point[] greenKnotsLevel80To70 = new Point[6];
        greenKnotsLevel80To70[0] = new Point(0, 0);
        greenKnotsLevel80To70[1] = new Point(57, 70);
        greenKnotsLevel80To70[2] = new Point(103, 124);
        greenKnotsLevel80To70[3] = new Point(167, 186);
        greenKnotsLevel80To70[4] = new Point(211, 225);
        greenKnotsLevel80To70[5] = new Point(255, 255);

        return greenKnotsLevel80To70;
    }

    /**
     * Green set for 60–69, with middle outputs 67, 121, 183 and 223.
     */
    public static Point[] getGreenKnotsLevel70To60(){
        Point[] greenKnotsLevel70To60 = new Point[6];
        greenKnotsLevel70To60[0] = new Point(0, 0);
        greenKnotsLevel70To60[1] = new Point(57, 67);
        greenKnotsLevel70To60[2] = new Point(103, 121);
        greenKnotsLevel70To60[3] = new Point(167, 183);
        greenKnotsLevel70To60[4] = new Point(211, 223);
        greenKnotsLevel70To60[5] = new Point(255, 255);

        return greenKnotsLevel70To60;
    }

    /**
     * Green set for 50–59, with outputs 65, 118, 180 and 221. The first knot's step drops to 2
     * from here on.
     */
    public static Point[] getGreenKnotsLevel60To50(){
        Point[] greenKnotsLevel60To50 = new Point[6];
        greenKnotsLevel60To50[0] = new Point(0, 0);
        greenKnotsLevel60To50[1] = new Point(57, 65);
        greenKnotsLevel60To50[2] = new Point(103, 118);
        greenKnotsLevel60To50[3] = new Point(167, 180);
        greenKnotsLevel60To50[4] = new Point(211, 221);
        greenKnotsLevel60To50[5] = new Point(255, 255);

        return greenKnotsLevel60To50;
    }

    /**
     * Green set for 40–49, with middle outputs 63, 115, 177 and 219.
     */
    public static Point[] getGreenKnotsLevel50To40(){
        Point[] greenKnotsLevel50To40 = new Point[6];
        greenKnotsLevel50To40[0] = new Point(0, 0);
        greenKnotsLevel50To40[1] = new Point(57, 63);
        greenKnotsLevel50To40[2] = new Point(103, 115);
        greenKnotsLevel50To40[3] = new Point(167, 177);
        greenKnotsLevel50To40[4] = new Point(211, 219);
        greenKnotsLevel50To40[5] = new Point(255, 255);

        return greenKnotsLevel50To40;
    }

    /**
     * Green set for 30–39, with middle outputs 61, 112, 174 and 217.
     */
    public static Point[] getGreenKnotsLevel40To30(){
        Point[] greenKnotsLevel40To30 = new Point[6];
        greenKnotsLevel40To30[0] = new Point(0, 0);
        greenKnotsLevel40To30[1] = new Point(57, 61);
        greenKnotsLevel40To30[2] = new Point(103, 112);
        greenKnotsLevel40To30[3] = new Point(167, 174);
        greenKnotsLevel40To30[4] = new Point(211, 217);
        greenKnotsLevel40To30[5] = new Point(255, 255);

        return greenKnotsLevel40To30;
    }

    /**
     * Green set for 20–29, with middle outputs 59, 109, 171 and 215.
     */
    public static Point[] getGreenKnotsLevel30To20(){
        Point[] greenKnotsLevel30To20 = new Point[6];
        greenKnotsLevel30To20[0] = new Point(0, 0);
        greenKnotsLevel30To20[1] = new Point(57, 59);
        greenKnotsLevel30To20[2] = new Point(103, 109);
        greenKnotsLevel30To20[3] = new Point(167, 171);
        greenKnotsLevel30To20[4] = new Point(211, 215);
        greenKnotsLevel30To20[5] = new Point(255, 255);

        return greenKnotsLevel30To20;
    }

    /**
     * Green set for 10–19, with outputs 58, 106, 169 and 213, each within 3 of its input.
     */
    public static Point[] getGreenKnotsLevel20To10(){
        Point[] greenKnotsLevel20To10 = new Point[6];
        greenKnotsLevel20To10[0] = new Point(0, 0);
        greenKnotsLevel20To10[1] = new Point(57, 58);
        greenKnotsLevel20To10[2] = new Point(103, 106);
        greenKnotsLevel20To10[3] = new Point(167, 169);
        greenKnotsLevel20To10[4] = new Point(211, 213);
        greenKnotsLevel20To10[5] = new Point(255, 255);

        return greenKnotsLevel20To10;
    }

    /**
     * Green set for 0–9. All six knots lie on y = x.
     */
    public static Point[] getGreenKnotsLevel10To0(){
        Point[] greenKnotsLevel10To0 = new Point[6];
        greenKnotsLevel10To0[0] = new Point(0, 0);
        greenKnotsLevel10To0[1] = new Point(57, 57);
        greenKnotsLevel10To0[2] = new Point(103, 103);
        greenKnotsLevel10To0[3] = new Point(167, 167);
        greenKnotsLevel10To0[4] = new Point(211, 211);
        greenKnotsLevel10To0[5] = new Point(255, 255);

        return greenKnotsLevel10To0;
    }

    /**
     * Blue uses seven knots, the most of the four channels. This is the 90–100 set: 38→62, 75→112,
     * 116→158, 171→204, 212→233.
     */
    public static Point[] getBlueKnotsLevel100(){
        Point[] blueKnotsLevel100 = new Point[7];
        blueKnotsLevel100[0] = new Point(0, 0);
        blueKnotsLevel100[1] = new Point(38, 62);
        blueKnotsLevel100[2] = new Point(75, 112);
        blueKnotsLevel100[3] = new Point(116, 158);
        blueKnotsLevel100[4] = new Point(171, 204);
        blueKnotsLevel100[5] = new Point(212, 233);
        blueKnotsLevel100[6] = new Point(255, 255);

        return blueKnotsLevel100;
    }

    /**
     * Blue set for 80–89. The five middle outputs drop by 3, 4, 5, 4 and 3 to 59, 108, 153, 200
     * and 230.
     */
    public static Point[] getBlueKnotsLevel90To80(){
        Point[] blueKnotsLevel90To80 = new Point[7];
        blueKnotsLevel90To80[0] = new Point(0, 0);
        blueKnotsLevel90To80[1] = new Point(38, 59);
        blueKnotsLevel90To80[2] = new Point(75, 108);
        blueKnotsLevel90To80[3] = new Point(116, 153);
        blueKnotsLevel90To80[4] = new Point(171, 200);
        blueKnotsLevel90To80[5] = new Point(212, 230);
        blueKnotsLevel90To80[6] = new Point(255, 255);

        return blueKnotsLevel90To80;
    }

    /**
     * Blue set for 70–79, with middle outputs 56, 104, 148, 196 and 227.
     */
    public static Point[] getBlueKnotsLevel80To70(){
        Point[] blueKnotsLevel80To70 = new Point[7];
        blueKnotsLevel80To70[0] = new Point(0, 0);
        blueKnotsLevel80To70[1] = new Point(38, 56);
        blueKnotsLevel80To70[2] = new Point(75, 104);
        blueKnotsLevel80To70[3] = new Point(116, 148);
        blueKnotsLevel80To70[4] = new Point(171, 196);
        blueKnotsLevel80To70[5] = new Point(212, 227);
        blueKnotsLevel80To70[6] = new Point(255, 255);

        return blueKnotsLevel80To70;
    }

    /**
     * Blue set for 60–69, with middle outputs 53, 100, 143, 192 and 224.
     */
    public static Point[] getBlueKnotsLevel70To60(){
        Point[] blueKnotsLevel70To60 = new Point[7];
        blueKnotsLevel70To60[0] = new Point(0, 0);
        blueKnotsLevel70To60[1] = new Point(38, 53);
        blueKnotsLevel70To60[2] = new Point(75, 100);
        blueKnotsLevel70To60[3] = new Point(116, 143);
        blueKnotsLevel70To60[4] = new Point(171, 192);
        blueKnotsLevel70To60[5] = new Point(212, 224);
        blueKnotsLevel70To60[6] = new Point(255, 255);

        return blueKnotsLevel70To60;
    }

    /**
     * Blue set for 50–59, with middle outputs 50, 96, 138, 188 and 221.
     */
    public static Point[] getBlueKnotsLevel60To50(){
        Point[] blueKnotsLevel60To50 = new Point[7];
        blueKnotsLevel60To50[0] = new Point(0, 0);
        blueKnotsLevel60To50[1] = new Point(38, 50);
        blueKnotsLevel60To50[2] = new Point(75, 96);
        blueKnotsLevel60To50[3] = new Point(116, 138);
        blueKnotsLevel60To50[4] = new Point(171, 188);
        blueKnotsLevel60To50[5] = new Point(212, 221);
        blueKnotsLevel60To50[6] = new Point(255, 255);

        return blueKnotsLevel60To50;
    }

    /**
     * Blue set for 40–49, with middle outputs 47, 92, 133, 184 and 219.
     */
    public static Point[] getBlueKnotsLevel50To40(){
        Point[] blueKnotsLevel50To40 = new Point[7];
        blueKnotsLevel50To40[0] = new Point(0, 0);
        blueKnotsLevel50To40[1] = new Point(38, 47);
        blueKnotsLevel50To40[2] = new Point(75, 92);
        blueKnotsLevel50To40[3] = new Point(116, 133);
        blueKnotsLevel50To40[4] = new Point(171, 184);
        blueKnotsLevel50To40[5] = new Point(212, 219);
        blueKnotsLevel50To40[6] = new Point(255, 255);

        return blueKnotsLevel50To40;
    }

    /**
     * Blue set for 30–39, with middle outputs 44, 88, 128, 180 and 217.
     */
    public static Point[] getBlueKnotsLevel40To30(){
        Point[] blueKnotsLevel40To30 = new Point[7];
        blueKnotsLevel40To30[0] = new Point(0, 0);
        blueKnotsLevel40To30[1] = new Point(38, 44);
        blueKnotsLevel40To30[2] = new Point(75, 88);
        blueKnotsLevel40To30[3] = new Point(116, 128);
        blueKnotsLevel40To30[4] = new Point(171, 180);
        blueKnotsLevel40To30[5] = new Point(212, 217);
        blueKnotsLevel40To30[6] = new Point(255, 255);

        return blueKnotsLevel40To30;
    }

    /**
     * Blue set for 20–29, with outputs 42, 84, 124, 176 and 215. The steps shrink here so the
     * outputs land on the inputs two bands later.
     */
    public static Point[] getBlueKnotsLevel30To20(){
        Point[] blueKnotsLevel30To20 = new Point[7];
        blueKnotsLevel30To20[0] = new Point(0, 0);
        blueKnotsLevel30To20[1] = new Point(38, 42);
        blueKnotsLevel30To20[2] = new Point(75, 84);
        blueKnotsLevel30To20[3] = new Point(116, 124);
        blueKnotsLevel30To20[4] = new Point(171, 176);
        blueKnotsLevel30To20[5] = new Point(212, 215);
        blueKnotsLevel30To20[6] = new Point(255, 255);

        return blueKnotsLevel30To20;
    }

    /**
     * Blue set for 10–19, with outputs 40, 80, 120, 173 and 213, each only slightly above its
     * input.
     */
    public static Point[] getBlueKnotsLevel20To10(){
        Point[] blueKnotsLevel20To10 = new Point[7];
        blueKnotsLevel20To10[0] = new Point(0, 0);
        blueKnotsLevel20To10[1] = new Point(38, 40);
        blueKnotsLevel20To10[2] = new Point(75, 80);
        blueKnotsLevel20To10[3] = new Point(116, 120);
        blueKnotsLevel20To10[4] = new Point(171, 173);
        blueKnotsLevel20To10[5] = new Point(212, 213);
        blueKnotsLevel20To10[6] = new Point(255, 255);

        return blueKnotsLevel20To10;
    }

    /**
     * Blue set for 0–9. All seven knots lie on y = x, like the other channels' 0–9 sets.
     */
    public static Point[] getBlueKnotsLevel10To0(){
        Point[] blueKnotsLevel10To0 = new Point[7];
        blueKnotsLevel10To0[0] = new Point(0, 0);
        blueKnotsLevel10To0[1] = new Point(38, 38);
        blueKnotsLevel10To0[2] = new Point(75, 75);
        blueKnotsLevel10To0[3] = new Point(116, 116);
        blueKnotsLevel10To0[4] = new Point(171, 171);
        blueKnotsLevel10To0[5] = new Point(212, 212);
        blueKnotsLevel10To0[6] = new Point(255, 255);

        return blueKnotsLevel10To0;
    }
}
