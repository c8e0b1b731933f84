package com.midaza.calculatorvault.model;

/**
 * Reply of the web API. status is the string "true" on success; email is the address the server
 * keeps; message is text to show the user.
 */
public class Response {

    private String status;
    private String email;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{" +
                "status='" + status + '\'' +
                ", email='" + email + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
