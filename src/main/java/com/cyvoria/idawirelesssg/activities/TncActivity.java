package com.cyvoria.idawirelesssg.activities;

import android.os.Bundle;

import com.cyvoria.idawirelesssg.R;

/**
 * Shows the app's terms and conditions, whose text is set in the layout.
 */
public class TncActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tnc);
        setHeaderTitle(getString(R.string.terms_and_cond));
    }
}
