/*
 * Decides at each launch whether to refresh a stored list of recommended apps and whether to offer
 * one of them in a dialog. onCreate starts SpreadHttpRequest, which downloads an RSS feed on a
 * background thread, turns each item into a NormalAlertDO with a Play Store link and package name,
 * and stores the list through SpreadUtil. The task then reports back through this Activity's
 * NetServiceDelegate methods on the UI thread. Separately, a launch counter kept by SpreadUtil
 * triggers, every tenth launch, a dialog for the first stored app that is not installed. That
 * dialog reads the stored list, which the fetch started in the same onCreate may not yet have
 * refreshed.
 */
package com.beltezo.android.commonandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.beltezo.android.commonandroid.constance.Constance;
import com.beltezo.android.commonandroid.data.NormalAlertDO;
import com.beltezo.android.commonandroid.util.SHCommonXmlUtility;
import com.beltezo.android.commonandroid.util.SpreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity implements NetServiceDelegate {

	private NetService mNet;

	private int timeoutInterval;

	protected List<NormalAlertDO> mRecommandList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);

		long cur = System.currentTimeMillis();
		// 120000 ms is two minutes. The last update time only advances when a fetch keeps at least
		// one item, so an empty or failed fetch is retried on the next launch.
		if (cur - SpreadUtil.getLastUpdateTime(this) > 120000) {
			Toast.makeText(this, "start url request", Toast.LENGTH_LONG).show();
			new SpreadHttpRequest().execute(Constance.TMP_RECOMAND_REQUEST_URL);
		}

		// The stored count must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		int startTimes = Integer.parseInt(SpreadUtil.getStartTimes(this));
		// At counts 10, 20 and so on, the dialog is offered and the counter cleared; at 7 it is
		// only incremented. The check on 0 keeps a cleared counter from firing again at once.
		if (startTimes % 10 == 0 && startTimes > 0) {
			mRecommandList = SpreadUtil.getRecommandAppInfoList(this);
			// The break means at most one dialog per launch, for the first app in list order whose
			// package is not installed.
			for (int i = 0; i < mRecommandList.size(); i++) {
				NormalAlertDO normalAlert = mRecommandList.get(i);
				if (!SpreadUtil.checkApkExist(this, normalAlert.getAppPackageName())) {
					popupRecommandWindow(normalAlert);
					break;
				}
			}
			SpreadUtil.clearStartTimes(this);
		} else {
			SpreadUtil.countAndSaveStartTimes(this);
		}
	}

	protected void popupRecommandWindow(final NormalAlertDO normalAlert) {
		new AlertDialog.Builder(this).setTitle("Recommended new app")
				.setMessage(normalAlert.getAppName() + "\n" + normalAlert.getAppDesc())
				.setNegativeButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// appLocalUrl holds the Play Store link cut out of the feed item, so
						// ACTION_VIEW opens it in whatever handles that URL.
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(normalAlert.getAppLocalUrl()));
						startActivity(it);
					}
				}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Only the raw feed text arrives here; the parsed list was already saved on the background
	 * thread.
	 */
	@Override
	public void didReceiveResponse(String responseContent) {
		Toast.makeText(this, "finish reading recommand request", Toast.LENGTH_LONG).show();
	}

	@Override
	public void didFailToReceiveResponse(String errorMessage) {
	}

	@Override
	public void didCancelUrlConnectiong() {

	}

	class SpreadHttpRequest extends AsyncTask<String, Integer, Boolean> {

		private String responseString;

		/**
		 * Appends '\r' after every line, so a body "a\nb" becomes "a\rb\r". A cancel seen between
		 * lines is raised as IOException, so sendRequest returns false.
		 */
		private String readStream(InputStream is) throws IOException {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				if (isCancelled()) {
					throw new IOException();
				} else {
					response.append(line);
					response.append('\r');
				}
			}
			rd.close();
			return response.toString();
		}

		private boolean sendRequest(String requestString) {
			HttpURLConnection urlConn = null;
			try {
				URL url = new URL(requestString);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(100000);
				urlConn.connect();
				// A non-200 status is turned into IOException so it shares the catch path and
				// yields false.
				if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException();
				} else {
					responseString = readStream(urlConn.getInputStream());
					Document doc = SHCommonXmlUtility.parstXml(responseString);
					// When parsing gives no document, nothing is saved but the call still returns
					// true.
					if (doc != null) {
						NodeList items = doc.getElementsByTagName("item");
						int size = items.getLength();
						List<NormalAlertDO> list = new ArrayList<NormalAlertDO>();
						for (int i = 0; i < size; i++) {
							Element cellNode = (Element) items.item(i);
							String title = SHCommonXmlUtility.getXmlValue(cellNode, "title");
							String content = SHCommonXmlUtility.getXmlValue(cellNode, "description");
							String encodedContent = SHCommonXmlUtility.getXmlValue(cellNode, "content:encoded");
							// cut the description off at the first "<span class" markup
							int contentPos = content.indexOf("<span class");
							if (contentPos != -1) {
								content = content.substring(0, contentPos);
							}
							// take the first Play Store link up to its closing quote;
							// the package name is its id parameter, on an app's details page only
							int urlStartPos = encodedContent.indexOf("https://play.google.com/store/apps/");
							int urlEndPos = -1;
							for (int j = urlStartPos; urlStartPos != -1 && j < encodedContent.length(); j++) {
								if (encodedContent.charAt(j) == '\"') {
									urlEndPos = j;
									break;
								}
							}
							String urlPath = "";
							String packageName = "";
							if (urlEndPos != -1) {
								urlPath = encodedContent.substring(urlStartPos, urlEndPos);
								packageName = urlPath.startsWith("https://play.google.com/store/apps/details?")
										? Uri.parse(urlPath).getQueryParameter("id") : null;
								if (packageName == null) {
									packageName = "";
								}
							}

							NormalAlertDO appDO = new NormalAlertDO();
							appDO.setAppName(title);
							appDO.setAppDesc(content);
							appDO.setAppLocalUrl(urlPath);
							appDO.setAppPackageName(packageName);

							// an item without a store link has nothing to offer
							if (urlPath.length() > 0) {
								list.add(appDO);
							}
						}
						if (list.size() > 0) {
							long cur = System.currentTimeMillis();
							SpreadUtil.setLastUpdateTime(cur, getApplicationContext());
						}
						// The list is saved whatever its size, while the update time above moves
						// only for a non-empty one.
						SpreadUtil.saveRecommandAppInfoList(list, getApplicationContext());
					}
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... requestStrings) {
			// Only the first URL passed to execute is used; none gives false.
			if (requestStrings.length > 0) {
				String requestString = requestStrings[0];
				return sendRequest(requestString);
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the callbacks may show Toasts.
			if (result) {
				if (responseString != null) {
					didReceiveResponse(responseString);
				}
			} else {
				if (isCancelled()) {
					didCancelUrlConnectiong();
				} else {
					didFailToReceiveResponse("Failed to get response.");
				}
			}
		}

	}

}
