/*
 * Turns a list of Note objects into rows that show each title and formatted date in the tint's
 * text color. Rows are recycled, and on each getView call the public mDeleteMode flag decides
 * whether the delete icon shows.
 */
package com.elnobex.app.modules.smartphone.blocknotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.smartphone.blocknotes.Note;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class NoteListAdapter extends ArrayAdapter<Note>{

	private LayoutInflater mInflater;
	private int mResource;
	private ArrayList<Note> mList;
	
	public boolean mDeleteMode;

    @Inject private SettingsService mSettings;

    private int mTextColor;

	public NoteListAdapter(Context context, int resource, ArrayList<Note> notes, String tint)
	{
        super(context, resource, notes);
		// Injection must happen before the last line, which reads the injected SettingsService to
		// resolve the text color.
		RoboGuice.injectMembers(context, this);
		this.mDeleteMode = false;
		this.mResource = resource;
		this.mInflater = LayoutInflater.from(context);
		this.mList = notes;
        this.mTextColor = mSettings.getTintValue(tint, TintThemeParam.TEXT_COLOR);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Note noteItem = mList.get(position);

		boolean convertViewIsNull = (convertView == null);
		// Text colors are set only on freshly inflated rows, since a recycled row keeps the color
		// it was given.
		if(convertViewIsNull){
			convertView = mInflater.inflate(mResource, null);

            ((TextView)convertView.findViewById(R.id.blocknotes_textnote)).setTextColor(mTextColor);
            ((TextView)convertView.findViewById(R.id.blocknotes_textdata)).setTextColor(mTextColor);
		}
		
		TextView txtNote = (TextView) convertView.findViewById(R.id.blocknotes_textnote);
		TextView txtData = (TextView) convertView.findViewById(R.id.blocknotes_textdata);
		
		
		// Visibility is set on every call because a recycled row may still carry the other mode's
		// state.
		if(mDeleteMode)
			convertView.findViewById(R.id.blocknotes_img_delete).setVisibility(View.VISIBLE);
		else
			convertView.findViewById(R.id.blocknotes_img_delete).setVisibility(View.GONE);

		
		txtNote.setText(noteItem.mTextTitle);
		// The stored mDate string is not shown; the date comes from the timestamp.
		txtData.setText(noteItem.retrieveDateFromTimestamp());
			
		return convertView;
	}
}
