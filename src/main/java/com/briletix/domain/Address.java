/*
 * Holds one address as plain text fields: display names for country, province, city and district,
 * separate Id fields for the same four levels, and consignee contact details. Every field starts
 * as an empty string, so getters return "" rather than null until a setter stores a value; a
 * setter given null stores null.
 */
package com.briletix.domain;

public class Address {
	private String AddressID="";
	private String IsDefault="";
	private String CountryText="";
	private String ProvinceText="";
	private String CityText="";
	private String DistrictText="";
	
	private String CountryId="";
	private String ProvinceId="";
	private String CityId="";
	private String DistrictId="";
	
	
	private String ConsigneeName="";
	private String Street="";
	private String Mobile="";
	private String Phone="";
	private String ZipCode="";
	
	
	
	/**
	 * Each getter returns the field as stored, with no trimming or checks.
	 */
	public String getCountryId() {
		return CountryId;
	}
	public void setCountryId(String countryId) {
		CountryId = countryId;
	}
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getDistrictId() {
		return DistrictId;
	}
	public void setDistrictId(String districtId) {
		DistrictId = districtId;
	}
	public String getAddressID() {
		return AddressID;
	}
	public void setAddressID(String addressID) {
		AddressID = addressID;
	}
	/**
	 * IsDefault is text, not boolean, so callers compare its string value.
	 */
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
	public String getCountryText() {
		return CountryText;
	}
	public void setCountryText(String countryText) {
		CountryText = countryText;
	}
	public String getProvinceText() {
		return ProvinceText;
	}
	public void setProvinceText(String provinceText) {
		ProvinceText = provinceText;
	}
	public String getCityText() {
		return CityText;
	}
	public void setCityText(String cityText) {
		CityText = cityText;
	}
	public String getDistrictText() {
		return DistrictText;
	}
	public void setDistrictText(String districtText) {
		DistrictText = districtText;
	}
	public String getConsigneeName() {
		return ConsigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		ConsigneeName = consigneeName;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	
	
	/**
	 * Prints the text fields only. The four Id fields are left out, so two addresses that differ
	 * only in their Ids print the same.
	 */
	@Override
	public String toString() {
		return "Adress [AddressID=" + AddressID + ", IsDefault=" + IsDefault
				+ ", CountryText=" + CountryText + ", ProvinceText="
				+ ProvinceText + ", CityText=" + CityText + ", DistrictText="
				+ DistrictText + ", ConsigneeName=" + ConsigneeName
				+ ", Street=" + Street + ", Mobile=" + Mobile + ", Phone="
				+ Phone + ", ZipCode=" + ZipCode + "]";
	}
	
	
	
	
	
}
