// Stand-in for the host: one response-time statistic as the agent reports it.
package org.hyperic.hq.product;

import java.io.Serializable;

public class RtStat implements Serializable {
    private int count;
    private double min;
    private double max;
    private double total;
    private long begin;
    private long end;
    private int svcType;

    public RtStat() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getSvcType() {
        return svcType;
    }

    public void setSvcType(int svcType) {
        this.svcType = svcType;
    }
}
