/*
 * Plays the video whose URI comes in the launching intent on a SurfaceView, and finishes with
 * RESULT_OK when playback completes or RESULT_CANCELED when it fails. Creating the surface calls
 * playVideo, which builds a MediaPlayer and prepares it asynchronously. onPrepared marks the
 * player ready and starts playback, and startPlayProgressUpdater then reschedules itself every
 * second through the shared handler while the video plays. Taps on the surface toggle pause and
 * resume, fading the play/pause icon in or out. Failure handling branches on the request-code
 * extra: attachment requests go through a separate helper that sets the result and finishes.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Activity to be used for playing a video. <br />
 * Any call to play a video should be made using startVideoPlayer() for proper handling of the call.
 */
public class MosaicVideoPlayerActivity extends MosaicFragmentActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Animation.AnimationListener {
	public static final String URI = "uri";
	public static final String VIDEONAME = "videoname";
	public static final String EXTRA_REQUEST_CODE = "request_code";
	/**
	 * Request codes are also stored as an intent extra; a missing extra reads as 0, which matches
	 * neither code and so takes the non-attachment paths.
	 */
	public static final int REQUEST_PLAY_VIDEO = 10;
	public static final int REQUEST_PLAY_VIDEO_FOR_ATTACHMENT = 11;

	/**
	 * Set only in onPrepared and cleared by doCleanUp; it gates tap toggling, the stop() in
	 * releaseMediaPlayer and the restart on size changes.
	 */
	private boolean _isVideoReadyToBePlayed = false;
	private final Handler _handler = new Handler();
	/**
	 * Holds only the most recently posted progress runnable, so doCleanUp can cancel the pending
	 * tick.
	 */
	private Runnable _notification = null;
	private SurfaceView _preview = null;
	private ImageView _play_pause = null;
	private SurfaceHolder _holder;
	private MediaPlayer _mediaPlayer;
	private String _uri;
	private ProgressBar _progressBar;
	private TextView _videoText;
	private Animation _fadeInAnimation = null;
	private Animation _fadeOutAnimation = null;
	private RelativeLayout.LayoutParams _layoutLand = null;
	private RelativeLayout.LayoutParams _layoutPort = null;
	/**
	 * Fades the icon out two seconds after a tap resumes playback; a tap that pauses cancels it
	 * first.
	 */
	private PlayRunnable _playRunnable = new PlayRunnable();
	private String _videoName;

