/*
 * Posts a string body to a URL on an AsyncTask and shows a toast with the outcome. launchPost
 * starts the task, and doInBackground calls sendPost off the main thread. onPostExecute runs on
 * the main thread and counts only a non-null response with status 200 as success. sendPost logs
 * any exception and returns null, and that null becomes the error toast.
 */
package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import roboguice.util.Ln;

public class HttpPostSender {
	
	Context mCtx;
	String mBody;
	String mUrl;
	
	public HttpPostSender (Context ctx, String body, String url) {
		this.mCtx = ctx;
		this.mBody = body;
		this.mUrl = url;
	}
	public void launchPost () {
		new Post().execute();
	}
	public ResponseEntity<String> sendPost() {
		RestTemplate restTemplate = new RestTemplate(true);
		ResponseEntity<String> response = null;
		boolean send = true;
		// send a false disabilita la chiamata per il test
		try {
			// Any exception from the request is caught, so the caller receives null instead of an
			// exception.
			if (send) response = restTemplate.postForEntity(mUrl, mBody, String.class);
		} catch (Exception ex) {
			Ln.e(ex);
		}
		if (!send) Ln.e(response);
		return response;
	}
	private class  Post extends AsyncTask<Object,Object,ResponseEntity<String>> {

		@Override
		protected ResponseEntity<String> doInBackground(Object... arg0) {
			ResponseEntity<String> response = sendPost();
			return response;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> response) {
			// Only 200 exactly counts as success, so another 2xx status such as 201 shows the
			// error toast.
			if(response != null && HttpStatus.OK.value() == response.getStatusCode().value()) {
				
				Toast.makeText(mCtx, "Il form è stato inviato con successo", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mCtx, "Si è verificato un errore nell'invio del form", Toast.LENGTH_SHORT).show();
			if(response == null) {
				// A null response means sendPost caught an exception, which is already in the log.
				Ln.e("response == null");
			} else {
				Ln.e("Response: value" + response.toString());
			
			}
			}
		}		

	}
}
