/*
 * A plain bean filled by Gson from one JSON object through the SerializedName keys, with a getter
 * and setter per field and no other logic; the boxed types let every field, even rate and the two
 * flags, be null.
 */
package com.rentevel.studentayandesazan.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One consultant the student has taken. It travels as an intent extra and is kept in the local
 * database as Gson text, so it stays Serializable and Gson-readable.
 */
public class MyConsultantResult implements Serializable {

    /**
     * Java serialization goes by field name while Gson goes by the annotated key, so renaming a
     * field changes the serialized form but not the JSON key.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("PicturePath")
    private String picturePath;

    @SerializedName("CityName")
    private String cityName;

    /**
     * A missing Rate key leaves null; unboxing it to a double, e.g. in arithmetic, throws
     * NullPointerException.
     */
    @SerializedName("Rate")
    private Double rate;

    /**
     * Kept as the server's text; nothing here parses or checks its format.
     */
    @SerializedName("FinishDateTime")
    private String finishDateTime;

    /**
     * Three states: true, false, or null when IsFree is absent, so a test like
     * Boolean.TRUE.equals(x) avoids unboxing null.
     */
    @SerializedName("IsFree")
    private Boolean isFree;

    /**
     * Like isFree, null when CanPay is absent.
     */
    @SerializedName("CanPay")
    private Boolean canPay;

    @SerializedName("RequestId")
    private String requestId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(String finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public Boolean getCanPay() {
        return canPay;
    }

    public void setCanPay(Boolean canPay) {
        this.canPay = canPay;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
