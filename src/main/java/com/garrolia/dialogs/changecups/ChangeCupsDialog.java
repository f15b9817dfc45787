/*
 * Extends the shared cups dialog with only a fragment-name constant.
 */
package com.garrolia.dialogs.changecups;

public class ChangeCupsDialog  extends ChangeCupsDialogParent {

    public static final String FRAGMENT_NAME = "changeCups";

}
