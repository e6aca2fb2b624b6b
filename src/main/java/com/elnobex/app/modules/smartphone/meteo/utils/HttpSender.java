/*
 * Sends one HTTP POST or GET with Spring's RestTemplate on an AsyncTask and hands the response
 * body back to the caller. execute() starts AsyncRequest, whose background step calls sendPost(),
 * then blocks on get() until that work finishes. When the task completes, onPostExecute shows a
 * success or error toast, but only for POST requests. The URL, body, method and context are fixed
 * at construction and shared by all three steps.
 */
package com.elnobex.app.modules.smartphone.meteo.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import roboguice.util.Ln;

public class HttpSender {

	Context mCtx;
	HashMap<String, String> mBody;
	String mResponse;
	String mUrl;
	String mMethod;

	public HttpSender(Context ctx, HashMap<String, String> body, String url,
			String method) {
		mCtx = ctx;
		mBody = body;
		mUrl = url;
		mMethod = method;
	}

	/**
	 * Because get() waits for the background task, this call returns only after sendPost() has
	 * finished; the body string is logged and then returned.
	 */
	public String execute() throws InterruptedException, ExecutionException {
		AsyncRequest ar = new AsyncRequest();
		ar.execute();
		ResponseEntity<String> response = ar.get();
		String resp = response.getBody();
		Ln.d(resp);
		return resp;
	}

	/**
	 * The verb is chosen by exact, case-sensitive match on mMethod. "POST" sends mBody as the
	 * request body, and "GET" ignores mBody. Any other value, or any exception from the request,
	 * leaves the result null.
	 */
	public ResponseEntity<String> sendPost() {
		// Create a new RestTemplate instance
		RestTemplate restTemplate = new RestTemplate(true);
		boolean logResponse = false;
		ResponseEntity<String> response = null;
		try {
			if ("POST".equals(mMethod)) {
				response = restTemplate.postForEntity(mUrl, mBody, String.class);
			} else if ("GET".equals(mMethod)) {
				response = restTemplate.getForEntity(mUrl, String.class);
			}
		} catch (Exception ex) {
			Ln.e(ex);
			if (logResponse) {
				Ln.e(response);
			}
		}
		return response;
	}

	private class AsyncRequest extends AsyncTask<Object, Object, ResponseEntity<String>> {

		@Override
		protected ResponseEntity<String> doInBackground(Object... arg0) {
			ResponseEntity<String> responseStr = sendPost();
			return responseStr;
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> responseStr) {
			// Toasts are shown only for POST, so a GET finishes silently. Success needs a non-null
			// response with status exactly 200; a 201, for example, takes the error branch.
			if ("POST".equals(mMethod)) {
				if (responseStr != null
						&& HttpStatus.OK.value() == responseStr.getStatusCode()
								.value()) {
					Toast.makeText(mCtx, "Il form è stato inviato con successo",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mCtx, "Si è verificato un errore nell'invio del form",
							Toast.LENGTH_SHORT).show();
					if (responseStr == null) {
						Ln.e("response == null");
					} else {
						Ln.e("Response: value" + responseStr.toString());
					}
				}
			}

		}
	}
}
