/*
 * Holds a ticket number and two title-and-value pairs, set once by the constructor in that order.
 * GetTitle returns the ticketNo argument, and each row getter returns its matching string, so null
 * arguments come back as null.
 */
package com.galdefen.entity;

public class TwoRowTwoColumnEntity {
	private String _ticketNo = "";
	private String _row1Title = "";
	private String _row1Value = "";
	private String _row2Title = "";
	private String _row2Value = "";

	public TwoRowTwoColumnEntity(String ticketNo, String row1Title,
			String row1Value, String row2Title, String row2Value) {
		this._ticketNo = ticketNo;
		this._row1Title = row1Title;
		this._row1Value = row1Value;
		this._row2Title = row2Title;
		this._row2Value = row2Value;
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
}
