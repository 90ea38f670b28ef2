/*
 * Fetches a URL's body as text on a background thread and reports the outcome to a
 * NetServiceDelegate. The inner task reads the enclosing instance's delegate and timeoutInterval.
 * It connects, requires HTTP 200, reads the body line by line joined with '\r', and logs it.
 * onPostExecute then calls the delegate's success, cancel or failure method.
 */
package com.beltezo.android.commonandroid;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetService {

	/**
	 * Called in onPostExecute without a null check, so it must be set before any task finishes.
	 */
	private NetServiceDelegate delegate;

	private int timeoutInterval;

	class SpreadHttpRequest extends AsyncTask<String, Integer, Boolean> {

		private String responseString;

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
				// Milliseconds; for HttpURLConnection a value of 0 means no connect timeout.
				urlConn.setConnectTimeout(timeoutInterval);
				urlConn.connect();
				if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException();
				} else {
					responseString = readStream(urlConn.getInputStream());
					// Logs the whole body under the tag netservice-test.
					Log.d("netservice-test", responseString);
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
			if (result) {
				if (responseString != null) {
					delegate.didReceiveResponse(responseString);
				}
			} else {
				if (isCancelled()) {
					delegate.didCancelUrlConnectiong();
				} else {
					delegate.didFailToReceiveResponse("Failed to get response.");
				}
			}
		}

	}

}
