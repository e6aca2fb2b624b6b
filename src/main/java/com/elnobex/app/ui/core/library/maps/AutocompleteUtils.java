/*
 * Gives an AutoCompleteTextView suggestions from a remote geocoding query, sending a request only
 * after typing pauses. setupAutocomplete installs an empty adapter and a text watcher that
 * restarts a one-shot timer on each edit. When the timer finishes, an AsyncTask sends the current
 * text over HTTP and reads the body as a JSON array of strings. It then swaps in a new adapter
 * holding those items and opens the drop-down. An optional progress view is visible while a
 * request runs.
 */
package com.elnobex.app.ui.core.library.maps;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.elnobex.app.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

public class AutocompleteUtils {
	private static final int TIMER_VALUE = 1000;
	private static final String SERVICE_URL = "/seat/geocoding?query=";
	
	/**
	 * Drops a trailing "/app" (four characters) before adding the service path, so "x/app" becomes
	 * "x/seat/geocoding?query=" and "x" becomes "x/seat/geocoding?query=". configUrl must not be
	 * null.
	 */
	public static String getEndpoint(String configUrl){
		return(configUrl.endsWith("/app") ? configUrl.substring(0,configUrl.length()-4) : configUrl) + SERVICE_URL;
	}
	
	public static void setupAutocomplete(final AutoCompleteTextView view, final View progressView, int anchorId, final String endpoint, final int textColor, final int backgroundColor){
		// With no view or endpoint nothing is wired and no error is raised; progressView alone may
		// be null.
		if(view == null || endpoint == null)
			return;
		
		// Runs 1010 ms with a 1000 ms tick, so onFinish fires once, about a second after the last
		// restart; onTick does nothing.
		final CountDownTimer timer = new CountDownTimer(TIMER_VALUE + 10, TIMER_VALUE) {


			@Override 
			public void onTick(long millisUntilFinished){
				
			}

			@Override
			public void onFinish(){
				autocomplete(view, progressView, endpoint, textColor, backgroundColor);
			}
		};

		view.setDropDownAnchor(anchorId);
		// Starts empty, so nothing is suggested until the first response replaces this adapter.
		view.setAdapter(new AutocompleteAdapter(view.getContext(), textColor, backgroundColor));
		view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cancel-then-start restarts the countdown, so a burst of edits sends one request
				// after the pause. Earlier tasks still running are not cancelled.
				timer.cancel();
				timer.start();
			}
		});
	}
	
	private static void autocomplete(AutoCompleteTextView view, View progressView, String endpoint, int textColor, int backgroundColor){
		// The query is the text when the timer expires, not the text at the edit that started it.
		new AutocompleteTask(view, progressView, endpoint, textColor, backgroundColor).execute(view.getText().toString());
	}
	
	private static class AutocompleteAdapter extends ArrayAdapter<String>{
		private List<String> mItems, mSuggestions;
		private Filter mFilter;
		private int textColor, backgroundColor;

		public AutocompleteAdapter(Context context, List<String> items, int textColor, int backgroundColor) {
			super(context, R.layout.autocomplete_text_view_item, items);
			this.textColor = textColor;
			this.backgroundColor = backgroundColor;
			init(items);
		}
		
		public AutocompleteAdapter(Context context, int textColor, int backgroundColor){
			super(context, R.layout.autocomplete_text_view_item);
			this.textColor = textColor;
			this.backgroundColor = backgroundColor;
			init(new ArrayList<String>());
		}
		private void init(List<String> items){
			mItems = items;
			// A working list copied from the items; every filter pass clears and refills it.
			mSuggestions = new ArrayList<String>(this.mItems);			
			mFilter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					ArrayList<String> filteredList = (ArrayList<String>) results.values;
					// With no matches the displayed list is left as it was rather than emptied.
					if(results != null && results.count > 0) {
						clear();
						for (String c : filteredList) {
							add(c);
						}
						notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = null;
					// A null constraint yields empty results with count 0, which publishResults
					// ignores.
					if (constraint != null) {
						mSuggestions.clear();
						for (String customer : mItems) {
							// Case-insensitive substring match, so "ROM" keeps "Via Roma".
							if(customer.toLowerCase().contains(constraint.toString().toLowerCase()))
								mSuggestions.add(customer);
						}
						results = new FilterResults();
						results.values = mSuggestions;
						results.count = mSuggestions.size();
					}
					else{
						results = new FilterResults();
					}
					return results;
				}
			};
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Colors are set only when a row is inflated; recycled rows keep the colors they
			// already have.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.autocomplete_text_view_item, null);
				((TextView)convertView.findViewById(R.id.textView)).setTextColor(textColor);
				convertView.setBackgroundColor(backgroundColor);
			}
			((TextView)convertView.findViewById(R.id.textView)).setText(getItem(position));
			
			
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}
		
	}
	
	private static class AutocompleteTask extends AsyncTask<String, Void, String>{
		private AutoCompleteTextView mView;
		private String mEndpoint;
		private View mProgressView;
		private int mTextColor, mBackgroundColor;

		
		public AutocompleteTask(AutoCompleteTextView view, View progressView, String endpoint, int textColor, int backgroundColor){
			this.mView = view;
			this.mProgressView = progressView;
			this.mEndpoint = endpoint;
			this.mTextColor = textColor;
			this.mBackgroundColor = backgroundColor;
		}
		
		@Override 
		protected void onPreExecute(){
			if(mProgressView != null)
				mProgressView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		
		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			String param = arg0[0];
			try {
				Ln.i("PARAM: " + param);
				if(param != null && param.length() > 0)
					param = param.replaceAll(" ", "/*");
				
				String url = mEndpoint + URLEncoder.encode(param, "UTF-8");
				Ln.i("URL: " + url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url);
				HttpResponse resp = httpclient.execute(httpget);
				HttpEntity entity = resp.getEntity();
				// A missing entity or any exception leaves result null, so onPostExecute only
				// hides the progress view.
				if (entity != null) {
					InputStream instream = entity.getContent();
					result = IOUtils.toString(instream);
					instream.close();
				}
			} catch (Exception e) {
				Ln.e(e);
			}
			return result;
		}
		/**
		 * Both cancellation callbacks end in onPostExecute(null), so the progress view is hidden
		 * even when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			onCancelled(null);
		}
		@Override
		protected void onCancelled(String result) {
			onPostExecute(null);
		}
		@Override
		protected void onPostExecute(String result) {
			if(mProgressView != null)
				mProgressView.setVisibility(View.INVISIBLE);
			Ln.i("RESULT: " + result);
			if(result != null){
				try {
					ObjectMapper mapper = new ObjectMapper();
					// The body must be a JSON array of strings; anything else is logged and the
					// current adapter stays.
					List<String> values = mapper.readValue(result, new TypeReference<List<String>>() {});
					// Each response replaces the whole adapter, and its filter then narrows only
					// within these items.
					AutocompleteAdapter adapter = new AutocompleteAdapter(mView.getContext(), values, mTextColor, mBackgroundColor);
					mView.setAdapter(adapter);
					mView.requestLayout();
					// The drop-down opens only while the view is shown; otherwise the new items
					// just wait in the adapter.
					if(mView.isShown())
						mView.showDropDown();
				} catch (Exception e) {
					Ln.e(e);
				}
			}
		}
	}
}
