/*
 * Keeps a single static list of StatusModel for the whole process; getStatusList returns that live
 * list itself.
 */
package com.norriria.datacol.adapters;

import com.norriria.datacol.models.StatusModel;

import java.util.ArrayList;

public class StatusHolder {
    private static ArrayList<StatusModel> statusList = new ArrayList<>();

    public static ArrayList<StatusModel> getStatusList() {
        return statusList;
    }

    /**
     * Appends one new StatusModel; it never clears or replaces, so repeated calls with the same
     * values add duplicates.
     */
    public static void setStatusList(String id, String date, String supplier, int status, String company, String message) {
        statusList.add(new StatusModel(id, date, supplier, status, company, message));
    }
}
