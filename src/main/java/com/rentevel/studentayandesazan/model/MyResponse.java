package com.rentevel.studentayandesazan.model;

import com.google.gson.annotations.SerializedName;

/**
 * The wrapper the server puts around most replies: Code 0 is success, Message a text to show,
 * Result the payload, Token a renewed token and Url a payment page where one applies.
 */
public class MyResponse<T> {

    @SerializedName("Code")
    private Integer code;

    @SerializedName("Message")
    private String message;

    @SerializedName("Result")
    private T result;

    @SerializedName("Token")
    private String token;

    @SerializedName("Url")
    private String url;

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
