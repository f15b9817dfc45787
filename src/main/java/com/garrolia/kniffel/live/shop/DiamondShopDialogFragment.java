/*
 * Diamond shop dialog fragment that adds nothing to DiamondShopDialogFragmentParent.
 */
package com.garrolia.kniffel.live.shop;

public class DiamondShopDialogFragment extends DiamondShopDialogFragmentParent {
}
