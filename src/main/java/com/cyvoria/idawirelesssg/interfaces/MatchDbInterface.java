/*
 * Callback receiving matched hotspots together with sorted results grouped as lists.
 */
package com.cyvoria.idawirelesssg.interfaces;

import com.cyvoria.idawirelesssg.objects.Hotspot;

import java.util.List;

public interface MatchDbInterface {
	
	public void finishMatching( List<Hotspot> hotspots, List<List<Hotspot>> sortedResults );
	
}