	@Override
	public int getLayout() {
		return R.layout.video_player;
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		// Fixes the preview at 350 dp wide in landscape and 350 dp tall in portrait, with the
		// other dimension wrapping content.
		_layoutLand = new RelativeLayout.LayoutParams(Math.round(PixelUtil.getPixelsFromDIP(this, 350)), RelativeLayout.LayoutParams.WRAP_CONTENT);
		_layoutPort = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Math.round(PixelUtil.getPixelsFromDIP(this, 350)));
		initControls();
	}

	private void initControls() {
		final Configuration conf = getResources().getConfiguration();
		_uri = getIntent().getStringExtra(URI);
		Logr.debug("initializing video at " + _uri);
		_videoName = getIntent().getStringExtra(VIDEONAME);
		_layoutLand.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		_layoutPort.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		_fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		_fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		_fadeInAnimation.setAnimationListener(this);
		_fadeOutAnimation.setAnimationListener(this);
		_play_pause = (ImageView) findViewById(R.id.play_pause);
		_preview = (SurfaceView) findViewById(R.id.surface);
		_holder = _preview.getHolder();
		_holder.addCallback(this);
		_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// At start only portrait gets replacement params; landscape keeps the layout file's params
		// until onConfigurationChanged runs.
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			_preview.setLayoutParams(_layoutPort);
		}

		_progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
		_videoText = (TextView) findViewById(R.id.video_name);
		_videoText.setText(getResources().getString(TCR.getString("buffering", R.string.buffering)));

		_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resume branch: shows the play icon, schedules its fade-out, restarts the
				// progress loop that stopped when playback paused, and shows the video name.
				if (_isVideoReadyToBePlayed && _mediaPlayer != null && !_mediaPlayer.isPlaying()) {
					_play_pause.setImageResource(R.drawable.play_icon);
					_play_pause.postDelayed(_playRunnable, 2000);
					_mediaPlayer.start();
					startPlayProgressUpdater();
					_videoText.setText(_videoName);
				}
				else if (_isVideoReadyToBePlayed && _mediaPlayer != null && _mediaPlayer.isPlaying()) {
					// Pause branch: cancels any pending fade-out so the pause icon fading in stays
					// visible.
					_play_pause.removeCallbacks(_playRunnable);
					_play_pause.setImageResource(R.drawable.pause_icon);
					_play_pause.startAnimation(_fadeInAnimation);
					_mediaPlayer.pause();
					_videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
				}
			}
		});

	}

	private void playVideo() {
		try {
			// Resets the ready flag and cancels the pending progress tick before a new player
			// replaces the old one.
			doCleanUp();
			_mediaPlayer = new MediaPlayer();

			_mediaPlayer.setOnBufferingUpdateListener(this);
			_mediaPlayer.setOnCompletionListener(this);
			_mediaPlayer.setOnPreparedListener(this);
			_mediaPlayer.setOnVideoSizeChangedListener(this);
			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mediaPlayer.setOnErrorListener(new ErrorListener());
			_mediaPlayer.setScreenOnWhilePlaying(true);

			// The display is attached before prepareAsync; prepareAsync returns at once, and the
			// result arrives through onPrepared or ErrorListener.
			_mediaPlayer.setDataSource(this, Uri.parse(_uri));
			_mediaPlayer.setDisplay(_holder);
			_mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			Logr.warn("error while trying to play video at " + _uri, e);
			// Any setup exception lands here; non-attachment requests show a toast and finish
			// canceled, while attachment requests are handed to the helper.
			if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT != getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)) {
				Toast.makeText(this, TCR.getString("cannot_play_video", R.string.cannot_play_video), Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
			}
			else {
				setResultAndFinishIfStreamingAttachmentFailed(getIntent(), RESULT_CANCELED);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// The buffering percent (0 to 100) drives the secondary bar, separate from the playback
		// position set in startPlayProgressUpdater.
		_progressBar.setSecondaryProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		_videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
		// Completion finishes with RESULT_OK whatever the request code.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Size changes reported before preparation are ignored; after it, playback is started
		// again with the icon fade and progress loop.
		if (_isVideoReadyToBePlayed) {
			startVideoPlayback();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			_preview.setLayoutParams(_layoutLand);
		}
		else {
			_preview.setLayoutParams(_layoutPort);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Logr.debug("onPrepared() : tyring to start video");

		_isVideoReadyToBePlayed = true;
		startVideoPlayback();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback is deferred until the surface exists, because setDisplay needs a live holder. A
		// surface created again after the screen returns gets the existing player.
		if (_mediaPlayer == null) {
			playVideo();
		}
		else {
			_mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		// The player must be released before doCleanUp, because releaseMediaPlayer reads the ready
		// flag to decide on stop() and doCleanUp clears it.
		releaseMediaPlayer();
		doCleanUp();
		_holder.removeCallback(this);
	}

	@Override
	public void safeOnPause() {
		super.safeOnPause();
		// Pausing here leaves the player prepared, so a tap on the surface can resume it.
		if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
			_mediaPlayer.pause();
			_videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
		}
	}

	private void releaseMediaPlayer() {
		if (_mediaPlayer != null) {
			// Only a prepared player can be stopped; stop() on any other throws.
			if (_isVideoReadyToBePlayed) {
				_mediaPlayer.stop();
			}
			// After release the field is nulled, so a later surfaceCreated would build a fresh
			// player.
			_mediaPlayer.release();
			_mediaPlayer.setOnErrorListener(null);
			_mediaPlayer.setOnBufferingUpdateListener(null);
			_mediaPlayer.setOnCompletionListener(null);
			_mediaPlayer.setOnPreparedListener(null);
			_mediaPlayer.setOnVideoSizeChangedListener(null);
			_mediaPlayer = null;
		}
	}

	private void doCleanUp() {
		_isVideoReadyToBePlayed = false;
		if (null != _notification) {
			_handler.removeCallbacks(_notification);
		}
	}

	/**
	 * Assumes a non-null player, which holds on both callers' paths: onPrepared and a size change
	 * after preparation.
	 */
	private void startVideoPlayback() {
		_play_pause.startAnimation(_fadeOutAnimation);
		_mediaPlayer.start();
		_videoText.setText(_videoName);
		startPlayProgressUpdater();
	}

	public void startPlayProgressUpdater() {
		if (_mediaPlayer != null) {
			// Position is in float seconds while duration is divided in integers: 15000 ms of
			// 60000 ms gives 15.0 / 60 = 0.25, so the bar is set to 25.
			final float progress = _mediaPlayer.getCurrentPosition() / 1000.0f / (_mediaPlayer.getDuration() / 1000);
			_progressBar.setProgress((int) (progress * 100));
			// Reschedules only while playing, so a pause ends the loop until a tap restarts it.
			if (_mediaPlayer.isPlaying()) {
				_notification = new Runnable() {
					@Override
					public void run() {
						startPlayProgressUpdater();
					}
				};
				_handler.postDelayed(_notification, 1000);
			}
		}
	}

	private class ErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
			Toast.makeText(MosaicVideoPlayerActivity.this, TCR.getString("cannot_play_video", R.string.cannot_play_video), Toast.LENGTH_LONG).show();
			if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT != getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)) {
				switch (errorCode) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Logr.debug("MediaPlayer: Unknown error. ErrorCode = " + errorCode + " Extra = " + extra);
						setResult(RESULT_CANCELED);
						finish();
						break;
				}
			}
			else {
				Logr.debug("Streaming attachment failed");
				setResultAndFinishIfStreamingAttachmentFailed(getIntent(), RESULT_CANCELED);
			}
			return true;
		}
	}

	/**
	 * Helper method to start the Video Player Activity for playback
	 * 
	 * @param activity - the calling activity
	 * @param uri - URI of the video to be played
	 * @param videoName - name of the video
	 * @param requestCode - the request code for startActivityForResult()
	 */
	public static void startVideoPlayer(Activity activity, String uri, String videoName, int requestCode) {
		Intent intent = new Intent(activity, MosaicVideoPlayerActivity.class);
		intent.putExtra(URI, uri);
		intent.putExtra(VIDEONAME, videoName);
		// The request code goes in as an extra as well, because the activity reads it back to
		// choose how failures and back presses set the result.
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		activity.startActivityForResult(intent, requestCode);
	}

	private void setResultAndFinishIfStreamingAttachmentFailed(Intent intent, int resultCode) {
		Bundle extras = intent.getExtras();
		int requestCode = extras.getInt(EXTRA_REQUEST_CODE, 0);
		// Does nothing unless the launch was for an attachment.
		if (requestCode == REQUEST_PLAY_VIDEO_FOR_ATTACHMENT) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Fade-in ends with the icon visible, and any other animation, which is the fade-out, ends
		// with it gone.
		if (animation == _fadeInAnimation) {
			_play_pause.setVisibility(View.VISIBLE);
		}
		else {
			_play_pause.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private class PlayRunnable implements Runnable {
		@Override
		public void run() {
			_play_pause.startAnimation(_fadeOutAnimation);
		}
	}

	// Intercepts the back press and sets the result to ok only when
	// streaming an attachment; otherwise the default handling applies
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0) == REQUEST_PLAY_VIDEO_FOR_ATTACHMENT) {
					setResult(RESULT_OK);
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
