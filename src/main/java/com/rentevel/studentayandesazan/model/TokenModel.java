/*
 * Gson fills these fields straight from the JSON keys named in @SerializedName. Every field is a
 * boxed type, so a key that is missing from the payload leaves its field null rather than 0 or
 * false. The three confirmation flags come back through is-named getters that return Boolean.
 */
package com.rentevel.studentayandesazan.model;

import com.google.gson.annotations.SerializedName;

/**
 * The claims of the user's token payload (the middle part of the JWT), as Utils.decodeToken reads
 * them: who the user is, the wallet and bon balances, and how far registration has gone.
 */
public class TokenModel {

    /**
     * Key matching is case-sensitive, so a key such as "userId" would leave this field null.
     */
    @SerializedName("UserId")
    private String userId;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("MobileNumber")
    private String mobileNumber;

    @SerializedName("UserCode")
    private String userCode;

    /**
     * This is an Integer, so when the key is missing it stays null, and unboxing it into an int
     * throws a NullPointerException.
     */
    @SerializedName("DabirBon")
    private Integer dabirBon;

    @SerializedName("AccountBalance")
    private Integer accountBalance;

    /**
     * Gson writes this field directly, so the is-named accessors below play no part in parsing.
     */
    @SerializedName("IsUsrConfirm")
    private Boolean isUsrConfirm;

    @SerializedName("IsSecondRegister")
    private Boolean isSecondRegister;

    @SerializedName("IsManagerConfirm")
    private Boolean isManagerConfirm;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Integer getDabirBon() {
        return dabirBon;
    }

    public void setDabirBon(Integer dabirBon) {
        this.dabirBon = dabirBon;
    }

    public Integer getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(Integer accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * This returns Boolean rather than boolean, so using it in an if condition throws when the
     * claim is missing.
     */
    public Boolean isUsrConfirm() {
        return isUsrConfirm;
    }

    public void setUsrConfirm(Boolean usrConfirm) {
        isUsrConfirm = usrConfirm;
    }

    public Boolean isSecondRegister() {
        return isSecondRegister;
    }

    public void setSecondRegister(Boolean secondRegister) {
        isSecondRegister = secondRegister;
    }

    public Boolean isManagerConfirm() {
        return isManagerConfirm;
    }

    public void setManagerConfirm(Boolean managerConfirm) {
        isManagerConfirm = managerConfirm;
    }
}
