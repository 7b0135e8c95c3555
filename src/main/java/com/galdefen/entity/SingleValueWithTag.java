/*
 * Pairs a value with a tag and a Chekced flag that starts false. Because the flag is a boxed
 * Boolean, setChekced can store null, which getChekced then returns.
 */
package com.galdefen.entity;

public class SingleValueWithTag {
	private Boolean Chekced = false;
	private String Value;
	private String Tag;
	public Boolean getChekced() {
		return Chekced;
	}

	public void setChekced(Boolean chekced) {
		Chekced = chekced;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public SingleValueWithTag(String Value, String Tag) {
		this.Value = Value;
		this.Tag = Tag;
	}

}
