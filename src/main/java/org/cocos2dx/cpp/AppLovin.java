/*
 * Wraps the AppLovin MAX SDK for a Cocos2d-x activity. It manages one app-open ad, one banner, one
 * interstitial and one rewarded ad. initializeSdk must run first, then CreateAd builds the ad
 * objects and starts loading them. The AppLovin class then receives every SDK callback itself and
 * maps each ad unit id back to an ApplovinType. Results go out through CallJava as a result code
 * plus the type's ordinal. Failed interstitial and rewarded loads retry with exponential backoff,
 * and each full-screen ad is reloaded after it is hidden or fails to display.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppLovin implements MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener {

    /**
     * Static, so every instance shares the activity given to the most recent constructor call.
     */
    private static AppActivity sAppActivity = null;
    /**
     * Each id is used both to create its ad object and, in GetAppLovinType, to map SDK callbacks
     * back to a type, so two ids must never be equal.
     */
    private static final String APPLOVIN_APPOPEN        = "YOUR_APPOPEN_AD_UNIT_ID";
    private static final String APPLOVIN_HOME_BANNER    = "YOUR_HOME_BANNER_AD_UNIT_ID";
    private static final String APPLOVIN_MAP_INTERSTITIAL = "YOUR_MAP_INTERSTITIAL_AD_UNIT_ID";
    private static final String APPLOVIN_REWARDED       = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * Result codes passed as the second argument of CallJava.JavaToCppInt2, and their numeric
     * values are what the receiver sees.
     */
    static final int ALRES_LOADED           = 0;
    static final int ALRES_LOAD_FAILED      = 1;
    static final int ALRES_DISPLAYED        = 2;
    static final int ALRES_DISPLAY_FAILED   = 3;
    static final int ALRES_HIDDEN           = 4;
    static final int ALRES_USER_REWARDED    = 5;
    static final int ALRES_NOT_READY        = 6;
    static final int ALRES_SHOW_GDPR        = 7;


    /**
     * Set only at the end of CreateAd, and until then ShowAppLovinAd and HideAppLovinAd return
     * without doing anything.
     */
    private boolean bInitMaxSdk = false;

    /**
     * Counts consecutive load failures for the backoff delay and is reset to 0 in onAdLoaded.
     */
    private int retryAttemptMap = 0;
    private int retryAttemptRewarded = 0;

    private MaxAdView           homeBanner;
    private MaxInterstitialAd   mapInterstitialAd;
    private MaxAppOpenAd        appOpenAd;
    private MaxRewardedAd       rewardedAd;

    /**
     * Records whether the banner is meant to be visible, so that a banner load finishing while
     * hidden can stop its auto-refresh.
     */
    private boolean m_bShowHome = false;
    /**
     * Filled in by the initializeSdk callback, and it stays false until that callback runs.
     */
    private boolean m_bGdpr = false;
    private boolean m_bSkipAppOpenAd = false;
    private boolean m_bRemoveAd = false;

    /**
     * Ordinals cross the boundary as ints, so reordering constants changes their meaning.
     * QUIT_BANNER and START_INTERSTITIAL reuse the banner and interstitial objects, and MAX marks
     * an unknown ad unit id.
     */
    public enum ApplovinType {
        HOME_BANNER,
        QUIT_BANNER,
        MAP_INTERSTITIAL,
        START_INTERSTITIAL,
        REWARDED,
        APPOPEN,
        MAX,
    }


    public AppLovin(AppActivity activity)
    {
        sAppActivity = activity;
    }

    /**
     * Stores both flags for CreateAd and LoadFirestAd, which must see the same values used here to
     * choose the ad units.
     */
    public void initializeSdk(boolean skipAppOpenAd, boolean removeAd)
    {
        m_bSkipAppOpenAd = skipAppOpenAd;
        m_bRemoveAd = removeAd;

        AppLovinSdkSettings settings = new AppLovinSdkSettings(sAppActivity);

        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://privacy.example/policy"));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://terms.example/tos"));
        settings.setVerboseLogging(false);
        settings.setCreativeDebuggerEnabled(false); //Debug
        SetTestDevice(settings);
        // The unit ids registered for initialization match exactly the ads CreateAd creates for
        // the same pair of flags.
        List<String> m_vAdUnitIds = new ArrayList<String>();
        if(m_bRemoveAd)
        {
            m_vAdUnitIds.add(APPLOVIN_REWARDED);
        }
        else
        {
            if(m_bSkipAppOpenAd)
            {
                m_vAdUnitIds.add(APPLOVIN_HOME_BANNER);
                m_vAdUnitIds.add(APPLOVIN_MAP_INTERSTITIAL);
                m_vAdUnitIds.add(APPLOVIN_REWARDED);
            }
            else
            {
                m_vAdUnitIds.add(APPLOVIN_HOME_BANNER);
                m_vAdUnitIds.add(APPLOVIN_MAP_INTERSTITIAL);
                m_vAdUnitIds.add(APPLOVIN_REWARDED);
                m_vAdUnitIds.add(APPLOVIN_APPOPEN);
            }
        }

        settings.setInitializationAdUnitIds(m_vAdUnitIds);

        final AppLovinSdk sdk = AppLovinSdk.getInstance(settings, sAppActivity);
        sdk.setMediationProvider( "max" );
        // The callback marks GDPR geography as 1 and anything else as 0, then reports it with
        // JavaToCppInt1.
        sdk.initializeSdk(configuration ->
        {
            boolean bGdpr = (configuration.getConsentFlowUserGeography() == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR);
            m_bGdpr = bGdpr;
            CallJava.JavaToCppInt1(1, bGdpr ? 1 :  0);
        });
    }

    /**
     * With the app-open ad enabled, LoadFirestAd is not called here. It runs from onAdLoaded or
     * onAdLoadFailed for the app-open unit, so the other ads start loading only after the app-open
     * ad settles.
     */
    public void CreateAd()
    {
        if(m_bRemoveAd)
        {
            createRewardedAd();
            LoadFirestAd();
        }
        else
        {
            if(m_bSkipAppOpenAd)
            {
                createBannerAd();
                createInterstitialAd();
                createRewardedAd();
                LoadFirestAd();
            }
            else
            {
                CreateAppOpenAd();
                createBannerAd();
                createInterstitialAd();
                createRewardedAd();
            }
        }

        bInitMaxSdk = true;
    }

    /**
     * When ads are removed, only the rewarded ad exists, so the banner and interstitial are
     * skipped.
     */
    private void LoadFirestAd()
    {
        if(!m_bRemoveAd)
        {
            homeBanner.loadAd();
            mapInterstitialAd.loadAd();
        }
        rewardedAd.loadAd();
    }

    /**
     * Registers thirteen advertising ids as test devices on the settings before the SDK instance
     * is created.
     */
    private void SetTestDevice(AppLovinSdkSettings settings)
    {
        ArrayList<String> m_device = new ArrayList<String>()
        {
            {
                add("TEST_DEVICE_ADVERTISING_ID_1");
                add("TEST_DEVICE_ADVERTISING_ID_2");
                add("TEST_DEVICE_ADVERTISING_ID_3");
                add("TEST_DEVICE_ADVERTISING_ID_4");
                add("TEST_DEVICE_ADVERTISING_ID_5");
                add("TEST_DEVICE_ADVERTISING_ID_6");
                add("TEST_DEVICE_ADVERTISING_ID_7");
                add("TEST_DEVICE_ADVERTISING_ID_8");
                add("TEST_DEVICE_ADVERTISING_ID_9");
                add("TEST_DEVICE_ADVERTISING_ID_10");
                add("TEST_DEVICE_ADVERTISING_ID_11");
                add("TEST_DEVICE_ADVERTISING_ID_12");
                add("TEST_DEVICE_ADVERTISING_ID_13");
            }
        };
        settings.setTestDeviceAdvertisingIds(m_device);
    }
    /**
     * Does nothing unless initializeSdk's callback found GDPR geography. On completion it reports
     * ALRES_SHOW_GDPR with 0, whether or not an error occurred.
     */
    public void loadAndShowCMPFlow()
    {
        if(!m_bGdpr)
        {
            return;
        }
        AppLovinSdk.getInstance( sAppActivity ).getCmpService().showCmpForExistingUser( sAppActivity, new AppLovinCmpService.OnCompletedListener()
        {
            @Override
            public void onCompleted(final AppLovinCmpError error)
            {
                CallJava.JavaToCppInt2(2, ALRES_SHOW_GDPR, 0);
            }
        } );
    }

    /**
     * adType is an ApplovinType ordinal. Any value outside 0 to 6 makes values()[adType] throw,
     * and MAX matches no case, so it does nothing.
     */
    public void ShowAppLovinAd(int adType)
    {
        if(!bInitMaxSdk)
        {
            return;
        }

        ApplovinType type = ApplovinType.values()[adType];
        switch (type)
        {
            case HOME_BANNER:
            case QUIT_BANNER:
                // Set before the null check so that a banner created later still knows it should
                // be shown.
                m_bShowHome = true;
                if(homeBanner != null)
                {
                    homeBanner.setVisibility(View.VISIBLE);
                    homeBanner.startAutoRefresh();
                }
                break;
            case MAP_INTERSTITIAL:
            case START_INTERSTITIAL:
                if (mapInterstitialAd.isReady()) {
                    mapInterstitialAd.showAd();
                } else {
                    // Nothing is queued to show later, and the caller only gets ALRES_NOT_READY
                    // with the requested type.
                    CallJava.JavaToCppInt2(2, ALRES_NOT_READY, adType);
                }
                break;
            case REWARDED:
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                } else {
                    CallJava.JavaToCppInt2(2, ALRES_NOT_READY, adType);
                }
                break;
            case APPOPEN:
                if(appOpenAd.isReady())
                {
                    appOpenAd.showAd();
                } else {
                    CallJava.JavaToCppInt2(2, ALRES_NOT_READY, adType);
                }
                break;
        }
    }

    /**
     * Only the banner types have any effect, and hiding also stops auto-refresh so a hidden banner
     * keeps no refresh cycle going.
     */
    public void HideAppLovinAd(int adType)
    {
        if(!bInitMaxSdk)
        {
            return;
        }

        ApplovinType type = ApplovinType.values()[adType];

        switch (type)
        {
            case HOME_BANNER:
            case QUIT_BANNER:
                m_bShowHome = false;
                if(homeBanner != null)
                {
                    homeBanner.setVisibility(View.GONE);
                    homeBanner.stopAutoRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delay is 2 to the power of min(6, attempts) seconds, so attempt 1 waits 2 s, attempt 3 waits
     * 8 s and attempt 6 or later waits 64 s.
     */
    void DelayLoadMapInterstial(final MaxInterstitialAd ad)
    {
        retryAttemptMap++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptMap)));
        // A no-argument Handler posts to the calling thread's Looper, so the retried load runs on
        // the thread that reported the failure.
        new Handler().postDelayed(ad::loadAd, delayMillis);
    }

    void DelayLoadRewarded()
    {
        retryAttemptRewarded++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptRewarded)));
        new Handler().postDelayed(() -> rewardedAd.loadAd(), delayMillis);
    }

    /**
     * Any id not listed, including a unit never created here, maps to MAX, which the callback
     * switches below ignore.
     */
    ApplovinType GetAppLovinType(String keyU, String strCaller)
    {
        switch (keyU)
        {
            case APPLOVIN_HOME_BANNER:
                return ApplovinType.HOME_BANNER;
            case APPLOVIN_MAP_INTERSTITIAL:
                return ApplovinType.MAP_INTERSTITIAL;
            case APPLOVIN_REWARDED:
                return ApplovinType.REWARDED;
            case APPLOVIN_APPOPEN:
                return ApplovinType.APPOPEN;
        }
        return ApplovinType.MAX;
    }

    // -------------------------------------App Open
    void CreateAppOpenAd()
    {
        // Loading starts at once, and its load result is what triggers LoadFirestAd for the other
        // ads.
        appOpenAd = new MaxAppOpenAd(APPLOVIN_APPOPEN, sAppActivity );
        appOpenAd.setListener(this);

        appOpenAd.loadAd();
    }
    // -------------------------------------Banner

    void createBannerAd()
    {
        boolean isTablet = AppLovinSdkUtils.isTablet(sAppActivity);
        // The banner is 90 dp tall on tablets and 50 dp on phones, converted to pixels for the
        // layout params.
        final int heightPx = AppLovinSdkUtils.dpToPx(sAppActivity, isTablet ? 90 : 50);

        ViewGroup rootView = sAppActivity.findViewById(android.R.id.content);

        homeBanner = new MaxAdView(APPLOVIN_HOME_BANNER, sAppActivity );
        homeBanner.setListener(this);
        homeBanner.setRevenueListener( this );
        homeBanner.setExtraParameter("adaptive_banner", "true");

        homeBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        homeBanner.setBackgroundColor(Color.TRANSPARENT);
        // The banner is added to the activity's content root but starts GONE, and it only appears
        // through ShowAppLovinAd.
        rootView.addView(homeBanner);

        homeBanner.setVisibility(View.GONE);
    }
    // -------------------------------------Inter
    void createInterstitialAd()
    {
        // No load here, because LoadFirestAd starts the first interstitial load.
        mapInterstitialAd = new MaxInterstitialAd(APPLOVIN_MAP_INTERSTITIAL, sAppActivity);
        mapInterstitialAd.setListener(this);

        mapInterstitialAd.setRevenueListener(this);
    }

    // ------------------rewarded
    void createRewardedAd()
    {
        // Obtained with getInstance rather than a constructor, and it is loaded later by
        // LoadFirestAd.
        rewardedAd = MaxRewardedAd.getInstance(APPLOVIN_REWARDED, sAppActivity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
    }

    /**
     * Reports ALRES_LOADED for every load, then does per-type follow-up work.
     */
    @Override
    public void onAdLoaded(MaxAd ad)
    {
        ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onAdLoaded");
        CallJava.JavaToCppInt2(2, ALRES_LOADED, type.ordinal());
        switch (type)
        {
            case HOME_BANNER:
                // A banner load finishing while the banner is meant to be hidden stops
                // auto-refresh again.
                if(!m_bShowHome)
                {
                    homeBanner.stopAutoRefresh();
                }
                break;
            case MAP_INTERSTITIAL:
                retryAttemptMap = 0;
                break;
            case REWARDED:
                retryAttemptRewarded = 0;
                break;
            // A successful app-open load starts loading the remaining ads.
            case APPOPEN:
                LoadFirestAd();
                break;
        }
    }

    /**
     * The banner and unknown types get no retry here, while the interstitial and rewarded ads
     * retry after the backoff delay.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        ApplovinType type = GetAppLovinType(adUnitId, "onAdLoadFailed");
        CallJava.JavaToCppInt2(2, ALRES_LOAD_FAILED, type.ordinal());
        switch (type)
        {
            case MAP_INTERSTITIAL:
                DelayLoadMapInterstial(mapInterstitialAd);
                break;
            case REWARDED:
                DelayLoadRewarded();
                break;
            // A failed app-open load still starts the other ads, so they do not depend on the
            // app-open ad succeeding.
            case APPOPEN:
                LoadFirestAd();
                break;
        }
    }

    /**
     * After a full-screen ad closes, a new one is requested so it is ready for the next show.
     */
    @Override
    public void onAdHidden(MaxAd ad)
    {
        ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onAdHidden");
        CallJava.JavaToCppInt2(2, ALRES_HIDDEN, type.ordinal());
        // Banner hides are reported but not reloaded.
        if(type == ApplovinType.HOME_BANNER)
            return;

        LoadRequestAppLovin(type);
    }

    /**
     * A failed display counts as used, so the same reload path as onAdHidden runs.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onAdDisplayFailed");
        CallJava.JavaToCppInt2(2, ALRES_DISPLAY_FAILED, type.ordinal());
        if(type == ApplovinType.HOME_BANNER)
            return;

        LoadRequestAppLovin(type);
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Only reported, with no state change.
     */
    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onAdDisplayed");
        CallJava.JavaToCppInt2(2, ALRES_DISPLAYED, type.ordinal());
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }
    // ------------------rewarded
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        // Reports the reward with the type only, and the MaxReward amount and label are not passed
        // on.
        ApplovinType type = GetAppLovinType(ad.getAdUnitId(), "onUserRewarded");
        CallJava.JavaToCppInt2(2, ALRES_USER_REWARDED, type.ordinal());
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    // --------------------------------------------
    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        // Revenue is sent to Singular in USD with the unit id, network name and format label. Only
        // the banner, interstitial and rewarded ads register this listener, so app-open revenue
        // never reaches here.
        final SingularAdData singularAdData = new SingularAdData("AppLovin",
                "USD",
                ad.getRevenue() );

        singularAdData.withAdUnitId(ad.getAdUnitId())
                .withNetworkName(ad.getNetworkName())
                .withAdType(ad.getFormat().getLabel());

        Singular.adRevenue(singularAdData);
    }

    /**
     * Runs on the UI thread and only reloads the interstitial or the rewarded ad, while every
     * other type, including APPOPEN, is ignored.
     */
    public void LoadRequestAppLovin(ApplovinType type)
    {
        sAppActivity.runOnUiThread(() -> {
            switch (type)
            {
                case MAP_INTERSTITIAL:
                    mapInterstitialAd.loadAd();
                    break;
                case REWARDED:
                    rewardedAd.loadAd();
                    break;
            }
        });
    }
}
