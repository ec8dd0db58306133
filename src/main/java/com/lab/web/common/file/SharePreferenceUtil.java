/*
 * Reads and writes a fixed set of login, setup and version values in one private SharedPreferences
 * file chosen by name. The constructor creates a single editor that every setter reuses. Each
 * setter puts one key and commits it at once. Each getter reads its key with a hard-coded default
 * that applies until the value is first written. Instances built with the same file name see the
 * same stored values.
 */
package com.lab.web.common.file;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * SharedPreferences 数据存取类
 */  
public class SharePreferenceUtil {
    /**
     * Backing store. Values live in the file named at construction, not in this object.
     */
    private SharedPreferences sp;  
    /**
     * Created once and shared by all setters. Each setter commits its own change right away, so no
     * batch is left pending.
     */
    private SharedPreferences.Editor editor;  

    /** 
     * SharePreferenceUtil构造函数
     * @param cxt 
     *            Context 
     * @param file_name
     * 			  文件名
     */  
    public SharePreferenceUtil(Context cxt, String file_name) {  
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sp = cxt.getSharedPreferences(file_name, Context.MODE_PRIVATE);  
        this.editor = sp.edit();  
    }  
    
    /**
     * 设置userId
     * @param value
     */
    public void setUserId(String value) {  
        editor.putString("userId", value);  
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();  
    }
    
    /**
     * 获取userId
     * @return userId的值
     */
    public String getUserId() {  
        // Returns "" rather than null when nothing has been stored, so callers test for the empty
        // string.
        return sp.getString("userId", "");  
    }  
    
    
    /**
     * 设置ClientUserId
     * @param value
     */
    public void setClientUserId(String value) {  
        editor.putString("clientUserId", value);  
        editor.commit();  
    }
    
    /**
     * 获取ClientUserId
     * @return clientUserId的值
     */
    public String getClientUserId() {  
        // Same default as getUserId: "" until setClientUserId has run.
        return sp.getString("clientUserId", "");  
    }  
    
    /**
     * 设置loginToken
     * @param value
     */
    public void setLoginToken(String value) {  
        editor.putString("loginToken", value);  
        editor.commit();  
    }
    
    /**
     * 获取loginToken
     * @return loginToken的值
     */
    public String getLoginToken() {  
        // Returns "" until a token has been saved.
        return sp.getString("loginToken", "");  
    }
    
    
    /**
     * 设置nowCompleteLogin
     * @param flag
     */
    public void setNowCompleteLogin(boolean flag) {  
        editor.putBoolean("nowCompleteLogin", flag);  
        editor.commit();  
    }
    
    /**
     * 获取nowCompleteLogin
     * @return nowCompleteLogin的值
     */
    public boolean getNowCompleteLogin() {  
        // Reads false until setNowCompleteLogin(true) has been committed.
        return sp.getBoolean("nowCompleteLogin", false);  
    }
    
    /**
     * 设置isFirstOpen
     * @param flag
     */
    public void setIsFirstOpen(boolean flag) {  
        editor.putBoolean("isFirstOpen", flag);  
        editor.commit();  
    }
    
    /**
     * 获取isFirstOpen
     * @return isFirstOpen的值
     */
    public boolean getIsFirstOpen() {  
        // Defaults to true, so a fresh install reports a first open until setIsFirstOpen(false) is
        // stored.
        return sp.getBoolean("isFirstOpen", true);  
    }
    
    
    /**
     * Stored under the key "findIndex", the same key getFindChooseIndex reads.
     */
    public void setFindChooseIndex(int index){
    	editor.putInt("findIndex", index);
    	editor.commit();
    }
    /**
     * 动态界面选择的index
     */
    public int getFindChooseIndex(){
    	// Returns 0, the first index, when no choice has been saved yet.
    	return sp.getInt("findIndex", 0);
    }
    
    
    
    /**
     * 设置isUnzipHtml
     * @param flag
     */
    public void setIsUnzipHtml(boolean flag) {  
        // The stored key is "hasCopyHtml", not a name matching the method. getIsUnzipHtml reads
        // the same key, so the two stay paired.
        editor.putBoolean("hasCopyHtml", flag);  
        editor.commit();  
    }
    
    /**
     * 获取isUnzipHtml
     * @return isUnzipHtml的值
     */
    public boolean getIsUnzipHtml() {  
        // Reads false until the flag has been written.
        return sp.getBoolean("hasCopyHtml", false);  
    }
    
    
    /**
     * 设置字体版本号
     * @param code
     */
    public void setFontVersion(int code) {  
        // Paired with getFontVersion, whose default is 1 rather than 0.
        editor.putInt("fontVersion", code);  
        editor.commit();  
    }
    
    
    /**
     * 保存登录时间
     * @param time
     */
    public void setLoginTime(long time) {  
        // Stored as a long so that a millisecond-sized value fits without truncation.
        editor.putLong("loginTime", time);  
        editor.commit();  
    }
    
    /**
     * 获取登录时间
     * @return loginTime的值
     */
    public long getLoginTime() {  
        // Returns 0 when no login time has been saved.
        return sp.getLong("loginTime", 0);  
    }
    
    
    
    
    
    /**
     * 获取字体版本号 
     * @return fontVersion的值
     */
    public int getFontVersion() {  
        // Defaults to 1, so an install that never stored a version reads as version 1.
        return sp.getInt("fontVersion", 1);  
    }
    
    
    
    /**
     * 设置isShowGuide
     * @param flag
     */
    public void setIsShowGuide(boolean flag) {  
        // Keys are case-sensitive, so the capitalised "IsShowGuide" must match exactly in the
        // getter.
        editor.putBoolean("IsShowGuide", flag);  
        editor.commit();  
    }
    
    /**
     * 设置Version
     * @param flag
     */
    public void setVersion(boolean flag) {  
        // Stores a boolean under "Version". getVersion reads it back with a default of true.
        editor.putBoolean("Version", flag);  
        editor.commit();  
    }
    
    
    
    /**
     * 获取isShowGuide
     * @return isShowGuide
     */
    public boolean getIsShowGuide() {  
        // Reads false until the guide flag has been set.
        return sp.getBoolean("IsShowGuide", false);  
    }
    
    /**
     * 获取Version
     * @return Version
     */
    public boolean getVersion() {  
        // Reads true until a value is stored.
        return sp.getBoolean("Version", true);  
    }
    
    
    
    
    
    
    /**
     * 设置IsFileDownload
     * @param flag
     */
    public void setIsFileDownload(boolean flag) {  
        // Paired with getIsFileDownload, which reads false when this has never been called.
        editor.putBoolean("IsFileDownload", flag);  
        editor.commit();  
    }
    
    
    
    /**
     * 获取IsFileDownload
     * @return IsFileDownload
     */
    public boolean getIsFileDownload() {  
        return sp.getBoolean("IsFileDownload", false);  
    }
    
    /**
     * 设置appCode
     * @param code
     */
    public void setAppCode(int code) {  
        editor.putInt("appCode", code);  
        editor.commit();  
    }
    
    /**
     * 获取appCode
     * @return appCode的值
     */
    public int getAppcode() {  
        // Returns 0 until setAppCode has stored a value.
        return sp.getInt("appCode", 0);  
    }
}
