/*
 * Names the three results a version check can report.
 */
package com.melvadex.yt;

public enum VersionResponse {
	
	LATEST, FOUND_NEW, UNAVAILABLE

}
