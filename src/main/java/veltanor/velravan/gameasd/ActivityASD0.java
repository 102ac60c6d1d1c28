/*
 * Base activity that builds a full-screen frame, sets up services and sounds, and drives the game
 * from a background loop thread. Each loop pass steps the game and asks the GL view to render,
 * about every sleepTime milliseconds. onResume reads gameASD, so gameASD and gameViewASD must be
 * set by then. onResume starts the loop at once when no game is running; otherwise it shows a
 * resume button that starts the loop when tapped. onPause interrupts the loop and drops that
 * button. Score and menu changes asked for from other threads are posted to the UI thread with
 * runOnUiThread.
 */
package veltanor.velravan.gameasd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.Storage;
import velravan.alexey.myservices.MyServices;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import veltanor.velravan.gameasd.GLES.GameViewASD;

public abstract class ActivityASD0 extends Activity {
    public FrameLayout mainFrame;
    public GameASD gameASD;
    public GameViewASD gameViewASD;
    /**
     * Target loop period in milliseconds; the loop sleeps this minus the time the frame's work
     * took.
     */
    public int sleepTime = 30;
    @SuppressWarnings("FieldCanBeLocal")
    Thread timer;
    public long lastAdTime;
    public int screenW;
    public int screenH;
    /**
     * Static so it outlives the activity instance; onConfigurationChanged rebuilds the menu only
     * when this is non-null.
     */
    public static @SuppressWarnings("StaticFieldLeak")
    MenuASD menuASD;
    public MyServices myServices;
    public SoundsASD soundsASD;
    public @SuppressWarnings("FieldCanBeLocal")
    String admobBanner = "ca-app-pub-0000000000000000/0000000000";
    public @SuppressWarnings("FieldCanBeLocal")
    String analiticsId = "UA-00000000-0";

    public ReliefTextView score;
    ReliefTextView resume;

    /**
     * Called once in onCreate, and its result is kept in soundsASD, which GameASD uses to play the
     * win sound.
     */
    @SuppressWarnings("SameReturnValue")
    public abstract SoundsASD getSound();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainFrame = new FrameLayout(this);
        setContentView(mainFrame);

        // Created before the uncaught-exception handler below, which reports through it; onResume
        // also uses its adsControl.
        myServices = new MyServices(analiticsId, this);

        getScreenSize();

        soundsASD = getSound();

