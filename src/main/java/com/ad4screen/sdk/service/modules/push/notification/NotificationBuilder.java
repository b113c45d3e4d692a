/*
 * Turns a received push payload into an Android Notification in two steps that run as messages on
 * one Handler. Step 0 looks for a large icon, first from the optional client creator, then by
 * downloading from a URL; step 1 then fills the shared NotificationCompat.Builder with flags,
 * intents, sound, text, custom RemoteViews and buttons. Whether a custom collapsed or expanded
 * layout is used decides which content fields and buttons are applied. Any client creator may
 * replace the builder or the finished notification before it reaches the callback passed to
 * buildNotificationAsync, which must be called for anything to be built.
 */
package com.ad4screen.sdk.service.modules.push.notification;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.NotificationActionsReceiver;
import com.ad4screen.sdk.NotificationDismissReceiver;
import com.ad4screen.sdk.R;
import com.ad4screen.sdk.common.CommonUtils;
import com.ad4screen.sdk.common.ImageTaskFactory;
import com.ad4screen.sdk.common.KeyValuePair;
import com.ad4screen.sdk.common.compat.NotificationCompatHelper;
import com.ad4screen.sdk.device.DeviceInfo;
import com.ad4screen.sdk.service.modules.push.NotificationButton;
import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;
import com.ad4screen.sdk.service.modules.push.PushProvider;
import com.ad4screen.sdk.service.modules.push.PushProviderResolver;
import com.ad4screen.sdk.service.modules.push.PushUtils;

import java.util.List;

/**
 * This object takes care of the notification creation from a received payload.
 * <p>
 * The notification is built asynchronously: a large icon is fetched first, then the notification fields are applied.
 * If the payload names a custom template, {@link #buildCollapsedView()} or {@link #buildExpandedView()}
 * build the matching {@link RemoteViews}, whose layout is resolved by {@link #getLayoutId(String)}.
 * </p>
 */
public class NotificationBuilder
{
    /**
     * Loaded once from PushUtils.loadClientCreator and shared by every instance; when null, each
     * hook that consults it is skipped and the default behaviour is used.
     */
    private static NotificationClientCreator clientCreator;

    protected Context context;

    /**
     * Shared builder that both handler steps and the helper methods write into; it is built only
     * in createNotification.
     */
    protected NotificationCompat.Builder builder;

    protected RemoteViews collapsedView;

    protected RemoteViews expandedView;

    /**
     * Large icon found in step 0; it stays null if no icon was loaded or downloaded, and
     * applyContentFields then leaves the builder's large icon unset.
     */
    protected Bitmap largeIcon;

    protected NotificationPayload payload;

    /**
     * Both steps are posted to this handler, so step 1 always runs after step 0 has finished or
     * its download has called back.
     */
    protected Handler messageHandler;

    /**
     * Read from the payload once in the constructor and applied by applyViewContent whenever a
     * custom view is built.
     */
    protected int smallIconRes;

    /**
     * Layout names from the payload; getLayoutId resolves them, and a name that matches no layout
     * makes the code fall back to the standard fields.
     */
    protected String shortTemplate;

    protected String expandedTemplate;

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the builder. Message 0 fetches the large icon and message 1 builds the
     * notification.
     */
    protected class MessageHandler extends Handler
    {
        /**
         * Both outcomes post message 1, so a failed download still produces a notification, only
         * without a downloaded icon. A null result leaves any icon already loaded in place.
         */
        protected A4S.Callback<Bitmap> largeIconCallback = new A4S.Callback<Bitmap>()
        {
            public void onResult(Bitmap largeIcon)
            {
                if (largeIcon != null)
                {
                    Log.internal("NotificationBuilder|Large Icon successfully downloaded");
                    NotificationBuilder.this.largeIcon = largeIcon;
                }
                NotificationBuilder.this.messageHandler.obtainMessage(1).sendToTarget();
            }

            public void onError(int code, String message)
            {
                Log.warn("NotificationBuilder|Can't download provided large icon");
                NotificationBuilder.this.messageHandler.obtainMessage(1).sendToTarget();
            }
        };

