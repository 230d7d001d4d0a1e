package com.cyvoria.idawirelesssg.objects;

/**
 * An operator row of the contact list, built from OperatorDetails.OPERATOR.
 */
public class Operator {

    /**
     * A drawable resource; 0 means the operator has no such logo.
     */
    private int contactUsLogo;
    private String name;
    private String contactNo;
    private String email;
    private String website;

    public Operator(int icon, String name, String contactNo, String email, String website, int contactUsLogo) {
        this.name = name;
        this.contactNo = contactNo;
        this.email = email;
        this.website = website;
        this.contactUsLogo = contactUsLogo;
    }

    public String getName() {
        return name;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public int getContactUsLogo() {
        return contactUsLogo;
    }
}
