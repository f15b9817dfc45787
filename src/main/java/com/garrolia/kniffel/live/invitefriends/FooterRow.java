package com.garrolia.kniffel.live.invitefriends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyFrameLayout;

/**
 * The Class FooterRow.
 */
public class FooterRow extends MyFrameLayout {

	/** The item text. */
	CustomTextView itemText;

	/** The item icon. */
	ImageView itemIcon;

	/**
	 * Instantiates a new footer row.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public FooterRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the row.
	 * 
	 * @param id
	 *            the id
	 * @param text
	 *            the text
	 */
	public void setRow(int id, String text) {
		// itemText and itemIcon are never assigned in this class, so they must be bound before
		// setRow is called. id is the drawable resource shown as the icon.
		itemText.setText(text);
		itemIcon.setImageResource(id);
	}

}
