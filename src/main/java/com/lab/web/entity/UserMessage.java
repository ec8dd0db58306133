/*
 * Serializable snapshot of a user's profile, balances and order counters, held as private fields
 * with one getter and one setter each and no logic. Money-like totals are boxed Double values that
 * stay null until set, while counters are ints that default to zero.
 */
package com.lab.web.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; levelPng holds a Bitmap, which does not implement Serializable, so it is transient
 * and not carried.
 */
public class UserMessage implements Serializable {

	public long getDisRoleId() {
		return DisRoleId;
	}

	public void setDisRoleId(long disRoleId) {
		DisRoleId = disRoleId;
	}

	private long DisRoleId;

	/**
	 * 优惠券数量
	 */
	private int CouponCnt;
	
	public int getCouponCnt() {
		return CouponCnt;
	}

	public void setCouponCnt(int couponCnt) {
		CouponCnt = couponCnt;
	}

	/**
	 * drawable is a plain int copied in and out, and unlike the Bitmap below it is serialized.
	 */
	private int drawable;
	
	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	/**
	 * 记录用户身上的 图片
	 */
	private transient Bitmap levelPng;

	/**
	 * Returns null after the object has been deserialized, because the transient field is not
	 * restored; callers must set it again.
	 */
	public Bitmap getLevelPng() {
		return levelPng;
	}

	public void setLevelPng(Bitmap levelPng) {
		this.levelPng = levelPng;
	}

	/**
	 * 入口
	 */
	private String FromEntranceName;

	public String getFromEntranceName() {
		return FromEntranceName;
	}

	public void setFromEntranceName(String fromEntranceName) {
		FromEntranceName = fromEntranceName;
	}

	/**
	 * 微信 openID
	 */
	private String OpenId;
	/**
	 * OpenId is stored exactly as given, with no format check here.
	 */
	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		OpenId = openId;
	}

	/**
	 * 判断 是否存在多个子账号
	 */
	public int getIsExistMultiProfile() {
		return IsExistMultiProfile;
	}

	/**
	 * Stored as an int rather than a boolean, so callers test it against numbers; the class itself
	 * gives no value a meaning.
	 */
	public void setIsExistMultiProfile(int isExistMultiProfile) {
		IsExistMultiProfile = isExistMultiProfile;
	}

	/**
	 * 判断 是否存在多个子账号
	 */
	private int IsExistMultiProfile;

	/**
	 * 用户 id 必传
	 */
	private long UserId;

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	private String Photo;

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	private String NickName;

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/**
	 * UserLevel is a String, while UserLevelNo below is an int; each setter writes its own field,
	 * and nothing keeps the two in step.
	 */
	private String UserLevel;

	public String getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	/**
	 * QrSrc, Photo and InvitationCode are plain strings stored unchanged, and any URL or code
	 * format is left to the caller.
	 */
	private String QrSrc;

	public String getQrSrc() {
		return QrSrc;
	}

	public void setQrSrc(String qrSrc) {
		QrSrc = qrSrc;
	}

	private String InvitationCode;

	public String getInvitationCode() {
		return InvitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		InvitationCode = invitationCode;
	}

	/**
	 * Balance and the three totals after it are boxed Double values, so they read back as null
	 * until set, and unboxing one into a double in that case throws NullPointerException.
	 */
	private Double Balance;

	public Double getBalance() {
		return Balance;
	}

	public void setBalance(Double balance) {
		Balance = balance;
	}

	private Double TotalPaidPostfeePrice;

	public Double getTotalPaidPostfeePrice() {
		return TotalPaidPostfeePrice;
	}

	public void setTotalPaidPostfeePrice(Double totalPaidPostfeePrice) {
		TotalPaidPostfeePrice = totalPaidPostfeePrice;
	}

	private Double SumSalesVolume;

	public Double getSumSalesVolume() {
		return SumSalesVolume;
	}

	public void setSumSalesVolume(Double sumSalesVolume) {
		SumSalesVolume = sumSalesVolume;
	}

	private Double ThisMonSalesVolume;

	public Double getThisMonSalesVolume() {
		return ThisMonSalesVolume;
	}

	public void setThisMonSalesVolume(Double thisMonSalesVolume) {
		ThisMonSalesVolume = thisMonSalesVolume;
	}

	private int UserLevelNo;

	public int getUserLevelNo() {
		return UserLevelNo;
	}

	public void setUserLevelNo(int userLevelNo) {
		UserLevelNo = userLevelNo;
	}

	/**
	 * The order counters from here on are plain ints that default to zero, and no method checks
	 * them for negative values.
	 */
	private int WaitPayCnt;

	public int getWaitPayCnt() {
		return WaitPayCnt;
	}

	public void setWaitPayCnt(int waitPayCnt) {
		WaitPayCnt = waitPayCnt;
	}

	private int YetPayCnt;

	public int getYetPayCnt() {
		return YetPayCnt;
	}

	public void setYetPayCnt(int yetPayCnt) {
		YetPayCnt = yetPayCnt;
	}

	private int ReceiptOfGoodsCnt;

	public int getReceiptOfGoodsCnt() {
		return ReceiptOfGoodsCnt;
	}

	public void setReceiptOfGoodsCnt(int receiptOfGoodsCnt) {
		ReceiptOfGoodsCnt = receiptOfGoodsCnt;
	}

	private int ArticlePopularity;

	public int getArticlePopularity() {
		return ArticlePopularity;
	}

	public void setArticlePopularity(int articlePopularity) {
		ArticlePopularity = articlePopularity;
	}

	private int ThisMonOrderCnt;

	public int getThisMonOrderCnt() {
		return ThisMonOrderCnt;
	}

	public void setThisMonOrderCnt(int thisMonOrderCnt) {
		ThisMonOrderCnt = thisMonOrderCnt;
	}

	private int ChildCount;

	public int getChildCount() {
		return ChildCount;
	}

	public void setChildCount(int childCount) {
		ChildCount = childCount;
	}

	private int UnreadNoticeCount;

	public int getUnreadNoticeCount() {
		return UnreadNoticeCount;
	}

	public void setUnreadNoticeCount(int unreadNoticeCount) {
		UnreadNoticeCount = unreadNoticeCount;
	}

	/**
	 * 是否成功登录(自动绑定了手机号码)
	 */
	private boolean IsBizSuccess = false;

	/**
	 * 是否绑定了手机号码
	 */
	private boolean IsBindPhone = false;

	/**
	 * The accessors for IsBindPhone are named isBindPhone and setBindPhone, so bean introspection
	 * sees the property as bindPhone; bizSuccess below follows the same pattern.
	 */
	public boolean isBindPhone() {
		return IsBindPhone;
	}

	public void setBindPhone(boolean isBindPhone) {
		IsBindPhone = isBindPhone;
	}

	public boolean isBizSuccess() {
		return IsBizSuccess;
	}

	public void setBizSuccess(boolean isBizSuccess) {
		IsBizSuccess = isBizSuccess;
	}

}
