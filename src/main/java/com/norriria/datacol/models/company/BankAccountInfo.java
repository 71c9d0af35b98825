/*
 * Holds one property's bank and payment details as strings. All fields are set only by the
 * constructors and read only through getters, so an instance never changes after it is built.
 */
package com.norriria.datacol.models.company;

public class BankAccountInfo {
    private String bankName;
    private String accountNumber;
    private String swift;
    private String ifsc;
    private String gst;
    private String paymentMode;

    /**
     * Fills every field with the same value, as LocalizationInfo(String) does.
     */
    public BankAccountInfo(String value) {
        // Passes value to all six positions of the full constructor: with "NA", getBankName and
        // getGst both return "NA".
        this(value, value, value, value, value, value);
    }

    /**
     * Arguments are stored in the order given, with no checks; a swapped argument silently lands
     * in the wrong field.
     */
    public BankAccountInfo(String bankName, String accountNumber, String swift, String ifsc, String gst, String paymentMode) {
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.swift = swift;
        this.ifsc = ifsc;
        this.gst = gst;
        this.paymentMode = paymentMode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getSwift() {
        return swift;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getGst() {
        return gst;
    }

    public String getPaymentMode() {
        return paymentMode;
    }
}
