/*
 * Saves and loads the login token, the HR employee number, personal information, the union list,
 * the system configuration list and the EAP teacher list in SharedPreferences. Each value sits in
 * its own private preference file, and that file's name is the same as the key stored inside it.
 * Strings are stored as they are. Objects and lists are written as JSON with Gson and parsed back
 * on read, with TypeToken keeping the list element type. Each setter calls commit(), which writes
 * synchronously, so a getter called afterwards reads the new value.
 */
package org.bellerex.laborUnion.CommonBaseData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.bellerex.laborUnion.Web.Model.LabourUnion;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;

/**
 * 缓存数据基类
 */
public class CacheData {

    /**
     * 工会列表 Key
     */
    public static final String LABOUR_UNION_LIST = "工会列表";

    /**
     * 系统配置列表
     */
    public static final String SYSTEM_CONFIGURE_LIST = "固定配置";

    /**
     * EAP 老师列表
     */
    public static final String EAP_TEACHER_LIST = "EAP老师列表";

    /**
     * 本地登录返回的 Token 值
     */
    public static final String LOGIN_TOKEN = "登录的Token";

    /**
     * 缓存个人信息
     */
    public static final String PERSONAL_INFORMATION = "个人信息";

    /**
     * 缓存HR的招聘号
     */
    public static final String EMPID = "HR招聘号";

    /**
     * 登录 Token
     */
    public static void setLoginToken(Context context, String loginToken) {
        // The file name and the key are both LOGIN_TOKEN, so the token is the only entry in its
        // file; MODE_PRIVATE limits access to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_TOKEN,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_TOKEN, loginToken);
        // commit() blocks until the value is written, unlike apply(); its boolean result is not
        // read here.
        editor.commit();
    }

    public static String getLoginToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_TOKEN,
                Context.MODE_PRIVATE);
        // Returns the empty default when no token has been saved.
        String loginToken = sharedPreferences.getString(LOGIN_TOKEN, "");
        return loginToken;
    }

    /**
     * 个人信息
     */
    public static void setPersonalInformation(Context context, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERSONAL_INFORMATION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Any object is accepted, but getPersonalInformation reads the JSON back as
        // PersonalInformation, so with Gson's default settings any field PersonalInformation lacks
        // is dropped on read.
        String objectJson = gson.toJson(object);
        editor.putString(PERSONAL_INFORMATION, objectJson);
        editor.commit();
    }

    public static PersonalInformation getPersonalInformation(Context context) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERSONAL_INFORMATION,
                Context.MODE_PRIVATE);
        String objectJson = sharedPreferences.getString(PERSONAL_INFORMATION, "");
        // Gson returns null for empty input, so this returns null until setPersonalInformation has
        // stored something.
        PersonalInformation personalInformation = gson.fromJson(
                objectJson, PersonalInformation.class);
        return personalInformation;
    }

    /**
     * HR招聘号
     */
    public static void setEmpid(Context context, String empid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(EMPID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null empid is stored through putString and reads back as null, not the default.
        editor.putString(EMPID, empid);
        editor.commit();
    }

    public static String getEmpid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(EMPID,
                Context.MODE_PRIVATE);
        String empid = sharedPreferences.getString(EMPID, "");
        return empid;
    }

    /**
     * 工会列表
     */
    public static void setLabourUnionList(Context context, List<LabourUnion> labourUnionList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LABOUR_UNION_LIST,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // gson.toJson(null) writes the text "null", which also parses back to null.
        String objectJson = gson.toJson(labourUnionList);
        editor.putString(LABOUR_UNION_LIST, objectJson);
        editor.commit();
    }

    public static List<LabourUnion> getLabourUnionList(Context context) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(LABOUR_UNION_LIST,
                Context.MODE_PRIVATE);
        String objectJson = sharedPreferences.getString(LABOUR_UNION_LIST, "");
        // The anonymous TypeToken subclass keeps the generic type List<LabourUnion>, so Gson
        // builds LabourUnion elements instead of generic maps.
        Type listType = new TypeToken<List<LabourUnion>>() {
        }.getType();
        // Null until a list has been saved; otherwise a new list parsed from the stored JSON on
        // each call.
        List<LabourUnion> labourUnionList = gson.fromJson(objectJson, listType);
        return labourUnionList;
    }

    /**
     * 系统配置
     */
    public static void setSystemConfigureList(Context context, List<SystemConfigure> systemConfigureList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SYSTEM_CONFIGURE_LIST,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole list is stored as one JSON array string under SYSTEM_CONFIGURE_LIST.
        String objectJson = gson.toJson(systemConfigureList);
        editor.putString(SYSTEM_CONFIGURE_LIST, objectJson);
        editor.commit();
    }

    public static List<SystemConfigure> getSystemConfigureList(Context context) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SYSTEM_CONFIGURE_LIST,
                Context.MODE_PRIVATE);
        String objectJson = sharedPreferences.getString(SYSTEM_CONFIGURE_LIST, "");
        // The TypeToken gives Gson the element type SystemConfigure; without it the elements would
        // not be SystemConfigure objects.
        Type listType = new TypeToken<List<SystemConfigure>>() {
        }.getType();
        // Null when nothing has been stored, so ObjectModel.getSystemConfigure would leave its
        // fields unchanged for this result.
        List<SystemConfigure> systemConfigureList = gson.fromJson(objectJson, listType);
        return systemConfigureList;
    }
    /**
     *  EAP老师
     * @param context
     * @param eapTeacherList
     */
    public static void setEAPTeacherList(Context context, List<String> eapTeacherList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(EAP_TEACHER_LIST,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String objectJson = gson.toJson(eapTeacherList);
        editor.putString(EAP_TEACHER_LIST, objectJson);
        editor.commit();
    }

    public static List<String> getEAPTeacherList(Context context) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(EAP_TEACHER_LIST,
                Context.MODE_PRIVATE);
        String objectJson = sharedPreferences.getString(EAP_TEACHER_LIST, "");
        // The TypeToken here is List<String>, so each teacher entry comes back as a plain string.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> eapTeacherList = gson.fromJson(objectJson, listType);
        return eapTeacherList;
    }

}
