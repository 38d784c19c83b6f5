package com.ralberex.mediotiempo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.MDMTTagApplicationManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import mx.cyvavik.internal.commons.androidutils.listener.OnFragmentInteractionListener;

/**
 * The initial screen destination, which shows an interstitial ad before moving on to the home screen.
 */
public class SplashFragment extends MDMTBaseFragment
{
    /**
     * Request code handed to getErrorDialog; onActivityResult reacts only when the result comes
     * back with this same value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 100;
    private Context context;
    /**
     * Callback.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Dialog for displaying a required PlayServices error message.
     */
    private Dialog googlePlayServicesErrorDialog;
    /**
     * The analytics instance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Interstitial ad instance.
     */
    PublisherInterstitialAd mPublisherInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);
        context = getContext();
        // The hosting activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException.
        listener = (OnFragmentInteractionListener) getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mPublisherInterstitialAd = new PublisherInterstitialAd(context);
        // Defined ad unit ID.
        mPublisherInterstitialAd.setAdUnitId(getString(R.string.ad_unit));
        // Registered an AdListener.
        mPublisherInterstitialAd.setAdListener(new AdListener());

        // Set an AdListener on the PublisherInterstitialAd.
        mPublisherInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Continue to the home screen as soon as the interstitial is over.
                performInitialization();
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Continue to the home screen, since problems loading interstitials or not having connectivity at all is a common scenario.
                performInitialization();
            }

            // The ad is shown as soon as it loads, so navigation waits until onAdClosed or
            // onAdFailedToLoad fires.
            @Override
            public void onAdLoaded()
            {
                // Display the ad.
                mPublisherInterstitialAd.show();
            }
        });
        // The load starts as the view is created. Every outcome of the ad (closed or failed) then
        // leads to performInitialization.
        requestNewInterstitial();

        // Returns the view that will be used as the layout for the fragment.
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Initialization of marketing analytics.
        MDMTTagApplicationManager.initComScore(getContext());
        MDMTTagApplicationManager.initGoogleAnalytics(getContext());

        // When Play Services is not ready, this shows either a resolution dialog or a Toast. It
        // runs again each time the fragment resumes.
        isGooglePlayServicesAvailable();

        new GoogleFirebaseAnalytics.SECTION()
                .logAnalyticsEvent(mFirebaseAnalytics, GoogleFirebaseAnalytics.SECTION.SPLASH.MAIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the Play Services resolution dialog is handled here.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST)
        {
            // Dismiss the error dialog if it is still showing.
            if (googlePlayServicesErrorDialog != null && googlePlayServicesErrorDialog.isShowing())
            {
                googlePlayServicesErrorDialog.dismiss();
            }

            // Any result other than RESULT_OK repeats the check, which can show the dialog again.
            // RESULT_OK moves straight on to initialization.
            if (resultCode != Activity.RESULT_OK)
            {
                // Check again.
                isGooglePlayServicesAvailable();
            }
            else
            {
                // Proceed only if we received a success result.
                // The device went through the entire PlayServices verification and user interaction process, and is ready to be used.
                performInitialization();
            }
        }
    }

    /**
     * Convenience method to verify the Play Services status of the current device.
     *
     * @return boolean Whether the device is ready (true) or not (false). Notice that if the device was not ready and
     * its state was not a user-resolvable problem, a Toast is shown with an error advise.
     */
    private boolean isGooglePlayServicesAvailable()
    {
        boolean result = true;

        // Required Play Services check.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result_googlePlayServices = googleAPI.isGooglePlayServicesAvailable(context);
        if (result_googlePlayServices != ConnectionResult.SUCCESS)
        {
            // User-resolvable problems get the system dialog. Cancelling that dialog shows a Toast
            // and closes the activity.
            if (googleAPI.isUserResolvableError(result_googlePlayServices))
            {
                googlePlayServicesErrorDialog = googleAPI.getErrorDialog(getActivity(), result_googlePlayServices, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // getActivity() returns null once the fragment is detached; the catch
                        // keeps a late cancel from crashing the app.
                        try
                        {
                            Toast.makeText(context, R.string.error_requires_googleplayservices, Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                googlePlayServicesErrorDialog.show();
            }
            else
            {
                // Problems the user cannot resolve only get a Toast; the activity stays open.
                Toast.makeText(context, R.string.error_requires_googleplayservices, Toast.LENGTH_LONG).show();
            }

            result = false;
        }

        return result;
    }

    private void requestNewInterstitial()
    {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        PublisherAdRequest adRequest = builder.build();

        mPublisherInterstitialAd.loadAd(adRequest);
    }

    /**
     * Performs the one-time initialization and then moves on to the home screen.
     */
    private void performInitialization()
    {
        // A failure while reading preferences or subscribing is only logged, so the home screen is
        // still reached.
        try
        {
            // Only performed for one time, limited by a preference.
            SharedPreferences prefs = context.getSharedPreferences("MT_Pref_File", Context.MODE_PRIVATE);
            // The flag defaults to false, so the subscription runs on first launch. After the flag
            // is stored it is skipped.
            if (!prefs.getBoolean("INIT_DONE", false))
            {
                subscribeToMainTopic(prefs);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Send to the home screen.
        continueToHomeScreen();
    }

    private static void subscribeToMainTopic(SharedPreferences prefs)
    {
        // Subscribe the user to the application's categories' parent topic.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/mediotiempo");

        // Set the flag indicating we've already performed these tasks.
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is set right after subscribeToTopic is called, without waiting for its outcome.
        // apply() writes it asynchronously.
        editor.putBoolean("INIT_DONE", true);
        editor.apply();
    }

    /**
     * Ask the interaction listener to show the main screen.
     */
    private void continueToHomeScreen()
    {
        // Reached from both ad callbacks and from a successful Play Services resolution. The
        // listener decides what this request code means.
        listener.onFragmentInteraction(0xFFFFFFFE, 0, null);
    }
}
