/*
 * Plain holder for one area record: public mutable fields with no logic, plus string constants
 * whose values match each field's name in capitalized form, such as LEVEL for level.
 */
package com.lab.web.data;

public class AreaData {
	public static final String LEVEL = "Level";
	public static final String ZIPCODE = "ZipCode";
	public static final String PARENTID = "ParentID";
	public static final String AREANAME = "AreaName";
	public static final String AREAID = "AreaID";
	public static final String ORDERID = "OrderID";

	public int level;
	public String zipCode;
	public String parentId;
	public String areaName;
	public String areaId;
	public int orderId;
}
