// Stand-in for MDDialog: a dialog with a title, the caller's content layout and positive/negative buttons;
// a button runs its listeners, then closes the dialog.
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MDDialog {
    public interface ContentViewOperator {
        void operate(View contentView);
    }

    public interface OnMultiClickListener {
        void onClick(View clickedView, View contentView);
    }

    private final Dialog dialog;

    private MDDialog(final Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (b.titleRes != 0) {
            TextView title = new TextView(context);
            title.setText(b.titleRes);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(pad, pad, pad, pad / 2);
            root.addView(title);
        }
        final View content = b.contentRes != 0 ? LayoutInflater.from(context).inflate(b.contentRes, root, false) : null;
        if (content != null) {
            root.addView(content);
            if (b.operator != null) b.operator.operate(content);
        }
        if (b.showButtons) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (b.negativeText != null) {
                buttons.addView(button(context, b.negativeText, pad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (b.negativeListener != null) b.negativeListener.onClick(v);
                        dialog.dismiss();
                    }
                }));
            }
            if (b.positiveText != null) {
                buttons.addView(button(context, b.positiveText, pad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (b.positiveListener != null) b.positiveListener.onClick(v);
                        if (b.positiveMultiListener != null) b.positiveMultiListener.onClick(v, content);
                        dialog.dismiss();
                    }
                }));
            }
            root.addView(buttons);
        }
        dialog.setContentView(root);
        int maxWidth = (int) (b.widthMaxDp * density);
        int width = Math.min(maxWidth, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f));
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context context, String text, int pad, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.rgb(0, 150, 136));
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        return tv;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private int contentRes, titleRes;
        private ContentViewOperator operator;
        private String positiveText, negativeText;
        private View.OnClickListener positiveListener, negativeListener;
        private OnMultiClickListener positiveMultiListener;
        private int widthMaxDp = 400;
        private boolean showButtons = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            contentRes = layoutRes;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            this.operator = operator;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            positiveMultiListener = listener;
            return this;
        }

        public Builder setWidthMaxDp(int widthMaxDp) {
            this.widthMaxDp = widthMaxDp;
            return this;
        }

        public Builder setShowButtons(boolean show) {
            showButtons = show;
            return this;
        }

        public MDDialog create() {
            return new MDDialog(this);
        }
    }
}
