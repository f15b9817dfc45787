/*
 * Translates resource ids for the app's colour skins: a static skin selector decides whether
 * getResource swaps a blue drawable or colour id for its green twin or passes it through.
 * afterInject initialises that selector from a stored preference. The skin lives in a static
 * field, so every caller shares one selection, and whichever of setCurrentSkin or afterInject ran
 * last wins. afterInject needs mainActivity assigned first; the subclass SkinManager_ assigns it
 * before calling afterInject.
 */
package com.garrolia.kniffel.live;

/**
 * SkinManager - this class allows us to change colors of some resources depending on user preferences
 * 
 * getResource maps a blue resource id to its green counterpart
 * when SKIN_GREEN is selected; otherwise the id is returned unchanged.
 *
 */
public class SkinManager {

	/**
	 * Skin codes stored in currentSkin; only SKIN_GREEN changes what getResource returns, so
	 * SKIN_BLUE and any other value leave ids as they are.
	 */
	public static final int SKIN_BLUE = 0;
	public static final int SKIN_GREEN = 1;

	/**
	 * Shared by all instances and by static callers; it starts at 0, which is SKIN_BLUE, until
	 * afterInject or setCurrentSkin assigns it.
	 */
	private static int currentSkin;

	/**
	 * Returns the shared selection as last written by setCurrentSkin or afterInject, for
	 * comparison with SKIN_BLUE and SKIN_GREEN.
	 */
	public static int getCurrentSkin() {
		return currentSkin;
	}

	/**
	 * Accepts any int without checking it; any value other than SKIN_GREEN makes getResource
	 * return its argument unchanged. Nothing here writes the value to preferences, so the next
	 * afterInject replaces it with the stored skin number.
	 */
	public static void setCurrentSkin(int currentSkin) {
		SkinManager.currentSkin = currentSkin;
	}

	/**
	 * Must be set before afterInject runs, because afterInject reads the preferences through it.
	 */
	MainActivity mainActivity;

	/**
	 * Loads the saved skin number from the activity's preferences into the static currentSkin,
	 * overriding any earlier setCurrentSkin call; every new instance that reaches this repeats the
	 * load.
	 */
	void afterInject() {
		SkinManager.currentSkin = mainActivity.myPrefs.skinNumber().get();
	}

