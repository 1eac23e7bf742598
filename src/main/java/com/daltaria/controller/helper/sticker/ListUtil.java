/*
 * Reports true when the given list is null or holds no elements.
 */
package com.daltaria.controller.helper.sticker;

import java.util.List;

public class ListUtil {

    public static <T> boolean isEmpty(List<T> list) {
        return null == list ? true : list.size() == 0 ? true : false;
    }
}
