/*
 * Gson maps the reply in three levels: the outer Code, Message and Result; inside Result the clock
 * object and two arrays; then each array element. A reader walks getResult(), then
 * getDateTimeNowObject() or one of the list getters, and any step returns null when its key was
 * absent, so each needs a null check. The two list element types differ in their key:
 * BaseStringList keys are Integer, HelpStringList keys are String, so a lookup value must match
 * the list's type.
 */
package com.rentevel.studentayandesazan.model.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The whole reply to the start-up data call: the server's clock and the texts the app shows.
 */
public class NecessaryDataResult {

    /**
     * Boxed Integer, so a reply without Code leaves null rather than 0; unboxing it then throws.
     */
    @SerializedName("Code")
    private Integer code;

    @SerializedName("Message")
    private String message;

    /**
     * Null when the reply has no Result object.
     */
    @SerializedName("Result")
    private Result result;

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static, so it is built without an outer NecessaryDataResult instance; the nested classes
     * below are likewise static.
     */
    public static class Result {

        @SerializedName("DateTimeNowObject")
        private DateTimeNowObject dateTimeNowObject;

        /**
         * An absent BaseStringList key leaves this null, not an empty list.
         */
        @SerializedName("BaseStringList")
        private ArrayList<BaseStringList> baseStringList;

        @SerializedName("HelpStringList")
        private ArrayList<HelpStringList> helpStringList;

        public DateTimeNowObject getDateTimeNowObject() {
            return dateTimeNowObject;
        }

        public void setDateTimeNowObject(DateTimeNowObject dateTimeNowObject) {
            this.dateTimeNowObject = dateTimeNowObject;
        }

        public ArrayList<BaseStringList> getBaseStringList() {
            return baseStringList;
        }

        public void setBaseStringList(ArrayList<BaseStringList> baseStringList) {
            this.baseStringList = baseStringList;
        }

        public ArrayList<HelpStringList> getHelpStringList() {
            return helpStringList;
        }

        public void setHelpStringList(ArrayList<HelpStringList> helpStringList) {
            this.helpStringList = helpStringList;
        }
    }

    /**
     * The server's time; Millisecond is epoch milliseconds.
     */
    public static class DateTimeNowObject {

        /**
         * Primitive long: a missing Millisecond key leaves 0, which would read as the epoch start
         * rather than as unknown.
         */
        @SerializedName("Millisecond")
        private long millisecond;

        public long getMillisecond() {
            return millisecond;
        }

        public void setMillisecond(long millisecond) {
            this.millisecond = millisecond;
        }
    }

    public static class BaseStringList {

        @SerializedName("Text")
        private String text;

        /**
         * Boxed, so compare keys with equals; == on Integer objects tests identity outside the
         * small cached range.
         */
        @SerializedName("Key")
        private Integer key;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Integer getKey() {
            return key;
        }

        public void setKey(Integer key) {
            this.key = key;
        }
    }

    public static class HelpStringList {

        @SerializedName("Title")
        private String title;

        @SerializedName("Description")
        private String description;

        @SerializedName("Key")
        private String key;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
