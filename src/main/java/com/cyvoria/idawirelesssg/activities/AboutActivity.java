/*
 * Shows the about screen under the shared header. Its FAQ, tutorial and contact buttons open their
 * screens directly.
 */
package com.cyvoria.idawirelesssg.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvoria.idawirelesssg.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setHeaderTitle(getString(R.string.about));
    }


    /**
     * Overrides the base handler: no drawer is closed and there is no same-screen check, so every
     * tap starts a new FaqActivity.
     */
    @Override
    public void faq(View view){
        startActivity(new Intent(this, FaqActivity.class));
    }

    @Override
    public void tutorial(View view) {
        startActivity(new Intent(this, TutorialActivity.class));
    }

    @Override
    public void contactUs(View view){
        startActivity(new Intent(this, ContactUsActivity.class));
    }
}
