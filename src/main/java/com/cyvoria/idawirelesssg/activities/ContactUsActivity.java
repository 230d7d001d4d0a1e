/*
 * Builds the contact screen: sets the layout and header, then fills the list view from
 * OperatorDetails.getOperatorList() through ContactUsAdapter.
 */
package com.cyvoria.idawirelesssg.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.ContactUsAdapter;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;

/**
 * One row per operator with its contact number, e-mail and website.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which looks the list view up in it.
        setContentView(R.layout.activity_contact_us);
        setHeaderTitle(getString(R.string.contact_us));

        ((ListView) findViewById(R.id.listView)).setAdapter(new ContactUsAdapter(this, OperatorDetails.getOperatorList()));
    }
}
