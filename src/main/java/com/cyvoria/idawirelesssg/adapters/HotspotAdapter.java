/*
 * Binds hotspots to list rows showing a two-style name, address, description, optional distance,
 * operator logo and rating, and opens HotspotDetail when a row is tapped. The constructors resolve
 * the font, colours and text sizes once so getView only reuses them. getView refills a new or
 * recycled row, clearing the rating container and logo first, and sets a fresh click listener that
 * copies the row's hotspot fields into Intent extras for the detail screen.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.HotspotDetail;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.utils.CustomTypefaceSpan;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import java.util.List;

public class HotspotAdapter extends BaseAdapter {
    private Context context;
    private List<Hotspot> hotspotList;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false, so the
     * distance text is not filled.
     */
    private boolean showDistance;
    private Typeface font;
    private LayoutInflater inflater;
    private int blueColor;
    private int greyColor;
    private int fontSizeBlue;
    private int fontSizeGrey;

    public HotspotAdapter(Context context, List<Hotspot> hotspotList) {
        this.context = context;
        this.hotspotList = hotspotList;
        this.font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.blueColor = context.getResources().getColor(R.color.blue);
        this.greyColor = context.getResources().getColor(R.color.grey);
        // Text sizes are converted from dp to pixels for this screen, e.g. 14dp at a density of
        // 2.0 gives 28px, and the cast drops any fraction.
        this.fontSizeBlue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        this.fontSizeGrey = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    public HotspotAdapter(Context context, List<Hotspot> hotspotList, boolean showDistance) {
        this.context = context;
        this.showDistance = showDistance;

        this.hotspotList = hotspotList;
        this.font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.blueColor = context.getResources().getColor(R.color.blue);
        this.greyColor = context.getResources().getColor(R.color.grey);
        this.fontSizeBlue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        this.fontSizeGrey = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return hotspotList.size();
    }

    @Override
    public Hotspot getItem(int position) {
        return hotspotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final Hotspot hotspot = getItem(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_hotspot, parent, false);
        }

        final ViewGroup rating = (ViewGroup) vi.findViewById(R.id.rating);
        // Cleared first because a recycled row still holds the rating view added for its earlier
        // hotspot; without this the rating views would pile up.
        rating.removeAllViews();

        // The name and the bracketed type are styled as two spans over one string, e.g. "Cafe" and
        // "F&B" give "Cafe (F&B)", with the blue span on characters 0 to 4 and the grey span on 4
        // to 10.
        String name = hotspot.getLocName() + " (" + hotspot.getLocType() + ")";
        Spannable span = new SpannableString(name);
        span.setSpan(new CustomTypefaceSpan(hotspot.getLocName(), font, fontSizeBlue, blueColor), 0, hotspot.getLocName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomTypefaceSpan(" (" + hotspot.getLocType() + ")", font, fontSizeGrey, greyColor), hotspot.getLocName().length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) vi.findViewById(R.id.hotspotName)).setText(span);

        ((TextView) vi.findViewById(R.id.address)).setText(hotspot.getStreetAddress());
        ((TextView) vi.findViewById(R.id.wirelessType)).setText(hotspot.getDescription());

        // The distance is printed with no decimals, e.g. a range of 12.6 gives "13m".
        if (showDistance) {
            ((TextView) vi.findViewById(R.id.distance)).setText(String.format("%.00f", hotspot.getRange()) + "m");
        }

        final int logoRes = OperatorDetails.getOperatorLogo(hotspot.getOperator());
        // A logo id of 0 means no logo. The ImageView is then cleared, as a recycled row may
        // still show the logo of the hotspot it held before.
        if (logoRes != 0) {
            ((ImageView) vi.findViewById(R.id.operatorLogo)).setImageResource(logoRes);
        } else {
            ((ImageView) vi.findViewById(R.id.operatorLogo)).setImageDrawable(null);
        }

        rating.addView(RatingUtil.getSmallRatingView(inflater, hotspot.getRating()));

        // A new listener is set on each bind, so a reused row opens the hotspot it shows now, not
        // the one it held before.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, HotspotDetail.class);
                intent.putExtra("intent_hotspot_id", hotspot.getHotSpotId());
                // The cast drops any fractional part of the rating before it is passed on.
                intent.putExtra("intent_hotspot_rating", (int) hotspot.getRating());
                intent.putExtra("intent_hotspot_add", hotspot.getStreetAddress());
                intent.putExtra("intent_hotspot_loc_type", hotspot.getLocType());
                intent.putExtra("intent_hotspot_name", hotspot.getLocName());
                intent.putExtra("intent_hotspot_desc", hotspot.getDescription());
                // logoRes may be 0 when the operator has no logo; the detail screen receives that
                // value as it is.
                intent.putExtra("intent_hotspot_logo", logoRes);

                context.startActivity(intent);
            }
        });

        return vi;
    }
}
