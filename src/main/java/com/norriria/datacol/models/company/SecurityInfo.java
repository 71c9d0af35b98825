package com.norriria.datacol.models.company;

/**
 * The logged user's credentials sent with a form, so the backend can check who uploads it.
 */
public class SecurityInfo {
    private String appId;
    private String cipher;
    private int userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
