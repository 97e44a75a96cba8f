// Stand-in for the host: time formatting helpers.
package org.hyperic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {
    private TimeUtil() {}

    /** A millisecond timestamp as local date and time, e.g. "03/14/2024 09:26:53 AM". */
    public static String toString(long time) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa").format(new Date(time));
    }
}
