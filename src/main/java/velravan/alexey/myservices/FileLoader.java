/*
 * Downloads a named file from a fixed base URL into the app's internal files directory, in chunks
 * of up to 1024 bytes. The data goes to a ".part" file, which is renamed over the target only
 * after the whole stream is read. Every failure is logged, not thrown, so the caller gets no
 * signal and any earlier copy stays in place.
 */
package velravan.alexey.myservices;

import android.app.Activity;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileLoader {
	final static String folder = "http://files.example/";
	
	public static void dawnloadFile(String fileName, Activity activity) {
		DataInputStream dis = null;
		FileOutputStream fos = null;
		byte[] fileData;
		int b;
		try {
			URL u = new URL(folder+fileName);
			InputStream is = u.openStream();
			dis = new DataInputStream(is);
			fileData = new byte[1024];
			File file = new File(
					activity.getFilesDir()+"/"+fileName);
			// Written beside the saved copy, which it replaces only once complete, so a failed
			// download leaves that copy as it was.
			File part = new File(file.getPath()+".part");
			fos = new FileOutputStream(part);

				// read returns -1 at end of stream, which ends the loop.
				while ((b = dis.read(fileData)) > 0) {
					fos.write(fileData, 0, b);
				}
				// Closed before the rename so every written byte is on disk first; the second
				// close in finally is harmless.
				fos.close();
				if (!part.renameTo(file))
					throw new IOException("cannot replace "+file);
				Log.d("SYNC getUpdate", "file "+fileName+"  -dawnloaded");
			
		} catch (MalformedURLException e) {
			Log.e("SYNC getUpdate", "malformed url error", e);
		} catch (IOException e) {
			Log.e("SYNC getUpdate", "io error", e);
		} catch (SecurityException e) {
			Log.e("SYNC getUpdate", "security error", e);
		}finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
