package com.garvetor.android.michelinlocation;

/**
 * Wrapper class for the resources.
 */
public final class R {
  private R() {}

  /**
   * Contains definitions for all styleable attributes.
   */
  public static final class attr {
    private attr() {}

    /**
     * Camera bearing. The direction that the camera is pointing in, in degrees clockwise from north.
     * <p>
     * Must be a floating point value between 0 and res-auto:maxBearing.
     */
    public static final int cameraBearing = 0x7f040052;
    /**
     * Camera target latitude.
     * <p>
     * Must be a floating point value between -90 and 90.
     */
    public static final int cameraTargetLat = 0x7f040055;
    /**
     * Camera target longitude.
     * <p>
     * Must be a floating point value between -180 and 180.
     */
    public static final int cameraTargetLng = 0x7f040056;
    /**
     * Camera tilt angle. The angle, in degrees, that the camera is tilted towards the horizontal plane.
     * <p>
     * Must be a floating point value between 0 and res-auto:maxTilt.
     */
    public static final int cameraTilt = 0x7f040057;
    /**
     * Camera Zoom level.
     * <p>
     * Must be a floating point value between res-auto:minZoom and res-auto:maxZoom
     */
    public static final int cameraZoom = 0x7f040058;
    /**
     * Whether the image should be cropped into a circle
     */
    public static final int circleCrop = 0x7f040062;
    /**
     * Image aspect ratio (w/h), values from 0.01 to 100, default unknown by the loading image view
     */
    public static final int imageAspectRatio = 0x7f0400e6;
    /**
     * Image ratio adjustment (when unknown, default to true)
     */
    public static final int imageAspectRatioAdjust = 0x7f0400e7;
    /**
     * Lite Mode for a MapView, which is a bitmapped image of a map. Single finger interaction, such as pan, or double-tap
     * to
     * zoom are disabled.
     */
    public static final int liteMode = 0x7f040111;
    /**
     * Determines the map type ID.
     * <ul>
     * <li>normal: typical road map. Shows roads, some features of, and the names of places on the map.</li>
     * <li>satellite: photographic map Shows aerial photos of the area.</li>
     * <li>terrain: map with landform features, such as landmasses,
     * vegetation type, and mountain features. For example, mountain ranges, rivers, and forests. Roads and vehicle road
     * types,
     * and major labels are also shown.</li>
     * <li>hybrid: combination of the satellite and normal mode.</li>
     * <li>none: no map. An empty grid will be shown.</li>
     * </ul>
     */
    public static final int mapType = 0x7f040116;
    /**
     * Enables the compass in the MapView The compass is a widget used in the top left corner of the MapView to reflect
     * orientational changes.
     * This functionality is disabled in liteMode.
     */
    public static final int uiCompass = 0x7f04019e;
    /**
     * Enables the Map Toolbar on the MapView. This is a button which opens up Google Maps at a certain location. This
     * functionality is
     * disabled in liteMode.
     */
    public static final int uiMapToolbar = 0x7f04019f;
    /**
     * Enables rotate gestures on the MapView.
     */
    public static final int uiRotateGestures = 0x7f0401a0;
    /**
     * Enables scroll gestures (panning) on the MapView.
     */
    public static final int uiScrollGestures = 0x7f0401a1;
    /**
     * Enables tilt gestures on the MapView.
     */
    public static final int uiTiltGestures = 0x7f0401a2;
    /**
     * Sets the zoom controls on the MapView. The zoom controls are the +/- buttons, displayed in the bottom right corner
     * of the
     * MapView. This functionality is disabled in liteMode.
     */
    public static final int uiZoomControls = 0x7f0401a3;
    /**
     * Enables zoom gestures on the MapView.
     */
    public static final int uiZoomGestures = 0x7f0401a4;
    /**
     * If false, the fragment returned by MapFragment.newInstance() will have its own lifecycle, and will require its own
     * lifecycle calls. If true, the Fragment object returned
     * will have the container Fragment's lifecycle, and it is expected that users will call the Lifecycle override
     * methods in MapFragment. For views inside of a ViewPager the default
     * (false) should be used. NOTE: A value for useViewLifecycle must be given to use some of the map attributes in XML.
     */
    public static final int useViewLifecycle = 0x7f0401a8;
    /**
     * Sets whether this MapView should be on top of other UI elements. zOrderOnTop tells the underlying Android View
     * system how to
     * z-order this MapView. This has two noticeable behaviours. Firstly, all other Views are drawn behind the MapView
     * (including
     * animations), and secondly it allows optimization in Android's View system to be made so that punching out a hole in
     * the View
     * hierarchy is not necessary in order to draw the MapView on top of other content.
     */
    public static final int zOrderOnTop = 0x7f0401b5;
  }

