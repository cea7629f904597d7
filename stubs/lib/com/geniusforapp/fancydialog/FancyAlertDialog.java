// Stand-in for the FancyAlertDialog library, which no registry here serves: a plain dialog with the members the app calls.
package com.geniusforapp.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Plain stand-in for the FancyAlertDialog library (no registry here serves it), with the builder
 * members the app calls: an image, a title, a subtitle, a body and two coloured buttons. The
 * buttons carry the ids android.R.id.button2 (negative) and button1 (positive).
 */
public class FancyAlertDialog {

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public static class Builder {
        public final Context context;
        public Drawable image;
        public String title = "", subTitle = "", body = "", negativeText = "", positiveText = "";
        public int negativeColor, positiveColor;
        public OnNegativeClicked onNegative;
        public OnPositiveClicked onPositive;
        public Dialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageDrawable(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            this.onNegative = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            this.onPositive = listener;
            return this;
        }

        public Builder build() {
            dialog = new Dialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(image);
            root.addView(imageView);
            for (String text : new String[]{title, subTitle, body}) {
                TextView line = new TextView(context);
                line.setText(text);
                root.addView(line);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(android.R.id.button2, negativeText, negativeColor,
                    v -> { if (onNegative != null) onNegative.OnClick(v, dialog); }));
            buttons.addView(button(android.R.id.button1, positiveText, positiveColor,
                    v -> { if (onPositive != null) onPositive.OnClick(v, dialog); }));
            root.addView(buttons);
            dialog.setContentView(root);
            return this;
        }

        public Builder show() {
            if (dialog == null) build();
            dialog.show();
            return this;
        }

        private Button button(int id, String text, int colorRes, View.OnClickListener listener) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            if (colorRes != 0) button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            button.setOnClickListener(listener);
            return button;
        }
    }
}
