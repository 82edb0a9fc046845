/*
 * Stand-in for AMap's search SDK (com.amap.api.services): the result of a POI search. The app only
 * declares fields of this type; nothing runs a search.
 */
package com.amap.api.services.poisearch;

public class PoiResult {
}
