/*
 * Lets a dialog hand its result back without knowing its host's class.
 */
package com.brirotix.volumebutler.interfaces;

/** The target of a dialog's positive or negative button. */
public interface OnDialogResult {
    void onPositiveResult();

    void onNegativeResult();
}
