/*
 * A mutable holder for one company: its id, name, address and linked supplier, each set and read
 * through a plain getter and setter, with no checks on any value.
 */
package com.norriria.datacol.models.company;

public class Company {
    private int companyId;
    private String companyName;
    private String companyAddress;
    /**
     * Holds the Supplier reference that was set, not a copy, so changes made through getSupplier
     * show up in this company.
     */
    private Supplier supplier;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }
}
