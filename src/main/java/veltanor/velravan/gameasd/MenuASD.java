/*
 * Builds the game's main menu as one FrameLayout placed over the activity's mainFrame. From top to
 * bottom it holds a level label, a horizontal level picker, a start button, a player name field or
 * label, and a scrollable frame that the net services fill with rates. Moving the picker calls
 * createGame for the level it settles on. Pressing start switches the game on and removes the
 * whole menu. The name typed is filtered on the UI thread, then checked on a background thread
 * through Storage flags, and any result is sent back with runOnUiThread.
 */
package veltanor.velravan.gameasd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import velravan.alexey.my_util.ReliefTextView;
import velravan.alexey.my_util.Storage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MenuASD {
	/**
	 * Null until showNameEditText runs, so the start button checks it before hiding the keyboard.
	 */
	public EditText nameEditText;

	/**
	 * Horizontal level picker made of square slots of side size, laid out in one LinearLayout. The
	 * slot under the picker's centre is the selected level, and its index is getScrollX() / size.
	 */
	public class ScrollableMenu extends HorizontalScrollView {
        /**
         * Side of one square slot in pixels; every scroll offset and index below is a multiple or
         * fraction of it.
         */
        private float size;
        /**
         * Filled by the LevelButton constructor in creation order, so index i here is slot i after
         * the leading spacer.
         */
        List<LevelButton> levels = new ArrayList<LevelButton>();
		private LinearLayout linearLayout;
		private int width;
        /**
         * Written by the touch listener and read in onOverScrolled and in the snap timer's
         * callback.
         */
        private volatile boolean inTouch;
		/**
		 * Pending snap timer; kept so a new touch can cancel it.
		 */
		CountDownTimer timer;
		
		/**
		 * Built inside menuFrame at (x, y) with size width × size. It creates the spacer, one
		 * Level per unlocked level and two ClosedLevel slots, then loads the current level's game.
		 */
		@SuppressLint("ClickableViewAccessibility") ScrollableMenu(int width, int size, int x, int y) {
			super(mainActivity);
            this.size = size;
			this.width = width;
			
			// Added to menuFrame first; the FrameLayout params set just after give it its size and
			// its margin position.
			menuFrame.addView(this);
			FrameLayout.LayoutParams params = 
					new FrameLayout.LayoutParams(width, size);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = x;
			params.topMargin = y;
			super.setLayoutParams(params);
			// add LinearLayout
			linearLayout = new LinearLayout(mainActivity);
			addView(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			// Tracks whether a finger is down, and snaps to the nearest slot shortly after the
			// finger lifts.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch(e.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						// A new touch or drag cancels any pending snap, so the view does not jump
						// under the finger.
						inTouch = true;
						if(timer != null) timer.cancel();
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Lifting starts a 100 ms timer; onFinish snaps only if no new touch
						// arrived in that time.
						inTouch = false;
						// snap to the nearest level once the touch has ended
						timer = new CountDownTimer(100, 100) {
							
							@Override
							public void onTick(long millisUntilFinished) {
							}
							@Override
							public void onFinish() {
								if(!inTouch) {
									// Rounds to the nearest slot. With size 100 and scrollX 260,
									// tmp is 60, which is more than 50, so the view goes to 300;
									// at 230, tmp is 30, so it goes to 200.
									float tmp = getScrollX() % ScrollableMenu.this.size;
                                    if(tmp > ScrollableMenu.this.size / 2) {
                                        scrollTo((int)(getScrollX() - tmp + ScrollableMenu.this.size));
                                    } else {
                                        scrollTo((int)(getScrollX() - tmp));
                                    }
									Log.i("timer", "finish");
								}
							}
						};
						timer.start();
						v.performClick();
						break;
					}
					// Returning false lets HorizontalScrollView still handle the scroll and fling.
					return false;
				}
			});
			// add shadow level
			TextView tv = new TextView(mainActivity);
			// The spacer is two slots wide in a view five slots wide, so at scroll 0 level 0 sits
			// in the middle slot. Scrolling by k × size centres slot k.
			LinearLayout.LayoutParams paramsShadow = 
					new LinearLayout.LayoutParams((int)(size * 2), (int)size);			
			linearLayout.addView(tv, paramsShadow);
			// add Level[]
			for(int i=0; i <= currentLevel; i++) {
				// Unlocked levels 0 through currentLevel; each constructor adds its own view to
				// linearLayout.
				new Level(i);
			}
			// Content is (currentLevel + 5) × size wide, so the largest scroll is currentLevel ×
			// size, and the centred index can never reach a locked slot.
			for(int i = 0; i < 2; i++) {
				new ClosedLevel();
			}
            mainActivity.createGame(currentLevel);
            // Scrolling has to wait for the first layout, because before it the children have no
            // width. The listener removes itself so it runs just once.
            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi") public void onGlobalLayout() {
                    // scroll to current level
                    if(Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Centres the current level and fades the others at once, with no animation.
                    scrollTo((int)(currentLevel * ScrollableMenu.this.size), 0);
                    updateAlpha();
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}
		
		/**
		 * While the finger is down, applies the scroll, refreshes fading and loads a new game
		 * whenever the centred index differs from gameASD.level.
		 */
		@Override
		public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
			if(inTouch) {
				scrollTo(scrollX, 0);
                updateAlpha();
                if(mainActivity.gameASD.level != (int)(getScrollX() / size)) {
                    mainActivity.createGame((int)(getScrollX() / size));
                    Log.d("MENU", "onOverScrolled. create game");
                }
			}
		}
		
		/**
		 * Fades each slot by its distance from the centre, three slots giving full fade. With
		 * scrollX = 2 × size, slot 2 gets 1, slot 0 gets 1 − 2/3 ≈ 0.33 and slot 5 gets 0.
		 * setAlpha needs API 11, so older devices skip it.
		 */
		@SuppressLint("NewApi") private void updateAlpha() {
            if(Build.VERSION.SDK_INT >= 11) {
                for(int i=0; i<levels.size(); i++) {
                    LevelButton l = levels.get(i);
                    l.view.
                            setAlpha(1 - Math.max(0, Math.abs(getScrollX() *
                                    1.f / size - i) / 3));

                }
            }
        }
		
		/**
		 * Numbered button for an unlocked level, shown 1-based; clicking it centres it and loads
		 * its game.
		 */
		class Level extends LevelButton {
			int level;
			public Level(int level) {
				super();
				this.level = level;
				ReliefTextView tv = new ReliefTextView(mainActivity);
				view = tv;
				tv.setText((level + 1) + "");
                int color = Color.GREEN;
				// The current level stays green. Another level with stored bonusesCount n not zero
				// is coloured from r = sum / n; with n = 0 it also stays green.
				if(level != currentLevel) {
					int n = Storage.getInt("bonusesCount_" + level, mainActivity);
					int sum = Storage.getInt("level_" + level, mainActivity);
					if(n != 0) {
						// Red is (3 − 3r) × 256 and green is (3r − 2) × 256, each clamped to
						// 0..255. With r = 0.8, red is 153 (99) and green is 102 (66); r = 1 gives
						// red 00 and green ff; r ≤ 2/3 gives red ff and green 00.
						String rs = Integer.toHexString(Math.max(0, Math.min(255,
                                ((int) ((3 - ((sum*1f / n) * 3)) * 256)))));
						
                        // toHexString gives one digit below 16, so padding keeps the colour string
                        // at six hex digits after the alpha.
                        if(rs.length() < 2) rs = "0" + rs;
						String gs = Integer.toHexString(Math.min(255, Math.max(0,
                                ((int) (((((sum * 1f / n) * 3)) - 2) * 256)))));
						if(gs.length() < 2) gs = "0" + gs;
						String s = "#ff" + rs + gs + "00";
						Log.d("TMP", s);
						color = Color.parseColor(s);
					}
				}
				tv.setTextColor(color);
				tv.setGravity(Gravity.CENTER);
				// added with LinearLayout.LayoutParams
				LinearLayout.LayoutParams params = 
						new LinearLayout.LayoutParams((int)size, (int)size);
				tv.setBackgroundResource(R.drawable.button_fon_wight);
				linearLayout.addView(tv, params);
				
				// Uses the one-argument scrollTo, so the jump is animated and the game is created
				// right away.
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ScrollableMenu.this.scrollTo((int)(Level.this.level * size), 0);
                        mainActivity.createGame(Level.this.level);
                        updateAlpha();
					}
				});
			}
			
		}
		/**
		 * Locked slot showing a lock image; it has no click handler.
		 */
		class ClosedLevel extends LevelButton {
			public ClosedLevel() {
				super();
				ImageView v = new ImageView(mainActivity);
				view = v;
				v.setBackgroundResource(R.drawable.button_fon_wight);
				v.setImageResource(R.drawable.zamok);
				LinearLayout.LayoutParams params = 
						new LinearLayout.LayoutParams((int)size, (int)size);
				linearLayout.addView(v, params);
			}
		}
		/**
		 * Base whose constructor records every slot in levels before the subclass builds its view.
		 */
		class LevelButton {
			View view;//ReliefTextView for Level, ImageView for ClosedLevel
			public LevelButton() {
				levels.add(this);
			}
		}
		
		// animated scroll to the given position over 300 ms
		void scrollTo(final int x) {
			// Distance to cover, taken once at the start so every tick measures from the same
			// origin.
			final int sdvig = x - getScrollX();
			new CountDownTimer(300, 30) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Moves linearly over 300 ms in 30 ms ticks. From 0 to x = 300 with 150 ms
					// left, the position is 300 − 300 × 0.5 = 150.
					int scrollToPosition = 
							(int)(x - sdvig * (millisUntilFinished*1f / 300));
					scrollTo(scrollToPosition, 0);
                    updateAlpha();
				}
				
				@Override
				public void onFinish() {
					scrollTo(x, 0);
					// Lands exactly on x, since ticks may stop short of it, then loads the game
					// only if the centred index changed.
					if(mainActivity.gameASD.level != (int)(getScrollX() / size)) {
                        mainActivity.createGame((int)(getScrollX() / size));
					}

                    updateAlpha();
				}
			}.start();
		}
	}
	
	public FrameLayout menuFrame;
	/**
	 * Characters accepted in a player name: Latin letters, digits, space and Cyrillic letters; all
	 * others are stripped while typing.
	 */
	private static final String available =
            "abcdefghijklmnopqrstuvwxyz "
            +"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            +"0123456789"
            +"абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
            +"АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

    public ActivityASD0 mainActivity;
	public ReliefTextView start;
	public int currentLevel;
	public ScrollableMenu scrollableMenu;
	public ReliefTextView levelText;
	public int scoreW;
	public PaintASD paint;
	public SettingsASD settingsASD;
    public ReliefTextView nameText;
    public Thread nameChecker;
    public ScrollView scrollView;

	/**
	 * Builds the menu widgets in order and then asks the net services to fill the rates frame.
	 */
	public MenuASD(ActivityASD0 mainActivity) {
		this.mainActivity = mainActivity;

		// Only one menu is kept in the static slot; an older one is torn down first.
		if(ActivityASD0.menuASD != null) ActivityASD0.menuASD.remove();
		ActivityASD0.menuASD = this;
		menuFrame = new FrameLayout(mainActivity);
		mainActivity.mainFrame.addView(menuFrame);
		currentLevel = mainActivity.getCurrentLevel();
		// init menuView
		// Add start Button to activity
		addStartButton();
		// add score text
		addLevelText();
		mainActivity.updateScoreAllLevels();
		// add scroll bar
		int size = (int)(mainActivity.screenH * 0.1);
		// Slot side is 10% of screen height. The picker is five slots wide, centred horizontally
		// by leftMargin screenW / 2 − 2.5 × size, and placed at 18% of the height.
		scrollableMenu = new ScrollableMenu(size * 5, size,
				(int)(mainActivity.screenW / 2 - size * 2.5f),
				(int)(mainActivity.screenH * 0.18));
        mainActivity.myServices.sendAnalyticsData("menu");
        addRatesFrame();
        mainActivity.myServices.getNetServices().getGameRates(scrollView);
        // A stored login of two characters or fewer counts as no name, so the edit field is shown
        // instead of the label.
        if(mainActivity.myServices.getLogin().length() <= 2) {
            showNameEditText();
        } else {
            showNameText();
        }
	}

    /**
     * Shows the saved login as a label at half screen height, 90% of the width wide.
     */
    private void showNameText() {
        nameText = new ReliefTextView(mainActivity);
        nameText.setText(mainActivity.myServices.getLogin());
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams paramsName = new FrameLayout.LayoutParams(
                (int) (mainActivity.screenW * 0.9f),
                (int) (mainActivity.screenH * 0.1));
        paramsName.topMargin = (int) (mainActivity.screenH * 0.5);
        paramsName.leftMargin = (int) (mainActivity.screenW * 0.05f);
        paramsName.gravity = Gravity.TOP | Gravity.LEFT;
        menuFrame.addView(nameText, paramsName);
        // Tapping the name swaps the label for an empty edit field so the player can pick a new
        // name.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFrame.removeView(nameText);
                showNameEditText();
            }
        });
    }

    /**
     * Centred box over the bottom 38% of the screen, sized from the shorter screen side so it also
     * fits landscape.
     */
    private void addRatesFrame() {
        int w = (int) (Math.min(mainActivity.screenW, mainActivity.screenH) * 0.9f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                w,
                (int) (mainActivity.screenH * 0.38));
        params.topMargin = (int) (mainActivity.screenH * 0.62);
        params.leftMargin = mainActivity.screenW / 2 - w / 2;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        scrollView = new ScrollView(mainActivity);
        menuFrame.addView(scrollView, params);
    }

    /**
     * Same slot as the name label, but with the width taken from the shorter screen side; each
     * edit passes through textWatcher.
     */
    private void showNameEditText() {
        int inputHeight = (int)(mainActivity.screenH * 0.1);
        nameEditText = new EditText(mainActivity);
        nameEditText.setBackgroundResource(R.drawable.strings_fon);
        nameEditText.setGravity(Gravity.CENTER);
        nameEditText.setTextColor(Color.BLACK);
        // add postition rules
        int w = (int) (Math.min(mainActivity.screenW, mainActivity.screenH) * 0.9f);
        FrameLayout.LayoutParams paramsName = new FrameLayout.LayoutParams(w, inputHeight);
        paramsName.topMargin = (int) (mainActivity.screenH * 0.5);
        paramsName.leftMargin = mainActivity.screenW / 2 - w / 2;
        paramsName.gravity = Gravity.TOP | Gravity.LEFT;
        menuFrame.addView(nameEditText, paramsName);
        nameEditText.setHint(R.string.enterName);
        nameEditText.setHintTextColor(Color.GRAY);
        nameEditText.setSingleLine();
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameEditText.addTextChangedListener(textWatcher);
    }

    /**
     * After each edit, strips disallowed characters and starts a new name check.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String n = removeUnavailableLetters(s.toString());
            checkName(n);
        }

        // Deletes each character not in available. Stepping i back after a removal rechecks the
        // character that moved into place: "a!b" at i = 1 becomes "ab", and i = 1 then checks "b".
        private String removeUnavailableLetters(String string) {
            boolean replaced = false;
            for (int i = 0; i < string.length(); i++) {
                String substring = string.substring(i, i + 1);
                if (!available.contains(substring)) {
                    string = string.substring(0, i) + string.substring(i + 1);
                    replaced = true;
                    i--;
                }
            }
            final String tmp = string;
            if(replaced) {
                // The field itself is only rewritten when something was removed, posted to the UI
                // thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The watcher is detached so setText does not call afterTextChanged again;
                        // then the cursor goes to the end.
                        nameEditText.removeTextChangedListener(textWatcher);
                        nameEditText.setText(tmp);
                        nameEditText.addTextChangedListener(textWatcher);
                        nameEditText.setSelection(tmp.length());
                    }
                });
            }
            return string;
        }

        private void checkName(final String name) {
            // Interrupting the previous checker makes its sleep throw, so a name being replaced by
            // new typing ends silently without changing anything.
            if(nameChecker != null) nameChecker.interrupt();
            nameChecker = new Thread() {
                @Override
                public void run() {
                    try {
                        if (name.length() > 2) {
                            // Both flags are set before the request and read back one second
                            // later. The name counts as taken if login_<name> is still true, and
                            // the error appears only if server_online has become true by then.
                            Storage.setBoolean("login" + "_" + name, mainActivity, true);
                            Storage.setBoolean("server_online", mainActivity, false);
                            mainActivity.myServices.getNetServices().checkName(name);
                            TimeUnit.SECONDS.sleep(1);
                            boolean busy = Storage.getBoolean("login_" + name, mainActivity);
                            if (busy) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Storage.getBoolean("server_online", mainActivity)) {
                                            nameEditText.setError(mainActivity.getString(R.string.loginError));
                                        }
                                    }
                                });
                            } else {
                                // The name is saved as the login only when its flag was found
                                // false.
                                Storage.setString("login", mainActivity, name);
                            }
                        } else {
                            // The short-name error waits one second too, so it is dropped if the
                            // player keeps typing.
                            TimeUnit.SECONDS.sleep(1);
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nameEditText.setError(mainActivity.getString(R.string.loginTooShort));
                                }
                            });
                        }
                    } catch (InterruptedException e) {

                    }
                }
            };
            nameChecker.start();
        }
    };
    // add current level text
	private void addLevelText() {
		// Label centred at 12% of screen height, one third of the shorter screen side wide.
		levelText = new ReliefTextView(mainActivity);
		levelText.setText(mainActivity.getString(R.string.level));
		levelText.setTextColor(Color.parseColor("#ff000000"));
		levelText.setGravity(Gravity.CENTER);
		scoreW = (((mainActivity.screenH < mainActivity.screenW)?mainActivity.screenH:mainActivity.screenW) / 3);
		FrameLayout.LayoutParams params = 
				new FrameLayout.LayoutParams(scoreW, (int)(mainActivity.screenH * 0.06));
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = (int)(mainActivity.screenH * 0.12);
		params.leftMargin = mainActivity.screenW / 2 - scoreW / 2;
		
		levelText.setBackgroundResource(R.drawable.button_fon_wight);
		menuFrame.addView(levelText, params);
	}
	/**
	 * Detaches the menu frame and clears the static slot; after this call, the next MenuASD
	 * constructor finds no menu to remove.
	 */
	public void remove() {
		mainActivity.mainFrame.removeView(menuFrame);
        menuFrame.removeAllViewsInLayout();
        ActivityASD0.menuASD = null;
        menuFrame.setOnTouchListener(null);
	}
	
	private void addStartButton() {
		start = new ReliefTextView(mainActivity);
		start.setText(mainActivity.getString(R.string.startButton));
		start.setTextColor(Color.parseColor("#ff035a0b"));
		start.setGravity(Gravity.CENTER);
		
		// Three times as wide as it is tall, centred at 34% of screen height, between the picker
		// and the name field.
		int w = (int)(mainActivity.screenH * 0.14f) * 3;
		// set size & position
		FrameLayout.LayoutParams params = 
				new FrameLayout.LayoutParams(w, (int)(mainActivity.screenH * 0.14f));
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = (int)(mainActivity.screenH * 0.34f);
		params.leftMargin = mainActivity.screenW / 2 - w / 2;
		
		start.setBackgroundResource(R.drawable.button_fon_wight);
		menuFrame.addView(start, params);
		// add click listener
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Menu", "start");
				// Clearing the listener first keeps a double tap from starting the game twice.
				start.setOnClickListener(null);
                if (nameEditText != null) {
                    InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                }
				// The game is started and given control before the menu is removed, so the
				// selected level's game is already built.
				mainActivity.gameASD.isStarted = true;
				// запуск игры
				mainActivity.gameASD.enableControl();
                mainActivity.myServices.sendAnalyticsData("game. level:" + currentLevel);

                mainActivity.updateScoreCurrentLevel();

				remove();
			}
		});
	}
}
