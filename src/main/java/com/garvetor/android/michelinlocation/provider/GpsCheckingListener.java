/*
 * Outcome callbacks of GooglePlayLocationProvider.checkGpsSetting. At most one fires per check,
 * and none fires if the status is unhandled or the dialog fails to launch.
 */
package com.garvetor.android.michelinlocation.provider;

public interface GpsCheckingListener {

    /**
     * Triggered when GPS is setting satisfied.
     */
    void onGPSSettingSatisfied();

    /**
     * Triggered when GPS setting is not satisfied.
     */
    void onGPSSettingNotStatisfied();

    /**
     * Triggered when the GPS resolution dialog has been displayed.
     */
    void onGPSDialogResolutionDisplayed();

}
