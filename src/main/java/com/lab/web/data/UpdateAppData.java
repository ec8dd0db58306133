/*
 * Carries one app-update record between Android components through a Parcel. Getters and setters
 * expose six private fields; writeToParcel flattens them, and CREATOR builds a fresh instance by
 * reading them back in the same sequence.
 */
package com.lab.web.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateAppData implements Parcelable {

	public String getVersionId() {
		return VersionId;
	}

	public void setVersionId(String versionId) {
		VersionId = versionId;
	}

	public String getVersionNo() {
		return VersionNo;
	}

	public void setVersionNo(String versionNo) {
		VersionNo = versionNo;
	}

	public int getVersionType() {
		return VersionType;
	}

	public void setVersionType(int versionType) {
		VersionType = versionType;
	}

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionContent() {
		return VersionContent;
	}

	public void setVersionContent(String versionContent) {
		VersionContent = versionContent;
	}

	public String getVersionLink() {
		return VersionLink;
	}

	public void setVersionLink(String versionLink) {
		VersionLink = versionLink;
	}

	/**
	 * 更新的Id
	 */
	private String VersionId;
	/**
	 * 版本号
	 */
	private String VersionNo;
	/**
	 * 更新类型
	 */
	private int VersionType;
	/**
	 * 客户端版本号
	 */
	private int VersionCode;

	/**
	 * 更新说明
	 */
	private String VersionContent;

	/**
	 * 下载地址
	 */
	private String VersionLink;

	/**
	 * Reads strings and ints in exactly the order writeToParcel writes them: VersionId, VersionNo,
	 * VersionType, VersionCode, VersionContent, VersionLink. A Parcel stores no field names, so
	 * adding, removing or reordering a field on only one side shifts every later value.
	 */
	public static final Parcelable.Creator<UpdateAppData> CREATOR = new Parcelable.Creator<UpdateAppData>() {
		@Override
		public UpdateAppData createFromParcel(Parcel source) {
			UpdateAppData message = new UpdateAppData();
			message.VersionId = source.readString();
			message.VersionNo = source.readString();
			message.VersionType = source.readInt();
			message.VersionCode = source.readInt();
			message.VersionContent = source.readString();
			message.VersionLink = source.readString();

			return message;
		}

		@Override
		public UpdateAppData[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill when it
			// unparcels arrays.
			return new UpdateAppData[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero declares that the written contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.VersionId);
		dest.writeString(this.VersionNo);
		dest.writeInt(this.VersionType);
		dest.writeInt(this.VersionCode);
		dest.writeString(this.VersionContent);
		dest.writeString(this.VersionLink);
	}
}
