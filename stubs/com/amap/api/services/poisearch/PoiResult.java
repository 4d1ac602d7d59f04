// Stand-in for AMap's com.amap.api.services.poisearch.PoiResult (the real AMap SDK cannot run here).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult {
	private final PoiSearch.Query mQuery;
	private final ArrayList<PoiItem> mPois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		mQuery = query;
		mPois = pois;
	}

	public PoiSearch.Query getQuery() {
		return mQuery;
	}

	public ArrayList<PoiItem> getPois() {
		return mPois;
	}

	/**
	 * Always empty here, unlike AMap, which can suggest other cities.
	 */
	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}
}
