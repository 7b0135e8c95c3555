/*
 * Holds a ticket number and three title-and-value pairs, all set once by the constructor in that
 * order. GetTitle returns the ticketNo argument, and each GetRowNTitle or GetRowNValue returns its
 * matching string. The constructor replaces the "" initialisers, so null arguments come back as
 * null.
 */
package com.galdefen.entity;

public class ThreeRowThreeColumnEntity {
	private String _ticketNo = "";
	private String _row1Title = "";
	private String _row1Value = "";
	private String _row2Title = "";
	private String _row2Value = "";
	private String _row3Title = "";
	private String _row3Value = "";

	public ThreeRowThreeColumnEntity(String ticketNo, String row1Title,
			String row1Value, String row2Title, String row2Value,
			String row3Title, String row3Value) {
		this._ticketNo = ticketNo;
		this._row1Title = row1Title;
		this._row1Value = row1Value;
		this._row2Title = row2Title;
		this._row2Value = row2Value;
		this._row3Title = row3Title;
		this._row3Value = row3Value;
	}

	public String GetTitle() {
		return this._ticketNo;
	}

	public String GetRow1Title() {
		return this._row1Title;
	}

	public String GetRow1Value() {
		return this._row1Value;
	}

	public String GetRow2Title() {
		return this._row2Title;
	}

	public String GetRow2Value() {
		return this._row2Value;
	}

	public String GetRow3Title() {
		return this._row3Title;
	}

	public String GetRow3Value() {
		return this._row3Value;
	}
}
