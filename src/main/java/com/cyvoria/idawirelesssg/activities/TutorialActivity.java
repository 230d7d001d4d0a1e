/*
 * Shows a four-page swipeable tutorial with a circle page indicator, using the horizontal image
 * set unless the screen is in portrait. Opened with the "intent_first_launch_tutorial" extra, it
 * disables the drawer and hides the menu button and image. Otherwise it hides the skip button.
 * Skipping just finishes the activity.
 */
package com.cyvoria.idawirelesssg.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends BaseActivity {

	private ViewPager vp;

	/**
	 * Both arrays list the same four pages in the same order, so a page index means the same step
	 * in either orientation.
	 */
	private final int[] TUTORIAL_PAGES = {
		R.drawable.tutorial_accountsetup_wtext, R.drawable.tutorial_faq_wtext, R.drawable.tutorial_updatecontent_wtext,
		R.drawable.tutorial_contactus_wtext
	};

	private final int[] TUTORIAL_PAGES_HORIZONTAL = {
		R.drawable.tutorial_accountsetup_wtext_horizontal, R.drawable.tutorial_faq_wtext_horizontal,
		R.drawable.tutorial_updatecontent_wtext_horizontal, R.drawable.tutorial_contactus_wtext_horizontal
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		setTitle(getString(R.string.tutorial));

		vp = (ViewPager) findViewById(R.id.pager);

		// check if device is portrait to set whether to use horizontal or portrait viewpager images
		int deviceOrientation = this.getResources().getConfiguration().orientation;
		// The orientation is read once in onCreate, so landscape gets the horizontal images and
		// portrait gets the upright ones.
		if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT
				&& deviceOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			vp.setAdapter(new ViewPagerAdapter(this, TUTORIAL_PAGES_HORIZONTAL));
		} else {
			vp.setAdapter(new ViewPagerAdapter(this, TUTORIAL_PAGES));
		}

		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator.setViewPager(vp);
		pageIndicator.setFillColor(getResources().getColor(R.color.white));
		pageIndicator.setStrokeColor(getResources().getColor(R.color.blue));
		pageIndicator.setStrokeWidth(2);

		initItems();

		// Only the presence of the extra matters; its value is never read.
		if (getIntent().hasExtra("intent_first_launch_tutorial")) {
			// first launch: disable sliding menu and hide the menu button
			disableDrawer();

			findViewById(R.id.menuBtn).setVisibility(View.GONE);
			findViewById(R.id.menuImage).setVisibility(View.GONE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			findViewById(R.id.skipTutorial).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Layout click handler. Finishing the activity is the only way out it offers when the menu is
	 * hidden.
	 */
	public void skipTutorial(View view) {
		finish();
	}

}
