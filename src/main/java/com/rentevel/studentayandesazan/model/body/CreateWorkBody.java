/*
 * A mutable bean with a getter and setter for each field and no logic. It does not check that
 * fields fit together, so activityId can be left unset even when deleted is true. Every id is a
 * plain String that is neither parsed nor checked here. Fields that are never set stay null, and
 * the boxed deleted flag keeps null separate from false.
 */
package com.rentevel.studentayandesazan.model.body;

/**
 * One activity of a work folder day to add, edit or delete (deleted true removes activityId).
 */
public class CreateWorkBody {

    private String token;
    /**
     * This starts at a fixed value, but setCultureId can replace it.
     */
    private String cultureId = "1065";
    private String masterId;
    private String activityId;
    private String deyId;
    private String date;
    private String courseId;
    private String lessonName;
    private String filePath;
    private String description;
    /**
     * This is a boxed Boolean, so it stays null until set, and null is not the same as false.
     */
    private Boolean deleted;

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

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDeyId() {
        return deyId;
    }

    public void setDeyId(String deyId) {
        this.deyId = deyId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The same flag as getDeleted, under the name the Boolean getter convention gives it.
     */
    public Boolean isDeleted() {
        // This returns the boxed flag, so unboxing it in a condition throws a NullPointerException
        // while it is still unset.
        return deleted;
    }

}
