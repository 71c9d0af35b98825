/*
 * Groups a SecurityInfo, a SalesInfo and a Company under one object, filled either at construction
 * or later through the setters.
 */
package com.norriria.datacol.models.company;

public class Information{
    private SecurityInfo securityInformation;
    private SalesInfo salesInformation;
    private Company company;

    /**
     * Leaves all three parts null, so each must be set before use or its getter returns null.
     */
    public Information() {

    }

    public Information(SecurityInfo securityInformation, SalesInfo salesInformation, Company company) {
        this.securityInformation = securityInformation;
        this.salesInformation = salesInformation;
        this.company = company;
    }

    public SecurityInfo getSecurityInformation() {
        return securityInformation;
    }

    public void setSecurityInformation(SecurityInfo securityInformation) {
        this.securityInformation = securityInformation;
    }

    public SalesInfo getSalesInformation() {
        return salesInformation;
    }

    public void setSalesInformation(SalesInfo salesInformation) {
        this.salesInformation = salesInformation;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }
}
