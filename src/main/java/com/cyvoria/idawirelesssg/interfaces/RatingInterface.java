/*
 * Callback with one method per star rating, from one to five.
 */
package com.cyvoria.idawirelesssg.interfaces;

public interface RatingInterface {
	public void rateOneStar();
	public void rateTwoStar();
	public void rateThreeStar();
	public void rateFourStar();
	public void rateFiveStar();
}
