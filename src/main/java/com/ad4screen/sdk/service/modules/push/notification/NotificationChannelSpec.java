/*
 * Holds the settings for one notification channel as plain mutable properties and turns them into
 * a platform NotificationChannel on request. Unset properties keep the Java defaults of null,
 * false and 0, and those values are passed on as they are. NotificationChannel exists only from
 * API 26, so toNotificationChannel belongs on that path only.
 */
package com.ad4screen.sdk.service.modules.push.notification;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * The {@link NotificationChannelSpec} is a notification channel specification. This can be used to create a notification channel with {@link #toNotificationChannel()} method.
 */
public class NotificationChannelSpec
{
    private String id;
    private String name;
    private int importance;
    private String description;
    private boolean lightsEnabled;
    private int lightColor;
    private boolean vibrationEnabled;
    private boolean bypassDnd;
    private boolean showBadge;
    private Uri sound;
    private int lockscreenVisibility;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getImportance()
    {
        return importance;
    }

    public void setImportance(int importance)
    {
        this.importance = importance;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isLightsEnabled()
    {
        return lightsEnabled;
    }

    public void setLightsEnabled(boolean lightsEnabled)
    {
        this.lightsEnabled = lightsEnabled;
    }

    public int getLightColor()
    {
        return lightColor;
    }

    public void setLightColor(int lightColor)
    {
        this.lightColor = lightColor;
    }

    public boolean isVibrationEnabled()
    {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean vibrationEnabled)
    {
        this.vibrationEnabled = vibrationEnabled;
    }

    public boolean isBypassDnd()
    {
        return bypassDnd;
    }

    public void setBypassDnd(boolean bypassDnd)
    {
        this.bypassDnd = bypassDnd;
    }

    public boolean isShowBadge()
    {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge)
    {
        this.showBadge = showBadge;
    }

    public Uri getSound()
    {
        return sound;
    }

    public void setSound(Uri sound)
    {
        this.sound = sound;
    }

    public int getLockscreenVisibility()
    {
        return lockscreenVisibility;
    }

    public void setLockscreenVisibility(int lockscreenVisibility)
    {
        this.lockscreenVisibility = lockscreenVisibility;
    }

    /**
     * Creates the channel from the id, name and importance, then copies each remaining property
     * onto it. The sound is always given notification-usage, sonification audio attributes, so a
     * null sound URI is also passed with those attributes.
     */
    public NotificationChannel toNotificationChannel()
    {
        NotificationChannel channel = new NotificationChannel(getId(), getName(), getImportance());
        channel.enableLights(isLightsEnabled());
        channel.enableVibration(isVibrationEnabled());
        channel.setLockscreenVisibility(getLockscreenVisibility());
        channel.setSound(getSound(), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        channel.setDescription(getDescription());
        channel.setLightColor(getLightColor());
        channel.setBypassDnd(isBypassDnd());
        channel.setShowBadge(isShowBadge());

        return channel;
    }
}
