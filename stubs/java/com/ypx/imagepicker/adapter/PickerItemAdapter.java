// Stand-in for ImagePicker's PickerItemAdapter: the grid adapter a presenter's item-click hook receives.
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}
