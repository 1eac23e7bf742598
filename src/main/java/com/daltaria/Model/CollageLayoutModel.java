/*
 * Pairs a collage layout type, one of the four COLLAGE_ constants, with a selection flag; the
 * constructor does not set imageList, so it stays null until assigned.
 */
package com.daltaria.Model;

import java.util.ArrayList;

public class CollageLayoutModel {

    public static final int COLLAGE_TWO_FRAME_H = 0;
    public static final int COLLAGE_TWO_FRAME_V = 1;
    public static final int COLLAGE_THREE_FRAME = 2;
    public static final int COLLAGE_FOUR_FRAME = 3;
    public int type;
    public boolean isSelected;
    public ArrayList<String> imageList;

    public CollageLayoutModel(int collageType, boolean isSelected) {
        this.type = collageType;
        this.isSelected = isSelected;
    }
}
