/*
 * Inherits all behavior from ChangeDiceDialogParent and adds only the FRAGMENT_NAME constant.
 */
package com.garrolia.dialogs.changedice;

public class ChangeDiceDialog extends ChangeDiceDialogParent {

    public static final String FRAGMENT_NAME = "changeDice";

}
