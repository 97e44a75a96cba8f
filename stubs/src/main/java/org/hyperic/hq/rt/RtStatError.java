// Stand-in for the host: the count of one error code within a response-time statistic.
package org.hyperic.hq.rt;

public class RtStatError {
    private Integer id;
    private Integer errorCount;
    private RtErrorCode rtErrorCode;
    private RtRequestStat rtRequestStat;

    public RtStatError() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public RtErrorCode getRtErrorCode() {
        return rtErrorCode;
    }

    public void setRtErrorCode(RtErrorCode rtErrorCode) {
        this.rtErrorCode = rtErrorCode;
    }

    public RtRequestStat getRtRequestStat() {
        return rtRequestStat;
    }

    public void setRtRequestStat(RtRequestStat rtRequestStat) {
        this.rtRequestStat = rtRequestStat;
    }
}