        // Reports uncaught errors and restarts the game loop if it died; the main thread's errors
        // then go on to the handler set before, which ends the app as Android does
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String error = "uncaughtException in thread: ";
                error += thread == null ? "null" : thread.getName();
                if (ex != null) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);

                    // Keeps the trace only from the first "Caused by" onward; when there is none,
                    // indexOf gives -1, Math.max turns it into 0, and the whole trace is kept.
                    error += sw.toString().substring(Math.max(0, sw.toString().indexOf("Caused by")));
                }
                Log.e("ERROR", error);
                myServices.sendAnalyticsEvent("ERROR", error);
                // A replacement loop is started only when the loop itself dies of this error and
                // no pause has stopped it, so two loops never run from here.
                if (thread == timer && !timer.isInterrupted()) {
                    timer = new MyTimer();
                    timer.start();
                }
                // Errors from threads other than the main thread stop here after being reported,
                // so they do not end the app.
                if (thread == getMainLooper().getThread() && previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the returned activity set no result; otherwise its "result" extra is
        // logged and sent as an AD event.
        if (data != null) {
            String s = data.getStringExtra("result");
            myServices.sendAnalyticsEvent("AD", s);
            Log.d("AD", s);
        }
    }

    public void restartApp() {
    }

    /**
     * Touches views directly, so it must run on the UI thread; it removes any earlier score view
     * so only one is in the frame.
     */
    public void addScoreText() {
        if (score != null)
            mainFrame.removeView(score);

        score = new ReliefTextView(ActivityASD0.this);
        score.setText(getString(R.string.score) + gameASD.levelScore);
        score.setTextColor(Color.parseColor("#ff000000"));
        score.setGravity(Gravity.CENTER);
        // Box width is a third of the shorter screen side and height a third of that, e.g.
        // 1080x1920 gives 360 by 120.
        int w = Math.min(screenW, screenH) / 3;
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(w, w / 3);
        l.gravity = Gravity.TOP | Gravity.RIGHT;
        score.setBackgroundResource(R.drawable.button_fon_wight);
        mainFrame.addView(score, l);
    }

    public void updateScoreCurrentLevel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "/count" part appears only when the road has bonuses, e.g. levelScore 5 with
                // 8 bonuses shows the score label then 5/8.
                score.setText(getString(R.string.score) + gameASD.levelScore + (gameASD.roadASD.bonusesCount == 0 ? "" : "/" + gameASD.roadASD.bonusesCount));
            }
        });
    }

    public int getCurrentLevel() {
        // Stored "level" is the highest unlocked level; winASD raises it after a win.
        return Storage.getInt("level", this);
    }

    public void updateScoreAllLevels() {
        if (score != null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sums the best scores saved under level_0 up to the level below the current
                    // one, e.g. current level 3 adds level_0, level_1 and level_2.
                    int s = 0;
                    for (int i = 0; i < getCurrentLevel(); i++) {
                        s += Storage.getInt("level_" + i, ActivityASD0.this);
                    }
                    score.setText(getString(R.string.score) + s);
                }
            });
    }

    @SuppressLint("NewApi")
    public void getScreenSize() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            screenW = size.x;
            screenH = size.y;
        } else {
            @SuppressWarnings("deprecation")
            Display d = w.getDefaultDisplay();
            screenW = d.getWidth();
            screenH = d.getHeight();
        }
    }

    public void showMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a fresh menu and stores it in the static field; it is posted
                // because GameASD's worker threads call showMenu.
                menuASD = new MenuASD(ActivityASD0.this);
            }
        });
    }

    public void createGame(@SuppressWarnings("unused") int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes are recomputed before the menu is rebuilt, so the new menu is laid out for the new
        // orientation.
        getScreenSize();
        if (menuASD != null)
            showMenu();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Activity", "resume");

        myServices.adsControl.loadAD();

        // With no game started the loop runs right away and only renders, since step is skipped; a
        // started game waits for a tap on the resume button.
        if (!gameASD.isStarted) {
            timer = new MyTimer();
            timer.start();
        } else {
            resume = new ReliefTextView(this);
            resume.setText(R.string.resume);
            resume.setTextColor(Color.BLACK);
            resume.setGravity(Gravity.CENTER);
            resume.setBackgroundResource(R.drawable.button_fon_wight);
            // The button is 4h by h and centred, e.g. 1080x1920 gives h 150, a 600 by 150 box at
            // top 885 and left 240.
            int h = (screenH + screenW) / 20;
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(h * 4, h);
            l.gravity = Gravity.TOP | Gravity.LEFT;
            l.topMargin = screenH / 2 - h / 2;
            l.leftMargin = screenW / 2 - h * 2;
            mainFrame.addView(resume, l);

            resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the listener and field afterwards keeps onPause from removing the
                    // button a second time.
                    mainFrame.removeView(resume);
                    timer = new MyTimer();
                    timer.start();
                    resume.setOnClickListener(null);
                    resume = null;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Activity", "pause");
        // Ends the loop either through the flag checked by the while condition or through the
        // sleep throwing InterruptedException.
        timer.interrupt();
        if (resume != null) {
            mainFrame.removeView(resume);
            resume.setOnClickListener(null);
            resume = null;
        }
    }

    /**
     * Named so its errors can be logged by name in the uncaught-exception handler; run at maximum
     * priority to keep frame timing steady.
     */
    class MyTimer extends Thread {
        long time;

        public MyTimer() {
            setName("gameControl");
            setPriority(MAX_PRIORITY);
        }

        @SuppressWarnings("ErrorNotRethrown")
        @Override
        public void run() {
            while (!isInterrupted()) {
                time = System.currentTimeMillis();
                // Game logic advances only while a game is started, but a render is requested on
                // every pass.
                if (gameASD.isStarted)
                    try {
                        gameASD.step();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        myServices.sendAnalyticsEvent("ERROR", "Error or exception in gameASD.step()\n" + e.getMessage());
                    }
                gameViewASD.requestRender();
                // Subtract the time spent on this frame from the sleep, clamped to [0, sleepTime]
                int timeCompensation = (int) (System.currentTimeMillis() - time);
                if (timeCompensation < 0)
                    timeCompensation = 0;
                if (timeCompensation > sleepTime)
                    timeCompensation = sleepTime;
                try {
                    // With sleepTime 30, a 12 ms frame sleeps 18 ms; a 45 ms frame is clamped to
                    // 30 and sleeps 0.
                    TimeUnit.MILLISECONDS.sleep(sleepTime - timeCompensation);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so setting it again is what
                    // makes the while condition end the loop.
                    interrupt();
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }
}
