/*
 * Tutorial participant whose avatar, ID, points and name are filled through setters. Each
 * constructor assigns game data, either a fresh GameData or the one passed in, before any setter
 * runs.
 */
package com.garrolia.kniffel.live.tutorial;

import com.garrolia.net.GameData;
import com.garrolia.net.Participant;

public class TutorialParticipant extends Participant {
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCustomAvatar(String customAvatar) {
		this.customAvatar = customAvatar;
	};

	public void setPlayerID(long playerID) {
		this.playerId = playerID;
	};

	public void setPoints(String points) {
		this.points = points;
	};
	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public TutorialParticipant () {
		super();
		data = new GameData();
	}

	public TutorialParticipant (GameData gameData) {
		super();
		data = gameData;
	}
	

}
