/*
 * Holds app-wide static values that other classes read: ad unit identifiers, share and promotion
 * text, store link prefixes, an in-app product id, a font asset name and a preferences file name.
 * It extends Application but adds no lifecycle code.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Application;

public class AppConstants extends Application {

    public static String adUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";
    public static String adUnitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String adPublisherId = "YOUR_AD_PUBLISHER_ID";

    public static String shareMessage = "Click here to Set Edge Lighting Live Wallpaper with lights on the edges.";
    public static String pushKey = "YOUR_PUSH_SERVER_KEY";

    public static String promoText = "Make your wallpaper more special with light from the edge screen.Click here...";

    /**
     * Has no initializer, so it starts false.
     */
    public static boolean adsDisabled;

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String appStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";

    public static String removeAdsProductId = "ad.free_remove.ads";
    public static String fontFileName = "Roboto-Regular.ttf";
    /**
     * The settings screen opens its SharedPreferences under this name, so any code that reads
     * those settings must use the same value.
     */
    public static String packageName = "com.anjsoft.light.edge.screenwallpaper";
}
