package com.cyvoria.idawirelesssg.objects;

/**
 * A user's review of a hotspot: the rating in stars, the comment and where it was made.
 */
public class HotspotComment {

    private String location;
    private String comment;
    private double rating;
    /**
     * Kept as the text to show, with no format parsed or checked here.
     */
    private String displayTime;

    public HotspotComment(String location, String comment, double rating, String displayTime) {
        this.location = location;
        this.comment = comment;
        this.rating = rating;
        this.displayTime = displayTime;
    }

    public String getLocation() {
        return location;
    }

    public String getComment() {
        return comment;
    }

    public double getRating() {
        return rating;
    }

    public String getDisplayTime() {
        return displayTime;
    }
}