  public static final class drawable {
    private drawable() {}

    public static final int common_full_open_on_phone = 0x7f0800ed;
  }

  public static final class id {
    private id() {}

    public static final int adjust_height = 0x7f090031;
    public static final int adjust_width = 0x7f090032;
    public static final int hybrid = 0x7f09014d;
    public static final int listview = 0x7f090199;
    public static final int none = 0x7f0901f6;
    public static final int normal = 0x7f0901f7;
    public static final int progress = 0x7f090255;
    public static final int progressBar1 = 0x7f09025a;
    public static final int satellite = 0x7f0902a6;
    public static final int seekBar = 0x7f0902c3;
    public static final int speed_label = 0x7f0902e1;
    public static final int terrain = 0x7f090304;
  }

  public static final class integer {
    private integer() {}

    public static final int google_play_services_version = 0x7f0a0007;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_mock_location_provider = 0x7f0b001e;
  }

  public static final class string {
    private string() {}

    public static final int cancel = 0x7f1000de;
    public static final int cd_toggle = 0x7f1000f3;
    public static final int common_google_play_services_enable_button = 0x7f10010f;
    public static final int common_google_play_services_enable_text = 0x7f100110;
    public static final int common_google_play_services_enable_title = 0x7f100111;
    public static final int common_google_play_services_install_button = 0x7f100112;
    public static final int common_google_play_services_install_title = 0x7f100114;
    public static final int common_google_play_services_notification_ticker = 0x7f100116;
    public static final int common_google_play_services_unknown_issue = 0x7f100117;
    public static final int common_google_play_services_unsupported_text = 0x7f100118;
    public static final int common_google_play_services_update_button = 0x7f100119;
    public static final int common_google_play_services_update_text = 0x7f10011a;
    public static final int common_google_play_services_update_title = 0x7f10011b;
    public static final int common_google_play_services_updating_text = 0x7f10011c;
    public static final int common_open_on_phone = 0x7f10011e;
    public static final int common_signin_button_text = 0x7f10011f;
    public static final int common_signin_button_text_long = 0x7f100120;
    public static final int dialog_enable_network = 0x7f1001cd;
    public static final int location_message_activation = 0x7f100246;
    public static final int location_mock = 0x7f100247;
    public static final int location_service_needed = 0x7f10024c;
    public static final int mock_destination_address = 0x7f100264;
    public static final int mock_not_allowed_in_settings = 0x7f100265;
    public static final int no_gps_feature = 0x7f100282;
    public static final int quit = 0x7f1002ce;
    public static final int reading_mock_please_wait = 0x7f1002e0;
    public static final int settings = 0x7f100325;
    public static final int useMockLocationProvider = 0x7f10036d;
    public static final int waiting_activation = 0x7f10036e;
  }

