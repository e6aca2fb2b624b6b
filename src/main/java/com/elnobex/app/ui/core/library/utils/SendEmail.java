/*
 * Sends an email by posting sender, recipient, subject and body as a URL-encoded form to a fixed
 * relay endpoint, off the UI thread. The constructor stores the message fields and a Context.
 * sendMail starts a background task that checks the sender address, calls postData and passes the
 * HTTP status code back to the UI thread. There a toast built with the stored Context reports
 * success or failure.
 */
package com.elnobex.app.ui.core.library.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import roboguice.util.Ln;

public class SendEmail {
	String httpPost ="https://push.mailrelay.example:9090/relay.php";
	String fromEmail, emailTo, subject,body;
	Context ctx;
	public SendEmail (String fromemail, String toemail, String subject, String body, Context ctx) {
		this.fromEmail = fromemail;
		this.emailTo = toemail;
		this.subject = subject;
		this.body = body;
		this.ctx = ctx;
	}
	
	/**
	 * Each call starts a new task, and AsyncTask requires execute to be invoked from the main
	 * thread.
	 */
	public void sendMail () {
		new Post().execute();
	}
	/**
	 * Null yields false; otherwise the whole sequence must match Android's email address pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	/**
	 * The request blocks until the relay answers, so this must run off the main thread. It returns
	 * the HTTP status code, or 0 if the request throws a ClientProtocolException or IOException.
	 */
	public int postData(String sender, String emailTo, String subject, String body) {
	    // Create a new HttpClient and Post Header
		int codeResponse = 0;
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(httpPost);

	    try {
	    	// Add your data
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
	    	nameValuePairs.add(new BasicNameValuePair("from", sender));
	    	nameValuePairs.add(new BasicNameValuePair("to", emailTo));
	    	nameValuePairs.add(new BasicNameValuePair("subject", subject));
	    	nameValuePairs.add(new BasicNameValuePair("body", body));
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	    	// Execute HTTP Post Request
	    	HttpResponse response = httpclient.execute(httppost);
	        codeResponse = response.getStatusLine().getStatusCode();
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return codeResponse;
		
	}
	private class Post extends AsyncTask<Object,Object,Integer> {

		@Override
		protected Integer doInBackground(Object... arg0) {
			String str_sender = fromEmail;
			String str_subject = subject;
			String str_body = body;
			String str_emailTo = emailTo;
			int codeResponse = 0;
			// Only the sender is checked; the recipient is posted as given. With an invalid sender
			// the code stays 0, so the user sees the validation toast and then the error toast
			// from onPostExecute.
			if (isValidEmail(str_sender)) {
	        	codeResponse = postData(str_sender, str_emailTo,str_subject, str_body);
	        } else {
	    	   // il Toast va mostrato sul thread principale
	    	   new Handler(Looper.getMainLooper()).post(new Runnable() {
	    		   @Override
	    		   public void run() {
	    			   Toast.makeText(ctx, "Insert a valid Email address", Toast.LENGTH_SHORT).show();
	    		   }
	    	   });
	        }
			return codeResponse;
		}

		@Override
		protected void onPostExecute(Integer codeResponse) {
			Ln.d(codeResponse);
			   // Only 200 counts as success. Any other status shows the error toast, and so does
			   // the 0 returned after a failed or skipped request.
			   if(codeResponse == 200) {
					Toast.makeText(ctx, "Send Email Successfull", Toast.LENGTH_SHORT).show();			
				} else {
					Toast.makeText(ctx, "Email ERROR try again", Toast.LENGTH_SHORT).show();			
				}
		}
		
		
	}

}
