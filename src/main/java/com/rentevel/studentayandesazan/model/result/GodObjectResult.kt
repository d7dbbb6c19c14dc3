/*
 * Models the top-level JSON envelope read by Gson: Token, Code and Message sit beside a Result
 * object that gathers app-wide settings such as base paths, phone numbers, help texts, file types,
 * version data, server date and status messages. The nested item classes mirror the arrays inside
 * Result. Most fields carry @Expose, which only matters when the Gson instance excludes fields
 * that lack it, and in that case the unmarked fields are skipped. Several nested types are inner
 * classes, so each of their instances keeps a reference to an enclosing GodObjectResult, while
 * StatusList and BaseStringList are plain nested classes and need none.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GodObjectResult {
    @Expose
    @SerializedName("Token")
    var token: String? = null

    /**
     * Non-null Int defaulting to 0, so an absent Code reads as 0, not null.
     */
    @Expose
    @SerializedName("Code")
    var code: Int = 0

    @Expose
    @SerializedName("Message")
    var message: String? = null

    @Expose
    @SerializedName("Result")
    var result: Result? = null

    inner class Result {
        @Expose
        @SerializedName("DrawerPicturePath")
        var drawerPicturePath: String? = null

        @SerializedName("PackegeObjectList")
        var packegeObjectList: ArrayList<PackegeObjectList>? = null

        @Expose
        @SerializedName("ChatUrl")
        var chatUrl: String? = null
        @Expose
        @SerializedName("RenteVelPhoneNumber")
        var renteVelPhoneNumber: ArrayList<String>? = null

        @Expose
        @SerializedName("LogoPicturePath")
        var logoPicturePath: String? = null

        @Expose
        @SerializedName("BasePort")
        var basePort: String? = null

        @Expose
        @SerializedName("BasePath")
        var basePath: String? = null

        @Expose
        @SerializedName("OnlineExamBasePath")
        var onlineExamBasePath: String? = null

        @Expose
        @SerializedName("OnlineExamResultBasePath")
        var onlineExamResultBasePath: String? = null

        @Expose
        @SerializedName("HelpStringList")
        var helpStringList: ArrayList<HelpStringList>? = null

        @Expose
        @SerializedName("DateTimeNowObject")
        var dateTimeNowObject: DateTimeNowObject? = null

        @Expose
        @SerializedName("ModuleActive")
        var moduleActive: Int? = null

        @Expose
        @SerializedName("MainDiscount")
        var mainDiscount: Int? = null

        @Expose
        @SerializedName("PersonCountPercentage")
        var personCountPercentage: Int? = null
        @SerializedName("BonPercentage")
        var bonPercentage: Int? = null

        @Expose
        @SerializedName("FileTypeList")
        var fileTypeList: List<FileTypeList>? = null

        @Expose
        @SerializedName("VersionObject")
        var versionObject: VersionObject? = null

        @Expose
        @SerializedName("BaseStringList")
        var baseStringList: ArrayList<BaseStringList>? = null

        @Expose
        @SerializedName("StatusList")
        var statusList: ArrayList<StatusList>? = null

    }

    /**
     * Open, so it may be subclassed; Code defaults to 0 when the key is absent.
     */
    open class StatusList {
        @Expose
        @SerializedName("Id")
        var id: String? = null

        @Expose
        @SerializedName("Message")
        var message: String? = null

        @Expose
        @SerializedName("Code")
        var code: Int = 0
    }

    class BaseStringList {
        @Expose
        @SerializedName("Text")
        var text: String? = null

        @Expose
        @SerializedName("Key")
        var key: Int? = null
    }

    /**
     * Only FileType and Priority are non-null Ints defaulting to 0; the other properties are
     * nullable Strings.
     */
    inner class FileTypeList {
        @Expose
        @SerializedName("Title")
        var title: String? = null

        @Expose
        @SerializedName("FileType")
        var fileType: Int = 0

        @Expose
        @SerializedName("IconPath")
        var iconPath: String? = null

        @Expose
        @SerializedName("Id")
        var id: String? = null

        @Expose
        @SerializedName("FormatType")
        var formatType: String? = null

        @Expose
        @SerializedName("Priority")
        var priority: Int = 0

        @Expose
        @SerializedName("Color")
        var color: String? = null
    }

    /**
     * Both version codes are non-null Ints defaulting to 0, so a missing code cannot be told apart
     * from a real 0.
     */
    inner class VersionObject {
        @Expose
        @SerializedName("Description")
        var description: String? = null

        @Expose
        @SerializedName("MinimumVersionCode")
        var minimumVersionCode: Int = 0

        @Expose
        @SerializedName("AvailableVersionCode")
        var availableVersionCode: Int = 0

        @Expose
        @SerializedName("Url")
        var url: String? = null

        @Expose
        @SerializedName("VersionName")
        var versionName: String? = null
    }

    /**
     * Server clock split into Shamsi date parts and time parts; Millisecond is a Long and the rest
     * are Ints, and every part defaults to 0 when absent.
     */
    inner class DateTimeNowObject {
        @Expose
        @SerializedName("ShamsiDay")
        var shamsiDay: Int = 0

        @Expose
        @SerializedName("Second")
        var second: Int = 0

        @Expose
        @SerializedName("ShamsiMonth")
        var shamsiMonth: Int = 0

        @Expose
        @SerializedName("Minute")
        var minute: Int = 0

        @Expose
        @SerializedName("Millisecond")
        var millisecond: Long = 0

        @Expose
        @SerializedName("Hour")
        var hour: Int = 0

        @Expose
        @SerializedName("ShamsiYear")
        var shamsiYear: Int = 0
    }

    /**
     * Help entry in which VisibleHelp and Code are nullable, so null marks a missing key, unlike
     * the 0 defaults used elsewhere.
     */
    inner class HelpStringList {
        @Expose
        @SerializedName("Title")
        var title: String? = null

        @Expose
        @SerializedName("Description")
        var description: String? = null

        @Expose
        @SerializedName("Url")
        var url: String? = null

        @Expose
        @SerializedName("Key")
        var key: String? = null

        @Expose
        @SerializedName("VisibleHelp")
        var visibleHelp: Boolean? = null

        @Expose
        @SerializedName("Icon")
        var icon: String? = null

        @Expose
        @SerializedName("Code")
        var code: Int? = null
    }

    inner class PackegeObjectList {
        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Title")
        var title: String? = null

        @SerializedName("IsBuy")
        var isBuy: Boolean? = null

        @SerializedName("Type")
        var type: Int? = null
    }

}
