/*
 * List adapter for the sales lines being added on the create screen. It holds the list it is given
 * by reference, inflates rows through a ViewHolder, and makes each row's remove icon ask for
 * confirmation before deleting. A confirmed delete writes back into the owning SOCreateSOActivity:
 * it removes the same index from lstItemCode, subtracts the line's quantities from the running
 * totals and refreshes the total labels.
 */
package com.galdefen.India;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.India.model.SalesLineItem;
import com.galdefen.suzhou.R;

import java.text.DecimalFormat;
import java.util.List;

public class SoAddSalesLineAdapter extends BaseAdapter {

	/**
	 * Assigned from the constructor argument, so the adapter and the caller work on the same list
	 * object.
	 */
	List<SalesLineItem> lstSalesLines = null;

    SOCreateSOActivity act ;
	private LayoutInflater inflater;

	public SoAddSalesLineAdapter(List<SalesLineItem> lstSalesLines, SOCreateSOActivity act) {
		this.lstSalesLines = lstSalesLines;

		inflater = LayoutInflater.from(act);
		this.act = act;
	}
	
	/**
	 * Removes without calling notifyDataSetChanged, so the caller must refresh the list view and
	 * keep lstItemCode aligned itself.
	 */
	public void RemoveItem(int idx){
		lstSalesLines.remove(idx);
	}

	@Override
    public int getCount() {
        return lstSalesLines.size();
    }

    @Override
    public Object getItem(int position) {
        return lstSalesLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	@Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in the view tag, so lookups and text colours are set
        // only once per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row layout's own root layout params are not
            // applied.
            convertView = inflater.inflate(R.layout.lv_india_add_sales_line, null);
            holder.tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);
			holder.tvQty = (TextView)convertView.findViewById(R.id.tvQty);
			holder.tvKGQty = (TextView)convertView.findViewById(R.id.tvKGQty);
			holder.imgRemove = (ImageView)convertView.findViewById(R.id.imgRemove);

			holder.tvQty.setTextColor(Color.BLACK);
			holder.tvKGQty.setTextColor(Color.BLACK);
			holder.tvProductName.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


		// The item and the index are captured at bind time, so the confirm callback acts on the
		// line this row showed when it was last bound.
		final SalesLineItem sli = lstSalesLines.get(index);

		// The listener is replaced on every bind, so a recycled row never keeps the index of the
		// row it showed before.
		holder.imgRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new XPopup.Builder(act)
						.asCustom(new CommonConfirmPopupView(act).setTitleContent(act.getString(R.string.tips), act.getString(R.string.DeleteConfirm),null)
								.setConfirmText(act.getString(R.string.Delete))
								.setCancelText(act.getString(R.string.Cancel)).setListener(new OnConfirmListener() {
							@Override
							public void onConfirm() {
								// lstSalesLines and act.lstItemCode must stay index-aligned; both
								// lose the same index.
								lstSalesLines.remove(index);
								notifyDataSetChanged();
								act.lstItemCode.remove(index);

								// Quantity is parsed as an int and kilograms as a float, and a
								// non-numeric value throws. For example, total 10 with quantity
								// "3" gives 7, and kgTotal 12.5 with "2.25" gives 10.25, shown as
								// "10.25" through the 0.00 pattern.
								act.total = act.total - Integer.parseInt(sli.getQty());
								act.tvQty.setText(String.valueOf(act.total));
								act.kgTotal = act.kgTotal - Float.parseFloat(sli.getQtyKg());
								act.tvKGQty.setText(new DecimalFormat("0.00").format(act.kgTotal));
							}
						}, null)).show();
			}
		});

        holder.tvProductName.setText(sli.getItemName());
		holder.tvKGQty.setText(sli.getQtyKg());
		holder.tvQty.setText(sli.getQty());
        return convertView;
    }

	class ViewHolder {
        TextView tvProductName, tvQty, tvKGQty;
		ImageView imgRemove;
    }

}
