/*
 * Builds the view for one Cluster. It inflates a layout into itself, writes the cluster title into
 * the title view, and appends one plain TextView per item showing that item's "value" entry. The
 * constructor stores the context before calling init, because init and getLocalInflater both read
 * mContext.
 */
package com.elnobex.app.modules.smartphone.apiseat.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.Cluster;

import java.util.HashMap;
import java.util.List;

public class ClusterView extends RelativeLayout {
	
	protected Context mContext;
	protected String mAppTint;
	
	public ClusterView(Context context, Cluster cluster, String appTint) {
		super(context);
		mContext = context;
		mAppTint = appTint;
		init(cluster);
	}
	

	
	protected void init(Cluster cluster) {
		// attachToRoot is true, so the layout's views become children of this view and inflate
		// returns this view itself as the root.
		RelativeLayout element = (RelativeLayout) getLocalInflater().inflate(R.layout.module_apiseat_cluster_layout, this, true);
		//Setting Title
		TextView title= ((TextView)element.findViewById(R.id.apiseat_cluster_title));
		title.setText(cluster.title);
		
		//Inflating all the items
		LinearLayout itemsContainer = ((LinearLayout)element.findViewById(R.id.apiseat_cluster_items));
		List<HashMap<String, String>> items = cluster.items;
		// Items are added in list order, so the first item's text ends up at the top of the
		// container.
		for (HashMap<String, String> item : items) {
			TextView t = new TextView(mContext);
			t.setText(item.get("value"));
			itemsContainer.addView(t);
		}
		
		
	}
	


	protected LayoutInflater getLocalInflater() {
	    LayoutInflater localInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    return localInflater;
	}
	

}
