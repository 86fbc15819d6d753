/*
 * Holds one process-wide copy of the order form. It covers the consignee address, delivery method,
 * invoice details with their own address, email, remark and pickup store. Every field is a string
 * defaulting to "". getInstance creates the object lazily under the class lock, so every screen
 * that reads or writes it sees the same fields. Nothing here resets them, so a value stays until a
 * setter overwrites it.
 */
package com.briletix.domain;

/**
 * 订单信息（收货、发票、自取门店），结算时一并提交。One instance for the whole process.
 */
public class InvoiceMsg {

	/**
	 * Null until the first getInstance call. From then on, the same object is kept for the life of
	 * the process.
	 */
	private static InvoiceMsg uniqueInstance = null;
	/**
	 * The constructor is private, so getInstance is the only way to get an instance. The field
	 * initializers below run once, inside it.
	 */
	private InvoiceMsg(){}

	/**
	 * synchronized, so two threads making the first call at the same moment still end up with one
	 * shared instance.
	 */
	public static synchronized InvoiceMsg getInstance() {
		if (uniqueInstance == null) {uniqueInstance = new InvoiceMsg();}
		return uniqueInstance;
	}

	private String Consignee = "";// 收货人
	/**
	 * Display names of the chosen province, city and district, kept alongside the matching IDs
	 * below.
	 */
	private String ProvinceTxt = "";
	private String CityTxt = "";
	private String DistrictTxt = "";
	/**
	 * Region IDs of the delivery address, stored as strings rather than numbers.
	 */
	private String CountryId = "";
	private String ProvinceId = "";
	private String CityId = "";
	private String DistrictId = "";
	private String Street = "";
	private String Mobile = "";
	private String Phone = "";
	private String ZipCode = "";
	private String DeliveryId = "";// 配送方式：1 送货上门，4 门店自取
	private String NeedInvoice = "";// 是否需要发票：1/0
	private String InvoiceType = "";// 发票类型：1 个人，2 单位
	private String InvoiceTitle = "";// 单位名称
	/**
	 * The invoice recipient's address mirrors the consignee fields above but is stored separately.
	 * Setting one group never changes the other.
	 */
	private String InvoiceConsignee = "";
	private String InvoiceCountryId = "";
	private String InvoiceProvinceId = "";
	private String InvoiceCityId = "";
	private String InvoiceDistrictId = "";
	private String InvoiceStreet = "";
	private String InvoiceMobile = "";
	private String InvoicePhone = "";
	private String InvoiceZipCode = "";
	/**
	 * Contact email, held apart from both address groups.
	 */
	private String Email = "";
	private String Remark = "";// 备注
	private String SubbranchShopID = "";// 自取门店
	/**
	 * Further details of the pickup store, stored next to SubbranchShopID and set independently of
	 * it.
	 */
	private String SubbranchName = "";
	private String SubbranchTelephone = "";
	private String SubbranchCard = "";
	private String SubbranchShopName = "";

	public String getConsignee() {
		return Consignee;
	}
	/**
	 * Setters keep the given reference as is. Passing null makes the matching getter return null
	 * instead of "".
	 */
	public void setConsignee(String consignee) {
		Consignee = consignee;
	}
	public String getProvinceTxt() {
		return ProvinceTxt;
	}
	public void setProvinceTxt(String provinceTxt) {
		ProvinceTxt = provinceTxt;
	}
	public String getCityTxt() {
		return CityTxt;
	}
	public void setCityTxt(String cityTxt) {
		CityTxt = cityTxt;
	}
	public String getDistrictTxt() {
		return DistrictTxt;
	}
	public void setDistrictTxt(String districtTxt) {
		DistrictTxt = districtTxt;
	}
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
	public String getDeliveryId() {
		return DeliveryId;
	}
	public void setDeliveryId(String deliveryId) {
		DeliveryId = deliveryId;
	}
	public String getNeedInvoice() {
		return NeedInvoice;
	}
	public void setNeedInvoice(String needInvoice) {
		NeedInvoice = needInvoice;
	}
	public String getInvoiceType() {
		return InvoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}
	public String getInvoiceTitle() {
		return InvoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}
	public String getInvoiceConsignee() {
		return InvoiceConsignee;
	}
	public void setInvoiceConsignee(String invoiceConsignee) {
		InvoiceConsignee = invoiceConsignee;
	}
	public String getInvoiceCountryId() {
		return InvoiceCountryId;
	}
	public void setInvoiceCountryId(String invoiceCountryId) {
		InvoiceCountryId = invoiceCountryId;
	}
	public String getInvoiceProvinceId() {
		return InvoiceProvinceId;
	}
	public void setInvoiceProvinceId(String invoiceProvinceId) {
		InvoiceProvinceId = invoiceProvinceId;
	}
	public String getInvoiceCityId() {
		return InvoiceCityId;
	}
	public void setInvoiceCityId(String invoiceCityId) {
		InvoiceCityId = invoiceCityId;
	}
	public String getInvoiceDistrictId() {
		return InvoiceDistrictId;
	}
	public void setInvoiceDistrictId(String invoiceDistrictId) {
		InvoiceDistrictId = invoiceDistrictId;
	}
	public String getInvoiceStreet() {
		return InvoiceStreet;
	}
	public void setInvoiceStreet(String invoiceStreet) {
		InvoiceStreet = invoiceStreet;
	}
	public String getInvoiceMobile() {
		return InvoiceMobile;
	}
	public void setInvoiceMobile(String invoiceMobile) {
		InvoiceMobile = invoiceMobile;
	}
	public String getInvoicePhone() {
		return InvoicePhone;
	}
	public void setInvoicePhone(String invoicePhone) {
		InvoicePhone = invoicePhone;
	}
	public String getInvoiceZipCode() {
		return InvoiceZipCode;
	}
	public void setInvoiceZipCode(String invoiceZipCode) {
		InvoiceZipCode = invoiceZipCode;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getRemark() {
		return Remark;
	}
	public String getSubbranchShopID() {
		return SubbranchShopID;
	}
	public void setSubbranchShopID(String subbranchShopID) {
		SubbranchShopID = subbranchShopID;
	}
	public String getSubbranchName() {
		return SubbranchName;
	}
	public void setSubbranchName(String subbranchName) {
		SubbranchName = subbranchName;
	}
	public String getSubbranchTelephone() {
		return SubbranchTelephone;
	}
	public void setSubbranchTelephone(String subbranchTelephone) {
		SubbranchTelephone = subbranchTelephone;
	}
	public String getSubbranchCard() {
		return SubbranchCard;
	}
	public void setSubbranchCard(String subbranchCard) {
		SubbranchCard = subbranchCard;
	}
	public String getSubbranchShopName() {
		return SubbranchShopName;
	}
	public void setSubbranchShopName(String subbranchShopName) {
		SubbranchShopName = subbranchShopName;
	}
}
