/*
 * A bean with a getter and setter for each of token, cultureId and teacherId. cultureId starts at
 * a fixed value, but unlike the private val in the Kotlin bodies, its setter can replace it.
 */
package com.rentevel.studentayandesazan.model.body;

public class LessonTeacherBody {

    private String token;
    private String cultureId = "1065";
    private String teacherId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCultureId() {
        return cultureId;
    }

    public void setCultureId(String cultureId) {
        this.cultureId = cultureId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

}
