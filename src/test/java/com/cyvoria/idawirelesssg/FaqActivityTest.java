/*
 * Checks the FAQ screens on data stored the way the first launch stores it, and checks that
 * FaqDB.addListToDb leaves no transaction open when the write fails. The first test loads the
 * bundled requestData asset, stores it through FaqDB, opens FaqActivity, follows a category tap
 * into FaqQuestionAnswerActivity and expands one answer. The second test checks the database state
 * after a write that throws.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.FaqActivity;
import com.cyvoria.idawirelesssg.activities.FaqQuestionAnswerActivity;
import com.cyvoria.idawirelesssg.db.FaqDB;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.Faq;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void categoryShowsItsQuestionsAndAnswers() throws Exception {
        Host.device();
        // the bundled data, stored as the first launch stores it
        Context app = RuntimeEnvironment.getApplication();
        JSONObject json;
        try (InputStream in = app.getAssets().open("requestData")) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Stores the parsed FAQ list and its version through FaqDB, with a callback that does
        // nothing.
        new FaqDB(app).addListToDb(RequestDataJsonParser.parseFaq(json), new SharedPrefs(app),
                RequestDataJsonParser.parseFaqVersion(json), written -> { });

        FaqActivity faq = Host.start(FaqActivity.class);
        ListView categories = faq.findViewById(R.id.listView);
        // The bundled data gives three category rows, the second of which is Account Setup.
        assertEquals(3, categories.getChildCount());
        TextView setup = categories.getChildAt(1).findViewById(R.id.btn);
        assertEquals("Account Setup", setup.getText().toString());
        setup.performClick();

        // The category tap starts the questions activity, which Host.follow then opens.
        Activity qa = Host.follow();
        assertTrue(qa instanceof FaqQuestionAnswerActivity);
        ListView questions = qa.findViewById(R.id.listView);
        assertEquals(3, questions.getChildCount());
        View row = questions.getChildAt(1);
        assertEquals("What is EAP-SIM?", ((TextView) row.findViewById(R.id.question)).getText().toString());
        TextView answer = row.findViewById(R.id.answer);
        // An answer stays hidden until its row is tapped.
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("With EAP-SIM your phone signs in"));
    }

    @Test
    public void aWriteThatFailsLeavesNoTransactionOpen() {
        Context app = RuntimeEnvironment.getApplication();
        FaqDB db = new FaqDB(app);
        // The first Faq has null where the second has "Setup", and the test expects the write of
        // this list to throw NullPointerException.
        List<Faq> faqs = List.of(new Faq(1, null, 1, "Q1", "A1"), new Faq(2, "Setup", 1, "Q2", "A2"));
        assertThrows(NullPointerException.class, () -> db.addListToDb(faqs, new SharedPrefs(app), 2, written -> { }));
        // After the exception, the database must no longer be inside a transaction.
        assertFalse(db.getWritableDatabase().inTransaction());
    }
}
