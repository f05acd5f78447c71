// Stand-in for the Baidu search SDK's WalkingRouteResult: a walking route result (the stand-in plans none).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
