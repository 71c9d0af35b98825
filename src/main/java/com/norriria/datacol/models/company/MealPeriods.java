/*
 * Read-only meal period: a name with start and end times kept as plain strings, so no parsing,
 * format check or start-before-end check happens here.
 */
package com.norriria.datacol.models.company;

public class MealPeriods {
    private String mealPeriodName;
    private String startTime;
    private String endTime;


    public MealPeriods(String mealPeriodName, String startTime, String endTime) {
        this.mealPeriodName = mealPeriodName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getMealPeriodName() {
        return mealPeriodName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
