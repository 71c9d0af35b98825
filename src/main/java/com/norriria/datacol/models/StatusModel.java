package com.norriria.datacol.models;

/**
 * One row of the forms list: a stored form's id, creation date, supplier, status code, company
 * and the reviewer's message.
 */
public class StatusModel {
    private String id;
    private String date;
    private String supplier;
    private int status;
    private String company;
    private String message;

    public StatusModel(String id, String date, String supplier, int status, String company, String message) {
        this.id = id;
        this.date = date;
        this.supplier = supplier;
        this.status = status;
        this.company = company;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getStatus() {
        return status;
    }

    public String getCompany() {
        return company;
    }

    public String getMessage() {
        return message;
    }
}
