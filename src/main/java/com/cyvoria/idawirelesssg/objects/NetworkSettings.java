/*
 * Holds one band of settings: a lower and an upper speed value and five integers for video
 * conference, VoIP, social media, web and mail. Nothing is validated, so a lower value above the
 * upper one, or any integer at all, is kept as given. The RED, YELLOW and GREEN strings match the
 * three slots that NetworkSpeedSettings holds.
 */
package com.cyvoria.idawirelesssg.objects;

public class NetworkSettings {

    public static final String RED = "red";
    public static final String YELLOW = "yellow";
    public static final String GREEN = "green";

    private double speedRangeUpper;
    private double speedRangeLower;

    private int videoConference;
    private int voip;
    private int socialMedia;
    private int web;
    private int mail;

    /**
     * The constructor takes the upper value before the lower one, so a caller passing the pair in
     * low-to-high order would swap them without any error.
     */
    public NetworkSettings(double speedRangeUpper, double speedRangeLower, int videoConference, int voip, int socialMedia, int web, int mail) {
        setSpeedRangeLower(speedRangeLower);
        setSpeedRangeUpper(speedRangeUpper);
        setVideoConference(videoConference);
        setVoip(voip);
        setSocialMedia(socialMedia);
        setWeb(web);
        setMail(mail);
    }

    public double getSpeedRangeUpper() {
        return speedRangeUpper;
    }

    public void setSpeedRangeUpper(double speedRangeUpper) {
        this.speedRangeUpper = speedRangeUpper;
    }

    public double getSpeedRangeLower() {
        return speedRangeLower;
    }

    public void setSpeedRangeLower(double speedRangeLower) {
        this.speedRangeLower = speedRangeLower;
    }

    public int getVideoConference() {
        return videoConference;
    }

    public void setVideoConference(int videoConference) {
        this.videoConference = videoConference;
    }

    public int getVoip() {
        return voip;
    }

    public void setVoip(int voip) {
        this.voip = voip;
    }

    public int getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(int socialMedia) {
        this.socialMedia = socialMedia;
    }

    public int getWeb() {
        return web;
    }

    public void setWeb(int web) {
        this.web = web;
    }

    public int getMail() {
        return mail;
    }

    public void setMail(int mail) {
        this.mail = mail;
    }
}
