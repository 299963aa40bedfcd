/*
 * Drives the audio player screen for a bound PlaybackService, in a compact mini-player form and a
 * full form, with title and cover switchers, a seek bar, press-and-hold seeking, a spectrum panel
 * and an editable playlist. Once onConnected registers the fragment as a service callback,
 * update() rebuilds the song rows, covers, play and repeat icons and playlist from service state,
 * and updateProgress() refreshes the time text and bars. User actions in the listeners set up by
 * onCreateView call service methods, and the service then calls back into update(). The seeking
 * flag is shared by the press-and-hold listener and updateProgress(), and the static firstSync
 * flag is shared by every instance; onStop unregisters the callback.
 */
package com.music.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.music.player.musicplayer.mp3.free.alfatih.R;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.gui.SecondaryActivity;
import org.videolan.vlc.gui.audio.AudioPlaylistView;
import org.videolan.vlc.gui.audio.widget.CoverMediaSwitcher;
import org.videolan.vlc.gui.audio.widget.HeaderMediaSwitcher;
import org.videolan.vlc.gui.audio.widget.MySongInfoOut;

/**
 * Implements PlaybackService.Callback so the service can reach update, updateProgress and
 * onMediaPlayerEvent; the View.OnClickListener side is wired only to the playlist save button.
 */
public final class AudioPlayerFragment extends PlayerFragmentBase implements View.OnClickListener, PlaybackService.Callback {
    /**
     * Static, so it is shared by every instance and cleared after the first full sync in update.
     * Only that first sync pushes the displayed repeat mode back into the service.
     */
    static boolean firstSync;
    private ImageButton advFunctionButton;
    /**
     * advFunctionVisible, playlistSwitchVisible, playPauseApbVisible and progressVisible are
     * stored by setVisibilityFlags and applied by updateButtonVisibility.
     */
    private boolean advFunctionVisible;
    private boolean progressVisible;
    private boolean playPauseApbVisible;
    private boolean playlistSwitchVisible;
    /**
     * When true, the mini next and go-playlist buttons and the header switcher show, and the
     * spectrum and equalizer buttons are hidden; when false the reverse holds.
     */
    private boolean miniPlayer;
    private TextView timeText;
    private TextView headerTime;
    private TextView lengthText;
    /**
     * Given as the callback to whichever dialog the advanced-function button opens; it is assigned
     * from outside the fragment.
     */
    public DialogCallback dialogSource;
    private View nowPlayingView;
    private HeaderMediaSwitcher headerSwitcher;
    private MySongInfoOut songInfo;
    private CoverMediaSwitcher coverSwitcher;
    private ProgressBar progressBar;
    private ImageButton playPauseButton;
    private ImageButton playPauseApbButton;
    private ImageButton nextApbButton;
    private ImageButton spectrumButton;
    private ImageButton backButton;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;
    private ImageButton nextButton;
    private ImageButton playlistSwitch;
    private ImageButton goPlaylistButton;
    private ImageButton playlistSave;
    private ImageButton eqButton;
    /**
     * Index 1 is the child the go-playlist button shows and the one the advanced button treats as
     * the playlist; index 0 is the child onShowCover returns to.
     */
    ViewSwitcher viewSwitcher;
    AudioPlaylistView playlistView;
    private SeekBar timeline;
    private PlaylistAdapter playlistAdapter;
    /**
     * When true, the time text shows position minus length, a negative remaining time; for example
     * 65000 ms into a 200000 ms track gives -135000.
     */
    boolean timeInverted;
    /**
     * Set for the length of a press on a seek button, so updateProgress() does not overwrite the
     * position being stepped.
     */
    private boolean seeking;
    /**
     * Keeps service.switchToVideo() to one call per opened media, whether it comes from a video
     * track event or from the restore flag in update().
     */
    private boolean videoStarted;
    /**
     * Attached to the timeline again on every full sync in update().
     */
    SeekBar.OnSeekBarChangeListener seekListener;
    private RelativeLayout spectrumLayout;
    private RelativeLayout spectrumViewLayout;
    private ImageView spectrumLeft;
    private ImageView spectrumRight;
    /**
     * Created in onCreateView; its only message starts the fade of the spectrum arrows.
     */
    private Handler hideHandler;
    /**
     * The what-value of the delayed fade message; resetSpectrumAnimation removes pending messages
     * by this value, so only the most recent delay survives.
     */
    private final int hideDelayMessage;
    /**
     * Its spectrumType is kept in 0 to 19 by the arrow listeners and stored in preferences under
     * "spectrum_type".
     */
    private SpectrumView spectrumView;
    /**
     * Shared with the now-playing row and the go-playlist button, which call onHeaderClick on it
     * directly.
     */
    private final HeaderSwitcherListener headerListener;
    private final CoverSwitcherListener coverListener;
    /**
     * Two-step overlay: both layouts start hidden, the next image swaps the first for the second,
     * and the done image hides both.
     */
    public RelativeLayout teachLayout1;
    public RelativeLayout teachLayout2;
    private TextView teachUpText;
    private TextView teachLeftText;
    private TextView teachRightText;
    private TextView teachDownText;
    private ImageView teachNextView;
    private ImageView teachDoneView;

