/*
 * Holds two column strings from the constructor plus a tag that starts "" and is set only through
 * setTag; both columns can be replaced later through setcolumn1 and setcolumn2.
 */
package com.galdefen.entity;

public class TwoColumnEntity {
	private String _column1 = "";
	private String _column2 = "";
	private String tag= "";;

	public TwoColumnEntity(String column1, String column2) {
		this._column1 = column1;
		this._column2 = column2;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String GetColumn1() {
		return this._column1;
	}

	public String GetColumn2() {
		return this._column2;
	}

	public void setcolumn1(String column1) {
		this._column1 = column1;
	}

	public void setcolumn2(String column2) {
		this._column2 = column2;
	}
}
