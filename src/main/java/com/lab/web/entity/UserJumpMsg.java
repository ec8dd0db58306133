/*
 * Serializable bean of account, sign-in, level and jiFen values, each exposed through a getter and
 * a setter with no logic. Java serialization writes every field because none is transient, and the
 * photo travels as a URL string rather than an image.
 */
package com.lab.web.entity;

import java.io.Serializable;

public class UserJumpMsg implements Serializable {
	private String accountName; //用户账号
	private String accountLevel; //用户账号等级
	/**
	 * A long, so ids beyond the int range fit.
	 */
	private long userID; //用户id
	private int signDay; //会员签到的次数
	private String photoImg; // 用户头像 URL
	
	/**
	 * The three jiFen counters are independent ints; this class neither computes jiFenNext from
	 * jiFenNow nor checks their range.
	 */
	private int jiFenNow; //现在的积分
	private int jiFenNext; //还差的积分
	private int jiFenNextDay; //累计签到  还差 多少天 
	private String accountNextLevel; //下一等级的 名字
	/**
	 * userLevel is an int, while accountLevel and accountNextLevel are strings.
	 */
	private int userLevel; //进几级
	/**
	 * userLevelID is separate from userLevel, and nothing in this class ties the two together.
	 */
	private int userLevelID;

	public int getUserLevelID() {
		return userLevelID;
	}

	public void setUserLevelID(int userLevelID) {
		this.userLevelID = userLevelID;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getAccountNextLevel() {
		return accountNextLevel;
	}

	public void setAccountNextLevel(String accountNextLevel) {
		this.accountNextLevel = accountNextLevel;
	}

	public int getJiFenNow() {
		return jiFenNow;
	}

	public void setJiFenNow(int jiFenNow) {
		this.jiFenNow = jiFenNow;
	}

	public int getJiFenNext() {
		return jiFenNext;
	}

	public void setJiFenNext(int jiFenNext) {
		this.jiFenNext = jiFenNext;
	}

	public int getJiFenNextDay() {
		return jiFenNextDay;
	}

	public void setJiFenNextDay(int jiFenNextDay) {
		this.jiFenNextDay = jiFenNextDay;
	}

	public String getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(String photoImg) {
		this.photoImg = photoImg;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountLevel() {
		return accountLevel;
	}

	public void setAccountLevel(String accountLevel) {
		this.accountLevel = accountLevel;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getSignDay() {
		return signDay;
	}

	public void setSignDay(int signDay) {
		this.signDay = signDay;
	}

}