    /**
     * Press-and-hold behaviour for the next and back buttons: a tap under 1000 ms skips a track,
     * and holding longer steps the position 4000 ms every 50 ms and seeks on release. buttonKind 0
     * is the mini next button, 1 the full next button and 2 the back button, as passed in
     * onCreateView.
     */
    final class SeekTouchListener implements View.OnTouchListener {
        /**
         * Lets each press vibrate only once, on its first step.
         */
        boolean vibrated;
        int buttonKind;
        /**
         * Position in milliseconds, read from the player on press and moved by each step.
         */
        int seekPosition;
        boolean forward;
        int upIcon;
        int downIcon;
        /**
         * Set to -1 until the first press; a length of zero or less counts as unknown and lets
         * forward steps run without a bound.
         */
        long mediaLength;
        /**
         * Each run takes one step and posts itself again 50 ms later, so it repeats until up or
         * cancel removes it. Holding for 2000 ms gives runs at 1000, 1050 and so on up to 2000 ms:
         * 21 steps, about 84000 ms of movement.
         */
        Runnable repeatRunnable = new Runnable() {
            @Override
            public final void run() {
                if (!vibrated) {
                    ((Vibrator) VLCApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80L);
                    vibrated = true;
                }

                if (forward) {
                    // Steps only while the position is below the length, so the position can pass
                    // the end by up to 4000 ms. With length 10000 and position 9000 one step gives
                    // 13000, and no step follows.
                    if (mediaLength <= 0L || seekPosition < mediaLength) {
                        seekPosition += 4000;
                    }
                } else {
                    // Backward steps clamp at zero; 3000 becomes 0 rather than -1000, and 0 stays
                    // 0.
                    if (seekPosition > 4000) {
                        seekPosition -= 4000;
                    } else if (seekPosition <= 4000) {
                        seekPosition = 0;
                    }
                }

                // Uses the same sign rule as updateProgress(), so the text doesn't jump when the
                // press ends.
                timeText.setText(TimeFormat.format(timeInverted ? seekPosition - mediaLength : seekPosition));
                timeline.setProgress(seekPosition);
                progressBar.setProgress(seekPosition);
                repeatHandler.postDelayed(repeatRunnable, 50L);
            }
        };
        /**
         * Created with the no-argument constructor while onCreateView builds the listeners, so it
         * uses that thread's looper and the runnable can touch the views.
         */
        Handler repeatHandler = new Handler();

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            if(service != null) {
                // Actions other than down, up and cancel return false and are not consumed.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Kinds 1 and 2 swap the icon of nextButton or backButton by direction;
                        // kind 0 swaps the mini next icon, but only when forward.
                        if(buttonKind != 1 && buttonKind != 2) {
                            if(buttonKind == 0 && forward) {
                                nextApbButton.setImageResource(downIcon);
                            }
                        } else {
                            (forward?nextButton:backButton).setImageResource(downIcon);
                        }

                        // Stepping starts from the current playback position, not from the
                        // timeline value.
                        seekPosition = (int)service.mediaPlayer.getTime();
                        // While true, updateProgress() leaves the time text and bars alone, so
                        // periodic updates don't overwrite the position being stepped.
                        seeking = true;
                        vibrated = false;
                        mediaLength = service.mediaPlayer.getLength();
                        // The first step waits 1000 ms, the same limit the release uses to tell a
                        // tap from a hold, so a tap never moves the position.
                        repeatHandler.postDelayed(repeatRunnable, 1000L);
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(buttonKind != 1 && buttonKind != 2) {
                            if(buttonKind == 0 && forward) {
                                nextApbButton.setImageResource(upIcon);
                            }
                        } else {
                            (forward?nextButton:backButton).setImageResource(upIcon);
                        }

                        // Stepping stops before the release is judged, so no step can run after
                        // the seek or skip.
                        repeatHandler.removeCallbacks(repeatRunnable);
                        seeking = false;
                        // a cancelled press only stops stepping; a short press skips, a long press
                        // seeks to the accumulated position
                        if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                            break;
                        } else if(event.getEventTime() - event.getDownTime() < 1000L) {
                            if(forward) {
                                playNext();
                            } else {
                                playPrevious();
                            }
                        } else if(forward) {
                            if(seekPosition < service.mediaPlayer.getLength()) {
                                service.seek(seekPosition);
                            } else {
                                playNext();
                            }
                        } else if(seekPosition > 0) {
                            service.seek(seekPosition);
                        } else {
                            playPrevious();
                        }

