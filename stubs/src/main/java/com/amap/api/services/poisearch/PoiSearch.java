/*
 * Stand-in for AMap's search SDK (com.amap.api.services): a POI search and its query. The app only
 * declares fields of these types; nothing runs a search.
 */
package com.amap.api.services.poisearch;

public class PoiSearch {

	public static class Query {
	}
}
