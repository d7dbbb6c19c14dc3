package com.rentevel.studentayandesazan.model.body;

/**
 * A student's answer to an exam, sent as query fields by ServiceHelper.answerToExam. An empty id
 * adds a new answer; deleted with an id removes it; fileIsChange tells whether a new file goes with it.
 */
public class AnswerExamBody {

    private String token;
    private String cultureId = "1065";
    private String id;
    private String examId;
    private String examCode;
    private String userId;
    private String description;
    private String fileType;
    private Boolean fileIsChange;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Boolean getFileIsChange() {
        return fileIsChange;
    }

    public void setFileIsChange(Boolean fileIsChange) {
        this.fileIsChange = fileIsChange;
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
        return deleted;
    }

}
