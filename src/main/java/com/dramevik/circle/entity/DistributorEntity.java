/*
 * Carries one dealer's id, name and address as plain strings, with accessors and a toString that
 * prints all three for logging.
 */
package com.dramevik.circle.entity;

public class DistributorEntity {
	
	private String distributorAddress;// 经销商地址
	private String distributorId;// 经销商id
	private String distributorName;// 经销商名称

	public String getDistributorAddress() {
		return distributorAddress;
	}

	public void setDistributorAddress(String distributorAddress) {
		this.distributorAddress = distributorAddress;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	@Override
	public String toString() {
		return "DistributorEntity{" +
				"distributorAddress='" + distributorAddress + '\'' +
				", distributorId='" + distributorId + '\'' +
				", distributorName='" + distributorName + '\'' +
				'}';
	}
}
