/*
 * Picks and shows interstitial ads from several ad networks in a configurable order of preference.
 * The constructor sets a default order of ADMOB then CHARTBOOST and applies any list saved by an
 * earlier run. A background thread then downloads a fresh list and applies it too. Each provider
 * subclass registers itself in the static ads map under its constant key. loadAD walks adPriority
 * from currentADLoading, moving to the next entry when a key has no provider, when load throws, or
 * when the provider's listener reports a failed load. showAD, once adDelay has passed since the
 * last show, restarts that walk at the top and shows the first ready ad.
 */
package velravan.alexey.myservices;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsControl {
	public final String TAG = "AD Control";	
	/**
	 * Volatile because the FileLoader thread swaps in a new list while the UI thread reads it;
	 * after construction the list is replaced whole, never edited.
	 */
	private volatile List<Integer> adPriority = new ArrayList<Integer>();
	/**
	 * Index into adPriority of the provider now loading; failures and skips advance it, and showAD
	 * resets it to 0.
	 */
	private int currentADLoading=0;
	private String[] testDevices = new String[] {"50ECCB4B85718A2166A1B36D0313B3CB","416ED8CE6E82ED9D7CCFFDD45640EFEC","AA152C4DD5F58656ED1DEED67924B23B","38543B029A9BD20C8221CC450D1936E4"};
	/**
	 * Minimum milliseconds between two shown ads, measured against lastAdTime.
	 */
	public int adDelay = 60000;
	private String adPriorityFileName = "my_mediation.txt";
	private MyServices myServices;
	public AdsControl(final MyServices myServices){
		this.myServices=myServices;
		adPriority.add(ADMOB);
		adPriority.add(CHARTBOOST);
		// Applies the copy saved by an earlier run at once, so that order is used before the
		// download below finishes.
		readPriorityFile();	
		// The download does network I/O, so it runs off the UI thread. If it fails, the second
		// read finds the old file and the order stays as it was.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				FileLoader.dawnloadFile(adPriorityFileName, myServices.activity);
				readPriorityFile();
			}
		});
		thread.setName("FileLoader");
		thread.start();
	}
	/**
	 * Each line must be one integer key; a line that does not parse is logged and skipped, so
	 * lines "3", "x", "0" give [3, 0]. A missing file or a file with no valid lines leaves
	 * adPriority unchanged. An IOException after some lines were read still applies those lines.
	 */
	public void readPriorityFile(){
		List<Integer> loadedPriority = null;
		try	(BufferedReader br = new BufferedReader(new InputStreamReader(myServices.activity.openFileInput(adPriorityFileName)))) {
			loadedPriority = new ArrayList<Integer>();
			String str;
			while ((str = br.readLine()) != null){
				Integer adIndex=null;
				try {
					adIndex=Integer.parseInt(str);
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
				if(adIndex!=null) loadedPriority.add(adIndex);			
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Assigning a new reference instead of editing the old list means a reader already
		// iterating the old one keeps a consistent view.
		if(loadedPriority!=null&&!loadedPriority.isEmpty()){
			Log.i(TAG, "adPriority loaded. "+loadedPriority.toString());
			adPriority = loadedPriority;
		}
	}
	public void loadAD(){
		if(adPriority.isEmpty()) readPriorityFile();
		Log.i(TAG, "load AD. adPriority="+adPriority.toString()+" current:"+ currentADLoading);
		// The index check and the provider's load run later on the UI thread, so they never run at
		// the same moment as the provider callbacks that call loadAD.
		myServices.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Once the index passes the end, nothing more loads until showAD resets it. With
				// [0, 3], two failed loads move the index to 2 and the walk stops.
				if(currentADLoading<adPriority.size()){
					Ads ad = ads.get(adPriority.get(currentADLoading));
					// A key with no registered provider, such as REVMOB, which has no subclass
					// here, is skipped by advancing the index and recursing.
					if(ad==null){
						Log.i(TAG, "no ad:"+ adPriority.get(currentADLoading));
						currentADLoading++;
						loadAD();
						
					} else {
						// A throw from load counts as a failed load: it is reported to analytics
						// and the next provider in the order is tried.
						try {									
							ad.load();
						} catch (Exception e) {
							myServices.sendAnalyticsEvent("ERROR", ad.adName+" load Exception!");
							Log.i("ERROR", ad.adName+" load Exception!");
							currentADLoading++;
							loadAD();
						} catch (Error e) {
							myServices.sendAnalyticsEvent("ERROR", ad.adName+" load Error!");
							Log.i("ERROR", ad.adName+" load Error!");
							currentADLoading++;
							loadAD();
						}
						
					}
				}
			}
		});	
	}
	public void showAD(){
		Log.d(TAG, "showAD");
		// lastAdTime starts at 0, so the first call always passes this check. With adDelay 60000,
		// a call 30000 ms after the last show is ignored.
		if(System.currentTimeMillis()-lastAdTime<adDelay) {
			Log.d(TAG, "AD delay time.");
		} else{
			// The reset makes the next load walk start again from the most preferred provider.
			currentADLoading = 0;
			myServices.activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					// Only the first ready provider in priority order is shown; the break stops
					// the loop after a show that does not throw.
					for (int i = 0; i < adPriority.size(); i++) {
						Ads ad =ads.get(adPriority.get(i));
						if(ad!=null&&ad.isReady()){							
							try {
								Log.d(TAG, "show ads:"+ad.adName);								
								ad.show();
								myServices.sendAnalyticsEvent(TAG, ad.adName);
								lastAdTime =System.currentTimeMillis();
								break;
							} catch (Exception |Error e) {								
								e.printStackTrace();
								myServices.sendAnalyticsEvent(TAG, ad.adName+"  "+e.getMessage());
								// When show throws, a load is posted and the loop goes on, so the
								// next ready provider in the order can still be shown.
								loadAD();
							}											
						}
					}
					
				}
			});
		}
		
	}
	/**
	 * isLoaded is set to true by each subclass's SDK callback; isReady, load and show are
	 * implemented per network.
	 */
	private abstract class Ads {
		String adName;
		boolean isLoaded;
		/**
		 * если полностью загружено см.Listener их реализации ads
		 */
		abstract boolean isReady();
		/**
		 * загрузка 
		 */
		abstract void load();
		/**
		 * показ
		 */
		abstract void show();
	}	
	public static final int ADMOB = 0;	
	public static final int CHARTBOOST = 3;
	public static final int REVMOB = 4;	
	/**
	 * Static and filled by the subclass constructors; a second instance of the same subclass
	 * replaces the first under its key.
	 */
	public static HashMap<Integer, Ads> ads = new HashMap<Integer, Ads>();
	long lastAdTime;	
	


	public class ADMob extends Ads{
		String adUnit;
		public ADMob(String adUnit) {
			this.adUnit=adUnit;
			ads.put(ADMOB, this);
			adName = "ADMOB";
		}
		@Override
		boolean isReady() {
			// True only when the listener has reported a load and the InterstitialAd itself says
			// it is loaded. The null check covers the case where initialize never succeeded.
			return isLoaded&&interstitial_admob!=null?interstitial_admob.isLoaded():false;
		}
	    private InterstitialAd interstitial_admob;
	    private boolean isInitialized;
		@Override
		void load() {			
			// Initialization is lazy. If it throws, isInitialized stays false and the next load
			// tries again.
			if(!isInitialized) initialize();
	        AdRequest.Builder builder = new AdRequest.Builder();
	        // Every id in testDevices is added to the request.
	        for (String device : testDevices) {
	        	builder.addTestDevice(device);
			}
	        AdRequest adRequest =builder.build();
	        interstitial_admob.loadAd(adRequest);
		}
		private void initialize() {
			try {
				interstitial_admob = new InterstitialAd(myServices.activity);
				interstitial_admob.setAdUnitId(adUnit);	
				interstitial_admob.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i(TAG, adName+" onAdLoaded");
						isLoaded=true;
						super.onAdLoaded();
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i(TAG, adName+" onAdFailedToLoad. errorCode= "+errorCode);
						// A failed load moves to the next provider in the order and starts loading
						// it, so failures fall back through the list.
						currentADLoading++;
						loadAD();
						super.onAdFailedToLoad(errorCode);
					}
				});
				isInitialized=true;
			} catch (Exception e) {
				myServices.sendAnalyticsEvent("ERROR", adName+" init Exception!");
				Log.e(TAG, adName+" init Exception!"+e.getMessage());
				
			} catch (Error e) {
				myServices.sendAnalyticsEvent("ERROR", adName+" init Error!");
				Log.e(TAG, adName+" init Error!"+e.getMessage());
			}
		}
		@Override
		void show() {
			interstitial_admob.show();
		}	
		
	}
	public class ChartBoost extends Ads {
		String appId;
		String appSignature;

		public ChartBoost(String appId,String appSignature) {
			this.appId=appId;
			this.appSignature=appSignature;
			ads.put(CHARTBOOST, this);
			adName = "CHARTBOOST";
		}
		private boolean isInitialized;
		@Override
		boolean isReady() {
			// isLoaded is set only by didCacheInterstitial below.
			if(!isLoaded) return false;
			// The location "Game Over" is the same one used to cache and show, so the check finds
			// the ad that load requested.
			if(Chartboost.hasInterstitial("Game Over")) return true;
			else return false;			
		}
		@Override
		void load() {
			if(!isInitialized) initialize();
			Chartboost.cacheInterstitial("Game Over");
		}
		private void initialize() {
			try {
				// On success the SDK is started once, with the given app id and signature.
				Chartboost.startWithAppId(myServices.activity, appId, appSignature);
				Chartboost.setLoggingLevel(CBLogging.Level.ALL);
				ChartboostDelegate delegate = new ChartboostDelegate() {

					@Override
					public boolean shouldRequestInterstitial(String location) {
						Log.i(adName, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null") );
						return true;
					}

					@Override
					public boolean shouldDisplayInterstitial(String location) {
						Log.i(adName, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null") );
						return true;
					}

					@Override
					public void didCacheInterstitial(String location) {
						Log.i(adName, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null") );
						isLoaded=true;
					}

					@Override
					public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
						Log.i(adName, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
						// Same fallback as the ADMob listener: move to the next provider and start
						// loading it.
						currentADLoading++;
						loadAD();
					}

					@Override
					public void didDismissInterstitial(String location) {
						Log.i(adName, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null") );
					}

					@Override
					public void didCloseInterstitial(String location) {
						Log.i(adName, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null") );
					}

					@Override
					public void didClickInterstitial(String location) {
						Log.i(adName, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null") );
					}

					@Override
					public void didDisplayInterstitial(String location) {
						Log.i(adName, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null") );
					}

					@Override
					public boolean shouldRequestMoreApps(String location) {
						Log.i(adName, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null") );
						return true;
					}

					@Override
					public boolean shouldDisplayMoreApps(String location) {
						Log.i(adName, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null") );
						return true;
					}

					@Override
					public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
						Log.i(adName, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
					}

					@Override
					public void didCacheMoreApps(String location) {
						Log.i(adName, "DID CACHE MORE APPS: " + (location != null ? location : "null") );
					}

					@Override
					public void didDismissMoreApps(String location) {
						Log.i(adName, "DID DISMISS MORE APPS " + (location != null ? location : "null") );
					}

					@Override
					public void didCloseMoreApps(String location) {
						Log.i(adName, "DID CLOSE MORE APPS: " + (location != null ? location : "null") );
					}

					@Override
					public void didClickMoreApps(String location) {
						Log.i(adName, "DID CLICK MORE APPS: " + (location != null ? location : "null") );
					}

					@Override
					public void didDisplayMoreApps(String location) {
						Log.i(adName, "DID DISPLAY MORE APPS: " + (location != null ? location : "null") );
					}

					@Override
					public void didFailToRecordClick(String uri, CBError.CBClickError error) {
						Log.i(adName, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name());
					}

					@Override
					public boolean shouldDisplayRewardedVideo(String location) {
						Log.i(adName, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
						return true;
					}

					@Override
					public void didCacheRewardedVideo(String location) {
						Log.i(adName, String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
					}

					@Override
					public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
						Log.i(adName, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location != null ? location : "null", error.name()));
					}

					@Override
					public void didDismissRewardedVideo(String location) {
						Log.i(adName, String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
					}

					@Override
					public void didCloseRewardedVideo(String location) {
						Log.i(adName, String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
					}

					@Override
					public void didClickRewardedVideo(String location) {
						Log.i(adName, String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
					}

					@Override
					public void didCompleteRewardedVideo(String location, int reward) {
						Log.i(adName, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
					}

					@Override
					public void didDisplayRewardedVideo(String location) {
						Log.i(adName, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
					}

					@Override
					public void willDisplayVideo(String location) {
						Log.i(adName, String.format("WILL DISPLAY VIDEO '%s", location));
					}
				};
				// isInitialized is set only after the delegate is in place; if any step above
				// throws, the next load retries the whole setup.
				Chartboost.setDelegate(delegate);

				isInitialized = true;
			} catch (Exception e) {
				myServices.sendAnalyticsEvent("ERROR", adName+" init Exception!");
				Log.i("ERROR", adName+" init Exception!");
				
			} catch (Error e) {
				myServices.sendAnalyticsEvent("ERROR", adName+" init Error!");
				Log.i("ERROR", adName+" init Error!");
			}
		}
		@Override
		void show() {
			Chartboost.showInterstitial("Game Over");
		}
	}

}