                        // Reached only for an up event; a cancel breaks out earlier and leaves
                        // handled false.
                        handled = true;
                }
            }

            return handled;
        }

        /**
         * The icons are drawable resources: upIcon is restored on release and downIcon is shown
         * while pressed.
         */
        SeekTouchListener(boolean forward, int upIcon, int downIcon, int buttonKind) {
            this.forward = forward;
            this.upIcon = upIcon;
            this.downIcon = downIcon;
            mediaLength = -1L;
            this.buttonKind = buttonKind;
        }
    }
    /**
     * Reacts to taps and swipes on the header switcher shown in the mini player.
     */
    final class HeaderSwitcherListener implements HeaderSwitcherView.Listener {
        @Override
        public final void onShowCover() {
            // Returns the switcher to child 0 and closes the spectrum panel, resetting its button
            // and the playlist switch icons.
            viewSwitcher.setDisplayedChild(0);
            resetSpectrumAnimation();
            spectrumLayout.setVisibility(View.GONE);
            spectrumButton.setImageResource(R.drawable.apb_spectrum);
            playlistSwitch.setImageResource(ThemeUtils.resolveAttribute(getActivity(), R.attr.ic_playlist_on));

        }

        @Override
        public final void onHeaderClick() {
            ((HostActivity)getActivity()).openPlayer(headerSwitcher);
            resetSpectrumAnimation();
            spectrumLayout.setVisibility(View.GONE);
            spectrumButton.setImageResource(R.drawable.apb_spectrum);
        }

        @Override
        public final void onVisibilityUpdate() {
            updateButtonVisibility();
        }

        @Override
        public final void onMediaSwitched(int type) {
            // Type 1 goes back and type 3 goes forward; any other value, or a list of exactly one
            // item, does nothing. These call the service directly, with no first or last song
            // snackbar and no MainActivity notification.
            if(service != null && service.getMediaItems().size() != 1) {
                if(type == 1) {
                    service.previous();
                } else if(type == 3) {
                    service.next();
                }
            }
        }
    }
    /**
     * Handles swipes on the cover switcher the same way the header listener does.
     */
    final class CoverSwitcherListener implements CoverSwitcherView.Listener {
        @Override
        public final void onMediaSwitched(int dir) {
            if(service != null) {
                if(service.getMediaItems().size() != 1) {
                    // Same mapping as the header: 1 calls previous(), 3 calls next(), and a
                    // single-item list does nothing.
                    if(dir == 1) {
                        service.previous();
                    } else if(dir == 3) {
                        service.next();
                    }
                }
            }
        }
    }
    static {
        // Starts true when the class is loaded, so only the first full sync in update() after that
        // pushes the repeat mode.
        firstSync = true;
    }

    /**
     * Builds the seek listener and the two switcher listeners; the views they touch are bound
     * later in onCreateView.
     */
    public AudioPlayerFragment() {
        // Only identifies the fade message in hideHandler's queue; no other meaning is attached to
        // the value.
        hideDelayMessage = 886;
        timeInverted = false;
        seeking = false;
        videoStarted = false;
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. Programmatic setProgress calls from updateProgress()
                // report fromUser false and do not loop back into a seek.
                if(fromUser && service != null) {
                    service.seek(progress);
                    // The time text follows the inverted setting, while the header time always
                    // shows the plain position.
                    timeText.setText(TimeFormat.format(timeInverted ? progress - service.mediaPlayer.getLength() : progress));
                    headerTime.setText(TimeFormat.format(progress));
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar bar) {
            }
            @Override
            public final void onStopTrackingTouch(SeekBar bar) {
            }
        };
        headerListener = new HeaderSwitcherListener();
        coverListener = new CoverSwitcherListener();
    }

    @Override
    public final void onMediaPlayerEvent(MediaPlayer.Event event) {
        boolean audioOnly;
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                // Reset on each Opening so the next video track can trigger
                // service.switchToVideo() again.
                videoStarted = false;
                break;
            // A stop hides the player panel through the host activity.
            case MediaPlayer.Event.Stopped:
                hidePlayerPanel();
                break;
            case MediaPlayer.Event.ESAdded:
                // Bit 8 of the flags must be clear for a video track to trigger
                // service.switchToVideo(). videoStarted limits this to once per Opening event.
                audioOnly = (service.getCurrentMediaItem().flags & 8) != 0;
                if (!audioOnly
                        && !videoStarted
                        && event.getEsChangedType() == Media.Track.Type.Video) {
                    // Hands playback to the video player; videoStarted then blocks further video
                    // tracks until the next Opening.
                    service.switchToVideo();
                    videoStarted = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onConnected(PlaybackService playbackService) {
        super.onConnected(playbackService);
        // Registers for callbacks once the service is bound. onStop unregisters with
        // service.removeCallback(this).
        service.addCallback(this);
        // Draws the current state right away instead of waiting for the first service callback.
        update();
    }

    /**
     * Cancels any queued fade message and any running fade, then shows both spectrum arrows fully
     * and enables them. Callers that keep the panel open queue a new fade 3000 ms later, so every
     * interaction restarts the idle timer.
     */
    private void resetSpectrumAnimation() {
        hideHandler.removeMessages(hideDelayMessage);
        // fadeSet is a static field of FadeAnimations, so it may be null before the first fade has
        // been built.
        if(FadeAnimations.fadeSet != null) {
            FadeAnimations.fadeSet.cancel();
        }
        spectrumLeft.setAlpha(1.0F);
        spectrumLeft.setEnabled(true);
        spectrumRight.setAlpha(1.0F);
        spectrumRight.setEnabled(true);
    }

    /**
     * The activity is null while the fragment is detached, in which case nothing happens.
     */
    private void hidePlayerPanel() {
        HostActivity hostActivity = (HostActivity)getActivity();
        if (hostActivity != null) {
            hostActivity.playerPanel.hide();
        }
    }

    /**
     * Every view is null-checked because setVisibilityFlags can run before onCreateView has bound
     * them. INVISIBLE keeps the layout space.
     */
    private void updateButtonVisibility() {
        if(advFunctionButton != null) {
            advFunctionButton.setVisibility(advFunctionVisible?View.VISIBLE:View.GONE);
        }

        if(playlistSwitch != null) {
            playlistSwitch.setVisibility(playlistSwitchVisible?View.VISIBLE:View.GONE);
        }

        if(goPlaylistButton != null) {
            goPlaylistButton.setVisibility(miniPlayer?View.VISIBLE:View.GONE);
        }

        if(playlistSave != null) {
            // The save button and the header time stay hidden whatever the flags say.
            playlistSave.setVisibility(View.GONE);
        }

        if(playPauseApbButton != null) {
            playPauseApbButton.setVisibility(playPauseApbVisible?View.VISIBLE:View.GONE);
        }

        if(progressBar != null) {
            progressBar.setVisibility(progressVisible?View.VISIBLE:View.GONE);
        }

        if(headerTime != null) {
            headerTime.setVisibility(View.GONE);
        }

        if(nextApbButton != null) {
            nextApbButton.setVisibility(miniPlayer?View.VISIBLE:View.GONE);
        }

        if(spectrumButton != null) {
            spectrumButton.setVisibility(miniPlayer?View.GONE:View.VISIBLE);
        }

        if(eqButton != null) {
            eqButton.setVisibility(miniPlayer?View.GONE:View.VISIBLE);
        }

        // In the mini player the header switcher shows and the now-playing row is hidden; the
        // full player swaps the two. Nothing changes until a service is bound.
        if(headerSwitcher != null && service != null) {
            if(miniPlayer) {
                if(headerSwitcher != null) {
                    headerSwitcher.setVisibility(View.VISIBLE);
                }

                if(nowPlayingView != null) {
                    nowPlayingView.setVisibility(View.INVISIBLE);
                }
            } else {
                if(nowPlayingView != null) {
                    nowPlayingView.setVisibility(View.VISIBLE);
                }

                if(headerSwitcher != null) {
                    headerSwitcher.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Stores the five flags and applies them at once. onCreateView resets the same flags to
     * mini-player defaults, so values set before the view exists do not survive its creation.
     */
    public final void setVisibilityFlags(boolean advFunction, boolean playlist, boolean playPause, boolean showProgress, boolean miniPlayer) {
        advFunctionVisible = advFunction;
        playlistSwitchVisible = playlist;
        playPauseApbVisible = playPause;
        progressVisible = showProgress;
        this.miniPlayer = miniPlayer;
        updateButtonVisibility();
    }

    @Override
    public final void updateProgress() {
        if(service != null) {
            int time = (int)service.mediaPlayer.getTime();
            int length = (int)service.mediaPlayer.getLength();
            headerTime.setText(TimeFormat.format(time));
            lengthText.setText(TimeFormat.format(length));
            timeline.setMax(length);
            progressBar.setMax(length);
            if(!seeking) {
                timeText.setText(TimeFormat.format(timeInverted?time - length:time));
                timeline.setProgress(time);
                progressBar.setProgress(time);
            }
        }
    }

    /**
     * MainActivity is notified before the service check, so the notice is sent even with no
     * service bound.
     */
    public final void togglePlayPause() {
        MainActivity.notifyPlaybackAction();
        if(service != null) {
            if(service.mediaPlayer.isPlaying()) {
                service.pause();
            } else {
                service.play();
            }
        }
    }

    /**
     * Bound to long presses on both play/pause buttons.
     */
    public final void stopPlayback() {
        MainActivity.notifyPlaybackAction();
        if(service != null) {
            service.stop();
        }
    }

    /**
     * Used by short presses and by long forward presses on the next buttons, unlike the swipe
     * handlers, which call service.next() directly.
     */
    public final void playNext() {
        MainActivity.notifyPlaybackAction();
        if(service != null) {
            // When service.hasNext() is false, a "lastsong" snackbar is shown instead of advancing.
            if(service.hasNext()) {
                service.next();
            } else {
                Snackbar.make(getView(), R.string.lastsong, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used by the back button's short presses and by long presses that stepped back to zero.
     */
    public final void playPrevious() {
        MainActivity.notifyPlaybackAction();
        if(service != null) {
            // When service.hasPrevious() is false, a "firstsong" snackbar is shown instead of going
            // back.
            if(service.hasPrevious()) {
                service.previous();
            } else {
                Snackbar.make(getView(), R.string.firstsong, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void update() {
        if(service != null && getActivity() != null) {
            // The full UI sync runs only when service.hasCurrentMedia() is true and no video views
            // are attached. Otherwise the player panel is hidden.
            if(service.hasCurrentMedia() && !service.mediaPlayer.getVLCVout().areViewsAttached()) {
                // Read from the activity's default shared preferences, the same store the flag is
                // written back to.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The "video_restore" flag is consumed once. It is cleared before
                // service.switchToVideo() runs, so a later sync shows the audio player instead.
                if(pref.getBoolean("video_restore", false)) {
                    ThemeUtils.applyEditor(pref.edit().putBoolean("video_restore", false));

                    service.switchToVideo();
                    videoStarted = true;
                } else {
                    HostActivity hostActivity = (HostActivity)getActivity();
                    if(hostActivity != null) {
                        hostActivity.showAudioPlayer();
                    }

                    // Rebuilds the song rows as previous, current and next where they exist. For
                    // the first of three tracks that gives two rows, current and next, and the
                    // current row is index 0.
                    headerSwitcher.updateMedia(service);

                    songInfo.removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) songInfo.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if(service.hasPrevious()) {
                        songInfo.addMediaView(inflater, service.getTitlePrev(), service.getArtistPrev());
                    }
                    if(service.hasCurrentMedia()) {
                        songInfo.addMediaView(inflater, service.getTitle(), service.getArtist());
                    }
                    if(service.hasNext()) {
                        songInfo.addMediaView(inflater, service.getTitleNext(), service.getArtistNext());
                    }
                    if(service.hasPrevious() && service.hasCurrentMedia()) {
                        songInfo.setCurrent(1);
                    } else {
                        songInfo.setCurrent(0);
                    }

                    // The cover switcher is rebuilt in the same prev, current, next order, so its
                    // displayedIndex matches the song row chosen below.
                    coverSwitcher.removeAllViews();
                    coverSwitcher.hasPrevious = false;
                    coverSwitcher.displayedIndex = 0;
                    if(service.hasPrevious()) {
                        // Counts each sync that has a previous track. A new random default cover
                        // is picked only when the count is even, so the default changes on every
                        // second such sync.
                        coverSwitcher.previousCount++;
                        // every second change picks a new random default cover
                        if(coverSwitcher.previousCount % 2 == 0) {
                            // nextInt(5) returns 0 to 4, so the value is 1 to 5 and picks one of
                            // the five default cover drawables.
                            switch(new Random().nextInt(5) + 1) {
                                case 1:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover1);
                                    break;
                                case 2:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover2);
                                    break;
                                case 3:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover3);
                                    break;
                                case 4:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover4);
                                    break;
                                case 5:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover5);
                                    break;
                                default:
                                    coverSwitcher.previousDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover1);
                                    break;
                            }
                        }
                        Bitmap cover = service.getCoverPrev();
                        // A missing previous cover falls back to the stored default, which may
                        // still be null if none has been picked.
                        Bitmap shownCover = cover == null ? coverSwitcher.previousDefaultCover : cover;
                        coverSwitcher.addCover(shownCover);
                        coverSwitcher.hasPrevious = true;
                    }
                    if(service.hasCurrentMedia()) {
                        Bitmap cover = service.getCover();
                        // The current cover falls back to currentDefaultCover only when that
                        // default is set; otherwise the null cover is passed on.
                        Bitmap shownCover = cover == null && coverSwitcher.currentDefaultCover != null ? coverSwitcher.currentDefaultCover : cover;
                        coverSwitcher.addCover(shownCover);
                    }
                    if(service.hasNext()) {
                        // Same every-second-sync rule as the previous cover, using its own counter
                        // and stored default.
                        coverSwitcher.nextCount++;
                        if(coverSwitcher.nextCount % 2 == 0) {
                            switch(new Random().nextInt(5) + 1) {
                                case 1:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover1);
                                    break;
                                case 2:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover2);
                                    break;
                                case 3:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover3);
                                    break;
                                case 4:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover4);
                                    break;
                                case 5:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover5);
                                    break;
                                default:
                                    coverSwitcher.nextDefaultCover = BitmapFactory.decodeResource(coverSwitcher.getResources(), R.drawable.default_cover1);
                                    break;
                            }
                        }
                        Bitmap cover = service.getCoverNext();
                        Bitmap shownCover = cover == null ? coverSwitcher.nextDefaultCover : cover;
                        coverSwitcher.addCover(shownCover);
                    }
                    // Index 1 is the current cover only when a previous cover was added in front
                    // of it; otherwise the current cover is at index 0.
                    if(service.hasPrevious() && service.hasCurrentMedia()) {
                        coverSwitcher.displayedIndex = 1;
                        coverSwitcher.setCurrent(1);
                    } else {
                        coverSwitcher.setCurrent(0);
                    }

                    FragmentActivity activity = getActivity();
                    // Both play/pause buttons show the action a tap would take: pause while
                    // playing, play while stopped.
                    if(service.mediaPlayer.isPlaying()) {
                        playPauseButton.setImageResource(ThemeUtils.resolveAttribute(activity, R.attr.ic_pause));
                        playPauseButton.setContentDescription(getString(R.string.pause));
                        playPauseApbButton.setImageResource(R.drawable.apb_pause);
                        playPauseApbButton.setContentDescription(getString(R.string.pause));
                    } else {
                        playPauseButton.setImageResource(ThemeUtils.resolveAttribute(activity, R.attr.ic_play));
                        playPauseButton.setContentDescription(getString(R.string.play));
                        playPauseApbButton.setImageResource(R.drawable.apb_play);
                        playPauseApbButton.setContentDescription(getString(R.string.play));
                    }

                    // Mode 0 shows the shuffle icon, 1 repeat-all and 2 repeat-one; any other
                    // value leaves the icon as it was.
                    switch(service.getRepeatType()) {
                        case 0:
                            repeatButton.setImageResource(ThemeUtils.resolveAttribute(activity, R.attr.ic_shuffle));
                            repeatButton.setContentDescription(getResources().getString(R.string.shuffle_on));
                            // Mode 0 also calls service.shuffle() before setRepeatType(0), the
                            // same pair the repeat button uses when it cycles into mode 0.
                            if(firstSync) {
                                service.shuffle();
                                service.setRepeatType(0);
                            }
                            break;
                        case 1:
                            repeatButton.setImageResource(ThemeUtils.resolveAttribute(activity, R.attr.ic_repeat_all));
                            repeatButton.setContentDescription(getResources().getString(R.string.repeat_all));
                            if(firstSync) {
                                service.setRepeatType(1);
                            }
                            break;
                        case 2:
                            repeatButton.setImageResource(ThemeUtils.resolveAttribute(activity, R.attr.ic_repeat_one));
                            repeatButton.setContentDescription(getResources().getString(R.string.repeat_single));
                            if(firstSync) {
                                service.setRepeatType(2);
                            }
                    }

                    // Cleared after the first full sync, and static, so later syncs in any
                    // instance only redraw the mode and no longer set it.
                    firstSync = false;
                    // Kept hidden on every sync; shuffling is reached through repeat mode 0 on the
                    // repeat button.
                    shuffleButton.setVisibility(View.GONE);
                    timeline.setOnSeekBarChangeListener(seekListener);
                    if(service != null) {
                        // Snapshot of the adapter's items, used after the refill to tell whether
                        // the list content changed.
                        List oldList = new ArrayList();

                        for(int i = 0; i < playlistAdapter.getCount(); ++i) {
                            oldList.add(playlistAdapter.getItem(i));
                        }

                        playlistAdapter.clear();
                        List<MediaItem> mediaItems = service.getMediaItems();
                        int currentTrackId = -1;
                        // The current track is found by matching location strings. The loop does
                        // not stop at a match, so with duplicate locations the last match wins,
                        // and with no match the index stays -1.
                        String currentTrackPath = service.mediaList.getLocation(service.currentIndex);

                        for(int i = 0; i < mediaItems.size(); ++i) {
                            MediaItem mi = mediaItems.get(i);
                            if(currentTrackPath != null && currentTrackPath.equals(mi.location.toString())) {
                                currentTrackId = i;
                            }

                            playlistAdapter.add(mi);
                        }

                        final int currentPosition = currentTrackId;
                        playlistAdapter.currentIndex = currentPosition;
                        playlistAdapter.notifyDataSetChanged();
                        // Scrolls only when the items differ element by element from the snapshot,
                        // so a plain state refresh doesn't move the list. The selection is posted
                        // so it runs after the adapter change.
                        if(!oldList.equals(mediaItems)) {
                            playlistView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    playlistView.setSelection(currentPosition);
                                }
                            });
                        }
                    }

                }
            } else {
                hidePlayerPanel();
            }

        }
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
        }

    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        boolean ret = false;
        if(!this.getUserVisibleHint()) {
            return ret;
        } else if(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            if(info == null) {
                ret = super.onContextItemSelected(item);
            } else {
                switch(item.getItemId()) {
                    case R.id.audio_player_mini_remove:
                        System.out.println("Context menu removing " + info.position);
                        if(service != null) {
                            // The position is the playlist row, which matches the service index
                            // because update() fills the adapter in service order.
                            service.remove(info.position);
                        }
                        ret = true;
                        break;
                    default:
                        ret = super.onContextItemSelected(item);
                }
            }
        }

        return ret;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistAdapter = new PlaylistAdapter(getActivity());
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.audio_player, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_audio_player, container, false);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        headerSwitcher = (HeaderMediaSwitcher)v.findViewById(R.id.headerMediaSwitcher);

        nowPlayingView = v.findViewById(R.id.audio_nowplaying);
        // A tap on the now-playing row acts like a tap on the header.
        nowPlayingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerListener.onHeaderClick();
            }
        });
        headerSwitcher.setAudioMediaSwitcherListenerHeader(headerListener);
        songInfo = (MySongInfoOut)v.findViewById(R.id.mySongInfo);
        coverSwitcher = (CoverMediaSwitcher)v.findViewById(R.id.cover_media_switcher);
        coverSwitcher.setAudioMediaSwitcherListenerCover(coverListener);
        // Both time labels use a font loaded from the app's assets.
        Typeface tf = Typeface.createFromAsset(VLCApplication.getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        timeText = (TextView)v.findViewById(R.id.time);
        timeText.setTypeface(tf);
        headerTime = (TextView)v.findViewById(R.id.header_time);
        nextApbButton = (ImageButton)v.findViewById(R.id.btnNextAPB);
        lengthText = (TextView)v.findViewById(R.id.length);
        lengthText.setTypeface(tf);
        playPauseButton = (ImageButton)v.findViewById(R.id.play_pause);
        playPauseApbButton = (ImageButton)v.findViewById(R.id.btnPlayPauseAPB);
        nextButton = (ImageButton)v.findViewById(R.id.next);
        spectrumButton = (ImageButton)v.findViewById(R.id.btnGoSpectrum);
        eqButton = (ImageButton)v.findViewById(R.id.goEq);
        backButton = (ImageButton)v.findViewById(R.id.back);
        shuffleButton = (ImageButton)v.findViewById(R.id.shuffle);
        repeatButton = (ImageButton)v.findViewById(R.id.repeat);
        advFunctionButton = (ImageButton)v.findViewById(R.id.adv_function);
        playlistSwitch = (ImageButton)v.findViewById(R.id.playlist_switch);
        goPlaylistButton = (ImageButton)v.findViewById(R.id.btnGoPlaylistAPB);
        playlistSave = (ImageButton)v.findViewById(R.id.playlist_save);
        timeline = (SeekBar)v.findViewById(R.id.timeline2);

        spectrumLayout = (RelativeLayout)v.findViewById(R.id.layoutSpectrum);
        spectrumViewLayout = (RelativeLayout)v.findViewById(R.id.layoutSpectrumView);
        spectrumLeft = (ImageView)v.findViewById(R.id.ivSpectrumLeft);
        // Each left tap restarts the fade timer and moves one spectrum type back, wrapping from 0
        // to 19, then stores the type. For example 0 becomes -1 and then 19.
        spectrumLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSpectrumAnimation();
                hideHandler.sendEmptyMessageDelayed(hideDelayMessage, 3000L);
                spectrumView.spectrumType--;
                if(spectrumView.spectrumType < 0) {
                    spectrumView.spectrumType = 19;
                }
                PrefsUtils.putInt(getContext(), "spectrum_type", spectrumView.spectrumType);

            }
        });
        spectrumRight = (ImageView)v.findViewById(R.id.ivSpectrumRight);
        // Each right tap moves one type forward, wrapping 19 to 20 and then 0, and stores the
        // result.
        spectrumRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSpectrumAnimation();
                hideHandler.sendEmptyMessageDelayed(hideDelayMessage, 3000L);
                spectrumView.spectrumType++;
                if(spectrumView.spectrumType >= 20) {
                    spectrumView.spectrumType = 0;
                }
                PrefsUtils.putInt(getContext(), "spectrum_type", spectrumView.spectrumType);
            }
        });
        // fades out the spectrum arrows when the delayed message arrives
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectAnimator animation1 = ObjectAnimator.ofFloat(spectrumLeft, "alpha", 1.0F, 0.0F);
                ObjectAnimator animation2 = ObjectAnimator.ofFloat(spectrumRight, "alpha", 1.0F, 0.0F);
                FadeAnimations.fadeSet = new AnimatorSet();
                FadeAnimations.fadeSet.play(animation1).with(animation2);
                FadeAnimations.fadeSet.addListener(new FadeAnimations.FadeOutListener(spectrumLeft, spectrumRight));
                FadeAnimations.fadeSet.setDuration(3000L).start();
            }
        };
        // The spectrum view is created in code and placed in its layout rather than inflated.
        spectrumView = new SpectrumView(VLCApplication.getAppContext());
        spectrumView.setLayout(spectrumViewLayout);
        spectrumViewLayout.addView(spectrumView);
        // Returning false on every action lets the spectrum view handle the touch itself; a lift
        // only restarts the fade timer.
        spectrumView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    resetSpectrumAnimation();
                    hideHandler.sendEmptyMessageDelayed(hideDelayMessage, 3000L);
                    return false;
                } else {
                    return false;
                }
            }
        });
        Typeface tfGothic = Typeface.createFromAsset(VLCApplication.getAppContext().getAssets(), "fonts/gothic_1.ttf");
        teachLayout1 = (RelativeLayout)v.findViewById(R.id.layoutTeach1);
        teachUpText = (TextView)v.findViewById(R.id.tvTeachUp);
        teachNextView = (ImageView)v.findViewById(R.id.ivTeachNext);
        teachLayout2 = (RelativeLayout)v.findViewById(R.id.layoutTeach2);
        teachLeftText = (TextView)v.findViewById(R.id.tvTeachLeft);
        teachRightText = (TextView)v.findViewById(R.id.tvTeachRight);
        teachDownText = (TextView)v.findViewById(R.id.tvTeachDown);
        teachDoneView = (ImageView)v.findViewById(R.id.ivTeachDone);
        teachUpText.setTypeface(tfGothic);
        teachLeftText.setTypeface(tfGothic);
        teachRightText.setTypeface(tfGothic);
        teachDownText.setTypeface(tfGothic);
        // Both overlay layouts start hidden; nothing in this code shows the first one.
        teachLayout1.setVisibility(RelativeLayout.GONE);
        teachLayout2.setVisibility(RelativeLayout.GONE);
        teachNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teachLayout1.setVisibility(RelativeLayout.GONE);
                teachLayout2.setVisibility(RelativeLayout.VISIBLE);
            }
        });
        teachDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teachLayout1.setVisibility(RelativeLayout.GONE);
                teachLayout2.setVisibility(RelativeLayout.GONE);
            }
        });

        // The adapter's order is the service order, which the click, drag and removal listeners
        // below depend on.
        playlistView = (AudioPlaylistView)v.findViewById(R.id.songs_list);
        playlistView.setAdapter(playlistAdapter);
        viewSwitcher = (ViewSwitcher)v.findViewById(R.id.view_switcher);
        viewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        viewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);
        // Mini-player defaults: no advanced or playlist switch buttons, with the mini play/pause
        // button and the progress bar shown.
        advFunctionVisible = false;
        playlistSwitchVisible = false;
        playPauseApbVisible = true;
        progressVisible = true;
        miniPlayer = true;
        updateButtonVisibility();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress refresh updateProgress() redraws the time text in the new sign.
                timeInverted = !timeInverted;
                updateProgress();
            }
        });
        // A tap toggles playback and a long press stops it; returning true keeps the long press
        // from also counting as a tap.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        playPauseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                stopPlayback();
                return true;
            }
        });
        playPauseApbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        playPauseApbButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                stopPlayback();
                return true;
            }
        });
        // The boolean picks the direction, the two drawables are the released and pressed icons,
        // and the last argument is the button kind.
        nextApbButton.setOnTouchListener(new SeekTouchListener(true, R.drawable.apb_next, R.drawable.apb_next2, 0));
        nextButton.setOnTouchListener(new SeekTouchListener(true, R.drawable.ic_next, R.drawable.ic_next2, 1));
        backButton.setOnTouchListener(new SeekTouchListener(false, R.drawable.ic_back1, R.drawable.ic_back2, 2));
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.notifyPlaybackAction();
                if(service != null) {
                    // Cycles the mode 0 → 1 → 2 → 0 and toasts the new mode. update() then redraws the
                    // repeat icon from service.getRepeatType().
                    switch(service.getRepeatType()) {
                        // Leaving shuffle clears the previous-index history, turns shuffling off,
                        // recomputes the neighbouring indices and notifies callbacks before
                        // switching to repeat-all.
                        case 0:
                            if(service != null) {
                                service.previousIndices.clear();
                                service.shuffling = false;
                                service.determinePrevAndNextIndices();
                                service.notifyCallbacks(false);
                                service.setRepeatType(1);
                            }

                            Toast.makeText(getContext(), R.string.repeat_all, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            if(service != null) {
                                service.setRepeatType(2);
                            }

                            Toast.makeText(getContext(), R.string.repeat_one, Toast.LENGTH_SHORT).show();
                            break;
                        // Going back to mode 0 shuffles first, the same pair the first sync in
                        // update() uses.
                        case 2:
                            if(service != null) {
                                service.shuffle();
                                service.setRepeatType(0);
                            }

                            Toast.makeText(getContext(), R.string.repeat_shuffle, Toast.LENGTH_SHORT).show();
                    }

                    update();
                }
            }
        });
        // Toggles the spectrum panel. The button shows the music icon while the panel is open and
        // the spectrum icon while it is closed, and opening queues the first fade.
        spectrumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spectrumLayout.getVisibility() != View.VISIBLE) {
                    resetSpectrumAnimation();
                    spectrumLayout.setVisibility(View.VISIBLE);
                    spectrumButton.setImageResource(R.drawable.apb_music);
                    hideHandler.sendEmptyMessageDelayed(hideDelayMessage, 3000L);
                } else {
                    resetSpectrumAnimation();
                    spectrumLayout.setVisibility(View.GONE);
                    spectrumButton.setImageResource(R.drawable.apb_spectrum);
                }
            }
        });
        // Opens the secondary activity with the "fragment" extra set to "equalizer".
        eqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(VLCApplication.getAppContext(), SecondaryActivity.class);
                i.putExtra("fragment", "equalizer");
                startActivity(i);
            }
        });
        // Opens the playlist dialog when child 1 is shown and the cover dialog otherwise, each
        // with an empty argument bundle and dialogSource as its callback.
        advFunctionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewSwitcher.getDisplayedChild() == 1) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Bundle b = new Bundle();
                    PlaylistDialog playlistDlg = new PlaylistDialog();
                    playlistDlg.callback = dialogSource;
                    playlistDlg.setArguments(b);
                    playlistDlg.show(fm, "dialog_list");
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Bundle b = new Bundle();
                    CoverDialog coverDlg = new CoverDialog();
                    coverDlg.callback = dialogSource;
                    coverDlg.setArguments(b);
                    coverDlg.show(fm, "dialog_cover");
                }
            }
        });
        playlistSave.setOnClickListener(this);
        // showNext moves to the other child, then the icon is set from the child now shown:
        // playlist-off for child 1, playlist-on for child 0.
        playlistSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewSwitcher.showNext();
                resetSpectrumAnimation();
                spectrumLayout.setVisibility(View.GONE);
                spectrumButton.setImageResource(R.drawable.apb_spectrum);
                if (viewSwitcher.getDisplayedChild() == 1) {
                    playlistSwitch.setImageResource(ThemeUtils
                            .resolveAttribute(getActivity(), R.attr.ic_playlist_off));
                } else {
                    playlistSwitch.setImageResource(ThemeUtils
                            .resolveAttribute(getActivity(), R.attr.ic_playlist_on));
                }
            }
        });
        // Always shows child 1, sets the switch icon to match, then opens the full player through
        // the header listener.
        goPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewSwitcher.setDisplayedChild(1);
                resetSpectrumAnimation();
                spectrumLayout.setVisibility(View.GONE);
                spectrumButton.setImageResource(R.drawable.apb_spectrum);
                if (viewSwitcher.getDisplayedChild() == 1) {
                    playlistSwitch.setImageResource(ThemeUtils
                            .resolveAttribute(getActivity(), R.attr.ic_playlist_off));
                } else {
                    playlistSwitch.setImageResource(ThemeUtils
                            .resolveAttribute(getActivity(), R.attr.ic_playlist_on));
                }
                headerListener.onHeaderClick();
            }
        });
        // Plays the tapped row by position, which matches the service index because of the order
        // update() keeps.
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(service != null) {
                    service.playIndex(position);
                }
            }
        });
        playlistView.setOnItemDraggedListener(new AudioPlaylistView.OnItemDraggedListener() {
            @Override
            public final void onItemDragged(int startPosition, int endPosition) {
                if(service != null) {
                    MediaList mediaList = service.mediaList;
                    if(!mediaList.isValid(startPosition) || endPosition < 0 || endPosition > mediaList.items.size()) {
                        throw new IndexOutOfBoundsException("Indexes out of range");
                    }
                    MediaItem moved = mediaList.items.get(startPosition);
                    mediaList.items.remove(startPosition);
                    // Removing first shifts later items down by one, so a downward move inserts at
                    // endPosition - 1. With A B C D, dragging 0 to 3 gives B C A D, and dragging 3
                    // to 1 gives A D B C.
                    if(startPosition >= endPosition) {
                        mediaList.items.add(endPosition, moved);
                    } else {
                        mediaList.items.add(endPosition - 1, moved);
                    }
                    // Listeners are told about the move with type 2 and both original positions,
                    // and then the service updates its order-dependent state.
                    mediaList.notifyListeners(2, startPosition, endPosition);
                    service.onOrderChanged();
                }
            }
        });
        playlistView.setOnItemRemovedListener(new AudioPlaylistView.OnItemRemovedListener() {
            @Override
            public final void onRemovedRight(int position) {
                if(service != null) {
                    service.remove(position);
                }

                // Only this removal path refreshes the whole UI with update();
                // onRemovedLeft(position) removes without a refresh.
                update();
            }

            @Override
            public final void onRemovedLeft(int position) {
                if(service != null) {
                    service.remove(position);
                }

            }
        });
        // Long presses on playlist rows open the audio_player menu handled in
        // onContextItemSelected.
        this.registerForContextMenu(playlistView);
        // Hardware volume keys then adjust the music stream while the host activity is in front.
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.getView().cancelLongPress();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        if(service != null) {
            service.removeCallback(this);
        }

        super.onStop();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        if(this.getFragmentManager() != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }

    }

}
