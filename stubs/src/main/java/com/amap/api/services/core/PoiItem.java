/*
 * Stand-in for AMap's search SDK (com.amap.api.services): a point of interest. The app only
 * declares fields of this type; nothing runs a search.
 */
package com.amap.api.services.core;

public class PoiItem {
}
