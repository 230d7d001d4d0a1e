/*
 * Lists FAQ category names as buttons. Tapping one opens FaqQuestionAnswerActivity and passes the
 * category name under the extra key intent_category_name.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.FaqQuestionAnswerActivity;

import java.util.List;

public class FaqCatAdapter extends BaseAdapter {

    private List<String> faqCatList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The categories list is stored as given, not copied.
     */
    public FaqCatAdapter(Context context, List<String> categories) {
        this.context = context;
        faqCatList = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return faqCatList.size();
    }

    @Override
    public String getItem(int position) {
        return faqCatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup rootView) {
        // catName is final so that the click listener created below keeps the name for this
        // position.
        final String catName = getItem(position);
        View view = convertView;
        if(view == null)
            view = inflater.inflate(R.layout.item_faq_cat, rootView, false);
        final TextView btn = (TextView) view.findViewById(R.id.btn);
        btn.setText(catName);
        // The listener is set on the button rather than the row, and it is replaced on each bind,
        // so a reused view opens the category it now shows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FaqQuestionAnswerActivity.class);
                intent.putExtra("intent_category_name", catName);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
