/*
 * Holds five product strings that the constructor fills in the order ID, name, image URL, category
 * and website URL. Each field also has a setter, so any value can be replaced later, and the
 * getters return the latest one. No checks are made, so null or empty input is stored and returned
 * unchanged.
 */
package com.galdefen.entity;

public class ProductEntity {
	private String ID;
	private String ProductName;
	private String ProductImageURL;
	private String Category;
	private String WebsiteUrl;

	public ProductEntity(String ID, String ProductName,
			String ProductImageURL,String Category,String WebsiteUrl) {
		this.ID = ID;
		this.ProductName = ProductName;
		this.ProductImageURL = ProductImageURL;
		this.Category=Category;
		this.WebsiteUrl=WebsiteUrl;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductImageURL() {
		return ProductImageURL;
	}

	public void setProductImageURL(String productImageURL) {
		ProductImageURL = productImageURL;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getWebsiteUrl() {
		return WebsiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		WebsiteUrl = websiteUrl;
	}


}
