/*
 * Builds a feedback SMS from an email field and a feedback field whose combined length is capped
 * at INPUT_LENGTH. Whenever a field's focus changes, its length filter is reset to the cap minus
 * the other field's length, and after every edit a counter shows the characters left. submit
 * rechecks the total, validates both fields with Utils, and opens an SMS app with the message
 * prefilled to the number in resources. If no app can handle it, an error dialog is shown.
 */
package com.cyvoria.idawirelesssg.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.Utils;

public class SmsFeedbackActivity extends BaseActivity {

    private EditText emailInput, feedbackInput;
    /**
     * Shared limit for both fields together, not for each one.
     */
    public static final int INPUT_LENGTH = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_feedback);
        setHeaderTitle(getString(R.string.sms_feedback));

        emailInput = (EditText) findViewById(R.id.emailInput);
        feedbackInput = (EditText) findViewById(R.id.input);
        final TextView charLeft = (TextView) findViewById(R.id.charLeft);

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the field gains or loses focus. For example, with 120 feedback
                // characters the email field's filter allows at most 30.
                int max = INPUT_LENGTH - feedbackInput.getText().length();
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(max);
                emailInput.setFilters(FilterArray);
            }
        });

        feedbackInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int max = INPUT_LENGTH - emailInput.getText().length();
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(max);
                feedbackInput.setFilters(FilterArray);
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts down from the shared cap; with 20 email and 100 feedback characters the
                // counter shows 30.
                int chars = INPUT_LENGTH - (emailInput.getText().length() + feedbackInput.getText().length());
                charLeft.setText(String.format(getString(R.string.num_char_left), chars));
            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int chars = INPUT_LENGTH - (emailInput.getText().length() + feedbackInput.getText().length());
                charLeft.setText(String.format(getString(R.string.num_char_left), chars));
            }
        });
    }

    public void submit(View v){
        // Over the cap, the error dialog below is shown and no SMS is composed.
        if((emailInput.getText().length() + feedbackInput.getText().length())<=INPUT_LENGTH){
            if( Utils.checkEmailInput(this, emailInput.getText().toString(), getString(R.string.email)) &&
                    Utils.checkInput(this, feedbackInput.getText().toString(), getString(R.string.feedback))){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The sms: URI carries the number from the string resource, and sms_body holds
                // ida_sms_form filled with the email and then the feedback.
                intent.setData(Uri.parse("sms:"+getString(R.string.ida_feedback_sms)));
                intent.putExtra("sms_body",
                        String.format(getString(R.string.ida_sms_form), emailInput.getText().toString(), feedbackInput.getText().toString()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogUtils.getErrorDialog(this, getString(R.string.no_sms_app), getString(R.string.sms_feedback)).show();
                }
            }
        }else{
            DialogUtils.getErrorDialog(this, getString(R.string.feedback_limit), getString(R.string.sms_feedback)).show();
        }
    }
}
