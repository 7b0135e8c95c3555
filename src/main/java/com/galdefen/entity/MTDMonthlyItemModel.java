/*
 * Carries an item's name, ID and two totals, together with a list of ItemModel entries. The
 * constructor stores each argument as given, with no setters to change it. Only the getters and
 * toString read the values back.
 */
package com.galdefen.entity;

import java.util.List;

public class MTDMonthlyItemModel {
	private String ItemName;
	private String ItemID;
	private String Total;
	private String TotalAmount;
	/**
	 * Held by reference, so changes made to the list after construction show through getItemModels
	 * and toString.
	 */
	private List<ItemModel> itemModels;

	public MTDMonthlyItemModel(String ItemName, String ItemID, String Total,
			String TotalAmount, List<ItemModel> itemModels) {
		this.ItemName = ItemName;
		this.ItemID = ItemID;
		this.Total = Total;
		this.TotalAmount = TotalAmount;
		this.itemModels = itemModels;
	}

	public String getItemName() {
		return ItemName;
	}

	public String getItemID() {
		return ItemID;
	}

	public String getTotal() {
		return Total;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public List<ItemModel> getItemModels() {
		return itemModels;
	}

	@Override
	public String toString() {
		// The list part of this string comes from the list's own toString, which prints each
		// ItemModel through its toString.
		return "MTDMonthlyItemModel{ItemName='" + ItemName + "', ItemID='"
				+ ItemID + "', Total='" + Total + "', TotalAmount='" + TotalAmount
				+ "', itemModels=" + itemModels + "}";
	}

}
