/*
 * FancyDialogBuilder takes one per button; without one, the button only closes the dialog.
 */
package com.melbevio.fancydialog;

/**
 * Told when a FancyDialog button is pressed; the dialog is dismissed first.
 */
public interface DialogClickListener {
    void onClick();
}
