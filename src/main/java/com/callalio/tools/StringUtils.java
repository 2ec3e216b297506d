/*
 * Static string helpers: removing tags, joining values with a separator, an emptiness test and a
 * digit-only test; HttpRequest uses isEmpty to drop empty params.
 */
package com.callalio.tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /// <summary>
    /// 清除Html标签
    /// </summary>
    /// <param name="Htmlstring">包括Html的源码 </param>
    /// <returns>已经去除后的文字</returns>
    public static String clearHtml(String Htmlstring) {
        //删除所有剩余标签
        String regExp = "<[^>]*>";
        // Removes everything from each "<" to the next ">"; for example "<b>Hi</b>" becomes "Hi".
        // Entities such as "&amp;" are left as they are.
        Htmlstring = Htmlstring.replaceAll(regExp, "");
        return Htmlstring;
    }


    public static interface JoinItem<T> {
        public Object getItem(T item);
    }

    public static String join(String seprator, String[] array) {
        return join(seprator, array, null);
    }

    /**
     * A null array gives null. Items are first mapped through joinItem if one is given, and null
     * results are skipped without a separator; for example ["a", null, "b"] with "," gives "a,b".
     */
    public static String join(String seprator, Object[] array, JoinItem joinItem) {
        if (array == null)
            return null;
        StringBuilder sb = new StringBuilder();

        ArrayList<String> array2 = new ArrayList<String>();
        for (Object item : array) {
            if (joinItem != null) {
                item = joinItem.getItem(item);
            }
            if (item != null) {
                array2.add(item.toString());
            }
        }
        for (int i = 0; i < array2.size(); i++) {
            if (i > 0)
                sb.append(seprator);
            sb.append(array2.get(i));
        }
        return sb.toString();
    }

    /**
     * Text made only of whitespace counts as not empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.isEmpty())
            return true;
        return false;
    }

    /**
     * True only for one or more ASCII digits; a sign, a decimal point or an empty string gives
     * false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern2 = Pattern.compile("[0-9]+");
        Matcher isNum2 = pattern2.matcher(str);
        return isNum2.matches();
    }
}
