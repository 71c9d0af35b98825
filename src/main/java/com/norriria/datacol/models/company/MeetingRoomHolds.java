/*
 * Mutable hold definition: a tempHoldId, a holdName, and start and end times stored as plain
 * strings.
 */
package com.norriria.datacol.models.company;

public class MeetingRoomHolds {
    /**
     * The same int tempHoldId field appears in MeetingPackageApplicableHolds and
     * MeetingRoomHoldRates, and neither of those holds the start or end time.
     */
    private int tempHoldId;
    private String holdName;
    /**
     * No parsing or ordering check is applied, so any string, empty or null included, is accepted
     * for either time.
     */
    private String startTime;
    private String endTime;

    public MeetingRoomHolds(int tempHoldId, String holdName, String startTime, String endTime) {
        this.tempHoldId = tempHoldId;
        this.holdName = holdName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getTempHoldId() {
        return tempHoldId;
    }

    public void setTempHoldId(int tempHoldId) {
        this.tempHoldId = tempHoldId;
    }

    public String getHoldName() {
        return holdName;
    }

    public void setHoldName(String holdName) {
        this.holdName = holdName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
