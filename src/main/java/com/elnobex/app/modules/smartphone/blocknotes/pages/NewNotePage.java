/*
 * Edits one note's title and body, either as a new note (position -1) or as an existing note at a
 * given list position. Text watchers on both fields compare the current text with the original and
 * set shared flags that decide whether the save button is enabled; each recompute also
 * re-registers the save click listener with that watcher's position. Saving stamps the note with
 * the current date and time and passes it, with the position, to the parent's addNewNote, then
 * clears the body and resets the save button to insert mode. With mail enabled, a second button
 * sends the title and body by email once a title is present.
 */
package com.elnobex.app.modules.smartphone.blocknotes.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.blocknotes.BlockNotesModule;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.modules.smartphone.blocknotes.Note;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.Calendar;

public class NewNotePage extends BasePage {

	/**
	 * Only read in onCreateView when a note to modify was passed; the first constructor leaves it
	 * at 0.
	 */
	public int mPosition;
	
	private EditText mTextMessage;
	private EditText mTextTitle;
	
	private BlockNotesModule mParent;
	private boolean mIsSendMail;
	
	private Button mButtonSave;
	private Button mButtonSendMail;
	
	/**
	 * Change flags shared by the watchers of both fields; the last watcher to run decides the save
	 * button state.
	 */
	private boolean isTextNoteChanged;
	private boolean isTitleChanged;
	private boolean isTitleSet;	
	private boolean mButtonSaveIsEnabled;	
	
	private Note mNote;
	private LinearLayout layoutButtons;
	
	private View mModuleview;

	/**
	 * Original body and title, empty for a new note; the watchers and isShowDialog compare against
	 * them.
	 */
	private String prevText;
	
	private String prevTitle;
	
	public NewNotePage(BaseFragment parent, boolean isSendMail) {
		super(parent);
		mParent = (BlockNotesModule) parent;
		mIsSendMail = isSendMail;
	}
	
	public NewNotePage(BaseFragment parent, boolean isSendMail, Note modifyNote, int notePosition) {
		super(parent);		
		mParent = (BlockNotesModule) parent;
		mIsSendMail = isSendMail;
		mNote = modifyNote;
		mPosition = notePosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mContext = container.getContext();
		if (container != null)
			inflater = loadSettings(inflater, container.getContext()); 
			
		mModuleview = inflater.inflate(R.layout.module_blocknotes_note, container, false);	
		setLayout();	
		
		//mPosition = -1 so i'm inserting a new note.(all notes are insert with: mPosition = -1)
		setButtonSaveClick(-1, false);
		
		// For an existing note, modifyNote fills the fields and registers a second set of watchers
		// bound to its position; the insert-mode watchers from setLayout stay registered.
		if (mNote != null)
		{			
			modifyNote(mNote,	mPosition);
		}
		return mModuleview;
	}
	
	private void setLayout() {
		
		prevText = "";
		prevTitle = "";
		
		/* message */		
		mTextMessage = (EditText) mModuleview.findViewById(R.id.newnote_editNewText);
		// Insert-mode watchers are bound to position -1 and an empty original text.
		mTextMessage.addTextChangedListener(getTextChangeListener(-1, prevText));
		//end message
		
		/* title */
		mTextTitle = (EditText)mModuleview.findViewById(R.id.newnote_editNewText_title);
		mTextTitle.addTextChangedListener(getTitleChangeListener(-1, prevTitle));
		//end title
	
		/* button save */
		mButtonSave = (Button) mModuleview.findViewById(R.id.newnote_save);
		// showButtons may replace mButtonSave with the left button of the two-button layout, so
		// the enabled state, colour and label below apply to whichever button it picks.
		showButtons();
		mButtonSave.setEnabled(false);
		mButtonSave.setBackgroundColor(mAppColor);
		mButtonSave.setText(mMessages.getMessage("block_notes_save"));
		//button save
		
		ViewUtils.setBackgroundCompat(mTextMessage, new CustomShapeDrawable(new RectShape(), 
				mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), 
				ConvertDimesion.dpToPx(1, getResources())));
		
