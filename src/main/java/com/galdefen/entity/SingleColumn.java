/*
 * Pairs a name with an image string; setName can rename the entry, while the image is fixed at
 * construction.
 */
package com.galdefen.entity;

public class SingleColumn {
	private String name;
	private String strImage;

	public SingleColumn(String name, String image) {
		this.name = name;
		this.strImage = image;
	}

	public String getName() {
		return this.name;
	}

	public String getImage() {
		return strImage;
	}

	public void setName(String columnName) {
		this.name = columnName;
	}
}
