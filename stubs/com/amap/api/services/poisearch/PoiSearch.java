// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (the real AMap SDK cannot run here:
// its search is AMap's web service). It searches the POIs of amap/pois.json on the class path: the
// keyword must occur in a POI's name or type; with a bound, only POIs within its radius of its centre
// are kept (great-circle distance), nearest first when the bound asks for it; at most the page size.
// The answer comes on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
	private static final String POI_FILE = "amap/pois.json";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void searchPOIAsyn() {
		final Query query = mQuery;
		final SearchBound bound = mBound;
		// The file read and the filtering run on the main thread inside this task, unlike AMap,
		// which searches off the main thread and only delivers the result there.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PoiResult result = new PoiResult(query, search(query, bound));
				if (mListener != null) {
					mListener.onPoiSearched(result, 1000);
				}
			}
		});
	}

	private static ArrayList<PoiItem> search(Query query, SearchBound bound) {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		JSONArray pois = loadPois();
		for (int i = 0; i < pois.length(); i++) {
			JSONObject poi = pois.optJSONObject(i);
			String name = poi.optString("name");
			String type = poi.optString("type");
			// The query's category and city are ignored here, unlike AMap, which narrows its
			// search by them.
			if (!name.contains(query.getQueryString()) && !type.contains(query.getQueryString())) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(poi.optDouble("lat"), poi.optDouble("lng"));
			PoiItem item = new PoiItem(point, name, poi.optString("address"));
			if (bound != null) {
				int distance = (int) Math.round(distance(bound.getCenter(), point));
				if (distance > bound.getRange()) {
					continue;
				}
				item.setDistance(distance);
			}
			found.add(item);
		}
		if (bound != null && bound.isDistanceSort()) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		// Only the first page is returned, and the Query here has no page number, unlike AMap,
		// where later pages can be asked for.
		while (found.size() > query.getPageSize()) {
			found.remove(found.size() - 1);
		}
		return found;
	}

	private static JSONArray loadPois() {
		InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(POI_FILE);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(POI_FILE, e);
		} catch (JSONException e) {
			throw new RuntimeException(POI_FILE, e);
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String mQueryString;
		private final String mCategory;
		private final String mCity;
		private int mPageSize = 20;

		public Query(String queryString, String category, String city) {
			mQueryString = queryString;
			mCategory = category;
			mCity = city;
		}

		public String getQueryString() {
			return mQueryString;
		}

		public void setPageSize(int pageSize) {
			mPageSize = pageSize;
		}

		public int getPageSize() {
			return mPageSize;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return same(mQueryString, q.mQueryString) && same(mCategory, q.mCategory)
					&& same(mCity, q.mCity) && mPageSize == q.mPageSize;
		}

		@Override
		public int hashCode() {
			return (mQueryString == null ? 0 : mQueryString.hashCode()) * 31 + mPageSize;
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	public static class SearchBound {
		private final LatLonPoint mCenter;
		private final int mRange;
		private final boolean mIsDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			mCenter = center;
			mRange = radiusInMeters;
			mIsDistanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return mCenter;
		}

		public int getRange() {
			return mRange;
		}

		public boolean isDistanceSort() {
			return mIsDistanceSort;
		}
	}
}
