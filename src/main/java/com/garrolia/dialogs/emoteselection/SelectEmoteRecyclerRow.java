/*
 * Holds the four cell values of one grid row.
 */
package com.garrolia.dialogs.emoteselection;

public class SelectEmoteRecyclerRow
{
	int [] indexList;

	public SelectEmoteRecyclerRow (int [] indexList)
	{
		this.indexList = indexList;
	}
}
