/*
 * A bean with a getter and setter for each field and no checks. questionNumber is a String, so a
 * count of 20 is carried as "20", and nothing here checks that it is numeric.
 */
package com.rentevel.studentayandesazan.model.body;

/**
 * Asks for a new online exam of questionNumber questions on the course (lesson tree node) courseId.
 */
public class ExamBody {

    private String token;
    /**
     * This starts at a fixed value, but the setter can replace it.
     */
    private String cultureId = "1065";
    private String courseId;
    private String questionNumber;
    private String examName;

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

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

}
