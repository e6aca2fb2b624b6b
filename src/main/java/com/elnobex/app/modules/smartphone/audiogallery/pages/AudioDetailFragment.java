/*
 * Plays one song and shows its cover, title, author, album and lyrics, along with a play/pause
 * button, a seek bar and an elapsed/total time label. onCreateView finds the views, creates the
 * MediaPlayer, installs listeners and then calls setAudio. The module may call setAudio earlier; a
 * song given before the view exists is kept in mSong and applied at that point. setAudio loads the
 * song's file into the player and prepares it, and the repeating onEverySecond task keeps the bar
 * and label in step while audio plays. Hiding or stopping the page stops and resets the player,
 * and destroying the view cancels the task and releases the player.
 */
package com.elnobex.app.modules.smartphone.audiogallery.pages;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import roboguice.util.Ln;

public class AudioDetailFragment extends BasePage {

    /**
     * Position the player rewinds to when a track finishes.
     */
    private static final int START_TIME = 0;
    /**
     * Milliseconds per second: used both to turn positions into seconds and as the refresh delay
     * of onEverySecond.
     */
    private static final int TIME = 1000;

    private View mModuleview;
    private HashMap<String, Object> mSong;
    private MediaPlayer mPlayerAudio;
    private ImageView mThumb;
    private ImageView mPlay;
    private View mPlayerControls;
    private SeekBar mProgress;
    private TextView mTime;
    private TextView mTitle;
    private TextView mAuthor;
    private View mMoreWrapper;
    private ImageView mButtonLyrics;
    private TextView mAlbum;
    private TextView mLyrics;

