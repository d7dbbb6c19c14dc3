/*
 * A plain bean of three text fields, each read and set through a paired getter and setter.
 */
package com.rentevel.studentayandesazan.model.body;

/**
 * Registers this device for a temporary token before the user signs in.
 */
public class TempLoginBody {

    private String deviceId;
    private String playerId;
    /**
     * Starts as "1065" on each new instance; unlike cultureId in the Kotlin bodies, it has a
     * setter and can be replaced.
     */
    private String cultureId = "1065";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getCultureId() {
        return cultureId;
    }

    public void setCultureId(String cultureId) {
        this.cultureId = cultureId;
    }

}
