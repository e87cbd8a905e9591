/*
 * Listeners that PointManager calls after each red-dot query response.
 */
package com.ralveto.module.point;

public interface PointListener {
	void onRefresh();

	void onJumpToProperty();
}
