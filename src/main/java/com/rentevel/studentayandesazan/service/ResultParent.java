/*
 * Holds only nested static classes, with no logic beyond getters and setters. The ArrayList
 * subclasses fix the element type in a concrete superclass, so Gson can rebuild a stored list with
 * its element type from the class alone. Gson skips unknown keys and leaves absent ones null, so
 * either FILTER_PROGRAM class can read what the other wrote, filling the fields whose keys and
 * types match. Each reply wrapper has the same three keys, Code, Message and Result, set by
 * reflection on private fields, so a missing key stays null. The tag classes have no fields at
 * all.
 */
package com.rentevel.studentayandesazan.service;

import com.google.gson.annotations.SerializedName;
import com.rentevel.studentayandesazan.model.result.ConversationFileResult;
import com.rentevel.studentayandesazan.model.result.ExamResult;
import com.rentevel.studentayandesazan.model.result.FilesResult;
import com.rentevel.studentayandesazan.model.result.FilterRequestResult;
import com.rentevel.studentayandesazan.model.result.FromFileResult;
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList;
import com.rentevel.studentayandesazan.model.result.GodObjectResult;
import com.rentevel.studentayandesazan.model.result.GradeResult;
import com.rentevel.studentayandesazan.model.result.LessonResult;
import com.rentevel.studentayandesazan.model.result.PublicDataResult;

import java.util.ArrayList;

/**
 * Types that belong to no one model: lists that SharedPreferencesHelper.getObject reads back
 * whole, replies that are not wrapped in MyResponse, and the classes ServiceHelper hands to
 * ServiceFactory as tags of its calls.
 */
public class ResultParent {

    /**
     * The "BaseString" list stored at start-up.
     */
    public static class StringClass extends ArrayList<GodObjectResult.BaseStringList> {
    }

    /**
     * The "FILTER_PROGRAM" list as the request screen reads it.
     */
    public static class ListFiltersProgramClass extends ArrayList<FilterRequestResult> {
    }

    /**
     * The "FILTER_PROGRAM" list as written from the public data.
     */
    public static class ListFiltersProgramClassNew extends ArrayList<PublicDataResult.StatusList> {
    }

    /**
     * One page of teachers or consultants found by a search.
     */
    public static class ListTeacherResult {

        /**
         * Integer, not int: a reply without Code leaves null instead of 0, so an absent code
         * cannot pass a check against 0.
         */
        @SerializedName("Code")
        private Integer code;

        /**
         * The server's text for the outcome, taken as sent; null when Message is absent.
         */
        @SerializedName("Message")
        private String message;

        /**
         * One object of the nested GetAllTeachersObjectList.Result type, not a list; Gson fills
         * its fields by their own keys.
         */
        @SerializedName("Result")
        private GetAllTeachersObjectList.Result result;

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

        public GetAllTeachersObjectList.Result getResult() {
            return result;
        }

        public void setResult(GetAllTeachersObjectList.Result result) {
            this.result = result;
        }
    }

    /**
     * The grades to filter lessons by.
     */
    public static class GradeResultParrent {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * A single GradeResult object; an array sent under Result would make Gson throw a
         * JsonSyntaxException rather than yield a list.
         */
        @SerializedName("Result")
        private GradeResult result;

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

        public GradeResult getResult() {
            return result;
        }

        public void setResult(GradeResult result) {
            this.result = result;
        }
    }

    /**
     * The lessons of a grade.
     */
    public static class LessonResultParrent {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * Gson builds an ArrayList from the JSON array in its order; a null or absent Result stays
         * null, not an empty list.
         */
        @SerializedName("Result")
        private ArrayList<LessonResult> result;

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

        /**
         * Hands out the stored list itself, so adding to what it returns changes this object.
         */
        public ArrayList<LessonResult> getResult() {
            return result;
        }

        public void setResult(ArrayList<LessonResult> result) {
            this.result = result;
        }
    }

    /**
     * The files uploaded to a folder.
     */
    public static class ListFileResult {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * The element type comes from the declared generic, so each array entry becomes a
         * FilesResult; an empty array gives an empty list.
         */
        @SerializedName("Result")
        private ArrayList<FilesResult> result;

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

        public ArrayList<FilesResult> getResult() {
            return result;
        }

