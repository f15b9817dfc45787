/*
 * Asks the market URL interface to resolve a link and passes the answer, which may be null, to the
 * listener. Errors are printed and the listener is skipped.
 */
package com.garrolia.moregames;

public class GetRedirectLink {
	
	public interface GetRedirectLinkListener {
		public void onResult(String link);
	}
	
	GetMarketUrlRestInterface getMarketLinkInterface;
	
	public void getLink(String url, GetRedirectLinkListener onReciveLinkListener){
		try {
			String linkWebSite = getMarketLinkInterface.getRedirectLink(url);
			if(onReciveLinkListener != null){
				onReciveLinkListener.onResult(linkWebSite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
