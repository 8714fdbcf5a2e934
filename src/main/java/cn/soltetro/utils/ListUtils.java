/*
 * Returns true only for a non-null list holding at least one element.
 */
package cn.soltetro.utils;

import java.util.List;

public class ListUtils {
    public static <T>  boolean isNotEmpty(List<T> list){
        if(null != list && list.size()>0){
            return true;
        }
        return false;
    }

}
