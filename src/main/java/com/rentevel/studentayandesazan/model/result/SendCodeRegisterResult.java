package com.rentevel.studentayandesazan.model.result;

import com.google.gson.annotations.SerializedName;

/**
 * The whole reply to the sign-in and code checks: Code 0 accepts, Token is the user's token.
 */
public class SendCodeRegisterResult {

    @SerializedName("Code")
    private Integer code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Token")
    private String token;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
