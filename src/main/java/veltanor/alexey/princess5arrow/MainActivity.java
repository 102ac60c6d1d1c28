/*
 * Activity that creates a level-0 Game before its view exists. It then inserts the game view
 * beneath the other frame children and adds the score text. It supplies the Sound subclass, and it
 * builds the Menu on the UI thread.
 */
package veltanor.alexey.princess5arrow;

import android.os.Bundle;

import veltanor.alexey.princess5arrow.GLES.MyGameView;
import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.SoundsASD;

public class MainActivity extends ActivityASD0 {
    public MainActivity() {
        analiticsId = "YOUR_ANALYTICS_ID";
        admobBanner = "YOUR_ADMOB_BANNER_ID";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createGame(0);
        myServices.adsControl.new ADMob("YOUR_ADMOB_INTERSTITIAL_ID");
        // Index 0 puts the game view under every other child of mainFrame.
        gameViewASD = new MyGameView(this);
        mainFrame.addView(gameViewASD, 0);
        addScoreText();
    }
    @Override
    public void createGame(int level) {
        gameASD = new Game(this, level);
    }
    @Override
    public SoundsASD getSound() {
        return new Sound(this);
    }
    @Override
    public void showMenu() {
        // Menu creates views, and Android requires views to be created on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menuASD = new Menu(MainActivity.this);
            }
        });
    }
}
