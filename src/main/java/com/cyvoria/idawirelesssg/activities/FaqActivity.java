/*
 * Fills the FAQ screen's list with the categories that FaqDB reads, then closes the database.
 */
package com.cyvoria.idawirelesssg.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.FaqCatAdapter;
import com.cyvoria.idawirelesssg.db.FaqDB;

/**
 * Lists the FAQ categories; a category opens its questions and answers.
 */
public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setHeaderTitle(getString(R.string.faq));

        FaqDB faqDB = new FaqDB(this);
        ((ListView) findViewById(R.id.listView)).setAdapter(new FaqCatAdapter(this, faqDB.getFaqCatList()));
        // close runs only after getFaqCatList has returned, so the read happens on an open
        // database.
        faqDB.close();
    }
}
