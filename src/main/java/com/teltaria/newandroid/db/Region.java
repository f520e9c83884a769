/*
 * Plain holder for a row of the region table. The value of getRegion is passed as the parent id to
 * load child regions. toString returns the name, so spinners using ArrayAdapter display it.
 */
package com.teltaria.newandroid.db;

public class Region {

	private int region;
	private int parentId;
	private String regionName;
	private int regionType;
	private int agencyId;

	public int getRegion() {
		return region;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}

	public void setAgencyId(int agencyId) {
		this.agencyId = agencyId;
	}

	// 下拉框显示地区名
	@Override
	public String toString() {
		return regionName;
	}
}