	/**
	 * return a resource - based on color selected by user
	 * 
	 * @param x resource id of the blue variant
	 * @return resource id for the current skin
	 */
	public static int getResource(int x) {

		// Only SKIN_GREEN enters the lookup; any other skin goes straight to default and returns
		// x. Case labels must be compile-time constants, so the R ids used here have to be final
		// fields.
		switch (currentSkin) {
		case SkinManager.SKIN_GREEN:
			// Drawable ids are tried first, and a match returns its green counterpart at once; for
			// example, button_square_blue gives button_square_green. An id with no case here
			// leaves this switch and is tried against the colour switch below.
			switch (x) {
			case R.drawable.background_gradient:
				return R.drawable.background_gradient_green;
			case R.drawable.tutorial_button_glow5:
				return R.drawable.tutorial_button_glow5_green;
			case R.drawable.sugested_background:
				return R.drawable.sugested_background_green;
			case R.drawable.cup_glowed:
				return R.drawable.cup_glowed_green;
			// Some green ids keep "blue" in their name, such as extra_points_blue_green. The
			// mapping comes from each case and not from a naming pattern, so a new pair needs its
			// own case here.
			case R.drawable.extra_points_blue:
				return R.drawable.extra_points_blue_green;
			case R.drawable.achievement_star_blue:
				return R.drawable.achievement_star_blue_green;
			case R.drawable.achievement_innactive:
				return R.drawable.achievement_innactive_green;
			case R.drawable.crest_noclub:
				return R.drawable.crest_noclub_green;
			case R.drawable.empty_picture_icon:
				return R.drawable.empty_picture_icon_green;
			case R.drawable.arrow_down2:
				return R.drawable.arrow_down2_green;
			case R.drawable.choosen_friend_listview_highlight:
				return R.drawable.choosen_friend_listview_highlight_green;
			case R.drawable.listview_highlight:
				return R.drawable.listview_highlight_green;
			case R.drawable.button_square_blue:
				return R.drawable.button_square_green;
			case R.drawable.circle_background2:
				return R.drawable.circle_background2_green;
			case R.drawable.szarfa:
				return R.drawable.szarfa_green;
			case R.drawable.leaderboard_row_selector:
				return R.drawable.leaderboard_row_selector_green;
			case R.drawable.lose_chance:
				return R.drawable.lose_chance_green;
			case R.drawable.leaderboard_selected_row_selector:
				return R.drawable.leaderboard_selected_row_selector_green;
			case R.drawable.arrow_up:
				return R.drawable.arrow_up_green;
			case R.drawable.circle:
				return R.drawable.circle_green;
			case R.drawable.ranking_button_5x_innactive_new:
				return R.drawable.ranking_button_5x_innactive_new_green;
			case R.drawable.ranking_button_5x_new:
				return R.drawable.ranking_button_5x_new_green;
			case R.drawable.upload_icon:
				return R.drawable.upload_icon_green;
			case R.drawable.league_empty:
				return R.drawable.league_empty_green;
			case R.drawable.leader_boards_top_bar_shadow:
				return R.drawable.leader_boards_top_bar_shadow_green;
			case R.drawable.circle_innactive_player:
				return R.drawable.circle_innactive_player_green;
			case R.drawable.invite_friends_top_bar_shadow:
				return R.drawable.invite_friends_top_bar_shadow_green;
			case R.drawable.invite_friends_top_bar:
				return R.drawable.invite_friends_top_bar_green;
			case R.drawable.ranking_button_5x:
				return R.drawable.ranking_button_5x_green;
			case R.drawable.premium_buy_item_background:
				return R.drawable.premium_buy_item_background_green;
			case R.drawable.progress_bar_background2:
				return R.drawable.progress_bar_background2_green;
			case R.drawable.medal_background:
				return R.drawable.medal_background_green;
			case R.drawable.house_ads_background:
				return R.drawable.house_ads_background_green;
			case R.drawable.leader_boards_top_bar:
				return R.drawable.leader_boards_top_bar_green;
			case R.drawable.dialog_background_top:
				return R.drawable.dialog_background_top_green;
			case R.drawable.dialog_background_opened:
				return R.drawable.dialog_background_opened_green;
			case R.drawable.dialog_background_closed:
				return R.drawable.dialog_background_closed_green;
			case R.drawable.dialog_background_bottom:
				return R.drawable.dialog_background_bottom_green;
			case R.drawable.die_glow:
				return R.drawable.die_glow_green;
			case R.drawable.wheel_disco_1:
				return R.drawable.wheel_disco_1_green;
			case R.drawable.wheel_backr_plate_shadow:
				return R.drawable.wheel_backr_plate_shadow_green;
			case R.drawable.button_chat:
				return R.drawable.button_chat_green;
			case R.drawable.button_podium:
				return R.drawable.button_podium_green;
			case R.drawable.club_top_bar_shadow:
				return R.drawable.club_top_bar_shadow_green;
			case R.drawable.club_top_bar:
				return R.drawable.club_top_bar_green;
			case R.drawable.ranking_button_5x_innactive:
				return R.drawable.ranking_button_5x_innactive_green;
			case R.drawable.button_5x_glow:
				return R.drawable.button_5x_glow_green;
			case R.drawable.button_leader_boards3:
				return R.drawable.button_leader_boards3_green;
			case R.drawable.button_remove:
				return R.drawable.button_remove_green;
			case R.drawable.button_accept:
				return R.drawable.button_accept_green;
			case R.drawable.button_send:
				return R.drawable.button_send_green;
			case R.drawable.button_menu:
				return R.drawable.button_menu_green;
			case R.drawable.button_forward:
				return R.drawable.button_forward_green;
			case R.drawable.button_back:
				return R.drawable.button_back_green;
			case R.drawable.button_ranking:
				return R.drawable.button_ranking_green;
			case R.drawable.button_help_pressed_mniejszy_glow:
				return R.drawable.button_help_pressed_mniejszy_glow_green;
			case R.drawable.button_help_ingame1:
				return R.drawable.button_help_ingame1_green;
			case R.drawable.button_help_pressed_glow:
				return R.drawable.button_help_pressed_glow_green;
			case R.drawable.button_help_ingame0:
				return R.drawable.button_help_ingame0_green;
			case R.drawable.hold_panel:
				return R.drawable.hold_panel_green;
			case R.drawable.button_help:
				return R.drawable.button_help_green;
			case R.drawable.bottom_bar:
				return R.drawable.bottom_bar_green;
			case R.drawable.emoji_off:
				return R.drawable.emoji_off_green;
			case R.drawable.emoji_on:
				return R.drawable.emoji_on_green;
			// The normal, pressed and innactive drawables of an in-game button are separate ids,
			// each mapped by its own case, so a new button state also needs a case of its own
			// here.
			case R.drawable.ingame_button_1_pressed:
				return R.drawable.ingame_button_1_pressed_green;
			case R.drawable.ingame_button_1_innactive:
				return R.drawable.ingame_button_1_innactive_green;
			case R.drawable.ingame_button_4x_pressed:
				return R.drawable.ingame_button_4x_pressed_green;
			case R.drawable.ingame_button_4:
				return R.drawable.ingame_button_4_green;
			case R.drawable.ingame_button_4_pressed:
				return R.drawable.ingame_button_4_pressed_green;
			case R.drawable.ingame_button_4_innactive:
				return R.drawable.ingame_button_4_innactive_green;
			case R.drawable.ingame_button_1:
				return R.drawable.ingame_button_1_green;
			case R.drawable.ingame_button_6:
				return R.drawable.ingame_button_6_green;
			case R.drawable.ingame_button_6_pressed:
				return R.drawable.ingame_button_6_pressed_green;
			case R.drawable.ingame_button_5:
				return R.drawable.ingame_button_5_green;
			case R.drawable.ingame_button_5_pressed:
				return R.drawable.ingame_button_5_pressed_green;
			case R.drawable.ingame_button_6_innactive:
				return R.drawable.ingame_button_6_innactive_green;
			case R.drawable.ingame_button_5_innactive:
				return R.drawable.ingame_button_5_innactive_green;
			case R.drawable.ingame_button_3x_pressed:
				return R.drawable.ingame_button_3x_pressed_green;
			case R.drawable.ingame_button_3:
				return R.drawable.ingame_button_3_green;
			case R.drawable.ingame_button_2_pressed:
				return R.drawable.ingame_button_2_pressed_green;
			case R.drawable.ingame_button_3_pressed:
				return R.drawable.ingame_button_3_pressed_green;
			case R.drawable.ingame_button_2_innactive:
				return R.drawable.ingame_button_2_innactive_green;
			case R.drawable.ingame_button_3_innactive:
				return R.drawable.ingame_button_3_innactive_green;
			case R.drawable.ingame_button_3x_innactive:
				return R.drawable.ingame_button_3x_innactive_green;
			case R.drawable.ingame_button_2:
				return R.drawable.ingame_button_2_green;
			case R.drawable.ingame_button_3x:
				return R.drawable.ingame_button_3x_green;
			case R.drawable.ingame_button_5x:
				return R.drawable.ingame_button_5x_green;
			case R.drawable.ingame_button_5x_pressed:
				return R.drawable.ingame_button_5x_pressed_green;
			case R.drawable.ingame_button_5x_innactive:
				return R.drawable.ingame_button_5x_innactive_green;
			case R.drawable.ingame_button_chance_innactive:
				return R.drawable.ingame_button_chance_innactive_green;
			case R.drawable.ingame_button_4x_innactive:
				return R.drawable.ingame_button_4x_innactive_green;
			case R.drawable.ingame_button_chance:
				return R.drawable.ingame_button_chance_green;
			case R.drawable.ingame_button_small_street_innactive:
				return R.drawable.ingame_button_small_street_innactive_green;
			case R.drawable.ingame_button_4x:
				return R.drawable.ingame_button_4x_green;
			case R.drawable.ingame_button_chance_pressed:
				return R.drawable.ingame_button_chance_pressed_green;
			case R.drawable.ingame_button_big_street_pressed:
				return R.drawable.ingame_button_big_street_pressed_green;
			case R.drawable.ingame_button_small_street_pressed:
				return R.drawable.ingame_button_small_street_pressed_green;
			case R.drawable.ingame_button_small_street:
				return R.drawable.ingame_button_small_street_green;
			case R.drawable.ingame_button_big_street_innactive:
				return R.drawable.ingame_button_big_street_innactive_green;
			case R.drawable.ingame_button_house_innactive:
				return R.drawable.ingame_button_house_innactive_green;
			case R.drawable.ingame_button_big_street:
				return R.drawable.ingame_button_big_street_green;
			case R.drawable.ingame_button_house_pressed:
				return R.drawable.ingame_button_house_pressed_green;
			case R.drawable.ingame_button_house:
				return R.drawable.ingame_button_house_green;

			}
			 
			// Colour ids are checked second; light_blue2 maps to light_green2 and blue maps to
			// blue_green. A miss here has no break or return, so control falls through into
			// default and x comes back unchanged. Ids without a green variant can therefore be
			// passed in under either skin.
			switch (x) {
			case R.color.background_color_blue:
				return R.color.background_color_green;
			case R.color.profile_avatar_gradient_bottom_color:
				return R.color.profile_avatar_gradient_bottom_color_green;
			case R.color.tutorial_blue:
				return R.color.tutorial_blue_green;
			case R.color.button_hint_color:
				return R.color.button_hint_color_green;
			case R.color.diceduel_wins_gradient_bottom_color:
				return R.color.diceduel_wins_gradient_bottom_color_green;
			case R.color.light_blue2:
				return R.color.light_green2;
			case R.color.diceduel_wins_gradient_top_color:
				return R.color.diceduel_wins_gradient_top_color_green;
			case R.color.progress_bar_bcg_gradient_top_color:
				return R.color.progress_bar_bcg_gradient_top_color_green;
			case R.color.ads_background_color:
				return R.color.ads_background_color_green;
			case R.color.profile_avatar_gradient_top_color:
				return R.color.profile_avatar_gradient_top_color_green;
			case R.color.blue:
				return R.color.blue_green;
			case R.color.progress_bar_bcg_gradient_bottom_color:
				return R.color.progress_bar_bcg_gradient_bottom_color_green;
			}

		// Reached for every skin other than green, and for green-skin ids that match neither
		// table; the caller then gets the blue resource id back.
		default:
			return x;
		}
	};
}
