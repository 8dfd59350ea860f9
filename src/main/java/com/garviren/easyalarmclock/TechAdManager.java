/*
 * Wraps Mobile Ads loading for interstitial and banner ads. Both load paths build their request
 * with createRequestBuilder, which can mark test devices, and both attach an ArousAdListener. Each
 * loadInterstitialAd call replaces the stored interstitial. showInterstitial does nothing until a
 * load has been requested and has finished.
 */
package com.garviren.easyalarmclock;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TechAdManager {

	private Context mContext;
	private InterstitialAd mInterstitial;
	private String[] mTestDeviceIds;

	public TechAdManager(Context context){
		mContext = context;
	}

	public void loadInterstitialAd(String ad_unit_id){
		// Passing null means the request marks no test devices.
		loadInterstitialAd(ad_unit_id,null);
	}

	public void loadInterstitialAd(String ad_unit_id,String[] testDeviceId){
		// A new InterstitialAd is created on every call, so an earlier one that was loaded but not
		// shown is dropped.
		mInterstitial = new InterstitialAd(mContext);
		mInterstitial.setAdUnitId(ad_unit_id);

		//Add the AdListener to handle what happens once loaded:
		mInterstitial.setAdListener(new ArousAdListener(mInterstitial));

		//Build the request:
		AdRequest adRequest = createRequestBuilder(testDeviceId);

		//Now load the request:
		mInterstitial.loadAd(adRequest);
	}

	public void loadBannerAdd(AdView adView){
		loadBannerAdd(adView,null);
	}
	public void loadBannerAdd(AdView adView,String[] testDeviceId){
		AdRequest adRequest = createRequestBuilder(testDeviceId);

		// With the banner constructor the listener makes the view visible once loading finishes. A
		// failure leaves the visibility as it was.
		adView.setAdListener(new ArousAdListener(adView));
		adView.loadAd(adRequest);
	}

	private AdRequest createRequestBuilder(String[] testDeviceId){
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		//mark the given devices as test devices
		if(testDeviceId != null){
			for(int i = 0;i < testDeviceId.length;i++){
				adRequestBuilder.addTestDevice(testDeviceId[i]);
			}
		}
		return adRequestBuilder.build();
	}

	public void showInterstitial(){
		if(mInterstitial !=null){
			// Returns silently when the ad is still loading or failed, so callers can call this at
			// any time.
			if(mInterstitial.isLoaded()){
				mInterstitial.show();
			}
		}
	}

	/**
	 * Exactly one of the two fields is set, depending on the constructor. Only mAdView is read, so
	 * interstitial loads cause no visible change here.
	 */
	public class ArousAdListener extends AdListener{

		private AdView mAdView;
		private InterstitialAd mInterstitial;

		public ArousAdListener(AdView adView){
			mAdView = adView;
		}
		public ArousAdListener(InterstitialAd interstitialAd){
			mInterstitial = interstitialAd;
		}

		@Override
		public void onAdLoaded() {//when the ad finish loading we change the visibility of ad to visible
			// Null for interstitial listeners, which makes this a banner-only action.
			if(mAdView != null){
				mAdView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {//failures are ignored
			switch (errorCode) {
			default:
				break;
			}
		}

		@Override
		public void onAdOpened() {					
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {				
		}
	}

}
