/*
 * Stand-in for the push SDK's notification payload (not served here): the received push message as a Bundle,
 * each field under the name of its getter ("title", "content", ...); "buttons" is a list of Bundles.
 */
package com.ad4screen.sdk.service.modules.push.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ad4screen.sdk.service.modules.push.NotificationButton;

import java.util.ArrayList;
import java.util.List;

public class NotificationPayload {

    private final Bundle data;

    private final int smallIcon;

    public NotificationPayload(Context context, Bundle data) {
        this.data = data;
        String icon = data.getString("smallIcon");
        int res = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (res == 0) {
            res = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        }
        smallIcon = res;
    }

    public Bundle toBundle() {
        return new Bundle(data);
    }

    public int getId() { return data.getInt("id"); }
    public int getSmallIcon() { return smallIcon; }
    public String getShortTemplate() { return data.getString("shortTemplate"); }
    public String getExpandedTemplate() { return data.getString("expandedTemplate"); }
    public String getLargeIconUrl() { return data.getString("largeIconUrl"); }
    public String getCategory() { return data.getString("category"); }
    public String getGroup() { return data.getString("group"); }
    public boolean isGroupSummary() { return data.getBoolean("groupSummary"); }
    public int getPriority() { return data.getInt("priority", NotificationCompat.PRIORITY_DEFAULT); }
    public String getSound() { return data.getString("sound"); }
    public String getChannelId() { return data.getString("channelId"); }
    public String getTitle() { return data.getString("title"); }
    public String getContent() { return data.getString("content"); }
    public String getExpandedContent() { return data.getString("expandedContent"); }
    public String getSubText() { return data.getString("subText"); }
    public String getNumberOrInfo() { return data.getString("numberOrInfo"); }
    public int getColor() { return data.getInt("color", NotificationCompat.COLOR_DEFAULT); }

    public List<NotificationButton> getButtons() {
        ArrayList<Bundle> buttons = data.getParcelableArrayList("buttons");
        List<NotificationButton> result = new ArrayList<>();
        if (buttons != null) {
            for (Bundle b : buttons) {
                result.add(new NotificationButton(b));
            }
        }
        return result;
    }
}
