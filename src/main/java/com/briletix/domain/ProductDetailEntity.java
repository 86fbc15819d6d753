/*
 * Describes a product's detail attributes, namely type, clarity, colour, shape, size, weight,
 * quantity and certificate, each held as a String with a getter and setter.
 */
package com.briletix.domain;

public class ProductDetailEntity {
	/**
	 * Every field, including Weight and Qty, is a String starting as "", so numeric values stay
	 * unparsed text and getters return "" until set.
	 */
	private String Type = "";
	private String Clarity = "";
	private String Colour = "";
	private String Shape = "";
	private String Size = "";
	private String Weight = "";
	private String Qty = "";
	private String Certificate = "";

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getClarity() {
		return Clarity;
	}

	public void setClarity(String clarity) {
		Clarity = clarity;
	}

	public String getColour() {
		return Colour;
	}

	public void setColour(String colour) {
		Colour = colour;
	}

	public String getShape() {
		return Shape;
	}

	public void setShape(String shape) {
		Shape = shape;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String qty) {
		Qty = qty;
	}

	public String getCertificate() {
		return Certificate;
	}

	public void setCertificate(String certificate) {
		Certificate = certificate;
	}

}