        public MessageHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Step 0 either waits for the download callback or posts step 1 at once through
            // onResult(null).
            switch (msg.what)
            {
                case 0:
                    Log.internal("NotificationBuilder|Get a large icon");
                    // A bitmap supplied by the client creator takes priority, and then no URL is
                    // consulted.
                    largeIcon = loadLargeIcon();
                    if (largeIcon == null)
                    {
                        String largeIconUrl = getLargeIconUrl();
                        if (largeIconUrl == null)
                        {
                            largeIconUrl = payload.getLargeIconUrl();
                        }

                        // With no usable URL, or when downloadLargeIcon refuses below API 11,
                        // control falls through to the direct callback below instead of waiting.
                        if (!TextUtils.isEmpty(largeIconUrl))
                        {
                            Log.internal("NotificationBuilder|Use large icon: " + largeIconUrl);
                            if (downloadLargeIcon(largeIconUrl))
                            {
                                break;
                            }
                        }
                        else
                        {
                            Log.internal("NotificationBuilder|No large icon, use default one");
                        }
                    }

                    // Here we have a large icon OR an error, OR we just don't need any. Call the callback.
                    largeIconCallback.onResult(null);
                    break;

                // Step 1 builds the notification. With both a custom collapsed layout and a custom
                // expanded layout, applyContentFields and addActions are never called, so the
                // notification shows only the two RemoteViews.
                case 1:
                    Log.internal("NotificationBuilder|Preparing a notification");

                    applyBaseOptions();

                    boolean useCustomShortView = false;

                    // A custom collapsed view replaces the standard title and text, so the content
                    // fields are skipped here.
                    if (useShortTemplate())
                    {
                        buildCollapsedView();
                        builder.setCustomContentView(collapsedView);
                        useCustomShortView = true;
                    }
                    else
                    {
                        applyContentFields();
                    }

                    // Only an expanded template that is not one of the three standard style names
                    // and that resolves to a layout gets a custom big view; the big view then has
                    // no action buttons.
                    if (isUnknownStyle())
                    {
                        buildExpandedView();
                        builder.setCustomBigContentView(expandedView);
                    }
                    else
                    {
                        // When a custom collapsed view is combined with a standard expansion, the
                        // content fields are applied here instead, so the expanded form still has
                        // its title and text.
                        if (useCustomShortView)
                        {
                            applyContentFields();
                        }
                        addActions();
                    }

                    // With no callback, nothing is built and the configured builder is left
                    // unused.
                    if (callback != null)
                    {
                        Notification notif = createNotification();
                        callback.onResult(notif);
                    }
                    break;
            }
        }

        private boolean downloadLargeIcon(String url)
        {
            // Returning false makes the caller go straight on to step 1 without an icon.
            if (Build.VERSION.SDK_INT < 11)
            {
                Log.debug("NotificationBuilder|LargeIcon is not supported on API < 11.. No download needed");
                return false;
            }

            // Download image.
            KeyValuePair iconSize = new KeyValuePair("iconsize", getLargeIconSize());
            // The density-based size goes to the download task as an "iconsize" parameter, and the
            // result arrives in largeIconCallback.
            CommonUtils.runTask(ImageTaskFactory.createDownloadTask(context, url, new KeyValuePair[]
                    {
                            iconSize
                    }), largeIconCallback, true);
            return true;
        }

        /**
         * Asks the client creator for a ready bitmap, giving it the payload as a Bundle.
         */
        private Bitmap loadLargeIcon()
        {
            if (clientCreator != null)
            {
                return clientCreator.getLargeIcon(context, payload.toBundle());
            }
            return null;
        }

