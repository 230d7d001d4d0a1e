/*
 * Groups three NetworkSettings objects under red, yellow and green. The no-argument constructor
 * leaves all three null until the setters fill them, so readers must check for null or call the
 * setters first.
 */
package com.cyvoria.idawirelesssg.objects;

public class NetworkSpeedSettings {

    private NetworkSettings redSpeed;
    private NetworkSettings yellowSpeed;
    private NetworkSettings greenSpeed;

    /**
     * The objects are stored by reference, so later changes to a passed NetworkSettings show
     * through here.
     */
    public NetworkSpeedSettings(NetworkSettings redSpeed, NetworkSettings yellowSpeed, NetworkSettings greenSpeed) {
        setRedSpeed(redSpeed);
        setYellowSpeed(yellowSpeed);
        setGreenSpeed(greenSpeed);
    }

    public NetworkSpeedSettings() {
    }

    public NetworkSettings getRedSpeed() {
        return redSpeed;
    }

    public void setRedSpeed(NetworkSettings redSpeed) {
        this.redSpeed = redSpeed;
    }

    public NetworkSettings getYellowSpeed() {
        return yellowSpeed;
    }

    public void setYellowSpeed(NetworkSettings yellowSpeed) {
        this.yellowSpeed = yellowSpeed;
    }

    public NetworkSettings getGreenSpeed() {
        return greenSpeed;
    }

    public void setGreenSpeed(NetworkSettings greenSpeed) {
        this.greenSpeed = greenSpeed;
    }
}
