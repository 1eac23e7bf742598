/*
 * Builds a Nashville Filter for an opacity level of 0 to 100 by choosing one of ten fixed knot
 * sets per colour channel. setSelectedOpacityLevel sorts the level into a band, calls that band's
 * red, green and blue getters, and hands the three Point arrays to
 * FilterOpacity.getNashVilleFilter. Each getter builds a new array of (input, output) points.
 * Within a channel the x values never change between bands, and the y values step toward the x
 * values until the lowest band, where every point in all three channels maps to itself. The class
 * keeps no state.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Every member is static and the class declares no fields, so one call cannot affect another.
 */
public final class NashvilleFilterOpacityLevel {


    /**
     * Returns the Nashville filter for the given opacity level, or null if it is outside 0 to 100.
     * @param opacityLevel the opacity of the Nashville filter
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel){
        // Left null when the level is negative or above 100, because no branch assigns it then.
        Filter filter = null;
        // Bands are checked from the top down. 90 to 100 inclusive picks the Level100 knots, and
        // each lower band of ten picks the getters named one band higher, so level 55 takes the
        // 60To50 set.
        if(opacityLevel<=100 && opacityLevel>=90){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel100(),getGreenKnotsLevel100(),getBlueKnotsLevel100());
        }else if(opacityLevel<90 && opacityLevel>=80){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel90To80(),getGreenKnotsLevel90To80(),getBlueKnotsLevel90To80());
        }else if(opacityLevel<80 && opacityLevel>=70){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel80To70(),getGreenKnotsLevel80To70(),getBlueKnotsLevel80To70());
        }else if(opacityLevel<70 && opacityLevel>=60){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel70To60(),getGreenKnotsLevel70To60(),getBlueKnotsLevel70To60());
        }else if(opacityLevel<60 && opacityLevel>=50){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel60To50(),getGreenKnotsLevel60To50(),getBlueKnotsLevel60To50());
        }else if(opacityLevel<50 && opacityLevel>=40){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel50To40(),getGreenKnotsLevel50To40(),getBlueKnotsLevel50To40());
        }else if(opacityLevel<40 && opacityLevel>=30){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel40To30(),getGreenKnotsLevel40To30(),getBlueKnotsLevel40To30());
        }else if(opacityLevel<30 && opacityLevel>=20){
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel30To20(),getGreenKnotsLevel30To20(),getBlueKnotsLevel30To20());
        }else if(opacityLevel<20 && opacityLevel>=10){
            // Levels 10 to 19 still shift every channel slightly; for example, blue input 0
            // becomes 7.
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel20To10(),getGreenKnotsLevel20To10(),getBlueKnotsLevel20To10());
        }else if(opacityLevel<10 && opacityLevel>=0){
            // Only levels 0 to 9 reach the identity knot sets, so opacity 0 and opacity 9 pass the
            // same knots.
            filter = FilterOpacity.getNashVilleFilter(getRedKnotsLevel10To0(),getGreenKnotsLevel10To0(),getBlueKnotsLevel10To0());
        }
        // Callers get null rather than an exception for an out-of-range level.
        return filter;
    }

    /**
     * Red knots sit at x 0, 40, 85, 122, 170 and 255 in every band. The top band lifts the shadows
     * and midtones (for example, 122 becomes 180), while 255 maps to 255 in all red bands.
     */
    public static Point[] getRedKnotsLevel100(){
        return new Point[]{
                new Point(0,12),
                new Point(40,44),
                new Point(85,125),
                new Point(122,180),
                new Point(170,220),
                new Point(255,255)
        };
    }
    /**
     * Each step down lowers the red outputs. The output at x=0 goes 12, 11, 10 and on by 1 until
     * the last steps of 2, and the output at x=122 falls by 7 per band (180, 173, 166 and so on)
     * until the last step.
     */
    public static Point[] getRedKnotsLevel90To80(){
        return new Point[]{
                new Point(0,11),
                new Point(40,43),
                new Point(85,121),
                new Point(122,173),
                new Point(170,214),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel80To70(){
        return new Point[]{
                new Point(0,10),
                new Point(40,42),
                new Point(85,117),
                new Point(122,166),
                new Point(170,208),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel70To60(){
        return new Point[]{
                new Point(0,9),
                new Point(40,41),
                new Point(85,113),
                new Point(122,159),
                new Point(170,202),
                new Point(255,255)
        };
    }
    /**
     * From this band down, the x=40 knot already maps to 40, which leaves the other inner points
     * to converge.
     */
    public static Point[] getRedKnotsLevel60To50(){
        return new Point[]{
                new Point(0,8),
                new Point(40,40),
                new Point(85,109),
                new Point(122,152),
                new Point(170,196),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel50To40(){
        return new Point[]{
                new Point(0,7),
                new Point(40,40),
                new Point(85,105),
                new Point(122,145),
                new Point(170,190),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel40To30(){
        return new Point[]{
                new Point(0,6),
                new Point(40,40),
                new Point(85,100),
                new Point(122,138),
                new Point(170,184),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel30To20(){
        return new Point[]{
                new Point(0,4),
                new Point(40,40),
                new Point(85,95),
                new Point(122,131),
                new Point(170,178),
                new Point(255,255)
        };
    }
    public static Point[] getRedKnotsLevel20To10(){
        return new Point[]{
                new Point(0,2),
                new Point(40,40),
                new Point(85,90),
                new Point(122,124),
                new Point(170,174),
                new Point(255,255)
        };
    }
    /**
     * All red knots here map to their inputs.
     */
    public static Point[] getRedKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(40,40),
                new Point(85,85),
                new Point(122,122),
                new Point(170,170),
                new Point(255,255)
        };
    }

    /**
     * The green top band lifts input 0 to 35 and lowers input 255 to 245. Every inner output sits
     * above its input; for example, 90 becomes 140.
     */
    public static Point[] getGreenKnotsLevel100(){
        return new Point[]{
                new Point(0,35),
                new Point(40,78),
                new Point(90,140),
                new Point(130,188),
                new Point(175,215),
                new Point(255,245)
        };
    }
    /**
     * The green output at x=0 falls by 4 per band (35, 31, 27 and so on), the output at x=255
     * creeps up from 245 toward 255, and the lowest band maps every point to itself.
     */
    public static Point[] getGreenKnotsLevel90To80(){
        return new Point[]{
                new Point(0,31),
                new Point(40,74),
                new Point(90,134),
                new Point(130,182),
                new Point(175,210),
                new Point(255,247)
        };
    }
    public static Point[] getGreenKnotsLevel80To70(){
        return new Point[]{
                new Point(0,27),
                new Point(40,70),
                new Point(90,128),
                new Point(130,175),
                new Point(175,206),
                new Point(255,248)
        };
    }
    public static Point[] getGreenKnotsLevel70To60(){
        return new Point[]{
                new Point(0,23),
                new Point(40,66),
                new Point(90,122),
                new Point(130,169),
                new Point(175,201),
                new Point(255,249)
        };
    }
    public static Point[] getGreenKnotsLevel60To50(){
        return new Point[]{
                new Point(0,19),
                new Point(40,62),
                new Point(90,116),
                new Point(130,162),
                new Point(175,197),
                new Point(255,250)
        };
    }
    public static Point[] getGreenKnotsLevel50To40(){
        return new Point[]{
                new Point(0,15),
                new Point(40,58),
                new Point(90,110),
                new Point(130,156),
                new Point(175,192),
                new Point(255,251)
        };
    }
    public static Point[] getGreenKnotsLevel40To30(){
        return new Point[]{
                new Point(0,11),
                new Point(40,54),
                new Point(90,104),
                new Point(130,149),
                new Point(175,188),
                new Point(255,252)
        };
    }
    public static Point[] getGreenKnotsLevel30To20(){
        return new Point[]{
                new Point(0,7),
                new Point(40,50),
                new Point(90,98),
                new Point(130,143),
                new Point(175,183),
                new Point(255,253)
        };
    }
    public static Point[] getGreenKnotsLevel20To10(){
        return new Point[]{
                new Point(0,3),
                new Point(40,45),
                new Point(90,92),
                new Point(130,136),
                new Point(175,179),
                new Point(255,254)
        };
    }
    public static Point[] getGreenKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(40,40),
                new Point(90,90),
                new Point(130,130),
                new Point(175,175),
                new Point(255,255)
        };
    }

    /**
     * Blue uses five knots at x 0, 85, 130, 165 and 255. The top band raises input 0 to 63 and
     * lowers input 255 to 220, which narrows the blue output range.
     */
    public static Point[] getBlueKnotsLevel100(){
        return new Point[]{
                new Point(0,63),
                new Point(85,150),
                new Point(130,170),
                new Point(165,185),
                new Point(255,220)
        };
    }
    /**
     * Per band, the output at x=0 drops by 7 (63, 56, 49 and so on), and the output at x=255
     * climbs by 4 (220, 224, 228 and so on) until a final step of 3, so the ends reach 0 and 255
     * at the lowest band.
     */
    public static Point[] getBlueKnotsLevel90To80(){
        return new Point[]{
                new Point(0,56),
                new Point(85,143),
                new Point(130,166),
                new Point(165,182),
                new Point(255,224)
        };
    }
    public static Point[] getBlueKnotsLevel80To70(){
        return new Point[]{
                new Point(0,49),
                new Point(85,136),
                new Point(130,161),
                new Point(165,179),
                new Point(255,228)
        };
    }
    public static Point[] getBlueKnotsLevel70To60(){
        return new Point[]{
                new Point(0,42),
                new Point(85,129),
                new Point(130,157),
                new Point(165,176),
                new Point(255,232)
        };
    }
    public static Point[] getBlueKnotsLevel60To50(){
        return new Point[]{
                new Point(0,35),
                new Point(85,122),
                new Point(130,152),
                new Point(165,173),
                new Point(255,236)
        };
    }
    public static Point[] getBlueKnotsLevel50To40(){
        return new Point[]{
                new Point(0,28),
                new Point(85,115),
                new Point(130,148),
                new Point(165,170),
                new Point(255,240)
        };
    }
    public static Point[] getBlueKnotsLevel40To30(){
        return new Point[]{
                new Point(0,21),
                new Point(85,108),
                new Point(130,143),
                new Point(165,167),
                new Point(255,244)
        };
    }
    /**
     * The 165 knot maps to 166 here and reaches 165 one band lower, so at levels 10 to 19 only the
     * other blue knots still differ from their inputs.
     */
    public static Point[] getBlueKnotsLevel30To20(){
        return new Point[]{
                new Point(0,14),
                new Point(85,101),
                new Point(130,139),
                new Point(165,166),
                new Point(255,248)
        };
    }
    public static Point[] getBlueKnotsLevel20To10(){
        return new Point[]{
                new Point(0,7),
                new Point(85,94),
                new Point(130,134),
                new Point(165,165),
                new Point(255,252)
        };
    }
    /**
     * All blue knots map to themselves, like the red and green identity sets for levels 0 to 9.
     */
    public static Point[] getBlueKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(85,85),
                new Point(130,130),
                new Point(165,165),
                new Point(255,255)
        };
    }
}
