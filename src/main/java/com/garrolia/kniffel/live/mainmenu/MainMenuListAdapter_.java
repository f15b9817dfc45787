/*
 * Creates MainMenuListAdapter instances from a Context and fills in the preferences object and the
 * mainActivity field before use. Each getInstance_ call returns a new adapter; rebind swaps the
 * context and fills both fields again.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.MyPrefs_;

public final class MainMenuListAdapter_ extends MainMenuListAdapter {

	private Context context_;
	private Object rootFragment_;

	private MainMenuListAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private MainMenuListAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static MainMenuListAdapter_ getInstance_(Context context) {
		return new MainMenuListAdapter_(context);
	}

	public static MainMenuListAdapter_ getInstance_(Context context,
			Object rootFragment) {
		return new MainMenuListAdapter_(context, rootFragment);
	}

	private void init_() {
		myPrefs = new MyPrefs_(context_);
		// Only a MainActivity context sets mainActivity; any other context leaves it unset and
		// logs a warning.
		if (context_ instanceof MainActivity) {
			mainActivity = ((MainActivity) context_);
		} else {
			Log.w("MainMenuListAdapter_", "Due to Context class "
					+ context_.getClass().getSimpleName()
					+ ", the @RootContext MainActivity won't be populated");
		}
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
