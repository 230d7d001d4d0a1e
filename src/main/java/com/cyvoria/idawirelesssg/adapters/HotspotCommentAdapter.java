/*
 * Lists the comments left on a hotspot, one row per HotspotComment, showing a running number,
 * location, display time, comment text and rating. getView fills all of these on each bind of a
 * new or recycled row, so nothing from an earlier comment carries over.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.HotspotComment;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import java.util.List;

public class HotspotCommentAdapter extends BaseAdapter {

    private List<HotspotComment> commentList;
    private LayoutInflater inflater;

    public HotspotCommentAdapter(Context context, List<HotspotComment> commentList) {
        this.commentList = commentList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public HotspotComment getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.layout_hotspot_comment, parent, false);
        }

        // Rows are numbered from 1 on the next line, so position 0 shows "1." and position 4 shows
        // "5.".
        final HotspotComment comment = getItem(position);
        ((TextView) vi.findViewById(R.id.number)).setText((position + 1) + ".");

        // An empty location is replaced by a placeholder text rather than left as a blank line.
        if (comment.getLocation().length() == 0) {
            ((TextView) vi.findViewById(R.id.location)).setText("[No Location Specified]");
        } else {
            ((TextView) vi.findViewById(R.id.location)).setText(comment.getLocation());
        }
        ((TextView) vi.findViewById(R.id.date)).setText(comment.getDisplayTime());
        ((TextView) vi.findViewById(R.id.comment)).setText(comment.getComment());
        ViewGroup rating = (ViewGroup) vi.findViewById(R.id.rating);
        // Cleared before adding, since a reused row still holds the rating view of its earlier
        // comment.
        rating.removeAllViews();
        rating.addView(RatingUtil.getSmallRatingView(inflater, comment.getRating()));

        return vi;
    }
}
