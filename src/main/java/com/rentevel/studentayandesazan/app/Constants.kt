/*
 * Holds the string keys and small codes shared across the app: SharedPreferences keys, filter
 * parameter names, Bundle and intent extra keys, Persian download labels and file-type codes. Each
 * is a compile-time const, so its value is inlined wherever it is used, and a change takes effect
 * only in code that is rebuilt. A writer and a reader reach the same entry only through equal
 * values; the constant's name does not decide the key. ShiriActivity, for example, reads its exam
 * extra through EXAM_CODE.
 */
package com.rentevel.studentayandesazan.app

object Constants {

    //region SharedPreferences
    const val TOKEN = "TOKEN"
    /**
     * A separate key from TOKEN, so the two values never overwrite each other.
     */
    const val TEMP_TOKEN = "TEMP_TOKEN"

    const val PLAYER_ID = "PLAYER_ID"

    const val DEVICE_ID = "DEVICE_ID"

    const val USER = "USER"
    /**
     * USER and USER1 are distinct keys; a read under one never sees what was written under the
     * other.
     */
    const val USER1 = "USER1"

    /**
     * PortBase and BaseUrl are the keys under which these settings are kept, not the settings
     * themselves.
     */
    const val PortBase = "PortBase"
    const val BaseUrl = "BaseUrl"
    const val LatRequestLocation = "LatRequestLocation"
    const val LonRequestLocation = "LonRequestLocation"

    /**
     * Each ...Student key here has a ...PageStudent counterpart further down with a different
     * value, so the two families address separate entries.
     */
    const val AddressAddStudent = "AddressAddStudent"
    const val ExamAddStudent = "ExamAddStudent"
    const val SearchStudent = "SearchStudent"
    const val ConversationStudent = "ConversationStudent"
    const val CalenderStudent = "CalenderStudent"
    const val ZhivarStudent = "ZhivarStudent"
    const val ProgramConsultantStudent = "ProgramConsultantStudent"
    const val DownloadQuestionStudent = "DownloadQuestionStudent"
    const val CourseSelectionStudent = "CourseSelectionStudent"
    const val RequestSpinnerStudent = "RequestSpinnerStudent"
    const val ReserveStudent = "ReserveStudent"
    const val FromStudent = "FromStudent"
    /**
     * The value ends in a doubled t, unlike the name; entries are found by value, so changing it
     * would stop existing entries from matching.
     */
    const val FirstStudent = "FirstStudentt"
    const val SecondStudent = "SecondStudent"
    const val Phone_Number = "PhoneNumber"
    const val ExamCode = "ExamCode"
    /**
     * ExamCode and EXAM_CODE share one value, so either constant reaches the same entry; the
     * lowercase examCode further down is a different, case-sensitive key.
     */
    const val EXAM_CODE = "ExamCode"
    const val ExamId = "ExamId"
    /**
     * Seen stores under IsSeen and Recive under IsReceived, so the values, not the names, are what
     * appear in stored data.
     */
    const val Seen = "IsSeen"
    const val SelectedExam = "SelectedExam"
    const val Recive = "IsReceived"
    /**
     * The two name values differ, so the student and consultant names never collide.
     */
    const val Name_DB = "Rentevel_db"
    const val Name_DB_Consultant = "Rentevel_db_consultant"
    const val AddressAddPageStudent = "AddressAddPageStudent"
    const val ExamAddPageStudent = "ExamAddPageStudent"
    const val SearchPageStudent = "SearchPageStudent"
    const val ConversationPageStudent = "ConversationPageStudent"
    const val CalenderPageStudent = "CalenderPageStudent"
    const val ZhivarPageStudent = "ZhivarPageStudent"
    const val ProgramConsultantPageStudent = "ProgramConsultantPageStudent"
    const val DownloadQuestionPageStudent = "DownloadQuestionPageStudent"
    const val CourseSelectionPageStudent = "CourseSelectionPageStudent"
    const val RequestPageSpinnerStudent = "RequestPageSpinnerStudent"
    const val ReservePageStudent = "ReservePageStudent"
    const val FromPageStudent = "FromPageStudent"
    const val FirstPageStudent = "FirstPageStudentt"
    const val SecondPageStudent = "SecondPageStudent"
    const val RestartAgain = "RestartAgain"
    const val DayId = "DayId"
    const val MainDiscount = "MainDiscount"
    const val ModuleActive = "ModuleActive"
    const val ChatWorkFolder = "ChatWorkFolder"
    const val BonPercentage = "BonPercentage"
    const val PersonCountPercentage = "PersonCountPercentage"

    const val Base_String = "BaseString"
    const val Helper_String = "HelperString"
    /**
     * These are Int codes, not keys; the four values 0 to 3 are all different, so each code
     * matches only one constant, and their order here does not follow their values.
     */
    const val Base_String_Bon = 1
    const val Base_String_Guarantee = 2
    const val Base_String_Telegram_Student = 3
    const val Base_String_Telegram_Teacher = 0

    //endregion
    //region Filter
    const val FILTER = "FILTER"
    const val FILTER_PROGRAM = "FILTER_PROGRAM"

