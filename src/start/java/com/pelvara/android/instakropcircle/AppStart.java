/*
 * Starts the launcher activity under Robolectric the way a device would, with a local HTTP server
 * standing in front of the recommended-app request. The order matters: the server is started and
 * its port written into the shared request URL before the activity is built, so that any request
 * the activity makes while starting reaches it. The main looper is then run until the list is
 * stored, and only after that is the decor view drawn. The finally block stops the server even
 * when a step throws.
 */
package com.pelvara.android.instakropcircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beltezo.android.commonandroid.constance.Constance;
import com.beltezo.android.commonandroid.util.SpreadUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android starts it: the launcher activity that the manifest
 * names, with the recommended-app feed of stubs/feed.xml served on this machine. The home screen
 * is drawn to target/start/home.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		byte[] feed = Files.readAllBytes(new File("stubs/feed.xml").toPath());
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets the same bytes with status 200, whatever its path or query, and the
		// declared length matches the array, so the body is sent in full and then closed.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, feed.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(feed);
			}
		});
		server.start();
		Constance.TMP_RECOMAND_REQUEST_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/?feed=rss2";
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0);
			// Takes the first activity that matches; if none is declared, get(0) throws before
			// anything is drawn.
			Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

			// Polls up to 100 times, 50 ms apart (about 5 seconds). Each pass runs the main
			// looper's queued tasks, so work posted back from another thread is handled. The loop
			// ends early once a list is stored; if none arrives, the run goes on and prints 0.
			for (int i = 0; i < 100 && SpreadUtil.getRecommandAppInfoList(activity).isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("Recommended apps stored: " + SpreadUtil.getRecommandAppInfoList(activity).size());

			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, so the activity must already have
			// been laid out by setup().
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			File png = new File("target/start/home.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Home screen drawn to " + png.getAbsolutePath());
		} finally {
			// A delay of 0 closes the server at once without waiting for exchanges still open.
			server.stop(0);
		}
	}
}
