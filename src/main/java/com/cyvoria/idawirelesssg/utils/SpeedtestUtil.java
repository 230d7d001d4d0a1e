/*
 * Moves a speed-gauge needle through a chain of rotate animations linked by end listeners.
 * startTesting sweeps the needle in from -90 to -20 degrees, and it then swings between -20 and 20
 * degrees until stopRotate is set. The next left swing then sends it back to 0, and from there it
 * turns to the position chosen by rotateTo and stays there. setSpeed sets both the stop flag and
 * the target, and the target is read only when the return to 0 finishes, while stop ends the
 * swinging and hides the needle.
 */
package com.cyvoria.idawirelesssg.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.cyvoria.idawirelesssg.R;

public class SpeedtestUtil {

    /**
     * Speed levels accepted by setSpeed; rotateTo keeps its default 0 until one of them is set,
     * and 0 matches no final animation.
     */
    public static final int SPEED_HIGH = 3;
    public static final int SPEED_LOW = 1;
    public static final int SPEED_MED = 2;

    private ImageView needle;

    /**
     * Read only when rotateLeftToMid ends, so it can change freely while the needle swings.
     */
    private int rotateTo;
    private Animation initialAnim,rotateHigh,rotateMid,rotateLow;

    private Animation rotateToLeft,rotateToRight;
    private Animation rotateLeftToMid;

    /**
     * Checked each time the leftward swing ends: false loops back to the right swing, and true
     * sends the needle to 0 degrees.
     */
    private boolean stopRotate;

    public SpeedtestUtil(Context c, ViewGroup rootView) {
        needle = rootView.findViewById(R.id.needle);

        initAnimations();

    }

    public void initAnimations() {

        // The pivot is the horizontal centre of the needle's bottom edge (0.5 and 1 relative to
        // its own size), so it turns like a dial hand about its base; positive degrees turn
        // clockwise.
        initialAnim = new RotateAnimation(-90,-20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        initialAnim.setDuration(800);
        initialAnim.setFillAfter(true); // retain end position

        // The swing animations have no fill-after because each one's end listener starts the next
        // one straight away.
        rotateToRight = new RotateAnimation(-20,20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateToRight.setDuration(500);

        rotateToLeft = new RotateAnimation(20,-20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateToLeft.setDuration(500);

        // Runs half as long as a swing because it covers 20 degrees instead of 40.
        rotateLeftToMid = new RotateAnimation(-20,0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateLeftToMid.setDuration(250);

        // Final positions are 50 degrees for high, -20 for medium and -65 for low, measured from
        // the upright 0; fill-after holds the needle there once the chain ends.
        rotateHigh = new RotateAnimation(0,50, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateHigh.setDuration(500);
        rotateHigh.setFillAfter(true); // retain end position

        rotateMid = new RotateAnimation(0,-20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateMid.setDuration(500);
        rotateMid.setFillAfter(true); // retain end position

        rotateLow = new RotateAnimation(0,-65, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,1) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        rotateLow.setDuration(500);
        rotateLow.setFillAfter(true); // retain end position

        initialAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                needle.startAnimation(rotateToRight);
            }
        });

        rotateToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                needle.startAnimation(rotateToLeft);
            }
        });

        rotateToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached only at -20 degrees, so rotateLeftToMid always starts from where this
                // swing ended.
                if (stopRotate) {
                    needle.startAnimation(rotateLeftToMid);
                } else {
                    needle.startAnimation(rotateToRight);
                }
            }
        });


        rotateLeftToMid.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An unmatched rotateTo, such as the initial 0, starts nothing, and because
                // rotateLeftToMid has no fill-after the needle drops back to its unrotated pose.
                if (rotateTo==SPEED_HIGH) {
                    needle.startAnimation(rotateHigh);
                } else if (rotateTo==SPEED_LOW) {
                    needle.startAnimation(rotateLow);
                } else if (rotateTo==SPEED_MED) {
                    needle.startAnimation(rotateMid);
                }
            }
        });


    }



    /**
     * Clears the stop flag before starting so the left-swing listener keeps looping; each call
     * restarts the sweep from -90 degrees.
     */
    public void startTesting() {
        stopRotate=false;
        needle.setVisibility(View.VISIBLE);
        needle.startAnimation(initialAnim);

    }

    /**
     * Unlike setSpeed, this also hides the needle and leaves rotateTo unchanged.
     */
    public void stop() {
        stopRotate=true;
        needle.setVisibility(View.GONE);
    }

    /**
     * stopRotate starts false, so this returns true even before startTesting is first called.
     */
    public boolean speedtesting() {
        return !stopRotate;
    }


    private void stopTesting() {
        stopRotate=true;
    }

    /**
     * Values other than the three levels still stop the swinging but keep the previous target, so
     * setSpeed(5) after setSpeed(SPEED_LOW) still ends at -65 degrees.
     */
    public void setSpeed(int speed) {
        stopTesting();
        if (speed==SPEED_HIGH) {
            rotateTo=SpeedtestUtil.SPEED_HIGH;
        } else if (speed==SPEED_MED) {
            rotateTo=SpeedtestUtil.SPEED_MED;
        } else if (speed==SPEED_LOW) {
            rotateTo=SpeedtestUtil.SPEED_LOW;
        }
    }

}
