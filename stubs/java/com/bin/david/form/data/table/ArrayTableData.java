// Stand-in for SmartTable's ArrayTableData: a table given as column titles and a column-major array
// (data[column][row]).
package com.bin.david.form.data.table;

import com.bin.david.form.data.format.draw.TextDrawFormat;

public class ArrayTableData<T> {
    private final String tableName;
    private final String[] titleNames;
    private final T[][] data;
    private final TextDrawFormat<T> drawFormat;

    private ArrayTableData(String tableName, String[] titleNames, T[][] data, TextDrawFormat<T> drawFormat) {
        this.tableName = tableName;
        this.titleNames = titleNames;
        this.data = data;
        this.drawFormat = drawFormat;
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data,
                                               TextDrawFormat<T> drawFormat) {
        return new ArrayTableData<>(tableName, titleNames, data, drawFormat);
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getTitleNames() {
        return titleNames;
    }

    public T[][] getData() {
        return data;
    }

    public TextDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }
}
