/*
 * Hosts a notes module with two pages, the note list and a note editor. It switches between them
 * with pushPage and records which one is current, so setupActionbar can pick the matching action
 * bar. Once settings load, the list page is shown and the sendMail flag is read for editors
 * created later. The list page's mLastPositionNote holds the position the editor saves to: it is
 * reset to IS_NEW_NOTE whenever the list is shown and set to the index returned when a note is
 * added.
 */
package com.elnobex.app.modules.smartphone.blocknotes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.blocknotes.pages.MainPage;
import com.elnobex.app.modules.smartphone.blocknotes.pages.NewNotePage;
import com.elnobex.app.services.events.OpenDrawerEvent;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import roboguice.util.Ln;

public class BlockNotesModule extends BaseFragment
{
    /**
     * Page ids passed to setCurrentPage and checked in setupActionbar.
     */
    private static final int MAIN_PAGE = 1;
	private static final int NOTE = 2;

    /**
     * Sentinel stored in mLastPositionNote when no saved position applies.
     */
    public static final int IS_NEW_NOTE = -1;

	private MainPage mMainPage;
	private NewNotePage mNewNotePage;

    private View mModuleView;

    private boolean mIsSendMail;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LayoutInflater settingsInflater = inflater;
       
        // Settings are loaded only when a container exists; otherwise the plain inflater is used.
        if (container != null)
        {
        	settingsInflater = this.loadSettings(inflater, container.getContext());
        }
		
        mModuleView = settingsInflater.inflate(R.layout.module_generic, container, false);

		ViewGroup pageContainer = (ViewGroup) mModuleView.findViewById(R.id.pageContainer);

        return mModuleView;
    }

    public BlockNotesModule(HashMap<String,Object> module) {
        super(module);
    }

    @Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {

		showMainPage();

		// Boolean.valueOf yields true only for "true", ignoring case, so a missing or different
		// value gives false.
		mIsSendMail = Boolean.valueOf((String)mSettings.get("sendMail"));

	}

	private void showMainPage()
	{
        setCurrentPage(MAIN_PAGE);

		// A new list page is built and pushed only when cachedPage reports none under this
		// module's key; either way the saved position is reset below.
		if(!cachedPage("main_" + mId)){
			mMainPage = new MainPage(this);

			pushPage(mMainPage, "main_" + mId);

		}
		mMainPage.mLastPositionNote = IS_NEW_NOTE;

	}

    @Override
    public void setupActionbar() {
        if(MAIN_PAGE == getCurrentPage()) {
            handleActionBar();
        }else{
            // On the editor page, the back button first asks the user when the editor says a
            // dialog is needed, and otherwise returns straight to the list.
            addBackActionbar(new IBackListener() {
                @Override
                public void onBack() {
                    if (mNewNotePage.isShowDialog()) {
                        showDialog();
                    } else {
                        returnToMainPage();
                    }
                }
            });
        }
    }



    public void showNewNotePage()
	{
		setCurrentPage(NOTE);

			// Unlike modifyNoteList, this always creates a fresh editor, so no earlier note
			// content carries over.
			mNewNotePage = new NewNotePage(this, mIsSendMail);

			pushPage(mNewNotePage, "note_" + mId, true);
	}

	public void modifyNoteList(Note note, int notePosition)
	{
		setCurrentPage(NOTE);

		// An editor cached under the same key is reused and simply loaded with the note and its
		// position.
		if(!cachedPage("note_" + mId))
		{
			mNewNotePage = new NewNotePage(this, mIsSendMail, note, notePosition);
			pushPage(mNewNotePage, "note_" + mId);
		}
		else {
			mNewNotePage.modifyNote(note, notePosition);
		}
	}


	public void addNewNote(Note create, int position)
	{
		setCurrentPage(MAIN_PAGE);

		// The list returns the index where the note landed; that index is logged and kept as the
		// position later saves go to.
		int index = mMainPage.addNoteToList(create, position);

        logEvent(mAlias, "salvataggio nota#"+index, mAlias);

        mMainPage.mLastPositionNote = index;

        setReverseAnimation();

        logTrackView();

        cachedPage("main_" + mId);

    }

    public void handleActionBar() {
        handleActionBar(false);
    }

    /**
     * Both layouts get the same drawer and delete actions; isDeleted only picks the delete-mode
     * layout.
     */
    public void handleActionBar(boolean isDeleted) {

        Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
        actions.put(R.id.drawer_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEventManager.fire(new OpenDrawerEvent());
            }
        });
        actions.put(R.id.delete_button, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mMainPage.switchMode();
                setCurrentPage(MAIN_PAGE);
            }
        });

        if(isDeleted){
            mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_blocknotes_delete, actions));
        }else{
            mEventManager.fire(new ChangeActionbarLayout(mTitle, R.layout.actionbar_blocknotes, actions));
        }
    }

    public void showDialog(){
        DialogUtils.getAlertDialogBuilder(getActivity(), ((ElnobexApplication)getActivity().getApplicationContext()).getApplicationPojo().styles.tint)
                .setMessage(mMessagesService.getMessage("block_notes_save_request"))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // If the title is invalid, nothing is saved and the user stays on the
                        // editor, because an AlertDialog button click still dismisses the dialog.
                        if (mNewNotePage.checkIfTitleIsValid()) {
                            Ln.d("@@@@ note to be saved position: " + mMainPage.mLastPositionNote);
                            mNewNotePage.saveNote(mMainPage.mLastPositionNote);
                            returnToMainPage();
                        }
                    }
                })
                .setNegativeButton("Annulla", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        returnToMainPage();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void returnToMainPage() {
        setReverseAnimation();
        logTrackView();
        showMainPage();
    }
}
