package veltanor.velravan.gameasd.GLES;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads raw resources as text, such as the shaders.
 */
public class RawResourceReaderASD {
	/**
	 * The resource's lines, each ended by a newline; null when it can't be read.
	 */
	public static String readTextFileFromRawResource(Context context, int resourceId) {
		StringBuilder body = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(resourceId)));
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			Log.e("RawResourceReader", "can't read " + resourceId, e);
			return null;
		}
		return body.toString();
	}
}
