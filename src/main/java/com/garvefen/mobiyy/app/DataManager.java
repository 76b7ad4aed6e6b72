/*
 * Holds the latest RankResp in a lazily created process-wide singleton so screens can share it;
 * getRankData returns null until setRankData runs.
 */
package com.garvefen.mobiyy.app;

import com.garvefen.mobiyy.resp.RankResp;

public class DataManager
{
	private static DataManager mInstance = null;
	
	private RankResp rankData;
	
	public static synchronized DataManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new DataManager();
		}
		return mInstance;
	}

	public RankResp getRankData()
	{
		return rankData;
	}

	public void setRankData(RankResp rankData)
	{
		this.rankData = rankData;
	}
	
}
