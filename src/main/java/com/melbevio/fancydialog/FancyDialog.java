/*
 * Collects a dialog's look and handlers in FancyDialogBuilder; build then inflates the
 * fancy_dialog layout, paints the header and buttons, wires each button to dismiss the dialog
 * before calling its listener, and shows it. Every build makes a new dialog from the builder's
 * current fields, so one builder can show the same dialog more than once.
 */
package com.melbevio.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevio.R;

/**
 * A confirmation dialog with a coloured header (icon and title), a message and two coloured buttons.
 */
public class FancyDialog extends Dialog {

    public FancyDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return the builder for chaining; nothing reaches a view until
     * build.
     */
    public static class FancyDialogBuilder {
        private final Context context;
        /**
         * Colours left unset stay 0, which as an ARGB int is fully transparent.
         */
        private int backgroundColor, negativeColor, positiveColor;
        private String title, message, negativeText, positiveText;
        /**
         * Left null, no window animation is set and the dialog keeps its default.
         */
        private DialogAnimation animation;
        /**
         * Starts true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private Drawable icon;
        /**
         * Null unless setIcon is called with a value.
         */
        private DialogIconVisibility iconVisibility;
        private DialogClickListener positiveListener, negativeListener;

        public FancyDialogBuilder(Context context) {
            this.context = context;
        }

        public FancyDialogBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public FancyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public FancyDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public FancyDialogBuilder setNegativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        public FancyDialogBuilder setNegativeButtonColor(int color) {
            negativeColor = color;
            return this;
        }

        public FancyDialogBuilder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public FancyDialogBuilder setPositiveButtonColor(int color) {
            positiveColor = color;
            return this;
        }

        public FancyDialogBuilder setAnimation(DialogAnimation animation) {
            this.animation = animation;
            return this;
        }

        public FancyDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FancyDialogBuilder setIcon(Drawable icon, DialogIconVisibility visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public FancyDialogBuilder setPositiveListener(DialogClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public FancyDialogBuilder setNegativeListener(DialogClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /** Builds the dialog and shows it. */
        public FancyDialog build() {
            final FancyDialog dialog = new FancyDialog(context);
            // The layout must be set before the findViewById calls below, which would otherwise
            // find none of these views.
            dialog.setContentView(R.layout.fancy_dialog);
            dialog.setCancelable(cancelable);
            // Only POP sets an animation, and only when the dialog has a window; a null animation
            // skips this.
            if (animation == DialogAnimation.POP && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            // The header is always painted, so an unset background colour gives a transparent
            // header.
            dialog.findViewById(R.id.fancy_header).setBackgroundColor(backgroundColor);
            ImageView iconView = dialog.findViewById(R.id.fancy_icon);
            iconView.setImageDrawable(icon);
            // Example: a drawable with Visible is shown; a drawable with null visibility, or a
            // null drawable, is set to GONE so it takes no space.
            iconView.setVisibility(icon != null && iconVisibility == DialogIconVisibility.Visible ? View.VISIBLE : View.GONE);
            ((TextView) dialog.findViewById(R.id.fancy_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.fancy_message)).setText(message);
            // Both buttons are always set up, even with null text or no listener.
            button(dialog, R.id.fancy_negative, negativeText, negativeColor, negativeListener);
            button(dialog, R.id.fancy_positive, positiveText, positiveColor, positiveListener);
            // Shown here, so callers get back a dialog already on screen and need not call show.
            dialog.show();
            return dialog;
        }

        /**
         * Dismissing comes before the listener, so the listener runs with the dialog already
         * closed; a null listener makes the button only close the dialog.
         */
        private static void button(final Dialog dialog, int id, String text, int color, final DialogClickListener listener) {
            Button button = dialog.findViewById(id);
            button.setText(text);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onClick();
                }
            });
        }
    }
}
