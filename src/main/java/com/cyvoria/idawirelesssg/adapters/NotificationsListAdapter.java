/*
 * Binds a list of notifications to rows of item_notification and reuses recycled rows. Each bind
 * looks up the notification's id in the SharedPrefs read list to choose between two fonts. Both
 * fonts are loaded from assets once, in the constructor.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.Notification;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import java.util.List;

/**
 * List rows for notifications: title, date and the important icon. Unread rows show their title
 * in the medium font, read ones in the regular font. The read list is read again on every bind, so notifyDataSetChanged after marking one
 * read updates its row.
 */
public class NotificationsListAdapter extends BaseAdapter {

    /**
     * Held as given, not copied, and read on every getCount and getItem call, so changes to it
     * show after notifyDataSetChanged.
     */
    private List<Notification> notificationList;
    private LayoutInflater inflater;
    private SharedPrefs prefs;
    private Typeface font;
    private Typeface fontMed;

    public NotificationsListAdapter(Context context, List<Notification> notificationList) {
        this.notificationList = notificationList;
        this.prefs = new SharedPrefs(context);
        // Built once here rather than in getView, so every row shares the same two Typeface
        // objects.
        this.font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));
        this.fontMed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_med));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Notification getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is. Every field below is set again on each bind, so
        // nothing from the row's previous notification stays on screen.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_notification, parent, false);
        }

        final Notification notification = getItem(position);

        TextView title = (TextView) vi.findViewById(R.id.notifTitle);
        title.setText(notification.getTitle());
        boolean isRead = prefs.getReadNotifIDList().contains(notification.getId());
        title.setTypeface(isRead ? font : fontMed);

        ((TextView) vi.findViewById(R.id.notifDate)).setText(notification.getDateTime());
        vi.findViewById(R.id.notifIcon).setVisibility(notification.isImportant() ? View.VISIBLE : View.GONE);

        return vi;
    }
}
