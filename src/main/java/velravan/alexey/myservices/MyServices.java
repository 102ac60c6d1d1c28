package velravan.alexey.myservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import velravan.alexey.my_util.Storage;

/**
 * The game's services: ads, analytics, feedback, the player's login and the net services.
 * Analytics is an outside service: each hit is written to the log under the analytics id.
 */
public class MyServices {
	public Activity activity;
	public AdsControl adsControl;
	private String analyticsId;
	private NetServices netServices;

	public MyServices(String analyticsId, Activity activity) {
		this.analyticsId = analyticsId;
		// Set before AdsControl is made, because its download thread reads it.
		this.activity = activity;
		adsControl = new AdsControl(this);
	}

	public void sendAnalyticsData(String screen) {
		Log.i("Analytics", analyticsId + " screen: " + screen);
	}

	public void sendAnalyticsEvent(String category, String action) {
		Log.i("Analytics", analyticsId + " event: " + category + ": " + action);
	}

	/**
	 * Asks the player to rate the game; yes opens the game's store page, no closes the dialog.
	 */
	public void askFeedback() {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.feedbackQuestion)
				.setPositiveButton(R.string.feedbackYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.feedbackNo, null)
				.show();
	}

	public String getLogin() {
		return Storage.getString("login", activity);
	}

	public synchronized NetServices getNetServices() {
		if (netServices == null)
			netServices = new NetServices(this);
		return netServices;
	}
}
