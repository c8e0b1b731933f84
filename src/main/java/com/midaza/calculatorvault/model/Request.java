/*
 * Serializable holder for account request fields: email, password, a new email, a password type
 * and a package name. Each field is set and read through its own plain accessor, with no checks on
 * the values. toString prints every field.
 */
package com.midaza.calculatorvault.model;

import java.io.Serializable;

public class Request implements Serializable {


    private String email;
    private String password;
    private String new_email;
    private String password_type;
    private String package_name;

    public String getEmail() {
        return email;
    }

    public String getNew_email() {
        return new_email;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPassword() {
        return password;
    }

    public String getPassword_type() {
        return password_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNew_email(String new_email) {
        this.new_email = new_email;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_type(String password_type) {
        this.password_type = password_type;
    }


    @Override
    public String toString() {
        // Every field, including the password, appears here as given; unset fields print as null.
        return "Request{" +
                "email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", new_email='" + new_email + '\'' +
                ", password_type='" + password_type + '\'' +
                ", package_name='" + package_name + '\'' +
                '}';
    }
}