  /**
   * Contains definitions for all styleable.
   */
  public static final class styleable {
    private styleable() {}

    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int MapAttrs_ambientEnabled = 0;
    /**
     * Camera bearing. The direction that the camera is pointing in, in degrees clockwise from north.
     * <p>
     * This may be a reference to a resource that holds a floating point value between 0 and res-auto:maxBearing, or it may
     * be
     * a literal string representing a floating point value between 0 and res-auto:maxBearing.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraBearing</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraBearing
     */
    public static final int MapAttrs_cameraBearing = 1;
    /**
     * Maximum camera Zoom level.
     * <p>
     * This may be a reference to a resource that holds a floating point value, or it may be a literal string representing a
     * floating point value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraMaxZoomPreference</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraMaxZoomPreference
     */
    public static final int MapAttrs_cameraMaxZoomPreference = 2;
    /**
     * Minimum camera Zoom level.
     * <p>
     * This may be a reference to a resource that holds a floating point value, or it may be a literal string representing a
     * floating point value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraMinZoomPreference</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraMinZoomPreference
     */
    public static final int MapAttrs_cameraMinZoomPreference = 3;
    /**
     * Camera target latitude.
     * <p>
     * This may be a reference to a resource that holds a floating point value, or it may be a literal string representing a
     * floating point value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraTargetLat</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraTargetLat
     */
    public static final int MapAttrs_cameraTargetLat = 4;
    /**
     * Camera target longitude.
     * <p>
     * This may be a reference to a resource that holds a floating point value, or it may be a literal string representing a
     * floating point value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraTargetLng</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraTargetLng
     */
    public static final int MapAttrs_cameraTargetLng = 5;
    /**
     * Camera tilt angle. The angle, in degrees, that the camera is tilted towards the horizontal plane.
     * <p>
     * This may be a reference to a resource that holds a floating point value between 0 and res-auto:maxTilt, or it may be
     * a
     * literal string representing a floating point value between 0 and res-auto:maxTilt.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraTilt</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraTilt
     */
    public static final int MapAttrs_cameraTilt = 6;
    /**
     * Camera Zoom level.
     * <p>
     * This may be a reference to a resource that holds a floating point value between res-auto:minZoom and
     * res-auto:maxZoom, or it may be a literal string representing a floating point value between res-auto:minZoom and
     * res-auto:maxZoom.
     * <p>
     * This corresponds to the global attribute resource symbol <code>cameraZoom</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:cameraZoom
     */
    public static final int MapAttrs_cameraZoom = 7;
    /**
     * Northeast latitude longitude to compute LatLngBounds.
     * <p>
     * This may be a reference to a resource that holds a floating point value, or it may be a literal string representing a
     * floating point value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>latLngBoundsNorthEastLatitude</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:latLngBoundsNorthEastLatitude
     */
    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
    /**
     * This corresponds to the global attribute resource symbol <code>latLngBoundsNorthEastLongitude</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:latLngBoundsNorthEastLongitude
     */
    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
    /**
     * Southwest latitude longitude to compute LatLngBounds.
     * <p>
     * This corresponds to the global attribute resource symbol <code>latLngBoundsSouthWestLatitude</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:latLngBoundsSouthWestLatitude
     */
    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
    /**
     * This corresponds to the global attribute resource symbol <code>latLngBoundsSouthWestLongitude</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:latLngBoundsSouthWestLongitude
     */
    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
    /**
     * Lite Mode for a MapView, which is a bitmapped image of a map. Single finger interaction, such as pan, or double-tap
     * to
     * zoom are disabled.
     * <p>
     * This corresponds to the global attribute resource symbol <code>liteMode</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:liteMode
     */
    public static final int MapAttrs_liteMode = 12;
    /**
     * Determines the map type ID.
     * <ul>
     * <li>normal: typical road map. Shows roads, some features of, and the names of places on the map.</li>
     * <li>satellite: photographic map Shows aerial photos of the area.</li>
     * <li>terrain: map with landform features, such as landmasses,
     * vegetation type, and mountain features. For example, mountain ranges, rivers, and forests. Roads and vehicle road
     * types,
     * and major labels are also shown.</li>
     * <li>hybrid: combination of the satellite and normal mode.</li>
     * <li>none: no map. An empty grid will be shown.</li>
     * </ul>
     * <p>
     * <p>
     * Must be one of the following constant values.
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
     * <tr><td><code>none</code></td><td>0</td><td></td></tr>
     * <tr><td><code>normal</code></td><td>1</td><td></td></tr>
     * <tr><td><code>satellite</code></td><td>2</td><td></td></tr>
     * <tr><td><code>terrain</code></td><td>3</td><td></td></tr>
     * <tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
     * </table>
     * 
     * @attr name com.garvetor.android.michelinlocation:mapType
     */
    public static final int MapAttrs_mapType = 13;
    /**
     * Enables the compass in the MapView The compass is a widget used in the top left corner of the MapView to reflect
     * orientational changes.
     * This functionality is disabled in liteMode.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiCompass</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiCompass
     */
    public static final int MapAttrs_uiCompass = 14;
    /**
     * Enables the Map Toolbar on the MapView. This is a button which opens up Google Maps at a certain location. This
     * functionality is
     * disabled in liteMode.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiMapToolbar</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiMapToolbar
     */
    public static final int MapAttrs_uiMapToolbar = 15;
    /**
     * Enables rotate gestures on the MapView.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiRotateGestures</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiRotateGestures
     */
    public static final int MapAttrs_uiRotateGestures = 16;
    /**
     * Enables scroll gestures (panning) on the MapView.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiScrollGestures</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiScrollGestures
     */
    public static final int MapAttrs_uiScrollGestures = 17;
    /**
     * Enables tilt gestures on the MapView.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiTiltGestures</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiTiltGestures
     */
    public static final int MapAttrs_uiTiltGestures = 18;
    /**
     * Sets the zoom controls on the MapView. The zoom controls are the +/- buttons, displayed in the bottom right corner
     * of the
     * MapView. This functionality is disabled in liteMode.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiZoomControls</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiZoomControls
     */
    public static final int MapAttrs_uiZoomControls = 19;
    /**
     * Enables zoom gestures on the MapView.
     * <p>
     * This corresponds to the global attribute resource symbol <code>uiZoomGestures</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:uiZoomGestures
     */
    public static final int MapAttrs_uiZoomGestures = 20;
    /**
     * If false, the fragment returned by MapFragment.newInstance() will have its own lifecycle, and will require its own
     * lifecycle calls. If true, the Fragment object returned
     * will have the container Fragment's lifecycle, and it is expected that users will call the Lifecycle override
     * methods in MapFragment. For views inside of a ViewPager the default
     * (false) should be used. NOTE: A value for useViewLifecycle must be given to use some of the map attributes in XML.
     * <p>
     * This may be a reference to a resource that holds a Boolean value, or it may be a literal string representing a
     * Boolean value.
     * <p>
     * This corresponds to the global attribute resource symbol <code>useViewLifecycle</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:useViewLifecycle
     */
    public static final int MapAttrs_useViewLifecycle = 21;
    /**
     * Sets whether this MapView should be on top of other UI elements. zOrderOnTop tells the underlying Android View
     * system how to
     * z-order this MapView. This has two noticeable behaviours. Firstly, all other Views are drawn behind the MapView
     * (including
     * animations), and secondly it allows optimization in Android's View system to be made so that punching out a hole in
     * the View
     * hierarchy is not necessary in order to draw the MapView on top of other content.
     * <p>
     * This corresponds to the global attribute resource symbol <code>zOrderOnTop</code>.
     * 
     * @attr name com.garvetor.android.michelinlocation:zOrderOnTop
     */
    public static final int MapAttrs_zOrderOnTop = 22;
    /**
     * Attributes that can be used with a LoadingImageView.
     * <p>
     * Includes the following attributes:
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #LoadingImageView_circleCrop
     * com.garvetor.android.michelinlocation:circleCrop}</code></td><td>Whether the image should be cropped into a circle</td></tr>
     * <tr><td><code>{@link #LoadingImageView_imageAspectRatio
     * com.garvetor.android.michelinlocation:imageAspectRatio}</code></td><td>Image aspect ratio (w/h), values from 0.01 to 100,
     * default unknown by the loading image view</td></tr>
     * <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust
     * com.garvetor.android.michelinlocation:imageAspectRatioAdjust}</code></td><td>Image ratio adjustment (when unknown, default
     * to
     * true)</td></tr>
     * </table>
     * 
     * @see #LoadingImageView_circleCrop
     * @see #LoadingImageView_imageAspectRatio
     * @see #LoadingImageView_imageAspectRatioAdjust
     */
    public static final int[] LoadingImageView = {
      0x7f040062, 0x7f0400e6, 0x7f0400e7
    };
    /**
     * Attributes that can be used with a MapAttrs.
     */
    public static final int[] MapAttrs = {
      0x7f04002c, 0x7f040052, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f040056,
      0x7f040057, 0x7f040058, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6, 0x7f0400f7,
      0x7f040111, 0x7f040116, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a1,
      0x7f0401a2, 0x7f0401a3, 0x7f0401a4, 0x7f0401a8, 0x7f0401b5
    };
  }
}
