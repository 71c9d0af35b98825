/*
 * Checks that an end time of day falls strictly after a start time, both given as 12-hour clock
 * strings; if either is empty, the check passes.
 */
package com.norriria.datacol.adapters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeValidator {

    private String start, end;

    public TimeValidator(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public boolean validateTime() {

        // Expects text like 09:30 AM, so 09:30 AM to 05:00 PM validates.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
        Date startTime, endTime;
        boolean timeResult = false;

        if ((!start.isEmpty() && !end.isEmpty())) {

            try {
                startTime = sdf.parse(start);
                endTime = sdf.parse(end);

                // The comparison is strict, so equal times fail.
                timeResult = endTime.after(startTime);

            } catch (ParseException e) {
                // An unparsable time leaves the result false.
                e.printStackTrace();
            }
        } else {
            timeResult = true;
        }

        return timeResult;
    }
}
