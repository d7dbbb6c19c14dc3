package com.rentevel.studentayandesazan.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time slot of a teacher's calendar. Register and Full are the texts "true" or "false": whether
 * the student has reserved the slot, and whether it is taken. MilladiDate is the slot's Gregorian
 * date and time, set on the phone before the slot is sent.
 */
public class TeacherClock implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("Date")
    private String date;

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("EndTime")
    private String endTime;

    @SerializedName("MilladiDate")
    private String milladiDate;

    @SerializedName("Register")
    private String register;

    @SerializedName("Full")
    private String full;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMilladiDate() {
        return milladiDate;
    }

    public void setMilladiDate(String milladiDate) {
        this.milladiDate = milladiDate;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String isRegister() {
        return register;
    }

    public String isFull() {
        return full;
    }
}
