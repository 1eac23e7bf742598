/*
 * Maps a 0–100 opacity setting to a Metropolis filter by sorting the value into ten-point bands,
 * each passing one fixed triple of a float, a float and an int to FilterOpacity.getMetropolis.
 * Values outside 0–100 match no band and return null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.imageprocessors.Filter;

public class MetropolisFilterOpacityLevel {
    /**
     * From the 80–89 band down, the first argument rises by .1 per band (to .8, then 1.0), the
     * second falls by .1 to 1.0, and the int falls from 60 to 0; the top band passes -1f, 1.7f,
     * 70.
     */
    public static Filter setSelectedOpacityLevel(int selectedOpacityLevel) {

        Filter filter = null;
        //Level 9*
        if (selectedOpacityLevel <= 100 && selectedOpacityLevel >= 90) {
            filter = FilterOpacity.getMetropolis(-1f, 1.7f, 70);
            //Level 8*
        } else if (selectedOpacityLevel < 90 && selectedOpacityLevel >= 80) {
            filter = FilterOpacity.getMetropolis(.1f, 1.6f, 60);
            //Level 7*
        } else if (selectedOpacityLevel < 80 && selectedOpacityLevel >= 70) {
            filter = FilterOpacity.getMetropolis(.2f, 1.5f, 50);
            //Level 6*
        } else if (selectedOpacityLevel < 70 && selectedOpacityLevel >= 60) {
            filter = FilterOpacity.getMetropolis(.3f, 1.4f, 40);
            //Level 5*
        } else if (selectedOpacityLevel < 60 && selectedOpacityLevel >= 50) {
            filter = FilterOpacity.getMetropolis(.4f, 1.3f, 30);
            //Level 4*
        } else if (selectedOpacityLevel < 50 && selectedOpacityLevel >= 40) {
            filter = FilterOpacity.getMetropolis(.5f, 1.2f, 20);
            //Level 3*
        } else if (selectedOpacityLevel < 40 && selectedOpacityLevel >= 30) {
            filter = FilterOpacity.getMetropolis(.6f, 1.1f, 10);
            //Level 2*
        } else if (selectedOpacityLevel < 30 && selectedOpacityLevel >= 20) {
            filter = FilterOpacity.getMetropolis(.7f, 1.0f, 5);
            //Level 1*
        } else if (selectedOpacityLevel < 20 && selectedOpacityLevel >= 10) {
            filter = FilterOpacity.getMetropolis(.8f, 1.0f, 3);
        } else if (selectedOpacityLevel < 10 && selectedOpacityLevel >= 0) {
            // The 0–9 band passes 1.0f, 1.0f and 0, the end point of the sequence.
            filter = FilterOpacity.getMetropolis(1.0f, 1.0f, 0);
        }
        return filter;
    }
}
