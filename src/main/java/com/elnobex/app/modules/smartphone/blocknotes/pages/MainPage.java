/*
 * Lists the notes stored for one module instance, kept as a JSON array in SharedPreferences under
 * a key built from the parent's id, and loads and sorts them when the view is created. mListNote
 * is the list the adapter is built on, so each change to it is followed by notifyDataSetChanged. A
 * row tap either hands the note and its position to the parent for editing or, while delete mode
 * is on, asks for confirmation, removes the note and rewrites the stored JSON. addNoteToList takes
 * new or edited notes back, and switchMode flips delete mode and reports it to the parent's action
 * bar.
 */
package com.elnobex.app.modules.smartphone.blocknotes.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.blocknotes.BlockNotesModule;
import com.elnobex.app.modules.smartphone.blocknotes.Note;
import com.elnobex.app.modules.smartphone.blocknotes.adapter.NoteListAdapter;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.utils.DialogUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.util.Ln;

public class MainPage extends BasePage {
	
	private Button mButtonNewNote;
	private ListView mListViewNote;

	private BlockNotesModule mParent;
	/**
	 * Backing list shared with mCustomAdapter; it is sorted after loading and after each
	 * addNoteToList or editNote.
	 */
	private ArrayList<Note> mListNote;
	/**
	 * Note of the last tapped row, as returned by the adapter view.
	 */
	private Note item; 

	private TextView mEmpty;

	private String sharedPreferencesKey;

	@Inject
	protected SharedPreferences mSharedPreferences;

	private Context mContext;
	private View mPage;
	private NoteListAdapter mCustomAdapter;

	/**
	 * When true, row taps delete instead of opening a note; switchMode mirrors it into the
	 * adapter's own flag.
	 */
	public boolean mDeleteMode;
	/**
	 * Position of the note last opened for editing, or -1 when none has been opened.
	 */
	public int mLastPositionNote;
	
	public MainPage(BaseFragment parent) {
		super(parent);
		mParent = (BlockNotesModule) parent;
		// Each module instance gets its own store; a parent id of 7 gives the key "7blockNotes".
		sharedPreferencesKey = parent.mId + "blockNotes";
		mLastPositionNote = -1;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());
		
		mPage = inflater.inflate(R.layout.module_blocknotes_main, container, false);
		init();
		
		mListNote = new ArrayList<Note>();
		
		// Loaded notes are copied into the list created here, so the adapter holds this same list
		// instance for all later changes.
		mListNote.addAll(getSavedNoteFromSharedPref());
		mCustomAdapter = new NoteListAdapter(mContext, R.layout.module_blocknotes_layout_item, mListNote, mAppTint);
		mListViewNote.setAdapter(mCustomAdapter);
		
		setMessageEmptyListVisibility();
		
		mButtonNewNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 mParent.showNewNotePage();
			}
		});
		
		mListViewNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				item = (Note) parent
					.getItemAtPosition(position);
				try {
					// The tapped position is used directly as an index into mListNote, both for
					// deleting and for editing.
					if (mDeleteMode)
					{
						showDeleteNoteDialog(position);
					}
					else
					{						
						Ln.d("@@@@ position: "+position);
						mLastPositionNote = position;
						Ln.d("@@@@ last position note: "+mLastPositionNote);						
						mParent.modifyNoteList(item, mLastPositionNote);
					}
				}
				catch (Exception exc) {
					Ln.e(exc);
					Ln.e("position = "+position);
					Ln.e("listnode size = "+mListNote.size());
				}
			}
		});
		
		return mPage;
	}
	
	/**
	 * An empty list shows the empty message; in that case the list view's visibility is left as it
	 * was.
	 */
	private void setMessageEmptyListVisibility() {
		if (mListNote.size() == 0) {
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
			mListViewNote.setVisibility(View.VISIBLE);
		}		
	}

	public void showDeleteNoteDialog(final int noteToBeDeletedPosition) {
		String message = "Vuoi cancellare la nota?";
		DialogUtils.getAlertDialogBuilder(getActivity(), ((ElnobexApplication)getActivity().getApplicationContext()).getApplicationPojo().styles.tint)
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The note is removed, the adapter refreshed and the shortened list written back
				// before the empty message is re-evaluated.
				mListNote.remove(noteToBeDeletedPosition);
				mCustomAdapter.notifyDataSetChanged();

				saveNoteInSharePref();
				
				setMessageEmptyListVisibility();
				// Deleting the last note leaves delete mode, which re-enables the new-note button
				// and shows the empty message.
				if (mListNote.size() == 0)
					switchMode();
			}
		})
		.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		}).create().show();
	}

	private void init() {
		mEmpty = (TextView)mPage.findViewById(R.id.blocknotes_empty);	
		mButtonNewNote = (Button)mPage.findViewById(R.id.blocknotes_write);		
		mListViewNote = (ListView)mPage.findViewById(R.id.blocknotes_list);		
		
		mButtonNewNote.setBackgroundColor(mAppColor);
		mListViewNote.setDivider(new ColorDrawable(getResources().getColor(R.color.ultra_light_gray)));
		mListViewNote.setDividerHeight(2);
		mButtonNewNote.setTextColor(Color.WHITE);
		
		mButtonNewNote.setText(mMessages.getMessage("block_notes_new"));
		mEmpty.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		
		mEmpty.setText(mMessages.getMessage("block_notes_message"));
	}
	
	
	/**
	 * Position -1 appends a copy of the note; any other position replaces the note there, and
	 * remove throws if it is outside the list. The returned index is where the note was placed
	 * before Collections.sort, so after sorting it may not match the note's row.
	 */
	public int addNoteToList(Note newNote, int notePosition)
	{
		if (notePosition == -1)
		{
			Ln.d("insert new note into list");
			notePosition = mListNote.size();
			mListNote.add(new Note(newNote.mTextNote, newNote.mTextTitle, newNote.mDate, newNote.mTimeStamp));
		}
		else
		{
			mListNote.remove(notePosition);
			mListNote.add(notePosition, newNote);
		}
		// The list is saved before it is sorted, so the stored JSON keeps insertion order; sorting
		// is applied again on every load.
		saveNoteInSharePref();
		if ((mListNote.size() > 0)) {
			Collections.sort(mListNote);
			mListViewNote.setVisibility(View.VISIBLE); 
			mEmpty.setVisibility(View.INVISIBLE);
			mButtonNewNote.setTextColor(getResources().getColor(R.color.white));
		}
		
		mCustomAdapter.notifyDataSetChanged();
		return notePosition;
	}
	
	/**
	 * Serializes the whole list with Jackson and commits it synchronously; if serialization fails,
	 * the error is logged and json keeps its initial value, which is still written.
	 */
	public void saveNoteInSharePref()
	{
		ObjectMapper mapper = new ObjectMapper();
		String json = "";

		try
		{ 
			json = mapper.writeValueAsString(mListNote);
		} catch (Exception e) {
			Ln.e(e);
		}
		
		mSharedPreferences.edit().putString(sharedPreferencesKey, json).commit();
	}	

	
	/**
	 * Adds a copy and re-sorts in memory only; nothing is written to SharedPreferences, so a later
	 * restoreNote drops it.
	 */
	public void editNote(Note note)
	{
		mListNote.add(new Note(note.mTextNote, note.mTextTitle, note.mDate, note.mTimeStamp));
		Collections.sort(mListNote);					
		mCustomAdapter.notifyDataSetChanged();
		boolean list_not_empty = !mListNote.isEmpty();
		if (list_not_empty) {
			mListViewNote.setVisibility(View.VISIBLE); 
			mEmpty.setVisibility(View.INVISIBLE);
			mButtonNewNote.setEnabled(true);
			mButtonNewNote.setTextColor(getResources().getColor(R.color.white));
		}		
	}
	
	/**
	 * Returns an empty list when the key is absent or the stored JSON cannot be read, so callers
	 * never get null.
	 */
	private ArrayList<Note> getSavedNoteFromSharedPref()
	{
		ArrayList<Note> myList = new ArrayList<Note>();
		try
		{			
			String json = mSharedPreferences.getString(sharedPreferencesKey,null);		   
			if (json != null)
			{
				ObjectMapper mapper = new ObjectMapper();
				myList = (ArrayList<Note>) mapper.readValue(json, new TypeReference<List<Note>>(){});
			}
			Collections.sort(myList);					
			
		} catch (Exception exc) {
			Ln.e(exc);
		}
		return myList;
		
	}
	
	/**
	 * Entering delete mode disables the new-note button and greys its text; leaving it restores
	 * the button and, with no notes left, hides the list and shows the empty message. In both
	 * cases the adapter is refreshed and the parent notified.
	 */
	public void switchMode()
	{
		if (mDeleteMode)
		{
			mDeleteMode = false;
			mCustomAdapter.mDeleteMode = false;
			mButtonNewNote.setEnabled(true);
			mButtonNewNote.setTextColor(getResources().getColor(R.color.white));
			if (mListNote.size() <= 0)
			{ 
				mListViewNote.setVisibility(View.INVISIBLE);
				mEmpty.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mButtonNewNote.setEnabled(false);
			mButtonNewNote.setTextColor(getResources().getColor(R.color.white_transparent_55));
			mDeleteMode = true;
			mCustomAdapter.mDeleteMode = true;
		}
		mCustomAdapter.notifyDataSetChanged();
		mParent.handleActionBar(mDeleteMode);		
	}
	
	/**
	 * Reloads the stored notes into the existing list in place, so the adapter keeps its reference
	 * and unsaved in-memory changes are discarded.
	 */
	public void restoreNote()
	{
		ArrayList<Note> notesRestored = getSavedNoteFromSharedPref();
		mListNote.clear();
		for (Note n : notesRestored)
			mListNote.add(n);
		
		mCustomAdapter.notifyDataSetChanged();
	}
	
}