    /**
     * Shared buffer behind mFormatter; stringForTime clears it before each use.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private int mThumbPlaceholder;

    private String mId;

    public AudioDetailFragment(BaseFragment parent, String id) {
        super(parent);
        mId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater localInflater;
        if (container != null) {
            Context contextThemeWrapper = container.getContext();
            localInflater = loadSettings(inflater, contextThemeWrapper);
        } else {
            localInflater = inflater;
        }
        mModuleview = localInflater.inflate(R.layout.module_audiogallery_detail, container, false);

        mThumb = (ImageView) mModuleview.findViewById(R.id.thumbnail);
        mPlayerControls = mModuleview.findViewById(R.id.player_controls);
        mPlay = (ImageView) mModuleview.findViewById(R.id.play);
        mTime = (TextView) mModuleview.findViewById(R.id.time);
        mProgress = (SeekBar) mModuleview.findViewById(R.id.progressbar);
        mTitle = (TextView) mModuleview.findViewById(R.id.title);
        mAuthor = (TextView) mModuleview.findViewById(R.id.author);
        mMoreWrapper = mModuleview.findViewById(R.id.more_wrapper);
        mButtonLyrics = (ImageView) mModuleview.findViewById(R.id.button_lyrics);
        mAlbum = (TextView) mModuleview.findViewById(R.id.album);
        mLyrics = (TextView) mModuleview.findViewById(R.id.lyrics);

        // One player per created view; onDestroyView releases it.
        mPlayerAudio = new MediaPlayer();

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // The LIGHT theme gets the light wave placeholder; any other theme gets the dark one.
        switch (TintTheme.fromString(mAppTint)) {
            case LIGHT:
                mThumbPlaceholder = R.drawable.img_wave_light;
                break;
            default:
                mThumbPlaceholder = R.drawable.img_wave_dark;
                break;
        }

        // Listeners are installed before setAudio, so the prepared and completion listeners are
        // already on the player when it is prepared.
        setListeners();
        setTint();

        setAudio(mSong);

        return mModuleview;
    }

    public void setAudio(HashMap<String, Object> audio) {
        mSong = audio;

        // Before the view exists, only mSong is stored and onCreateView applies it later; a null
        // song leaves the views unchanged.
        if (mModuleview != null && mSong != null) {

            mFileManager.getImage(mId, (String) mSong.get("cover"), mThumb, mThumbPlaceholder, null);
            mTitle.setText((String) mSong.get("title"));
            mAuthor.setText((String) mSong.get("author"));
            // Puts the lyrics toggle back in its closed state to match the hidden lyrics below, so
            // switching songs never leaves the close icon showing.
            mButtonLyrics.setImageResource(R.drawable.img_moreinfo_dark);
            int padding = ConvertDimesion.dpToPx(18, getResources());
            mButtonLyrics.setPadding(padding, padding, padding, padding);

            mLyrics.setVisibility(View.GONE);

            String album = (String) mSong.get("album");
            mAlbum.setText(album);

            String lyrics = (String) mSong.get("lyrics");
            mLyrics.setMovementMethod(LinkMovementMethod.getInstance());
            // Null lyrics are passed through unchanged; otherwise the HTML is rendered, and
            // LinkMovementMethod makes its links tappable.
            mLyrics.setText(lyrics == null ? lyrics : Html.fromHtml(lyrics));

            // The album/lyrics box is hidden only when both are null or empty; for example, album
            // "" and lyrics null hides it.
            if ((album == null || album.length() <= 0) && (lyrics == null || lyrics.length() <= 0)) {
                mMoreWrapper.setVisibility(View.GONE);
            } else {
                mMoreWrapper.setVisibility(View.VISIBLE);
            }

            // The first three characters of audioLink are dropped before the file manager resolves
            // the file; the player then reads from that file's descriptor.
            final FileInputStream audioFile = mFileManager.getBinaryFile(((String) mSong.get("audioLink")).substring(3));
            try {
                // setDataSource needs the player in the idle state, which the reset in
                // onHiddenChanged and onStop restores before the next song is set.
                mPlayerAudio.setDataSource(audioFile.getFD());
                // prepare is synchronous, so position and duration can be read right after it for
                // the label and bar; an IOException is only logged.
                mPlayerAudio.prepare();
                mTime.setText(getTimeLabel());
                mProgress.setProgress(mPlayerAudio.getCurrentPosition());
            } catch (IOException e) {
                Ln.e(e);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops playback, resets the player to idle for the next setAudio, and shows the
        // play icon again.
        if (hidden) {
            mPlayerAudio.stop();
            mPlayerAudio.reset();
            mPlay.setImageResource(R.drawable.img_playaudio_dark);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        mPlayerAudio.stop();
        mPlayerAudio.reset();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes any pending refresh before releasing, so onEverySecond never queries a released
        // player.
        mProgress.removeCallbacks(onEverySecond);
        mPlayerAudio.release();
        super.onDestroyView();
    }


    private String getTimeLabel() {
        // Builds "elapsed / total"; for example, 95000 ms into a 200000 ms track gives "1:35 /
        // 3:20".
        return stringForTime(mPlayerAudio.getCurrentPosition()) + " / " + stringForTime(mPlayerAudio.getDuration());
    }
    private String stringForTime(int timeMs) {
        // Seconds are truncated: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, printed
        // "1:02:05". Under an hour the hour field is dropped, so 95000 ms prints "1:35".
        int totalSeconds = timeMs / TIME;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The Formatter appends to the shared builder, so without clearing it each result would
        // carry the earlier ones in front.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%d:%02d", minutes, seconds).toString();
    }


    private void setListeners() {
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's own state. Starting also schedules the per-second
                // refresh, which stops rescheduling itself once playback is no longer running.
                if (mPlayerAudio.isPlaying()) {
                    mPlayerAudio.pause();
                    mPlay.setImageResource(R.drawable.img_playaudio_dark);
                } else {
                    mPlayerAudio.start();
                    mPlay.setImageResource(R.drawable.img_pauseaudio_dark);
                    // Redraw time and progress every second
                    mProgress.postDelayed(onEverySecond, TIME);
                }
            }
        });

        mButtonLyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int padding;
                // Does nothing when there are no lyrics; otherwise it flips their visibility and
                // swaps the icon and padding (18 dp closed, 15 dp open).
                if (mLyrics.getText() != null && mLyrics.getText().length() > 0) {
                    if (mLyrics.getVisibility() == View.VISIBLE) {
                        mLyrics.setVisibility(View.GONE);
                        mButtonLyrics.setImageResource(R.drawable.img_moreinfo_dark);
                        padding = ConvertDimesion.dpToPx(18, getResources());
                        mButtonLyrics.setPadding(padding, padding, padding, padding);
                    } else {
                        mLyrics.setVisibility(View.VISIBLE);
                        mButtonLyrics.setImageResource(R.drawable.img_close_dark);
                        padding = ConvertDimesion.dpToPx(15, getResources());
                        mButtonLyrics.setPadding(padding, padding, padding, padding);
                    }
                }
            }
        });

        mProgress.setOnSeekBarChangeListener(mSeekListener);


        mPlayerAudio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The seek bar range is the track length in milliseconds, so bar progress and
                // seekTo positions use the same units.
                mProgress.setMax(mPlayerAudio.getDuration());
                mTime.setText(getTimeLabel());
                // Redraw time and progress every second
                mProgress.postDelayed(onEverySecond, TIME);
            }
        });
        mPlayerAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Rewinds to START_TIME and refreshes the bar, label and button, so the track can
                // be played again from the start.
                mPlayerAudio.seekTo(START_TIME);
                mProgress.setProgress(mPlayerAudio.getCurrentPosition());
                mTime.setText(getTimeLabel());
                mPlay.setImageResource(R.drawable.img_playaudio_dark);
            }
        });
    }

    private void setTint() {
        // Every color is looked up from the settings service for this page's tint; this needs the
        // views found in onCreateView.
        mMoreWrapper.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));

        mPlayerControls.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        mPlay.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mTime.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        mTitle.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mAuthor.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

        mAlbum.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
        mAlbum.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mLyrics.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mButtonLyrics.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
        mButtonLyrics.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
    }


    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromuser) {
            // Only user drags seek. Progress set by onEverySecond or onCompletion arrives with
            // fromuser false and is ignored, so it causes no seek.
            if (mPlayerAudio != null && fromuser){
                mPlayerAudio.seekTo(progress);
                if (mTime != null) {
                    mTime.setText(getTimeLabel());
                }
            }
        }
    };

    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (mProgress != null) {
                mProgress.setProgress(mPlayerAudio.getCurrentPosition());
                mTime.setText(getTimeLabel());
            }

            // Reschedules itself TIME ms later only while playing, so after a pause or completion
            // the loop ends until play posts it again.
            if (mPlayerAudio.isPlaying()) {
                mProgress.postDelayed(onEverySecond, TIME);
            }
        }
    };
}
