// Stand-in for the host: measures the total time and the time of named marks.
package org.hyperic.util.timer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class StopWatch {
    private final long _start = System.currentTimeMillis();
    private final Map _begins = new LinkedHashMap();
    private final Map _totals = new LinkedHashMap();

    public void markTimeBegin(String mark) {
        _begins.put(mark, Long.valueOf(System.currentTimeMillis()));
    }

    /** Adds the time since the matching markTimeBegin to the mark's total. */
    public void markTimeEnd(String mark) {
        Long begin = (Long) _begins.remove(mark);
        if (begin == null) {
            throw new IllegalStateException("markTimeEnd(" + mark + ") without markTimeBegin");
        }
        long elapsed = System.currentTimeMillis() - begin.longValue();
        Long total = (Long) _totals.get(mark);
        _totals.put(mark, Long.valueOf(elapsed + (total == null ? 0 : total.longValue())));
    }

    private long getElapsed() {
        return System.currentTimeMillis() - _start;
    }

    /** E.g. "123 ms { load=100 ms, sort=20 ms }". */
    public String toString() {
        StringBuffer buf = new StringBuffer().append(getElapsed()).append(" ms");
        if (!_totals.isEmpty()) {
            buf.append(" {");
            for (Iterator i = _totals.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                buf.append(' ').append(e.getKey()).append('=').append(e.getValue()).append(" ms");
                if (i.hasNext()) {
                    buf.append(',');
                }
            }
            buf.append(" }");
        }
        return buf.toString();
    }
}