        /**
         * A non-null URL from the client creator overrides the payload's large icon URL.
         */
        private String getLargeIconUrl()
        {
            if (clientCreator != null)
            {
                return clientCreator.getLargeIconUrl(context, payload.toBundle());
            }
            return null;
        }
    }

    /**
     * This listener will be called when the notification is built.
     */
    protected A4S.SimpleCallback<Notification> callback;

    /**
     * Create a default notification builder.
     *
     * @param context android context
     * @param payload received payload
     */
    public NotificationBuilder(Context context, NotificationPayload payload)
    {
        this.context = context;
        this.payload = payload;

        // Only the first builder to find the shared creator unset loads it; later instances reuse
        // the stored value.
        if (clientCreator == null)
        {
            synchronized (NotificationBuilder.class)
            {
                clientCreator = PushUtils.loadClientCreator(context);
                if(clientCreator != null)
                {
                    Log.info("NotificationBuilder|Use client notification creator class");
                }
            }
        }

        // The handler must exist before buildNotificationAsync posts to it. Subclasses can
        // override initHandler to supply their own.
        initHandler();

        this.builder = new NotificationCompat.Builder(context);
        this.smallIconRes = payload.getSmallIcon();
        this.shortTemplate = payload.getShortTemplate();
        this.expandedTemplate = payload.getExpandedTemplate();

    }

    /**
     * Build notification asynchronously.
     *
     * @param callback notification future.
     */
    public void buildNotificationAsync(A4S.SimpleCallback<Notification> callback)
    {
        // The callback is stored before step 0 is posted, because step 1 reads it.
        this.callback = callback;
        messageHandler.obtainMessage(0).sendToTarget();
    }

    private Intent createActionIntent(Bundle payload)
    {
        return createClickIntent(context, payload);
    }

    /**
     * Create a pending intent for the given button.
     *
     * @param id     index of the button in the payload
     * @param button button definition
     * @return pending intent
     */
    public PendingIntent createButtonPendingIntent(int id, NotificationButton button)
    {
        // The button's own payload Bundle goes into a CLICK intent, so button presses reach the
        // same receiver as a tap on the notification body.
        Intent intent = createActionIntent(button.createPayload(payload));
        // The request code is offset from the notification id so each button gets its own
        // PendingIntent: with payload id 100, buttons 0 and 1 use 101 and 102.
        return PendingIntent.getBroadcast(context, payload.getId() + (id + 1), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Utility method to create a click intent.
     *
     * @param context android context.
     * @param payload Bundle of extras from the notification
     * @return Intent
     */
    public static Intent createClickIntent(Context context, Bundle payload)
    {
        // The category is set to the app's package name and the payload is carried as an extra for
        // NotificationActionsReceiver.
        Intent msg = new Intent("com.ad4screen.sdk.notification.action.CLICK");
        msg.setClass(context, NotificationActionsReceiver.class);
        msg.addCategory(context.getPackageName());
        msg.putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload);
        return msg;
    }

    /**
     * Utility method to create a click PendingIntent using {@link PendingIntent#FLAG_UPDATE_CURRENT}.
     *
     * @param context android context.
     * @param payload Content of the notification
     * @return PendingIntent fired when the notification is clicked
     */
    private static PendingIntent createClickPendingIntent(Context context, NotificationPayload payload)
    {
        // It shares its request code with the dismiss intent, but the action and target class
        // differ, so the two PendingIntents stay distinct.
        return PendingIntent.getBroadcast(context, payload.getId(), NotificationBuilder.createClickIntent(context, payload.toBundle()),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createDismissIntent(Context context, Bundle payload)
    {
        // Same form as the click intent, but with the DISMISS action and
        // NotificationDismissReceiver as the target.
        Intent msg = new Intent("com.ad4screen.sdk.notification.action.DISMISS");
        msg.setClass(context, NotificationDismissReceiver.class);
        msg.addCategory(context.getPackageName());
        msg.putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload);
        return msg;
    }

    private static PendingIntent createDismissPendingIntent(Context context, NotificationPayload payload)
    {
        return PendingIntent.getBroadcast(context, payload.getId(), NotificationBuilder.createDismissIntent(context, payload.toBundle()),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initialisers.
     */
    protected void initHandler()
    {
        messageHandler = new MessageHandler();
    }

    private String getLargeIconSize()
    {
        // Maps screen density to the icon size sent with the download; densities not listed here
        // get "24".
        switch (DeviceInfo.get(context).getScreenDensity())
        {
            case hdpi:
                return "36";
            case xhdpi:
                return "48";
            case xxhdpi:
                return "72";
            case xxxhdpi:
                return "96";
            default:
                return "24";
        }
    }

    private void applyBaseOptions()
    {
        // Set flags
        builder.setAutoCancel(true);
        builder.setCategory(payload.getCategory());
        builder.setGroup(payload.getGroup());
        builder.setGroupSummary(payload.isGroupSummary());
        builder.setPriority(payload.getPriority());

        // Tapping the notification body fires the CLICK broadcast, and clearing it fires the
        // DISMISS broadcast.
        PendingIntent pending = createClickPendingIntent(context, payload);
        builder.setContentIntent(pending);

        PendingIntent dismissPending = createDismissPendingIntent(context, payload);
        builder.setDeleteIntent(dismissPending);

        // Set LED
        builder.setLights(0xFFFFFFFF, 1000, 3000);

        // Set vibrate
        int defaultsFlags = 0;
        // Vibration is turned on only when the app declares the VIBRATE permission.
        if (CommonUtils.hasPermission(context, Manifest.permission.VIBRATE))
        {
            defaultsFlags |= NotificationCompat.DEFAULT_VIBRATE;
        }

        // Set sound
        if (!TextUtils.isEmpty(payload.getSound()))
        {
            // "none" and "default" are matched case-insensitively; any other value is looked up as
            // a resource name in the app's raw folder.
            if (payload.getSound().equalsIgnoreCase("none"))
            {
                Log.internal("NotificationBuilder|No sound for this notification");
            }
            else if (payload.getSound().equalsIgnoreCase("default"))
            {
                // Use default sound
                defaultsFlags |= NotificationCompat.DEFAULT_SOUND;
                Log.internal("NotificationBuilder|Use default sound for this notification");
            }
            else
            {
                // getIdentifier returns 0 when no resource has that name, so "chime" resolves only
                // if a raw resource named chime exists.
                int notificationSound = context.getResources().getIdentifier(payload.getSound(), "raw", context.getPackageName());

                if (notificationSound > 0)
                {
                    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notificationSound);

                    builder.setSound(soundUri, -1);
                    Log.internal("NotificationBuilder|Using " + payload.getSound() + " as notification sound");
                }
                else
                {
                    // Use default sound
                    defaultsFlags |= NotificationCompat.DEFAULT_SOUND;
                    Log.error("NotificationBuilder|Could not find " + payload.getSound() + " in raw folder, we will use default sound instead");
                }
            }
        }
        // Sets the vibrate and sound defaults chosen above together in one call; an empty sound
        // leaves only the vibrate flag, if any.
        builder.setDefaults(defaultsFlags);
        // Passes the payload's channel id to the compatibility helper, which applies it to the
        // builder.
        NotificationCompatHelper.IMPL.applyChannel(context, builder, payload.getChannelId());
    }

    private void applyContentFields()
    {
        Log.internal("NotificationBuilder|Setting base notification fields");

        if (payload.getTitle() != null)
            builder.setContentTitle(Html.fromHtml(payload.getTitle()));
        if (payload.getContent() != null)
            builder.setContentText(Html.fromHtml(payload.getContent()));

        builder.setColor(payload.getColor());

        // A numeric value is shown as the number, any other text as content info
        String numberOrInfo = payload.getNumberOrInfo();
        // A value that parses as an int, such as "3", becomes the badge number; other text, such
        // as "new", becomes HTML content info; a missing value resets the number to 0.
        if (!TextUtils.isEmpty(numberOrInfo))
        {
            try
            {
                int number = Integer.parseInt(numberOrInfo);
                builder.setNumber(number);
            }
            catch (NumberFormatException e)
            {
                builder.setContentInfo(Html.fromHtml(numberOrInfo));
            }
        }
        else
        {
            builder.setNumber(0);
        }
        // The small icon is set here too because applyViewContent is not called on this path.
        builder.setSmallIcon(payload.getSmallIcon());
        if (payload.getSubText() != null)
            builder.setSubText(Html.fromHtml(payload.getSubText()));
        // The content text also serves as the ticker text.
        if (payload.getContent() != null)
            builder.setTicker(Html.fromHtml(payload.getContent()));
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
    }

    protected void addActions()
    {
        Log.internal("NotificationBuilder|Setting expanded notification fields");

        List<NotificationButton> buttons = payload.getButtons();
        if (buttons == null || buttons.isEmpty())
        {
            Log.internal("NotificationBuilder|No buttons for this notification");
        }
        else
        {
            Log.internal("NotificationBuilder|Adding " + buttons.size() + " buttons to this notification");
            // The loop index gives each button its own request code in createButtonPendingIntent,
            // and the label is rendered as HTML.
            for (int i = 0; i < buttons.size(); i++)
            {
                NotificationButton button = buttons.get(i);
                PendingIntent pendingIntent = createButtonPendingIntent(i, button);
                builder.addAction(button.getIcon(context), Html.fromHtml(button.getLabel()), pendingIntent);
            }

        }
    }

    private boolean useShortTemplate()
    {
        // The template counts only if it is non-empty and resolves to a layout; an unknown name is
        // logged and the default fields are used.
        boolean useCustomShortView = !TextUtils.isEmpty(shortTemplate);
        if (useCustomShortView)
        {
            if (getLayoutId(shortTemplate) == 0)
            {
                useCustomShortView = false;
                Log.warn("NotificationBuilder|Wrong short template provided : " + shortTemplate + ", will be used default");
            }
        }
        return useCustomShortView;
    }

    private boolean isUnknownStyle()
    {
        if (TextUtils.isEmpty(expandedTemplate))
        {
            return false;
        }
        else
        {
            // The three standard style names return false, so those payloads take the standard
            // content-and-buttons path, and any other name counts only if it resolves to a layout.
            switch (expandedTemplate)
            {
                case "InboxStyle":
                case "BigPictureStyle":
                case "BigTextStyle":
                    return false;
                default:
                    return getLayoutId(expandedTemplate) != 0;
            }
        }
    }

    protected void buildCollapsedView()
    {
        // Called only after useShortTemplate has confirmed that the layout id is non-zero. The
        // layout's R.id.text view receives the payload content.
        int layoutId = getLayoutId(shortTemplate);
        collapsedView = new RemoteViews(context.getPackageName(), layoutId);

        Log.internal("NotificationBuilder|Using collapsed custom template: " + shortTemplate);

        if (payload.getContent() != null)
            collapsedView.setTextViewText(R.id.text, Html.fromHtml(payload.getContent()));

        applyViewContent(collapsedView);
    }

    protected void buildExpandedView()
    {
        int layoutId = getLayoutId(expandedTemplate);
        expandedView = new RemoteViews(context.getPackageName(), layoutId);

        Log.internal("NotificationBuilder|Using expanded custom template: " + expandedTemplate);

        // The expanded view shows the separate expanded content rather than the collapsed text.
        if (payload.getExpandedContent() != null)
            expandedView.setTextViewText(R.id.text, Html.fromHtml(payload.getExpandedContent()));

        applyViewContent(expandedView);
    }

    protected void applyViewContent(RemoteViews view)
    {
        // The small icon is set here as well because a fully custom notification never reaches
        // applyContentFields.
        builder.setSmallIcon(smallIconRes);

        if (payload.getTitle() != null)
            view.setTextViewText(R.id.title, Html.fromHtml(payload.getTitle()));
    }

    /**
     * Get the layout id.
     *
     * @param style custom style to use instead of payload one.
     * @return the matching Layout ID, or 0 if none was found
     */
    protected int getLayoutId(String style)
    {
        if (TextUtils.isEmpty(style))
        {
            return 0;
        }
        else
        {
            int result = 0;
            String packageName = context.getPackageName();
            // Under ADM, a variant with an "_amazon" suffix is tried first: for "promo" it looks
            // up "promo_amazon", then "promo".
            if (PushProviderResolver.resolve(context) == PushProvider.Type.ADM)
            {
                String amazonLayout = style + "_amazon";
                result = context.getResources().getIdentifier(amazonLayout, "layout", packageName);
            }
            if (result == 0)
            {
                result = context.getResources().getIdentifier(style, "layout", packageName);
            }
            return result;
        }
    }

    private Notification createNotification()
    {
        Notification notif = null;

        // The client may return a builder of its own based on the shared one; if it returns null,
        // the shared builder is built instead.
        if (clientCreator != null)
        {
            NotificationCompat.Builder clientBuilder = clientCreator.getNotificationBuilder(context, builder, payload.toBundle());
            if(clientBuilder != null)
            {
                notif = clientBuilder.build();
            }
        }

        if (notif == null)
        {
            notif = builder.build();
        }

        // The client gets a last chance to replace the built notification; a null result keeps the
        // original.
        if(clientCreator != null)
        {
            Notification newNotif = clientCreator.getNotification(context, notif, payload.toBundle());
            if(newNotif != null)
            {
                notif = newNotif;
            }
        }

        return notif;
    }

    public static final boolean hasClassName(NotificationBuilder builder, String className)
    {
        // Compares the simple name of the runtime class, so a subclass matches its own name and
        // not "NotificationBuilder".
        return builder.getClass().getSimpleName().equals(className);
    }
}
