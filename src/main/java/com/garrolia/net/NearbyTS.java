/*
 * Nearby state for a player: invites, boost expiry, nearby marker, active and push flags, diamonds
 * and table row keys. Invites are removed by nulling their slots, so getInvites can contain nulls,
 * while getInvitesActive returns a compacted copy. Empty boostTill or nearby strings are treated
 * like null.
 */
package com.garrolia.net;

import com.garrolia.utils.TimeCop;

import java.util.ArrayList;
import java.util.List;

public class NearbyTS {
	public class PlayerDiamonds{
		int diamonds;
		String updated;
		public String getUpdated() {
			return updated;
		}
		public int getDiamonds() {
			return diamonds;
		}
	}
	
	public class Invites{
		public int getId() {
			return id;
		}
		public boolean isNearby() {
			return nearby;
		}
		public String getAvatarUrl() {
			return avatarUrl;
		}
		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}
		public boolean isGallery() {
			return isGallery;
		}
		public void setGallery(boolean isGallery) {
			this.isGallery = isGallery;
		}
		int id;
		boolean nearby;
		/**
		 * Private, so a Gson built with the private-field exclusion of MyGsonHttpMessageConverter
		 * leaves these two out when writing.
		 */
		private String avatarUrl;
		private boolean isGallery;
	}
	
	PlayerDiamonds player;
	Invites[] invites;
	String lastInviteTs;
	String boostTill; //null or ts
	String nearby;
	boolean active;
	boolean pushes;
	
	String PartitionKey;
	String RowKey;
	String Timestamp;
	public String getPartitionKey() {
		return PartitionKey;
	}
	public String getRowKey() {
		return RowKey;
	}
	public String getTimestamp() {
		return Timestamp;
	}
	/**
	 * True only when boostTill is set and TimeCop reports more than zero seconds left.
	 */
	public boolean isBoosted(){
		if(boostTill != null && !boostTill.isEmpty()){
			if(TimeCop.getTimeLeftInSeconds(boostTill) > 0){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	public String getBoostTill() {
		if(boostTill != null && !boostTill.isEmpty()){
			return boostTill;
		}else{
			return null;
		}
	}
	/**
	 * -1 signals that no player block was received.
	 */
	public int getPlayerDiamonds(){
		if(player != null){
			return player.getDiamonds();
		}
		return -1;
	}
	public Invites[] getInvites() {
		return invites;
	}
	public String getLastInviteTs() {
		return lastInviteTs;
	}
	/**
	 * Copies the non-null invites in order into a new array; a null invites array gives an empty
	 * array, never null.
	 */
	public Invites[] getInvitesActive(){
		List<Invites> invitesActive = new ArrayList<Invites>();
		
		if(invites != null){
			for(Invites invite : invites){
				if(invite != null)
					invitesActive.add(invite);
			}
		}
		
		Invites[] result = new Invites[invitesActive.size()];
		for(int i=0;i<invitesActive.size();i++){
			result[i] = invitesActive.get(i);
		}
		
		return result;
	}
	public String getNearby() {
		return nearby;
	}
	public boolean isNearby(){
		if(nearby != null && !nearby.isEmpty())
			return true;
		return false;
	}
	public boolean isActive() {
		return active;
	}
	public boolean isPushes() {
		return pushes;
	}
	/**
	 * Clears every slot with this id rather than shrinking the array, so the length returned by
	 * getInvites stays the same.
	 */
	public void removeInvite(int id){
		if(invites != null){
			for(int ii=0;ii<invites.length;ii++){
				if(invites[ii] != null){
					if(invites[ii].id == id){
						invites[ii] = null;
					}
				}
			}
		}
	}
}