		ViewUtils.setBackgroundCompat(mTextTitle, new CustomShapeDrawable(new RectShape(), 
				mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), 
				ConvertDimesion.dpToPx(1, getResources())));		
		
		mTextMessage.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		mTextMessage.setHint(mMessages.getMessage("block_notes_write_here"));
		mTextMessage.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		
		mTextTitle.setHintTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR));
		mTextTitle.setHint(mMessages.getMessage("block_notes_title_placeholder"));
		mTextTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
	}	
	
	/**
	 * Sets the enabled state and text colour together and replaces the click listener, so the
	 * position captured by the latest call is the one a click saves to.
	 */
	private void setButtonSaveClick(final int notePosition, boolean changeColor)
	{
		if(changeColor)
			mButtonSave.setTextColor(Color.WHITE);
		else
			mButtonSave.setTextColor(getResources().getColor(R.color.white_transparent_55));
		mButtonSave.setEnabled(changeColor);
		mButtonSave.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveNote(notePosition);
				// Hides the soft keyboard after the note is handed to the parent.
				InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(mTextMessage.getWindowToken(), 0);				
			}
		});
	}
	
	public void saveNote(int position)
	{
		// get current date
		Calendar ts = Calendar.getInstance();
		// The displayed date holds the day and the locale's abbreviated month; the millisecond
		// timestamp is kept alongside it.
		String date = (String) DateFormat.format("dd-MMM", ts);
		// get current date in millisecond
		long timeStamp = ts.getTimeInMillis();

		
		String stringMessage = mTextMessage.getText().toString();
		String stringTitle = mTextTitle.getText().toString();
		// An empty title is replaced by a default only for new notes; for an existing note with
		// its title cleared, a warning is shown and nothing is saved.
		if ("".equals(stringTitle)) {
			if (position == -1) {
				stringTitle = "Senza Titolo";
				mParent.addNewNote(new Note(stringMessage,stringTitle, date, timeStamp), position);
				// After saving, the body is cleared and the click is rebound to position -1, so
				// another save from this page inserts a new note instead of replacing the edited
				// one; the title stays in place.
				resetButtonSave();
			}
			else
				launchDialog();
		} else {
			mParent.addNewNote(new Note(stringMessage,stringTitle, date, timeStamp), position);
			resetButtonSave();
		}
	}
	
	/**
	 * Warning dialog whose only button just dismisses it.
	 */
	private void launchDialog()
	{
		DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
		.setTitle("Attenzione")
		.setMessage("inserire il titolo")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create().show();
	}
	
	/**
	 * The fields are filled before the position-bound watchers are added, so during setText only
	 * the insert-mode watchers fire. The flags they set are then reset, and setButtonSaveClick
	 * disables save and rebinds the click to notePosition.
	 */
	public void modifyNote(Note noteToBeModify, final int notePosition)
	{	
		prevText = noteToBeModify.mTextNote; 
		prevTitle = noteToBeModify.mTextTitle;
		mTextMessage.setText(prevText);			
		mTextTitle.setText(prevTitle);
		
		isTitleChanged = false;
		isTitleSet = true;
		isTextNoteChanged = false;
		
		setButtonSaveClick(notePosition, false);
		
		//message
		mTextMessage.addTextChangedListener(getTextChangeListener(notePosition, prevText));
		
		//title
		mTextTitle.addTextChangedListener(getTitleChangeListener(notePosition, prevTitle));
		
	}
	
	/**
	 * After a body change, save is enabled when either field differs from its original and the
	 * title is non-empty or the note is new. Example: on a new note, typing "a" in the body with
	 * no title enables save, and saving then uses the default title.
	 */
	private TextWatcher getTextChangeListener(final int notePosition, final String prevText)
	{
		return new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				if(s!=null){
					isTextNoteChanged = !s.toString().equals(prevText);
				}
				if((isTextNoteChanged || isTitleChanged) && (isTitleSet || notePosition == -1))
				{
					mButtonSaveIsEnabled = true;					
				}
				else
				{
					mButtonSaveIsEnabled = false;
				}
				setButtonSaveClick(notePosition, mButtonSaveIsEnabled);
				
			}

			@Override
			public void afterTextChanged(Editable s) {}
		};
	}
	
	/**
	 * After a title change, save is enabled only when the title differs from its original and is
	 * non-empty, whatever the body holds; the same non-empty check drives the mail button.
	 */
	private TextWatcher getTitleChangeListener(final int notePosition, final String prevTitle)
	{
		return new TextWatcher() 
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(s!=null){
					isTitleChanged = !s.toString().equals(prevTitle);
					// Example: clearing an existing note's title sets isTitleSet false, which
					// disables both save and mail.
					isTitleSet = s.length()>0;
					mButtonSaveIsEnabled = isTitleChanged && isTitleSet;
				}
				setButtonSaveClick(notePosition, mButtonSaveIsEnabled);	
				setEnableButtonSendMail(isTitleSet);
			}

			@Override
			public void afterTextChanged(Editable s) {}
		};
	}
	
	/**
	 * Does nothing when the page was built without the mail button.
	 */
	private void setEnableButtonSendMail(boolean isTitle)
	{
		if (mButtonSendMail != null)
		{
			if (isTitle)
			{
				mButtonSendMail.setEnabled(true);
				mButtonSendMail.setTextColor(Color.WHITE);
			}
			else
			{
				mButtonSendMail.setEnabled(false);
				mButtonSendMail.setTextColor(getResources().getColor(R.color.white_transparent_55));
			}
		}
	}
	
	private void resetButtonSave()
	{
		mTextMessage.setText("");		
		setButtonSaveClick(-1, false);
	}
	
	/**
	 * Returns false and shows the warning when the title field is empty.
	 */
	public boolean checkIfTitleIsValid()
	{
		boolean isValid = true;
		String titleValue = mTextTitle.getText().toString();
		if ("".equals(titleValue))
		{
			isValid = false;
			launchDialog();
		}
		return isValid;
	}
	
	/**
	 * Mail mode shows the two-button row and saves through its left button; otherwise only the
	 * single save button is shown.
	 */
	private void showButtons()
	{
		if (mIsSendMail)
		{
			layoutButtons = (LinearLayout) mModuleview.findViewById(R.id.new_note_layout_two_buttons);
			layoutButtons.setVisibility(View.VISIBLE);
			
			mButtonSave = (Button) mModuleview.findViewById(R.id.newnote_save_left);
			mButtonSave.setBackgroundColor(mAppColor);
			mButtonSave.setText(mMessages.getMessage("block_notes_save"));
			createEmailButton();
		}
		else
		{
			mButtonSave = (Button) mModuleview.findViewById(R.id.newnote_save);
			mButtonSave.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The mail button starts disabled and is enabled by the title watcher once a title is entered.
	 */
	private void createEmailButton()
	{
		mButtonSendMail = (Button) mModuleview.findViewById(R.id.newnote_send_mail);
		mButtonSendMail.setBackgroundColor(mAppColor);
		mButtonSendMail.setEnabled(false);
		mButtonSendMail.setTextColor(getResources().getColor(R.color.white_transparent_55));
		mButtonSendMail.setText(mMessages.getMessage("block_notes_mail"));
		
		mButtonSendMail.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String title = "";
				// The title falls back to an empty string when the field's text is null.
				if (mTextTitle.getText() != null && mTextTitle.getText().toString() != null)
				{
					title = mTextTitle.getText().toString();
				}
				
				SmartTapActions.doEmail(getActivity(), null, title, getEmailBody(title), mParent.mTitle, mParent.mAlias, "", true);
			}
		});
	}
	
	/**
	 * Example: title "Lista" and body "latte" give "Titolo nota: Lista", a blank line, then "Testo
	 * nota: latte".
	 */
	protected String getEmailBody(String title) {
		String _title = "Titolo nota: "+title;
		String text = "Testo nota: " +mTextMessage.getText();
		
		String body = _title+"\n\n"+text;
		return body;
	}
	
	/**
	 * Returns true when either field differs from its original, so on a new note any typed text
	 * counts as a change.
	 */
	public boolean isShowDialog()
	{
		boolean isDialog;
		String newText = mTextMessage.getText().toString();
		String newTitle = mTextTitle.getText().toString();
		isDialog = !(prevText.equals(newText) && prevTitle.equals(newTitle));
		return isDialog;
	}
}
