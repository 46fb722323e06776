// Stand-in for the Baidu map SDK (not served): the result of a geocode (address to point) search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
