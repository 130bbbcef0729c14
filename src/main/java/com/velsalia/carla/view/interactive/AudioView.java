/*
 * Plays one audio clip through a media player shared by every AudioView and swaps frame animations
 * as the clip plays and pauses. A tap pauses or resumes the clip when the shared player's current
 * id matches this item; otherwise it loads this item's clip into the player. initAudio resets the
 * player, sets the source and prepares it in the background, and onPrepared then reads the clip
 * length and rebuilds both animations so that their frames are spread over it. A broadcast
 * registered in draw can stop the clip from elsewhere, and onDismiss stops playback and drops the
 * animations until the next prepare.
 */
package com.velsalia.carla.view.interactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;

import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.message.Message;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.InteractivityBean;
import com.velsalia.carla.type.InteractivityType;
import com.velsalia.carla.util.RectUtil;
import com.velsalia.carla.view.custom.SingletonMediaPlayer;
import com.velsalia.carla.view.custom.Widget;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioView extends Widget implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public static final String TAG = "AUDIOVIEW";
    /**
     * Static, so every AudioView drives the same player; starting a clip in one view takes the
     * player away from any other view's clip.
     */
    private static SingletonMediaPlayer mMediaPlayer = null;
    /**
     * playAnimation and pauseAnimation are the full frame sequences; the two active ones are built
     * from a given frame to the end and are what actually gets shown as the background.
     */
    private AnimationDrawable activePauseAnimation, activePlayAnimation, playAnimation, pauseAnimation;
    /**
     * Stay null until a matching child image is found, so a null list means there are no images of
     * that kind.
     */
    private List<String> pauseImageList, playImageList;
    private GestureDetector gestureDetector;
    /**
     * Set by onDisplay and cleared by onDismiss; onPrepared starts playback from the beginning
     * only while this is true.
     */
    private boolean isInCurrentView = false;
    /**
     * Clip length in milliseconds, read in onPrepared and used to work out the length of each
     * animation frame.
     */
    private int duration;

    public AudioView(Context context, InteractivityBean interactive) {
        super(context, interactive);
        // Runs after the superclass constructor has stored the bean, so the image lists are ready
        // before draw or onDisplay.
        loadImages();
        Log.d(TAG, "AudioView constructor...");
    }

    @Override
    public void draw(final Messenger observer, ViewGroup parent, float scaleWidth, float scaleHeight) {
        Log.d(TAG, "AudioView draw...");
        if (interactive != null && interactive.getRect() != null) {
            setLayoutParams(RectUtil.getFrameLayoutParams(interactive.getRect(), scaleWidth, scaleHeight));

            parent.addView(this);

            // Registered before the gesture detector is built, so a stop broadcast can reach this
            // view even before it is touched.
            registerAudioView(observer);

            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The shared player already holds this item's clip, so only pause or resume
                    // it; any other owner, or none, means this clip must be loaded first.
                    if (SingletonMediaPlayer.getCurrentId() != null && SingletonMediaPlayer.getCurrentId().equals(interactive.getId())) {
                        doPauseResume();
                    } else {
                        initAudio(interactive);
                    }
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Tells the messenger this view claims the gesture and plays the click sound
                    // as soon as the finger goes down, before the tap is confirmed.
                    observer.interceptGesture();
                    playSoundEffect(SoundEffectConstants.CLICK);
                    return true;
                }
            });
        }
    }

    public void initAudio(InteractivityBean interactive) {
        // Takes over the shared player for this item; the static field is replaced on every call.
        mMediaPlayer = SingletonMediaPlayer.getInstance(interactive);

        // MediaPlayer accepts a new data source only from its idle state, which reset returns it
        // to, whatever it was doing before.
        mMediaPlayer.reset();

        setAudioPath();

        try {
            // Prepares in the background; the clip starts later from onPrepared, not here.
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    public void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // Clearing the owner id makes the next tap on any AudioView load its clip again rather
            // than resume.
            SingletonMediaPlayer.setCurrentId(null);
        }
    }

    public void doPauseResume() {
        // Choosing by the player's own state keeps the icon animation in step with the audio:
        // pausing swaps to the play frames, playing swaps to the pause frames and starts them.
        if (mMediaPlayer.isPlaying()) {
            Log.d(TAG, "AudioView triggered pause: " + interactive.getUrl() + " " + interactive.getLocalUrl());

            mMediaPlayer.pause();
            animationPause();
        } else {
            Log.d(TAG, "AudioView triggered play: " + interactive.getUrl() + " " + interactive.getLocalUrl());
            animationPlay();
            mMediaPlayer.start();

        }
    }

    public void setAudioPath() {
        try {
            String streamUrl = interactive.getUrl();

            // A non-empty stream URL wins; the local file is used only when the URL is null or
            // empty.
            if (streamUrl != null && streamUrl.length() > 0) {
                mMediaPlayer.setDataSource(streamUrl);
            } else {
                String localUrl = interactive.getLocalUrl();
                // The file is handed over by descriptor, and the stream is closed in the finally
                // block right after setDataSource, whether that call worked or not.
                FileInputStream fileIn = new FileInputStream(localUrl);
                try {
                    mMediaPlayer.setDataSource(fileIn.getFD());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    fileIn.close();
                }
            }
        } catch (Exception ex) {
            // Any failure is only printed, so the player is left without a source; prepareAsync in
            // initAudio then raises an IllegalStateException, which is caught there.
            ex.printStackTrace();
        }
    }

    private void registerAudioView(Messenger observer) {
        Message message = new Message();
        // The id joins the item id and its type, for example "a12_7" for id "a12" and type 7.
        message.setId(interactive.getId() + "_" + interactive.getType());

        message.setAction(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetId = intent.getStringExtra(Constants.TARGETID);

                // A broadcast without a target id, or one arriving when there is no bean, is
                // ignored.
                if (interactive == null || targetId == null) {
                    return;
                }

                // Target ids are matched without regard to case.
                if (interactive.getId().equalsIgnoreCase(targetId)) {
                    handleAction(intent);
                }
            }
        });

        // The filter's action string is this item's numeric type, so only broadcasts sent for that
        // type reach the receiver.
        message.setTargetFilter(new IntentFilter(String.valueOf(interactive.getType())));
        observer.register(message);
    }

    private void handleAction(Intent intent) {
        // Only the stop-media action does anything; a missing action type reads as -1 and is
        // ignored, as is any other value.
        int actionType = intent.getIntExtra(Constants.ACTION_TYPE, -1);
        if (actionType != -1) {
            switch (actionType) {
                case Constants.ACTION_TYPE_STOP_MEDIA:
                    stopAudio();
                    resetAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public void onDisplay() {
        Log.i(TAG, "OnDisplay: " + interactive.getLocalUrl());

        try {
            isInCurrentView = true;
            // Shows the first play image as a still background until animations are built in
            // onPrepared.
            setAudioViewBackground();
            if (interactive.getIsAutoPlay()) {
                initAudio(interactive);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        Log.i(TAG, "OnDismiss: " + interactive.getLocalUrl());

        stopAudio();
        // With the active animations null, animationPause and animationPlay return early until
        // resetAnimation rebuilds them.
        activePauseAnimation = null;
        activePlayAnimation = null;
        playAnimation = null;
        pauseAnimation = null;
        isInCurrentView = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //syncro state with audio
        duration = mMediaPlayer.getDuration();
        // Rebuilds both animations now that the clip length is known, and shows the play animation
        // as the background.
        resetAnimation();
        // When not autoplaying, the freshly prepared player is not yet playing, so this call takes
        // the play path: it starts the pause animation and the clip.
        if (!interactive.getIsAutoPlay()) {
            doPauseResume();
        }
        // For a view on screen, playback is started from position zero whichever path led here.
        if (isInCurrentView) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
            animationPlay();
        }
        Log.d("AudioView", "AudioView-->onPrepared: " + interactive.getUrl() + " " + interactive.getLocalUrl());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "AudioView-->onCompletion: " + interactive.getUrl() + " " + interactive.getLocalUrl());
        // Sets the full play animation back as the background once the clip ends.
        resetAnimation();
    }

    private void loadImages() {
        pauseImageList = null;
        playImageList = null;

        if (interactive != null && interactive.getInteractivities() != null) {
            for (InteractivityBean child : interactive.getInteractivities()) {
                InteractivityType interactiveType = InteractivityType.getType(child.getType());
                // Children of the audio-play image type fill the play list; every other child with
                // a default image goes to the pause list.
                addImageToList(child.getDefaultImage(), (interactiveType == InteractivityType.INTERACTIVITY_AUDIO_PLAY_IMG));
            }
        }
    }

    private void addImageToList(String image, boolean isPlay) {
        if (image != null) {
            if (isPlay) {
                addImageToPlayList(image);
            } else {
                addImageToPauseList(image);
            }
        }
    }

    private void addImageToPlayList(String image) {
        if (playImageList == null) {
            playImageList = new ArrayList<String>();
        }
        playImageList.add(image);
    }

    private void addImageToPauseList(String image) {
        if (pauseImageList == null) {
            pauseImageList = new ArrayList<String>();
        }
        pauseImageList.add(image);
    }

    public void createPlayAnimation(int dur) {
        try {
            // Integer division spreads the clip over the frames, for example 10000 ms over 3
            // images gives 3333 ms each; an empty or null list throws, is caught below, and leaves
            // playAnimation as it was.
            int frameDuration = dur / playImageList.size();
            playAnimation = new AnimationDrawable();
            Drawable d;
            for (String playImagePath : playImageList) {
                d = Drawable.createFromPath(playImagePath);
                playAnimation.addFrame(d, frameDuration);
            }
            // One-shot, so the animation stops on its last frame instead of looping.
            playAnimation.setOneShot(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void createPauseAnimation(int dur) {
        try {
            int frameDuration = dur / pauseImageList.size();
            pauseAnimation = new AnimationDrawable();
            Drawable d;
            for (String pauseImagePath : pauseImageList) {
                d = Drawable.createFromPath(pauseImagePath);
                pauseAnimation.addFrame(d, frameDuration);
            }
            pauseAnimation.setOneShot(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void animationPause() {
        // Does nothing unless both lists exist and a pause animation is active.
        if (playImageList == null || pauseImageList == null || activePauseAnimation == null) {
            return;
        }
        activePauseAnimation.stop();

        // The frame showing when stopped picks where the play animation resumes, which relies on
        // the two image lists lining up index by index.
        Drawable currentPause = activePauseAnimation.getCurrent();

        int currentPosition = getFramePosition(currentPause, pauseAnimation);

        createActivePlayAnimation(currentPosition);

        // Shown as the background but not started, so the play frames stay still while the audio
        // is paused.
        setBackgroundDrawable(activePlayAnimation);
    }

    public void animationPlay() {
        if (playImageList == null || pauseImageList == null || activePlayAnimation == null) {
            return;
        }

        // For example, with four frames, play paused on frame 2 gives a pause animation made of
        // frames 2 and 3.
        Drawable currentPlay = activePlayAnimation.getCurrent();

        int currentPosition = getFramePosition(currentPlay, playAnimation);

        createActivePauseAnimation(currentPosition);

        setBackgroundDrawable(activePauseAnimation);
        // Starting here, and not in animationPause, means only the pause frames animate, and only
        // during playback.
        activePauseAnimation.start();
    }

    public int getFramePosition(Drawable current, AnimationDrawable animation) {
        int frameNum = 0;
        Drawable checkFrame = null;

        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            checkFrame = animation.getFrame(i);
            // Compared by identity, since the active animations hold the very Drawable objects of
            // the full ones; when no frame matches, the result is 0.
            if (checkFrame == current) {
                frameNum = i;
                break;
            }
        }

        return frameNum;
    }

    public void createActivePlayAnimation(int startPosition) {
        activePlayAnimation = new AnimationDrawable();
        // Each remaining frame keeps the full animation's frame length, based on the whole clip
        // rather than on the time left.
        int frameDuration = duration / playImageList.size();

        for (int i = startPosition; i < playAnimation.getNumberOfFrames(); i++) {
            activePlayAnimation.addFrame(playAnimation.getFrame(i), frameDuration);
        }
    }

    public void createActivePauseAnimation(int startPosition) {
        activePauseAnimation = new AnimationDrawable();
        int frameDuration = duration / pauseImageList.size();

        for (int i = startPosition; i < pauseAnimation.getNumberOfFrames(); i++) {
            activePauseAnimation.addFrame(pauseAnimation.getFrame(i), frameDuration);
        }
    }

    public void resetAnimation() {
        // Both lists need at least one image; otherwise the background is left as it is.
        if (playImageList == null || playImageList.size() == 0 || pauseImageList == null || pauseImageList.size() == 0) {
            return;
        }
        createPlayAnimation(duration);
        createPauseAnimation(duration);

        // Starting over from the full sequences puts the next pause or play back at frame zero.
        activePlayAnimation = playAnimation;
        activePauseAnimation = pauseAnimation;
        setBackgroundDrawable(activePlayAnimation);
    }

    public void setAudioViewBackground() {
        if (playImageList != null && playImageList.size() != 0) {
            setBackgroundDrawable(Drawable.createFromPath(playImageList.get(0)));
        }
    }
}
