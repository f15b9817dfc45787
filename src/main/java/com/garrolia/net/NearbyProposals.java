/*
 * Response listing nearby player proposals, with the caller's diamond count and a paging token.
 * setLiked marks proposals in place, and getDiamonds reports -1 when the response carried no
 * player block.
 */
package com.garrolia.net;

public class NearbyProposals {
	
	public boolean isHasRewarded(){
		return hasRewarded;
	}

	
	class Player{
		int diamonds;
		String updated;
		public String getUpdated() {
			return updated;
		}
		public int getDiamonds() {
			return diamonds;
		}
	}
	
	public class Proposal{
		public String getId() {
			return id;
		}
		public String getAvatar() {
			return avatar;
		}
		public boolean isLiked() {
			return liked;
		}
		public boolean isNearby() {
			return nearby;
		}
		public String getCustomAvatar() {
			return customAvatar;
		}
		/**
		 * Delegates to AzureBasicUser.isGallery with the custom avatar and the avatar.
		 */
		public boolean isGallery(){
			 return AzureBasicUser.isGallery(customAvatar, getAvatar());  
		 }
		
		String id;
		String avatar;
		String customAvatar;
		boolean liked;
		boolean nearby;
	}
	
	Player player;
	Proposal[] proposals;
	boolean hasRewarded;
	String next;
	/**
	 * Read by getRewarded; hasRewarded is a separate value read by isHasRewarded.
	 */
	boolean rewarded;
	
	public String getNext() {
		return next;
	}
	
	public boolean getRewarded(){
		return rewarded;
	}
	
	public Proposal[] getProposals(){
		return proposals;
	}

	public void setProposals(Proposal[] proposals) {
		this.proposals = proposals;		
	}
	
	/**
	 * Marks every non-null proposal with this id; a proposal whose id is null throws, and a null
	 * array leaves nothing to do.
	 */
	public void setLiked(String proposalId){
		if(proposals != null){
			for(Proposal proposal : proposals){
				if(proposal != null){
					if(proposal.id.equals(proposalId)){
						proposal.liked = true;
					}
				}
			}
		}
	}
	
	public int getDiamonds(){
		if(player != null){
			return player.getDiamonds();
		}
		return -1;
	}	
}
