// Stand-in for SmartTable: a View that draws a table (optional title, column letters, column titles,
// row numbers, cells in a grid) and scrolls it by dragging.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.table.ArrayTableData;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint seqPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayTableData<T> tableData;
    private int[] colWidths = new int[0];
    private int rows, rowHeight, seqWidth, tableWidth, tableHeight;
    private float lastX, lastY;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private String cell(int col, int row) {
        T[] column = tableData.getData()[col];
        return row < column.length ? tableData.getDrawFormat().format(column[row]) : "";
    }

    private void measureTable() {
        T[][] data = tableData.getData();
        String[] titles = tableData.getTitleNames();
        int cols = Math.max(titles.length, data.length);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        config.contentStyle.fillPaint(paint);
        float contentSize = paint.getTextSize();
        rows = 0;
        for (T[] column : data) rows = Math.max(rows, column.length);
        colWidths = new int[cols];
        for (int c = 0; c < cols; c++) {
            float w = 0;
            config.columnTitleStyle.fillPaint(paint);
            if (c < titles.length && titles[c] != null) w = paint.measureText(titles[c]);
            config.contentStyle.fillPaint(paint);
            for (int r = 0; c < data.length && r < rows; r++) w = Math.max(w, paint.measureText(cell(c, r)));
            colWidths[c] = (int) w + 2 * pad;
        }
        config.columnTitleStyle.fillPaint(paint);
        rowHeight = (int) Math.max(contentSize, paint.getTextSize()) + pad;
        seqPaint.setTextSize(contentSize * 0.8f);
        seqWidth = config.showYSequence ? (int) seqPaint.measureText(String.valueOf(rows)) + 2 * pad : 0;
        tableWidth = seqWidth;
        for (int w : colWidths) tableWidth += w;
        tableHeight = rowHeight * (rows + 1 + (config.showXSequence ? 1 : 0) + (config.showTableTitle ? 1 : 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tableData != null) measureTable();
        setMeasuredDimension(resolveSize(tableData == null ? 0 : tableWidth, widthMeasureSpec),
                resolveSize(tableData == null ? 0 : tableHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) return;
        measureTable();
        String[] titles = tableData.getTitleNames();
        Rect r = new Rect();
        int y = 0;
        if (config.showTableTitle) {
            config.columnTitleStyle.fillPaint(paint);
            paint.setColor(Color.BLACK);
            String name = tableData.getTableName() == null ? "" : tableData.getTableName();
            // The table name uses the column title size in black, centred over the whole table
            // width; the library styles the table title on its own through TableConfig.
            canvas.drawText(name, (tableWidth - paint.measureText(name)) / 2f, y + rowHeight * 0.7f, paint);
            y += rowHeight;
        }
        int x0 = seqWidth;
        if (config.showXSequence) {
            int x = x0;
            for (int c = 0; c < colWidths.length; c++) {
                r.set(x, y, x + colWidths[c], y + rowHeight);
                seqPaint.setColor(Color.GRAY);
                // Letters wrap after Z, so the 27th column shows A again; the library's letter
                // sequence goes on with two letters (AA, AB...).
                drawCenter(canvas, String.valueOf((char) ('A' + c % 26)), r, seqPaint);
                x += colWidths[c];
            }
            y += rowHeight;
        }
        int x = x0;
        for (int c = 0; c < colWidths.length; c++) {
            r.set(x, y, x + colWidths[c], y + rowHeight);
            if (config.columnTitleBackground != null) config.columnTitleBackground.drawBackground(canvas, r, paint);
            config.columnTitleStyle.fillPaint(paint);
            drawCenter(canvas, c < titles.length && titles[c] != null ? titles[c] : "", r, paint);
            x += colWidths[c];
        }
        int top = y + rowHeight;
        for (int row = 0; row < rows; row++) {
            x = x0;
            int ry = top + row * rowHeight;
            for (int c = 0; c < colWidths.length; c++) {
                r.set(x, ry, x + colWidths[c], ry + rowHeight);
                config.contentStyle.fillPaint(paint);
                if (c < tableData.getData().length && row < tableData.getData()[c].length) {
                    tableData.getDrawFormat().draw(canvas, tableData.getData()[c][row], r, paint);
                }
                x += colWidths[c];
            }
        }
        // grid lines
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i <= rows + 1; i++) canvas.drawLine(x0, y + i * rowHeight, tableWidth, y + i * rowHeight, paint);
        x = x0;
        for (int c = 0; c <= colWidths.length; c++) {
            canvas.drawLine(x, y, x, top + rows * rowHeight, paint);
            if (c < colWidths.length) x += colWidths[c];
        }
        paint.setStyle(Paint.Style.FILL);
        if (config.showYSequence) {
            int sx = config.fixedYSequence ? getScrollX() : 0;
            paint.setColor(Color.WHITE);
            canvas.drawRect(sx, top, sx + seqWidth, top + rows * rowHeight, paint);
            seqPaint.setColor(Color.GRAY);
            for (int row = 0; row < rows; row++) {
                r.set(sx, top + row * rowHeight, sx + seqWidth, top + (row + 1) * rowHeight);
                drawCenter(canvas, String.valueOf(row + 1), r, seqPaint);
            }
        }
    }

    private static void drawCenter(Canvas canvas, String text, Rect r, Paint p) {
        canvas.drawText(text, r.centerX() - p.measureText(text) / 2f, r.centerY() + p.getTextSize() / 3f, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only dragging is handled here: scrolling stops when the finger lifts, while the library
        // also flings the table onward after a quick swipe.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int maxX = Math.max(0, tableWidth - getWidth()), maxY = Math.max(0, tableHeight - getHeight());
            int nx = (int) Math.min(maxX, Math.max(0, getScrollX() + lastX - event.getX()));
            int ny = (int) Math.min(maxY, Math.max(0, getScrollY() + lastY - event.getY()));
            scrollTo(nx, ny);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
