/*
 * Serializable holder for one response-time statistic: the min, max, total and count of requests
 * between a begin and an end time, linked to the service request it measures and a collection of
 * its errors. Each field is a nullable wrapper with a plain getter and setter.
 */
package com.pelrazo.hq.rt.shared;

import java.io.Serializable;
import java.util.Collection;

/**
 * Value object of a response-time statistic: the min, max, total and count of the requests of one
 * service request over a time range, with its errors.
 */
public class RtRequestStatValue implements Serializable
{
    private Integer id;
    private Double min;
    private Double max;
    /**
     * A sum over the requests rather than a mean; the mean is total divided by count, e.g. total
     * 900.0 over count 3 gives 300.0.
     */
    private Double total;
    private Integer count;
    /**
     * Bounds of the covered time range; as Long they stay null until set.
     */
    private Long beginTime;
    private Long endTime;
    private Integer svcType;
    /**
     * The service request, a url of one service, that this statistic belongs to.
     */
    private RtSvcReqValue rtSvcReq;
    private Collection rtStatErrors;

    public RtRequestStatValue() {}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getSvcType() {
        return svcType;
    }

    public void setSvcType(Integer svcType) {
        this.svcType = svcType;
    }

    public RtSvcReqValue getRtSvcReq() {
        return rtSvcReq;
    }

    public void setRtSvcReq(RtSvcReqValue rtSvcReq) {
        this.rtSvcReq = rtSvcReq;
    }

    public Collection getRtStatErrors() {
        return rtStatErrors;
    }

    /**
     * Stores the caller's collection itself, not a copy, so later changes to it show here.
     */
    public void setRtStatErrors(Collection rtStatErrors) {
        this.rtStatErrors = rtStatErrors;
    }
}
