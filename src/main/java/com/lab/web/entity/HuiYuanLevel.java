/*
 * Plain bean of private fields exposed through getters and setters, with no validation or logic.
 */
package com.lab.web.entity;

public class HuiYuanLevel {
	private int Code;
	private int Day;
	
	private int ID;
	private int UserLevel;
	private boolean IsSign;  //是否签到 
	
	/**
	 * userID is lowercase-initial and a String, unlike the int ID field; its setter assigns
	 * through this because the parameter shares the field's name.
	 */
	private String userID;
	private String DiscountName;
	/**
	 * CreatTime is held as a String, so any date parsing or formatting happens in the caller.
	 */
	private String CreatTime;
	private String LevelName;
	private String Msg; // 返回的错误消息
	
	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}
	
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	public String getDiscountName() {
		return DiscountName;
	}

	public void setDiscountName(String discountName) {
		DiscountName = discountName;
	}

	public String getCreatTime() {
		return CreatTime;
	}

	public void setCreatTime(String creatTime) {
		CreatTime = creatTime;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}
	
	
	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(int userLevel) {
		UserLevel = userLevel;
	}

	/**
	 * The boolean accessor pair is isSign and setSign rather than getIsSign, so bean introspection
	 * sees a property called sign.
	 */
	public boolean isSign() {
		return IsSign;
	}

	public void setSign(boolean isSign) {
		IsSign = isSign;
	}
}
