/*
 * Tests whether a point given as latitude and longitude strings lies within a radius of a map
 * coordinate, using the haversine great-circle formula on a spherical Earth.
 */
package com.altebex.yiyuntong.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtils {
	/**
	 * Equatorial radius in kilometres, so the computed distance and the distance argument are both
	 * in kilometres; one degree of arc is about 111.32 km.
	 */
	private static final double EARTH_RADIUS = 6378.137;

	// 判断坐标点和给出的经纬度之间的距离是否小于给定的范围
	public static boolean isWithinDistance(LatLng src, String lat, String lng, double distance) {
		boolean retval = false;
		double lat1 = src.latitude;
		double lng1 = src.longitude;
		// Double.parseDouble throws NumberFormatException for a non-numeric string, and this
		// method does not catch it.
		double lat2 = Double.parseDouble(lat);
		double lng2 = Double.parseDouble(lng);
		double radLat2 = toRadians(lat2);
		double radLat1 = toRadians(lat1);
		double a = radLat2 - radLat1;
		double b = toRadians(lng2) - toRadians(lng1);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat2) * Math.cos(radLat1) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, i.e. 0.1 m.
		s = Math.round(s * 10000) / 10000.0;
		// The comparison is strict, so a point exactly at the radius counts as outside.
		if (s < distance)
			retval = true;
		return retval;
	}

	private static double toRadians(double d) {
		return d * Math.PI / (double) 180;
	}

}
