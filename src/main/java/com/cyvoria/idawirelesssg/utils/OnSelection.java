/*
 * Callbacks for a two-way choice, one for confirming and one for cancelling.
 */
package com.cyvoria.idawirelesssg.utils;

public interface OnSelection {

    void onConfirm();

    void onCancel();
}
