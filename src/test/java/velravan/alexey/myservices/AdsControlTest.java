package velravan.alexey.myservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.FileOutputStream;

import veltanor.alexey.princess5arrow.Launcher;
import veltanor.alexey.princess5arrow.OnScreen;

public class AdsControlTest extends OnScreen {

    @Test
    public void adsAreShownOnceAMinuteInTheSavedPriority() throws Exception {
        controller = Launcher.launch();
        activity = controller.get();
        AdsControl ads = activity.myServices.adsControl;
        // the resume loaded AdMob; a game over shows it, a second one within the minute none
        ads.showAD();
        assertEquals(1, logs("InterstitialAd").size());
        ads.loadAD();
        ads.showAD();
        assertEquals(1, logs("InterstitialAd").size());

        // a saved my_mediation.txt gives the order, its bad lines skipped: 3 has no network here,
        // so loading falls through to AdMob
        try (FileOutputStream out = activity.openFileOutput("my_mediation.txt", 0)) {
            out.write("3\nfast\n0\n".getBytes());
        }
        ads.readPriorityFile();
        assertTrue(logs(ads.TAG).contains("adPriority loaded. [3, 0]"));
        ads.lastAdTime = 0;
        ads.loadAD();
        assertTrue(logs(ads.TAG).contains("no ad:3"));
        ads.showAD();
        assertEquals(2, logs("InterstitialAd").size());

        // an activity's result is logged
        Intent request = new Intent("ad");
        activity.startActivityForResult(request, 1);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", "closed"));
        assertEquals("closed", logs("AD").get(0));
    }

    @Test
    public void aCachedChartboostInterstitialIsShownFirstWhenTheOrderPutsItFirst() throws Exception {
        controller = Launcher.launch();
        activity = controller.get();
        AdsControl ads = activity.myServices.adsControl;
        ads.new ChartBoost("app", "signature");
        try {
            try (FileOutputStream out = activity.openFileOutput("my_mediation.txt", 0)) {
                out.write("3\n0\n".getBytes());
            }
            ads.readPriorityFile();
            // AdMob is loaded too, by the resume, but the order puts Chartboost first
            ads.loadAD();
            ads.showAD();
            assertTrue(logs("CHARTBOOST").contains("DID DISPLAY INTERSTITIAL: Game Over"));
            assertEquals(0, logs("InterstitialAd").size());
        } finally {
            AdsControl.ads.remove(AdsControl.CHARTBOOST);
        }
    }
}
