/*
 * Lists the FAQ questions and answers for one category, loading them from FaqDB by the
 * intent_category_name extra into a ListView adapter.
 */
package com.cyvoria.idawirelesssg.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.FaqQuestionAnswerAdapter;
import com.cyvoria.idawirelesssg.db.FaqDB;

public class FaqQuestionAnswerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_q_n_a);
        setHeaderTitle(getString(R.string.faq));

        FaqDB faqDB = new FaqDB(this);
        // The launching intent must carry extras, or getExtras() returns no bundle to read the
        // category from.
        String categoryName = getIntent().getExtras().getString("intent_category_name");
        ((ListView) findViewById(R.id.listView)).setAdapter(new FaqQuestionAnswerAdapter(this, faqDB.getFaqList(categoryName)));
    }
}
