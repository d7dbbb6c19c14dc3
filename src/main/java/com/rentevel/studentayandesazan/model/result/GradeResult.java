/*
 * Gson fills the single list from the AllCourseInfoObjectList array, each element becoming an
 * AllCourseInfoObjectList with its Id and Name; the outer class holds nothing but that list.
 */
package com.rentevel.studentayandesazan.model.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The grades (course sections) to filter lessons by. It is cached as JSON under "LISTGRADE".
 */
public class GradeResult {

    /**
     * If the key is absent the list stays null, not empty, so readers must check for null.
     */
    @SerializedName("AllCourseInfoObjectList")
    private ArrayList<AllCourseInfoObjectList> allCourseInfoObjectList;

    public ArrayList<AllCourseInfoObjectList> getAllCourseInfoObjectList() {
        return allCourseInfoObjectList;
    }

    public void setAllCourseInfoObjectList(ArrayList<AllCourseInfoObjectList> allCourseInfoObjectList) {
        this.allCourseInfoObjectList = allCourseInfoObjectList;
    }

    /**
     * Static, so it can be created without a GradeResult instance.
     */
    public static class AllCourseInfoObjectList {

        @SerializedName("Id")
        private String id;

        @SerializedName("Name")
        private String name;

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
    }
}
