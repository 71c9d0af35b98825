/*
 * Mutable wrapper around one int tempHoldId, the element type of the applicableHolds list in
 * MeetingPackages.
 */
package com.norriria.datacol.models.company;

public class MeetingPackageApplicableHolds {
    private int tempHoldId;

    public MeetingPackageApplicableHolds(int tempHoldId) {
        this.tempHoldId = tempHoldId;
    }

    public int getTempHoldId() {
        return tempHoldId;
    }

    public void setTempHoldId(int tempHoldId) {
        this.tempHoldId = tempHoldId;
    }
}