    /**
     * Parameter names in lower camel case; the Kotlin names add a Filter suffix that the values
     * lack, e.g. minPriceFilter holds minPrice.
     */
    const val minPriceFilter = "minPrice"
    const val maxPriceFilter = "maxPrice"
    const val minRateFilter = "minRate"
    const val maxRateFilter = "maxRate"
    const val cityIdFilter = "cityId"
    const val districtIdFilter = "districtId"
    const val latitudeFilter = "latitude"
    const val longitudeFilter = "longitude"
    const val radiusFilter = "radius"
    const val sortTypeFilter = "sortType"
    const val stateIdFilter = "stateId"
    const val genderFilter = "gender"
    const val dayCountFilter = "dayCount"

    const val nameFilter = "name"

    const val genderName = "genderName"
    const val hasAddressFilter = "hasAddress"
    const val isChangeFilter = "isChange"
    const val guaranteeTypeFilter = "guaranteeType"
    const val courseIdFilter = "courseId"
    const val haveBookletFilter = "haveBooklet"
    const val haveMovieFilter = "haveMovie"

    const val courseSectionIdFilter = "courseSectionId"
    const val examName = "examName"
    const val examCode = "examCode"
    const val examMark = "examMark"

    /**
     * examNoAnswer holds plain noAnswer, without the exam prefix.
     */
    const val examNoAnswer = "noAnswer"
    const val correctNum = "correctNum"
    const val inCorrectNum = "inCorrectNum"

    /**
     * Here the suffix sits in the value, not the name: cityName holds cityNameFilter and
     * lessonName holds lessonNameFilter.
     */
    const val cityName = "cityNameFilter"

    const val lessonName = "lessonNameFilter"


    /**
     * The value drops the name's underscore, holding LISTGRADE.
     */
    const val LIST_GRADE = "LISTGRADE"
    //endregion
    const val SearchConsultantCourseSelection = "SearchConsultantCourseSelection"
    const val SearchConsultantCoursePageSelection = "SearchConsultantCoursePageSelection"
    const val filePathTeacher = "filePathTeacher"
    /**
     * Persian labels rather than keys, so editing one changes displayed text and any comparison
     * made against it.
     */
    const val OPEN_FILE = "مشاهده"
    const val START_DOWNLOAD = "دانلود"
    const val STOP_DOWNLOAD = "توقف"
    const val RESUME_DOWNLOAD = "ادامه"
    const val QUEUED_DOWNLOAD = "صف"
    /**
     * File-type codes are stored as strings from "-1" to "4", so they match only String values,
     * never Int.
     */
    const val All_FILE = "-1"
    const val CLIP_FILE = "0"
    const val DOCUMENT_FILE = "1"
    const val RESUME_FILE = "2"
    const val VOICE_FILE = "3"
    const val TEXTBOOK_FILE = "4"
    const val MOBILE_NUMBER = "MOBILE_NUMBER"
    const val DrawerUrl = "DrawerUrl"
    const val LogoUrl = "LogoUrl"
    const val ChatUrl = "ChatUrl"
    const val ExamUrl = "ExamUrl"
    const val ExamOnlineResultUrl = "ExamOnlineResultUrl"
    const val SENDER_EXAM = "SenderExam"
    const val ModelMyExamMain = "ModelMyExamMain"
    const val ModelExamCreated = "ModelExamCreated"
    const val Public = "Public"

    /**
     * The value ExamCodeId differs from the ExamMainIdNew key below, so the two are separate
     * entries.
     */
    const val EXAM_Main_Id = "ExamCodeId"
    /**
     * DiffrentMili holds DiffrentMilis, with a trailing s that the name lacks.
     */
    const val DiffrentMili = "DiffrentMilis"
    const val Millis = "Millis"
    const val Hour = "Hour"
    const val Packages = "Packages"
    const val IsOnline = "IsOnline"
    /**
     * Create and Send hold CreateMessage and SendMessage, so their stored keys are longer than
     * their names.
     */
    const val Create = "CreateMessage"
    const val Send = "SendMessage"
    const val ExamMainIdNew = "ExamMainIdNew"

    //region Bundle
    const val urlReport = "urlReport"
    const val VideoPath = "VideoPath"
    /**
     * Two Int codes, 2001 and 2000, that differ by one; keeping them distinct lets code that
     * compares against them tell the two cases apart.
     */
    const val requestCodeOpenFolderFileEdit = 2001
    const val requestCodeGetFile = 2000
    const val modelQuestionAnswer = "modelQuestionAnswer"
    const val ModelProgram = "ModelProgram"
    const val ModelDetailProgramConsultant = "ModelDetailProgramConsultant"
    const val ModelDateProgramConsultant = "ModelDateProgramConsultant"
    const val DailyActivityList = "DailyActivityList"
    /**
     * The value keeps the doubled t of the name, DailyObjecttList, so a lookup spelled otherwise
     * misses it.
     */
    const val DailyObjecttList = "DailyObjecttList"

    const val ModelDetailsConsultant = "ModelDetailsConsultant"
    const val CourseDetailsList = "CourseDetailsList"
    const val ModelDetailsMyConsultant = "ModelDetailsMyConsultant"
    const val MAP = "MAP"
    const val MAP_LAT = "MAP_LAT"
    const val MAP_LNG = "MAP_LNG"
    const val ModelHasConsultant = "ModelHasConsultant"
    const val ModelTeacherHaveExam = "ModelTeacherHaveExam"
    const val ModelWorkFolder = "ModelWorkFolder"
    /**
     * TypeBudgeting holds the short value type, which any other constant with that value would
     * share.
     */
    const val TypeBudgeting = "type"
    const val ConsultantProgram = "ConsultantProgram"
    const val teacherIdComment = "teacherIdComment"
    //endregion
}
