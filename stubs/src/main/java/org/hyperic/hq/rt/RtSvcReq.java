// Stand-in for the host: a request URL recorded for a service (response time).
package org.hyperic.hq.rt;

public class RtSvcReq {
    /** Longest URL kept; longer ones are cut to this length. */
    public static final int MAX_URL_LENGTH = 255;

    private Integer id;
    private Integer svcID;
    private String url;

    public RtSvcReq() {
    }

    public static String truncateUrl(String url) {
        if (url == null || url.length() <= MAX_URL_LENGTH) {
            return url;
        }
        return url.substring(0, MAX_URL_LENGTH);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSvcID() {
        return svcID;
    }

    public void setSvcID(Integer svcID) {
        this.svcID = svcID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = truncateUrl(url);
    }
}
