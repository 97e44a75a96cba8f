// Stand-in for the host: string helpers.
package org.hyperic.util;

import java.util.Iterator;
import java.util.List;

public final class StringUtil {
    private StringUtil() {}

    /** The elements of the list separated by ", " (e.g. "a, b, c"); "" for null or empty. */
    public static String listToString(List list) {
        if (list == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator i = list.iterator(); i.hasNext();) {
            buf.append(String.valueOf(i.next()));
            if (i.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }
}
