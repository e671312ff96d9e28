// Stand-in for com.afollestad.materialdialogs.DialogAction of Material Dialogs; not the real library.
package com.afollestad.materialdialogs;

/**
 * Only POSITIVE and NEGATIVE exist here, whereas Material Dialogs also has NEUTRAL.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
