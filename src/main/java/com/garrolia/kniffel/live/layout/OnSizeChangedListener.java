/*
 * Single-method callback interface that passes the affected View to its implementer.
 */
package com.garrolia.kniffel.live.layout;

import android.view.View;

public interface OnSizeChangedListener
{
	public void onSizeChanged(View view);
}
