/*
 * Builds a MyFair Filter from an opacity level of 0 to 100 by choosing one of ten fixed sets of
 * curve knots. setSelectedOpacityLevel sorts the level into a band, calls that band's red, green
 * and blue getters, and passes the three Point arrays to FilterOpacity.getMyFairFilter. Each
 * getter builds a new array of (input, output) points. Within a channel the x values are the same
 * in every band, and the y values move toward the x values as the level drops, so lower bands bend
 * the curves less. The class keeps no state between calls.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Every member is static, and each call rebuilds its knot arrays from literals, so no level's
 * result is cached or shared.
 */
public final class MyFairFilterOpacityLevel {
    /**
     * The private constructor stops the class from being instantiated, since it is used only
     * through its static methods.
     */
    private MyFairFilterOpacityLevel(){}

    /**
     * Returns the MyFair filter for the given opacity level, or null if it is outside 0 to 100.
     * @param opacityLevel the opacity of the MyFair filter
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel){
        // Stays null when no branch matches, so a level below 0 or above 100 returns null; callers
        // must check for it.
        Filter filter = null;
        // The top band covers 90 to 100 inclusive, which is eleven values, while each lower band
        // covers ten; 95 and 100 both land here, and 101 falls through every branch. Each band
        // uses the getters named one step above it, so level 85 takes the 90To80 knots.
        if(opacityLevel<=100 && opacityLevel>=90){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel100(),getGreenKnotsLevel100(),getBlueKnotsLevel100());
        }else if(opacityLevel<90 && opacityLevel>=80){
            // Level 89 and level 80 both take this branch, because the upper bound is exclusive
            // and the lower bound is inclusive.
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel90To80(),getGreenKnotsLevel90To80(),getBlueKnotsLevel90To80());
        }else if(opacityLevel<80 && opacityLevel>=70){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel80To70(),getGreenKnotsLevel80To70(),getBlueKnotsLevel80To70());
        }else if(opacityLevel<70 && opacityLevel>=60){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel70To60(),getGreenKnotsLevel70To60(),getBlueKnotsLevel70To60());
        }else if(opacityLevel<60 && opacityLevel>=50){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel60To50(),getGreenKnotsLevel60To50(),getBlueKnotsLevel60To50());
        }else if(opacityLevel<50 && opacityLevel>=40){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel50To40(),getGreenKnotsLevel50To40(),getBlueKnotsLevel50To40());
        }else if(opacityLevel<40 && opacityLevel>=30){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel40To30(),getGreenKnotsLevel40To30(),getBlueKnotsLevel40To30());
        }else if(opacityLevel<30 && opacityLevel>=20){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel30To20(),getGreenKnotsLevel30To20(),getBlueKnotsLevel30To20());
        }else if(opacityLevel<20 && opacityLevel>=10){
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel20To10(),getGreenKnotsLevel20To10(),getBlueKnotsLevel20To10());
        }else if(opacityLevel<10 && opacityLevel>=0){
            // Levels 0 to 9 get knot sets in which every point maps to itself, except the blue end
            // point (255,225).
            filter = FilterOpacity.getMyFairFilter(getRedKnotsLevel10To0(),getGreenKnotsLevel10To0(),getBlueKnotsLevel10To0());
        }
        // Returns whatever FilterOpacity built for the chosen band, or null for an out-of-range
        // level.
        return filter;
    }


    /**
     * Red knots for levels 90 to 100 sit at x 0, 85, 125, 221 and 254, and every red getter uses
     * these same x values. From band to band the output at x=0 drops by 4 (30, 26, 22 and on to 2,
     * then 0), and the output at x=254 rises by 2 from 242 until it reaches 254.
     */
    public static Point[] getRedKnotsLevel100(){
        return new Point[]{
                new Point(0,30),
                new Point(85,110),
                new Point(125,170),
                new Point(221,232),
                new Point(254,242)
        };
    }
    /**
     * Used for levels 80 to 89. Compared with the top band, input 0 maps to 26 instead of 30 and
     * input 254 maps to 244 instead of 242, so both ends stay closer to their inputs.
     */
    public static Point[] getRedKnotsLevel90To80(){
        return new Point[]{
                new Point(0,26),
                new Point(85,107),
                new Point(125,165),
                new Point(221,230),
                new Point(254,244)
        };
    }
    public static Point[] getRedKnotsLevel80To70(){
        return new Point[]{
                new Point(0,22),
                new Point(85,104),
                new Point(125,160),
                new Point(221,228),
                new Point(254,246)
        };
    }
    public static Point[] getRedKnotsLevel70To60(){
        return new Point[]{
                new Point(0,18),
                new Point(85,101),
                new Point(125,155),
                new Point(221,226),
                new Point(254,248)
        };
    }
    public static Point[] getRedKnotsLevel60To50(){
        return new Point[]{
                new Point(0,14),
                new Point(85,98),
                new Point(125,150),
                new Point(221,224),
                new Point(254,250)
        };
    }
    public static Point[] getRedKnotsLevel50To40(){
        return new Point[]{
                new Point(0,10),
                new Point(85,95),
                new Point(125,145),
                new Point(221,222),
                new Point(254,252)
        };
    }
    /**
     * From this band down, the points at 221 and 254 equal their inputs, so only the lower three
     * knots still differ.
     */
    public static Point[] getRedKnotsLevel40To30(){
        return new Point[]{
                new Point(0,6),
                new Point(85,92),
                new Point(125,140),
                new Point(221,221),
                new Point(254,254)
        };
    }
    public static Point[] getRedKnotsLevel30To20(){
        return new Point[]{
                new Point(0,2),
                new Point(85,89),
                new Point(125,135),
                new Point(221,221),
                new Point(254,254)
        };
    }
    /**
     * Used for levels 10 to 19. Here x=0 and x=85 already map to themselves, which leaves only 125
     * mapping to 130 off the diagonal.
     */
    public static Point[] getRedKnotsLevel20To10(){
        return new Point[]{
                new Point(0,0),
                new Point(85,85),
                new Point(125,130),
                new Point(221,221),
                new Point(254,254)
        };
    }
    /**
     * Every red knot maps to itself, so the red curve for levels 0 to 9 passes straight through
     * its inputs.
     */
    public static Point[] getRedKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(85,85),
                new Point(125,125),
                new Point(221,221),
                new Point(254,254)
        };
    }
    /**
     * Green uses six knots at x 0, 40, 80, 142, 188 and 255 in every band. In this top band every
     * output sits above its input except the last, which lowers 255 to 230; for example, input 142
     * becomes 196.
     */
    public static Point[] getGreenKnotsLevel100(){
        return new Point[]{
                new Point(0,15),
                new Point(40,55),
                new Point(80,95),
                new Point(142,196),
                new Point(188,215),
                new Point(255,230)
        };
    }
    /**
     * From band to band, the green output at x=0 falls by 2 (15, 13, 11 and so on), and the output
     * at x=255 rises by 3 (230, 233, 236 and onward to 253).
     */
    public static Point[] getGreenKnotsLevel90To80(){
        return new Point[]{
                new Point(0,13),
                new Point(40,53),
                new Point(80,93),
                new Point(142,190),
                new Point(188,212),
                new Point(255,233)
        };
    }
    public static Point[] getGreenKnotsLevel80To70(){
        return new Point[]{
                new Point(0,11),
                new Point(40,51),
                new Point(80,91),
                new Point(142,184),
                new Point(188,209),
                new Point(255,236)
        };
    }
    public static Point[] getGreenKnotsLevel70To60(){
        return new Point[]{
                new Point(0,9),
                new Point(40,49),
                new Point(80,89),
                new Point(142,176),
                new Point(188,206),
                new Point(255,239)
        };
    }
    public static Point[] getGreenKnotsLevel60To50(){
        return new Point[]{
                new Point(0,7),
                new Point(40,47),
                new Point(80,87),
                new Point(142,172),
                new Point(188,203),
                new Point(255,242)
        };
    }
    public static Point[] getGreenKnotsLevel50To40(){
        return new Point[]{
                new Point(0,5),
                new Point(40,45),
                new Point(80,85),
                new Point(142,166),
                new Point(188,200),
                new Point(255,245)
        };
    }
    public static Point[] getGreenKnotsLevel40To30(){
        return new Point[]{
                new Point(0,3),
                new Point(40,43),
                new Point(80,83),
                new Point(142,160),
                new Point(188,197),
                new Point(255,248)
        };
    }
    /**
     * The green output at x=0 steps by 1 from this band on (2, 1, 0), after steps of 2 in the
     * bands above.
     */
    public static Point[] getGreenKnotsLevel30To20(){
        return new Point[]{
                new Point(0,2),
                new Point(40,42),
                new Point(80,82),
                new Point(142,154),
                new Point(188,194),
                new Point(255,251)
        };
    }
    public static Point[] getGreenKnotsLevel20To10(){
        return new Point[]{
                new Point(0,1),
                new Point(40,41),
                new Point(80,81),
                new Point(142,148),
                new Point(188,191),
                new Point(255,253)
        };
    }
    /**
     * The lowest green band maps each of its six inputs to itself.
     */
    public static Point[] getGreenKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(40,40),
                new Point(80,80),
                new Point(142,142),
                new Point(188,188),
                new Point(255,255)
        };
    }
    /**
     * Blue has seven knots. Its last point, (255,225), is the same in every band, so the brightest
     * blue input is pulled down to 225 at all opacity levels, including 0 to 9.
     */
    public static Point[] getBlueKnotsLevel100(){
        return new Point[]{
                new Point(0,15),
                new Point(40,60),
                new Point(85,115),
                new Point(135,185),
                new Point(182,215),
                new Point(235,230),
                new Point(255,225)
        };
    }
    /**
     * For levels 80 to 89 the inner blue outputs step toward their inputs; for example, 135 goes
     * from 185 to 179, while the 255 knot stays at 225.
     */
    public static Point[] getBlueKnotsLevel90To80(){
        return new Point[]{
                new Point(0,13),
                new Point(40,56),
                new Point(85,111),
                new Point(135,179),
                new Point(182,211),
                new Point(235,231),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel80To70(){
        return new Point[]{
                new Point(0,11),
                new Point(40,54),
                new Point(85,108),
                new Point(135,174),
                new Point(182,207),
                new Point(235,232),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel70To60(){
        return new Point[]{
                new Point(0,9),
                new Point(40,52),
                new Point(85,104),
                new Point(135,168),
                new Point(182,203),
                new Point(235,233),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel60To50(){
        return new Point[]{
                new Point(0,7),
                new Point(40,50),
                new Point(85,101),
                new Point(135,163),
                new Point(182,199),
                new Point(235,234),
                new Point(255,225)
        };
    }
    /**
     * At this band the 235 knot reaches 235, and it stays there in all lower bands while the lower
     * knots keep shrinking toward their inputs.
     */
    public static Point[] getBlueKnotsLevel50To40(){
        return new Point[]{
                new Point(0,5),
                new Point(40,48),
                new Point(85,97),
                new Point(135,157),
                new Point(182,195),
                new Point(235,235),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel40To30(){
        return new Point[]{
                new Point(0,3),
                new Point(40,46),
                new Point(85,94),
                new Point(135,152),
                new Point(182,191),
                new Point(235,235),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel30To20(){
        return new Point[]{
                new Point(0,2),
                new Point(40,44),
                new Point(85,91),
                new Point(135,146),
                new Point(182,187),
                new Point(235,235),
                new Point(255,225)
        };
    }
    public static Point[] getBlueKnotsLevel20To10(){
        return new Point[]{
                new Point(0,1),
                new Point(40,42),
                new Point(85,88),
                new Point(135,141),
                new Point(182,183),
                new Point(235,235),
                new Point(255,225)
        };
    }
    /**
     * Every blue knot except the fixed end point maps to itself, so levels 0 to 9 keep only the
     * drop from 255 to 225.
     */
    public static Point[] getBlueKnotsLevel10To0(){
        return new Point[]{
                new Point(0,0),
                new Point(40,40),
                new Point(85,85),
                new Point(135,135),
                new Point(182,182),
                new Point(235,235),
                new Point(255,225)
        };
    }
}
