/*
 * Turns a touch gesture on a TextView into a pressed state on one TouchableSpan. On down, the span
 * under the finger is marked pressed and its text is selected. A move that leaves that span clears
 * both. Any other action releases the span and, if it was still pressed, passes the event to
 * LinkMovementMethod. The pressed span is kept in a field between events, so each gesture depends
 * on the down that started it.
 */
package com.garrolia.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

	private TouchableSpan pressedSpan;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedSpan = getPressedSpan(widget, buffer, event);
			if (pressedSpan != null) {
				pressedSpan.setPressed(true);
				Selection.setSelection(buffer,
						buffer.getSpanStart(pressedSpan),
						buffer.getSpanEnd(pressedSpan));
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
			// Spans are compared by identity, and once cleared, sliding back onto the span does
			// not press it again until the next down.
			if (pressedSpan != null && touchedSpan != pressedSpan) {
				pressedSpan.setPressed(false);
				pressedSpan = null;
				Selection.removeSelection(buffer);
			}
		} else {
			if (pressedSpan != null) {
				pressedSpan.setPressed(false);
				super.onTouchEvent(widget, buffer, event);
			}
			pressedSpan = null;
			Selection.removeSelection(buffer);
		}
		// Every event is consumed, whatever its action.
		return true;
	}

	private TouchableSpan getPressedSpan(TextView textView, Spannable spannable,
			MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Converts view coordinates to layout coordinates by removing padding and adding the
		// scroll offset.
		x -= textView.getTotalPaddingLeft();
		y -= textView.getTotalPaddingTop();

		x += textView.getScrollX();
		y += textView.getScrollY();

		Layout layout = textView.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		TouchableSpan[] link = spannable.getSpans(off, off,
				TouchableSpan.class);
		TouchableSpan touchedSpan = null;
		if (link.length > 0) {
			/**
			 * Select only spans that are touched directly; otherwise the
			 * layout returns the nearest offset even when touching outside
			 * the text, which may belong to a link.
			 **/
			if (positionWithinTag(off, spannable, link[0])) {
				touchedSpan = link[0];
			}
		}

		return touchedSpan;
	}

	private boolean positionWithinTag(int position, Spannable text, Object tag) {
		return position >= text.getSpanStart(tag)
				&& position <= text.getSpanEnd(tag);
	}

}
