/*
 * Draws star ratings in two forms. init wires five tappable stars inside a given view group.
 * Tapping the Nth star reports that rating through the matching RatingInterface method, fills
 * stars one to N and empties the rest. disableRate later removes those listeners.
 * getSmallRatingView inflates a separate small-star layout and shows each star as full or half
 * from a decimal rating. All of these expect views with the ids starOne to starFive.
 */
package com.cyvoria.idawirelesssg.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.interfaces.RatingInterface;

public class RatingUtil {

    /**
     * Large star drawables used by the tappable rating; the small view uses its own stars_half and
     * stars_full images.
     */
    public static final int STAR_EMPTY = R.drawable.bigstars_empty;
    public static final int STAR_FILLED = R.drawable.bigstars_full;

    /**
     * inits a rating view
     *
     * @param ratingViewGroup viewgroup of views to be showing the rating
     * @param rateInterface   interface on rate click
     */
    public static void init(View ratingViewGroup, final RatingInterface rateInterface) {
        // These are final so that each listener can set all five images, not just its own;
        // ratingViewGroup must hold all five ids.
        final ImageView starOne = (ImageView) ratingViewGroup.findViewById(R.id.starOne);
        final ImageView starTwo = (ImageView) ratingViewGroup.findViewById(R.id.starTwo);
        final ImageView starThree = (ImageView) ratingViewGroup.findViewById(R.id.starThree);
        final ImageView starFour = (ImageView) ratingViewGroup.findViewById(R.id.starFour);
        final ImageView starFive = (ImageView) ratingViewGroup.findViewById(R.id.starFive);

        //set listeners
        starFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateInterface.rateFiveStar();
                starOne.setImageResource(STAR_FILLED);
                starTwo.setImageResource(STAR_FILLED);
                starThree.setImageResource(STAR_FILLED);
                starFour.setImageResource(STAR_FILLED);
                starFive.setImageResource(STAR_FILLED);
            }
        });

        starFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateInterface.rateFourStar();
                starOne.setImageResource(STAR_FILLED);
                starTwo.setImageResource(STAR_FILLED);
                starThree.setImageResource(STAR_FILLED);
                starFour.setImageResource(STAR_FILLED);
                starFive.setImageResource(STAR_EMPTY);
            }
        });

        starThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateInterface.rateThreeStar();
                starOne.setImageResource(STAR_FILLED);
                starTwo.setImageResource(STAR_FILLED);
                starThree.setImageResource(STAR_FILLED);
                starFour.setImageResource(STAR_EMPTY);
                starFive.setImageResource(STAR_EMPTY);
            }
        });

        starTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateInterface.rateTwoStar();
                starOne.setImageResource(STAR_FILLED);
                starTwo.setImageResource(STAR_FILLED);
                starThree.setImageResource(STAR_EMPTY);
                starFour.setImageResource(STAR_EMPTY);
                starFive.setImageResource(STAR_EMPTY);
            }
        });

        starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateInterface.rateOneStar();
                starOne.setImageResource(STAR_FILLED);
                starTwo.setImageResource(STAR_EMPTY);
                starThree.setImageResource(STAR_EMPTY);
                starFour.setImageResource(STAR_EMPTY);
                starFive.setImageResource(STAR_EMPTY);
            }
        });
    }

    /**
     * Disables click on rate
     *
     * @param rate View Group
     */
    public static void disableRate(View rate) {
        // Only the click listeners are cleared; the star images keep showing the last rating.
        rate.findViewById(R.id.starOne).setOnClickListener(null);
        rate.findViewById(R.id.starTwo).setOnClickListener(null);
        rate.findViewById(R.id.starThree).setOnClickListener(null);
        rate.findViewById(R.id.starFour).setOnClickListener(null);
        rate.findViewById(R.id.starFive).setOnClickListener(null);
    }

    /**
     * Get Rating view in list format
     *
     * @param inflater the inflater
     * @param rating   rating
     * @return The View
     */
    public static View getSmallRatingView(LayoutInflater inflater, double rating) {
        // Inflated with no parent, so the caller adds it to a layout; any star not set below keeps
        // the image given in item_stars.
        View vi = inflater.inflate(R.layout.item_stars, null, false);

        // Star k shows half when the rating is in [k - 0.5, k) and full when it is at least k, and
        // is left as inflated below k - 0.5. For example, with 3.7 stars one to three are full,
        // star four is half since 3.5 <= 3.7 < 4, and star five stays as inflated.
        if(rating >= 0.5 && rating < 1.0) {
            ((ImageView) vi.findViewById(R.id.starOne)).setImageResource(R.drawable.stars_half);
        }
        else if(rating >= 1.0) {
            ((ImageView) vi.findViewById(R.id.starOne)).setImageResource(R.drawable.stars_full);
        }

        if(rating >= 1.5 && rating < 2.0) {
            ((ImageView) vi.findViewById(R.id.starTwo)).setImageResource(R.drawable.stars_half);
        }
        else if(rating >= 2.0) {
            ((ImageView) vi.findViewById(R.id.starTwo)).setImageResource(R.drawable.stars_full);
        }

        if(rating >= 2.5 && rating < 3.0) {
            ((ImageView) vi.findViewById(R.id.starThree)).setImageResource(R.drawable.stars_half);
        }
        else if(rating >= 3.0) {
            ((ImageView) vi.findViewById(R.id.starThree)).setImageResource(R.drawable.stars_full);
        }

        if(rating >= 3.5 && rating < 4.0) {
            ((ImageView) vi.findViewById(R.id.starFour)).setImageResource(R.drawable.stars_half);
        }
        else if(rating >= 4.0) {
            ((ImageView) vi.findViewById(R.id.starFour)).setImageResource(R.drawable.stars_full);
        }

        // A rating of 5 or more fills every star, and a negative rating leaves all five as
        // inflated.
        if(rating >= 4.5 && rating < 5.0) {
            ((ImageView) vi.findViewById(R.id.starFive)).setImageResource(R.drawable.stars_half);
        }
        else if(rating >= 5.0) {
            ((ImageView) vi.findViewById(R.id.starFive)).setImageResource(R.drawable.stars_full);
        }

        return vi;
    }
}
