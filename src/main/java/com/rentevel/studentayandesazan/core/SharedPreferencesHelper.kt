/*
 * Wraps one private SharedPreferences file, chosen by name at construction, with typed setters and
 * getters that fall back to empty or zero values for missing keys. Objects are stored as Gson JSON
 * strings. Lists of strings are spread over numbered keys plus a size key, so setArrayPrefs and
 * getArrayPrefs must use the same base key. Each write uses its own editor and apply.
 */
package com.rentevel.studentayandesazan.core

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SharedPreferencesHelper {

    /**
     * Set only by the two-argument constructor; after the no-argument constructor, any read or
     * write throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedpreferences: SharedPreferences

    constructor (){

    }


    constructor(context: Context, name:String){
       // MODE_PRIVATE keeps the file readable only by this app, and helpers built with the same
       // name share one file.
       this.sharedpreferences =  context.getSharedPreferences(name, Context.MODE_PRIVATE)

    }




    fun setString(key:String,value:String){
        val editor = sharedpreferences.edit()
        editor.putString(key,value)
        editor.apply()

    }

    fun setInt(key:String,value:Int){
        val editor = sharedpreferences.edit()
        editor.putInt(key,value)
        editor.apply()

    }

    fun setFloat(key:String,value:Float){
        val editor = sharedpreferences.edit()
        editor.putFloat(key,value)
        editor.apply()


    }

    fun setLong(key:String,value:Long){
        val editor = sharedpreferences.edit()
        editor.putLong(key,value)
        editor.apply()

    }

    /**
     * Any value Gson can serialize is stored as its JSON text, to be read back by getObject with
     * the matching class.
     */
    fun setObject(key:String,value:Any) {
        val editor = sharedpreferences.edit()
        editor.putString(key, Gson().toJson(value))
        editor.apply()
    }

    fun setArray(key: String, array:ArrayList<String>){

        val editor = sharedpreferences.edit()

        for(i in 0 until array.size) {
            editor.putString(key, array[i])
        }
        editor.apply()
    }


    /**
     * A missing key gives an empty string here, not null.
     */
    fun getString(key: String):String?{
        return sharedpreferences.getString(key,"")
    }

    fun getInt(key: String):Int{
        return sharedpreferences.getInt(key,0)
    }

    fun getFloat(key: String):Float{

        return  sharedpreferences.getFloat(key,0.0f)
    }

    fun getLong(key:String):Long{
        return sharedpreferences.getLong(key,0)
    }

    fun getObject(key: String,javaClass: Class<*>):Any{
        val json: String? = sharedpreferences.getString(key, "")
        return  Gson().fromJson(json, javaClass)
    }

    /** Returns an empty string when nothing is stored under the key. **/
    fun getObjectNew(key: String,javaClass: Class<*>):Any {
        val json: String? = sharedpreferences.getString(key, "")
        return if (json != null && json.length > 0) {
            Gson().fromJson(json, javaClass)
        } else ""
    }

    /**
     * Parses the stored text as a JSON array of strings, the form setObject writes for an
     * ArrayList<String>.
     */
    fun getTasksFromSharedPrefs(key: String): Any? {
        val gson = Gson()
        return gson.fromJson(
            sharedpreferences.getString(key, ""),
            object : TypeToken<ArrayList<String>>() {}.type
        )
    }

    fun clearAll(context: Context) {
        val editor = sharedpreferences.edit()
        editor.clear()
        editor.apply()
        // The token is fetched only after this file is cleared, and the listener writes it only if
        // the request succeeds.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                val deviceToken = instanceIdResult.token
                // Keep the device token after clearing, stored in a separate preferences file
                val player = SharedPreferencesHelper(context, "USER1")
                player.setString("PLAYER_ID", deviceToken)


            }
    }

    fun clearExam() {
        val editor = sharedpreferences.edit()
        editor.clear()
        editor.apply()
    }

    /** Save List to Shared Pref using ArrayList **/
    fun setArrayPrefs(key: String, array: kotlin.collections.ArrayList<String>): Unit {
        val editor = sharedpreferences.edit()
        /*put length of array in Pref first to access later when getting saved arrays*/
        editor.putInt(key + "_size", array.size)
        /*now put elements of array in pref*/
        for (i in 0 until array.size) {
            editor.putString(key + "_" + i, array[i])
        }
        editor.apply()
    }

    fun getArrayPrefs(arrayName: String): ArrayList<String> {
        // A missing size key reads as 0, so the result is an empty list rather than null.
        val size = sharedpreferences.getInt(arrayName + "_size", 0)
        val arrayList = ArrayList<String>()
        for (i in 0 until size) {
            val value = sharedpreferences.getString(arrayName + "_" + i, "")
            if (value != null) {
                arrayList.add(value)
            }
        }
        return arrayList
    }


}
