// Stand-in for the host: a response-time error code and its description.
package org.hyperic.hq.rt;

public class RtErrorCode {
    private Integer id;
    private Integer code;
    private String desc;

    public RtErrorCode() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
