/*
 * A plain bean of five text fields with paired getters and setters; the page index is text too, so
 * callers convert a number to a string before setIndex.
 */
package com.rentevel.studentayandesazan.model.body;

/**
 * One page (index) of the learning videos of a course, filtered by the searched text.
 */
public class VideoLearningBody {

    private String token;
    /**
     * Defaults to "1065" per instance and, having a setter, can be overwritten.
     */
    private String cultureId = "1065";
    private String courseId;
    private String sercheText;
    /**
     * Null until set; nothing here gives it a default page.
     */
    private String index;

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

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSercheText() {
        return sercheText;
    }

    public void setSercheText(String sercheText) {
        this.sercheText = sercheText;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

}
