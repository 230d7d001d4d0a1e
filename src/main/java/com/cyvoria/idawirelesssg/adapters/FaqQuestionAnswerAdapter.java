/*
 * Shows a list of FAQ entries where each row has a question and an HTML answer that stays hidden
 * until the row is tapped. getView binds a Faq to a new or recycled row, turns the answer's HTML
 * into styled text and installs MovementCheck so links inside it respond to taps. Rows report
 * themselves as disabled, so the list does not treat them as selectable items, and a click
 * listener on each row view opens and closes the answer instead.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.Faq;

import java.util.List;

public class FaqQuestionAnswerAdapter extends BaseAdapter {
    private List<Faq> faqList;
    private Context context;
    private LayoutInflater inflater;

    public FaqQuestionAnswerAdapter(Context context, List<Faq> faqList) {
        this.context = context;
        this.faqList = faqList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return faqList.size();
    }

    @Override
    public Faq getItem(int position) {
        return faqList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Together with isEnabled, this marks every row as disabled, so the ListView gives no item
     * click or selection highlight; taps reach the row's own listener set in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final Faq faq = getItem(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_faq_q_n_a, parent, false);
        }

        final TextView question = (TextView) vi.findViewById(R.id.question);
        question.setText(faq.getQuestion());

        final TextView answer = (TextView) vi.findViewById(R.id.answer);
        // Html.fromHtml turns the answer's markup into spans, and the movement method set next is
        // what makes its link spans react to taps.
        answer.setText(Html.fromHtml(faq.getAnswer()));
        answer.setMovementMethod(new MovementCheck());

        // The answer is collapsed on every bind, so a reused row does not keep the open state of
        // the question it showed before; that state is not stored per position.
        answer.setVisibility(View.GONE);

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setVisibility(View.GONE);
                } else {
                    answer.setVisibility(View.VISIBLE);
                }
            }
        });

        return vi;
    }

    // Shows an error toast instead of crashing when a tapped link cannot be opened
    private class MovementCheck extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean result = true;

            try {
                // If following the link throws, for instance when the tap starts an activity
                // nothing can handle, the exception is caught; result stays true, so the touch
                // still counts as handled.
                result = super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.error_loading_link), Toast.LENGTH_LONG).show();
            }

            return result;
        }
    }
}