        public void setResult(ArrayList<FilesResult> result) {
            this.result = result;
        }
    }

    /**
     * The kinds of file the files screen has tabs for.
     */
    public static class TabFilesClassResult {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * Entries use the nested FileTypeList type of GodObjectResult rather than a type of their
         * own, so they parse by the same keys as that model's entries.
         */
        @SerializedName("Result")
        private ArrayList<GodObjectResult.FileTypeList> result;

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

        public ArrayList<GodObjectResult.FileTypeList> getResult() {
            return result;
        }

        public void setResult(ArrayList<GodObjectResult.FileTypeList> result) {
            this.result = result;
        }
    }

    /**
     * The reply to a chat file upload.
     */
    public static class ConversationFile {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * One ConversationFileResult for the uploaded file; null when the reply carries no Result.
         */
        @SerializedName("Result")
        private ConversationFileResult result;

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

        public ConversationFileResult getResult() {
            return result;
        }

        public void setResult(ConversationFileResult result) {
            this.result = result;
        }
    }

    /**
     * The reply to a forum file upload.
     */
    public static class FileFrom {

        /**
         * FromActivity treats any code other than 0 as failure, null included: a reply
         * {"Message":"x"} leaves code null and shows x, while a reply with Code 0 takes the file
         * address from result.
         */
        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * Of this object FromActivity reads only filePath, and falls back to an empty address when
         * result or filePath is null.
         */
        @SerializedName("Result")
        private FromFileResult result;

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

        public FromFileResult getResult() {
            return result;
        }

        public void setResult(FromFileResult result) {
            this.result = result;
        }
    }

    /**
     * The reply to an exam answer upload: the answer as it is now stored.
     */
    public static class Me {

        @SerializedName("Code")
        private Integer code;

        @SerializedName("Message")
        private String message;

        /**
         * Typed as the nested ExamResult.Info.Items rather than a list, so one stored answer comes
         * back per upload.
         */
        @SerializedName("Result")
        private ExamResult.Info.Items result;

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

        public ExamResult.Info.Items getResult() {
            return result;
        }

        public void setResult(ExamResult.Info.Items result) {
            this.result = result;
        }
    }

    // Tags ServiceHelper passes to ServiceFactory.createWebService; they carry no data.

    public static class LocationResult {
    }

    /**
     * A tag need not match the reply it goes with: the type a call parses into comes from its
     * WebService method's return type, as Retrofit reads it.
     */
    public static class MyProgramClass {
    }

    public static class AddAddressResult {
    }

    public static class AddAddressResultReserve {
    }

    public static class AllMyAddress {
    }

    public static class MyAddressDelete {
    }

    public static class MyAddressEdit {
    }

    public static class AllTurnover {
    }

    public static class InfoProfile {
    }

    public static class SecondRegister {
    }

    public static class TeacherClockTime {
    }

    /**
     * Not the parsed public data, which is PublicDataResult; that type's StatusList entries are
     * what ListFiltersProgramClassNew holds.
     */
    public static class PublicData {
    }

    public static class GetAllPaymentType {
    }

    public static class GetPaymentTypeCanPay {
    }

    public static class AllReadyToPay {
    }

    public static class PreviewFactor {
    }

    public static class GetTeacherCourseStudent {
    }

    public static class GetComments {
    }

    public static class CoursesExam {
    }

    public static class CreateExam {
    }

    public static class GetExams {
    }

    public static class GetExamDetails {
    }

    public static class SampleQuestionClass {
    }

    public static class SendRequestClass {
    }

    public static class Questions {
    }

    public static class CreateQuestionFrom {
    }

    public static class CommentsQuestionFrom {
    }

    public static class CommentsQuestionFromNew {
    }

    public static class ChatResultClass {
    }

    public static class CounselingProgram {
    }

    public static class AllExam {
    }

    public static class GetSelectedExam {
    }

    public static class AllTeacherHaveExam {
    }

    public static class AllExamNew {
    }

    public static class GetCommentsExam {
    }

    public static class GetMaster {
    }

    public static class GetWorkFolders {
    }

    public static class CreateWork {
    }

    public static class SendAssessment {
    }

    public static class GetAssessmentParent {
    }

    public static class GetVideo {
    }

    public static class GivarExam {
    }

    public static class ExamNewDetails {
    }
}
