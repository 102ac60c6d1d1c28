package velravan.alexey.myservices;

import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import velravan.alexey.my_util.Storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the game server named by the string resource game_server: name checks and the table
 * of rates. Each request runs on a thread of its own.
 */
public class NetServices {
	private static final String TAG = "NetServices";
	private MyServices myServices;

	NetServices(MyServices myServices) {
		this.myServices = myServices;
	}

	/**
	 * Any answer sets "server_online"; a free name also sets "login_<name>" to false. With no
	 * answer both stay as the caller set them.
	 */
	public void checkName(final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String answer = request("checkName?name=" + URLEncoder.encode(name, "UTF-8")).get(0);
					Storage.setBoolean("server_online", myServices.activity, true);
					if (answer.equals("free"))
						Storage.setBoolean("login_" + name, myServices.activity, false);
				} catch (IOException e) {
					Log.e(TAG, "checkName: no answer", e);
				}
			}
		}).start();
	}

	/**
	 * Sends the login (when there is one) and the score of the passed levels, then fills
	 * scrollView with one row per player: place, name and score, best first.
	 */
	public void getGameRates(final ScrollView scrollView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int score = 0;
				for (int i = 0; i < Storage.getInt("level", myServices.activity); i++)
					score += Storage.getInt("level_" + i, myServices.activity);
				final List<String> rates;
				try {
					rates = request("rates?login=" + URLEncoder.encode(myServices.getLogin(), "UTF-8") + "&score=" + score);
				} catch (IOException e) {
					Log.e(TAG, "getGameRates: no answer", e);
					return;
				}
				myServices.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LinearLayout table = new LinearLayout(myServices.activity);
						table.setOrientation(LinearLayout.VERTICAL);
						for (int i = 0; i < rates.size(); i++) {
							String[] row = rates.get(i).split("\t");
							TextView text = new TextView(myServices.activity);
							text.setTextColor(Color.WHITE);
							text.setText((i + 1) + ". " + row[0] + "  " + row[1]);
							table.addView(text);
						}
						scrollView.removeAllViews();
						scrollView.addView(table);
					}
				});
			}
		}).start();
	}

	/**
	 * The lines of the server's answer to a GET of path.
	 */
	private List<String> request(String path) throws IOException {
		URL url = new URL(myServices.activity.getString(R.string.game_server) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			connection.disconnect();
		}
		return lines;
	}
}
