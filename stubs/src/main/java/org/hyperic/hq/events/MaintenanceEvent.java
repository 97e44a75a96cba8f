// Stand-in for the host: a maintenance window on a group, as carried by its Quartz job.
package org.hyperic.hq.events;

import java.io.Serializable;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;

/**
 * build rebuilds a group's maintenance window from a Quartz job's data map. A missing key gives a
 * null group or state, or a zero time. Times may be Numbers or numeric strings, and build never
 * sets eventMessage.
 */
public class MaintenanceEvent implements Serializable {
    /** Keys of the job data map that build() reads. */
    public static final String GROUP_ID = "groupId";
    public static final String STATE = "state";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    private Integer groupId;
    private String state;
    private long startTime;
    private long endTime;
    private String eventMessage;

    public MaintenanceEvent() {
    }

    public MaintenanceEvent(Integer groupId) {
        this.groupId = groupId;
    }

    /** The event described by a job's data map. */
    public static MaintenanceEvent build(JobDetail jobDetail) {
        JobDataMap map = jobDetail.getJobDataMap();
        MaintenanceEvent e = new MaintenanceEvent();
        Object gid = map.get(GROUP_ID);
        e.setGroupId(gid == null ? null : Integer.valueOf(gid.toString()));
        Object state = map.get(STATE);
        e.setState(state == null ? null : state.toString());
        e.setStartTime(toLong(map.get(START_TIME)));
        e.setEndTime(toLong(map.get(END_TIME)));
        return e;
    }

    private static long toLong(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).longValue();
        return Long.parseLong(o.toString());
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }
}
