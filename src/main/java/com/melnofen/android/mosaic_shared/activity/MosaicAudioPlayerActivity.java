/*
 * Streams audio from a URI while playing whatever has arrived so far. A background thread started
 * by startStreaming reads the stream in 4 KB chunks into a cache file. Whenever enough new
 * kilobytes have arrived and the player has finished its previous portion, startPlayback copies
 * that file to a second cache file on the UI thread and prepares the MediaPlayer on the copy.
 * onPrepared seeks to where the last portion ended and starts; onCompletion records that position.
 * The threads coordinate only through this activity's fields, and createMediaPlayer must run
 * before streaming, since startPlayback does nothing while the player is null.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Mosaic implementation for playing streamed audio media.
 */
public class MosaicAudioPlayerActivity extends MosaicFragmentActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private ProgressBar _progressBar;
    private TextView _mediaText;
    private TextView _operationText;
    private ImageButton _playButton;
    private ImageButton _pauseButton;
    //min buffer before we start playback in KB.
    private final int MIN_BUFFER_SIZE_KB = 117;
    //number of total kb read
    private int _totalKBRead = 0;
    //number of kb read before current buffer session
    private float _incrementalKBRead = 0;
    //reference to download file during streaming connection
    private File _downloadingMediaFile = null;
    //reference to buffered file during prepare
    private File _bufferedFile = null;
    /**
     * Ends the download loop after its current iteration; releasePlayer sets it, and only
     * safeOnCreate clears it before streaming starts.
     */
    private boolean _isInterrupted = false;
    /**
     * True while the screen shows the buffering state, so the download loop posts the buffering
     * message once per wait; startPlayback clears it.
     */
    private boolean _isBuffering = false;
    /**
     * True when no copied portion is playing: at first, and again after each onCompletion. A new
     * portion starts only while this is true, so the download loop does not reset a portion that
     * is still playing.
     */
    private boolean _reachedEndOfBuffer = true;
    /**
     * Guards the one final playback after the stream ends; whichever of the download loop or
     * onCompletion uses it first clears it, and a later completion with it cleared ends playback.
     */
    private boolean _playLastChunk = true;
    /**
     * Expected size from the LENGTHKB extra; zero or less means unknown, which hides the progress
     * bar and leaves the 117 KB threshold as is.
     */
    private int _mediaLengthInKb = 0;

    // Extras bundle attributes
    public static final String URI = "uri";
    /**
     * Extra keys read in safeOnCreate: MEDIANAME is the label shown for the track, LENGTHKB the
     * expected size in kilobytes.
     */
    public static final String MEDIANAME = "medianame";
    public static final String LENGTHKB = "lengthkb";

    private String _uri = null;
    /**
     * Set only in onPrepared and cleared by startPlayback and releasePlayer, so the buttons and
     * progress updates use the player only while it has a prepared source.
     */
    private boolean _isPlayerPrepared = false;
    /**
     * Set by a pause from the button or from safeOnPause; the play button resumes only when it is
     * set, because the first start happens in onPrepared.
     */
    private boolean _pauseButtonPressed = false;
    private boolean _reachedEndOfStream = false;
    /**
     * Kept in fields so closeDownloadStreams can close them on the error path.
     */
    private FileOutputStream _out = null;
    private InputStream _stream = null;
    /**
     * Position in milliseconds where the last portion finished; onPrepared seeks there so a new
     * copy continues instead of restarting.
     */
    private int _lastBufferPosition = 0;
    private String _mediaName;

    // reference to player for playing audio
    private MediaPlayer _mediaPlayer;

    // Download data to a file every 4096 bytes (4kb)
    private final int CHUNK_SIZE = 1024*4;

    @Override
    public int getLayout() {
        return R.layout.audio_player;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        _uri = getIntent().getStringExtra(URI);
        // A missing LENGTHKB extra gives 0, meaning the length is unknown.
        _mediaLengthInKb = getIntent().getIntExtra(LENGTHKB, 0);
        // A missing name becomes empty, so the isNotEmpty check and the message formatting below
        // always get a string.
        _mediaName = getIntent().getStringExtra(MEDIANAME) == null ? "" : getIntent().getStringExtra(MEDIANAME            );
        _progressBar = (ProgressBar) findViewById(R.id.audio_progress_bar);
        
        // Without a length no ratio can be computed, so the bar is hidden.
        if (_mediaLengthInKb <= 0) {
            _progressBar.setVisibility(View.GONE);
        } else {
            _progressBar.setMax(99);
            _progressBar.setEnabled(false);
        }
        _mediaText = (TextView) findViewById(R.id.media_name);
        _operationText = (TextView) findViewById(R.id.operation_text);
        _playButton = (ImageButton) findViewById(R.id.audio_button_play);
        _pauseButton = (ImageButton) findViewById(R.id.audio_button_pause);

        if (StringUtil.isNotEmpty(_mediaName)) {
            _mediaText.setText(_mediaName);
        } else {
            _mediaText.setText(TCR.getString("audio", R.string.audio));
        }

        setIsBuffering();

        _playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start play
                if (_isPlayerPrepared && _pauseButtonPressed) {
                    //resume mediaplayer.
                    _pauseButtonPressed = false;
                    // The one-second progress loop stopped re-posting during the pause, so it has
                    // to be restarted here.
                    _mediaPlayer.start();
                    setupPrimaryProgress();
                    _operationText.setText(TCR.getString("playing", R.string.playing));
                    toggleButtons(true);
                }
            }
        });

        _pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while a portion is being prepared or when nothing is playing.
                if (_isPlayerPrepared && _mediaPlayer.isPlaying()) {
                    _pauseButtonPressed = true;
                    _mediaPlayer.pause();
                    _operationText.setText(TCR.getString("paused", R.string.paused));
                    toggleButtons(false);
                }
            }
        });

        // Enables play and disables pause; play does nothing until a prepared player has been
        // paused.
        toggleButtons(false);

        // createMediaPlayer runs first so that startPlayback finds a player when the first
        // threshold is reached.
        if(StringUtil.isNotEmpty(_uri)) {
            _isInterrupted = false;
            //start playing audio!
            createMediaPlayer();
            startStreaming(_uri);
        } else {
            String message = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            Logr.error("Error starting audio _stream.  Error creating media player");
        }

    }

    private void startStreaming(final String uri) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // openStreamToAudio blocks until the stream ends or is interrupted, hence the
                    // separate thread; a failure is reported on the UI thread and the player is
                    // released.
                    openStreamToAudio(uri);
                } catch (Exception e) {
                    Runnable displayMessage = new Runnable () {
                        @Override
                        public void run() {
                            String message = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
                            Toast.makeText(MosaicAudioPlayerActivity.this, message, Toast.LENGTH_LONG).show();
                            releasePlayer();
                        }
                    };
                    runOnUiThread(displayMessage);
                    Logr.error("Error starting audio stream", e);
                }
            }
        };
        new Thread(r).start();
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // releasePlayer also sets _isInterrupted, so the download thread leaves its loop after its
        // current read.
        releasePlayer();
        DataCallUtil.resetAllConnections();
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        // Marking the pause as user-made lets the play button resume it when the screen returns.
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _pauseButtonPressed = true;
            _mediaPlayer.pause();
            _operationText.setText(TCR.getString("paused", R.string.paused));
            toggleButtons(false);
        }
    }

    private void releasePlayer() {
        // These flags change at once on the calling thread, so the download loop and the buttons
        // see the stop before the posted teardown runs.
        _isPlayerPrepared = false;
        _isInterrupted = true;
        Runnable displayMessage = new Runnable () {
            @Override
            public void run() {
                toggleButtons(false);
                _operationText.setText(TCR.getString("stopped", R.string.stopped));
                if (_mediaPlayer != null) {
                    // stop throws IllegalStateException in some player states; it is only logged
                    // so that release still runs.
                    try {
                        _mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        Logr.error("MediaPlayer stop in invalid state", e);
                    }
                    _mediaPlayer.release();
                    _mediaPlayer = null;
                }

                // Only the playback copy is deleted here; the download file stays unless
                // onCompletion removed it after the final portion.
                if (_bufferedFile != null && _bufferedFile.exists()) {
                    _bufferedFile.delete();
                    _bufferedFile = null;
                }
            }
        };
        runOnUiThread(displayMessage);
    }

    private void openStreamToAudio(String uri) throws Exception {
        try {
            _stream = DataCallUtil.sendBasicUrlRequest(uri);
            //Create a temp file to stream the audio data to as we receive it.
            if (_stream == null) {
                throw new IOException("Unable to create InputStream for attachment! <" + uri + ">");
            }

            // The download always goes to the same cache file, so a leftover from an earlier
            // session is deleted first, and a failed delete aborts streaming.
            _downloadingMediaFile = new File(getCacheDir(), "downloadingMedia.dat");

            if (_downloadingMediaFile.exists()) {
                boolean success = _downloadingMediaFile.delete();
                if (!success) throw new IOException("Unable to delete previous downloading file <" + _downloadingMediaFile + ">");
            }

            _out = new FileOutputStream(_downloadingMediaFile);

            byte buf[] = new byte[CHUNK_SIZE];
            downloadAudioChunks(buf);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private void downloadAudioChunks(byte[] buf) throws Exception {
        int totalBytesRead = 0;
        // Kilobytes needed before the first portion and between later ones; a known length below
        // 117 KB lowers it, so a 50 KB file starts once 50 KB are in.
        int minDownloadSize = MIN_BUFFER_SIZE_KB;

        if (_mediaLengthInKb > 0 && _mediaLengthInKb < minDownloadSize) {
            minDownloadSize = _mediaLengthInKb;
        }

        do {
            try {
                int bytesReadThisTime = _stream.read(buf);
                if (bytesReadThisTime <= 0) {
                    Logr.error("downloadAudioChunks read 0 or less bytes.  Reached end of stream.");
                    _reachedEndOfStream = true;
                    // At end of stream a player that has started buffering is kept so it can
                    // finish; otherwise the player is released.
                    if (_totalKBRead >= minDownloadSize || _isPlayerPrepared) {
                        // If the player sits idle at the end of its portion, the remaining data
                        // plays now; otherwise onCompletion starts the final portion when the
                        // current one ends.
                        if (_reachedEndOfBuffer && _playLastChunk) {
                            _playLastChunk = false;
                            startPlayback();
                        }
                        break;
                    } else {
                        // Too little data for any playback and no prepared player, so the stream
                        // ends without sound.
                        releasePlayer();
                        break;
                    }
                } else {
                    //write bytes downloaded to file
                    _out.write(buf, 0, bytesReadThisTime);
                    totalBytesRead += bytesReadThisTime;

                    // Integer division: 29 chunks of 4096 bytes are 118784 bytes, or 116 KB, one
                    // short of 117; 30 chunks give 120 KB.
                    _totalKBRead = totalBytesRead / 1024;
                    setupSecondaryProgress();

                    // Counts only data added since the last startPlayback; after starting at 120
                    // KB, the next portion needs 237 KB in total.
                    boolean startBuffering = (_totalKBRead  - _incrementalKBRead) >= minDownloadSize ? true : false;
                    if (startBuffering && _reachedEndOfBuffer) {
                        startPlayback();
                    } else if (!startBuffering && _reachedEndOfBuffer && !_isBuffering) {
                        setIsBuffering();
                    }
                }
            } catch (Exception e) {
                // Both streams are closed before the exception leaves, because the normal close
                // after the loop is skipped.
                closeDownloadStreams();
                throw new Exception(e);
            }
        } while (!_isInterrupted);

        Logr.error("Exited the audio streaming loop!");

        // Reached after a break at end of stream, or after releasePlayer set _isInterrupted.
        if (_stream != null) {
            _stream.close();
            _stream = null;
        }

        if (_out != null) {
            _out.close();
            _out = null;
        }
    }

    /**
     * Each close is tried separately and its failure ignored, so the second stream is still closed
     * and both fields are cleared.
     */
    private void closeDownloadStreams() {
        try {
            if (_stream != null) _stream.close();
        } catch (IOException ignored) {
        }
        _stream = null;
        try {
            if (_out != null) _out.close();
        } catch (IOException ignored) {
        }
        _out = null;
    }

    private void createMediaPlayer() {
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setOnPreparedListener(this);
        _mediaPlayer.setOnCompletionListener(this);
        _mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer();
                String message = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
                Toast.makeText(MosaicAudioPlayerActivity.this, message, Toast.LENGTH_LONG).show();
                Logr.error("Error in MediaPlayer: (" +what+ ") with extra (" +extra+ ")" );
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
    }

    private void setIsBuffering() {
        _isBuffering = true;
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                _operationText.setText(getString(TCR.getString("buffering", R.string.buffering)));
                toggleButtons(false);
            }
        };
        runOnUiThread(updater);
    }

    private void startPlayback() {
        // The current total becomes the baseline for the next threshold check in
        // downloadAudioChunks.
        _incrementalKBRead = _totalKBRead;
        _isBuffering = false;
        // A portion is now in progress, so the download loop waits for onCompletion before
        // preparing another.
        _reachedEndOfBuffer = false;
        _isPlayerPrepared = false;
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                try {
                    if (_mediaPlayer != null) {
                        _mediaPlayer.reset();

                        // The player reads a copy because the download thread keeps appending to
                        // the download file; each copy holds everything received so far, and
                        // onPrepared skips the part already heard.
                        _bufferedFile = new File(getCacheDir(), "bufferingMedia.dat");

                        //copy the file so we can play previously buffered audio
                        FileIOUtil.copyFile(_downloadingMediaFile, _bufferedFile);

                        FileInputStream fis = new FileInputStream(_bufferedFile);
                        try {
                            _mediaPlayer.setDataSource(fis.getFD());
                        } finally {
                            // Closed in finally so that no portion leaves an open stream behind,
                            // even if setDataSource throws.
                            fis.close();
                        }

                        // Preparation completes in onPrepared, which starts the sound.
                        _mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    Logr.error("Error starting playback of media stream", e);
                    toggleButtons(false);
                    releasePlayer();
                    String message = getString(TCR.getString("stream_unavailable", R.string.stream_unavailable), _mediaName);
                    Toast.makeText(MosaicAudioPlayerActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        runOnUiThread(updater);
    }

    /**
     * true is the playing state, with play disabled and pause enabled, and false the reverse;
     * posted to the UI thread because the download thread calls it too.
     */
    private void toggleButtons(final boolean playDisabled) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    _playButton.setEnabled(!playDisabled);
                    _playButton.setBackgroundResource(playDisabled ? R.drawable.media_play_disabled : R.drawable.media_play_enabled);

                    _pauseButton.setEnabled(playDisabled);
                    _pauseButton.setBackgroundResource(playDisabled ? R.drawable.media_pause_enabled : R.drawable.media_pause_disabled);
                } catch(Exception e) {
                    Logr.error("Error in toggleButtons()", e);
                }
            }
        };
        runOnUiThread(r);
    }

    private void setupSecondaryProgress() {
        if (_mediaLengthInKb > 0) {
            Runnable display = new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, 30 KB of 120 KB gives 0.25, so the secondary mark sits at
                        // 25.
                        float ratio = (float)_totalKBRead / (float)_mediaLengthInKb;
                        _progressBar.setSecondaryProgress((int)(100.0f *ratio));
                    } catch (Exception e) {
                        Logr.error("Error in setupSecondaryProgress()", e);
                    }
                }
            };
            runOnUiThread(display);
        }
    }

    /**
     * Re-posts itself every second while playing, so the bar keeps updating until playback
     * pauses or stops.
     */
    public void setupPrimaryProgress() {
        try {
            if (_isPlayerPrepared && _mediaPlayer.isPlaying())  {
                // percentage of the track played so far
                int ratio = (int) (100L * _mediaPlayer.getCurrentPosition() / _mediaPlayer.getDuration());
                _progressBar.setProgress(ratio);
                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        setupPrimaryProgress();
                    }
                };
                // Re-posts only while playing; after a pause or stop the check fails and the loop
                // ends, so resuming must call this again.
                _progressBar.postDelayed(notification, 1000);
            }
        } catch (Exception e) {
            Logr.error("setupPrimaryProgress error", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)  {
        try {
            //once the player is prepared, then we can playback! we have buffer the minimum required
            _isPlayerPrepared = true;
            toggleButtons(true);
            // Resumes where the previous portion completed; 0 for the first portion.
            mp.seekTo(_lastBufferPosition);
            mp.start();
            setupPrimaryProgress();
            _operationText.setText(getString(TCR.getString("playing", R.string.playing)));
        } catch (Exception e) {
            Logr.error("onPrepared error", e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // Remembers where this portion ended, for the seek in onPrepared.
            _lastBufferPosition = mp.getCurrentPosition();
            // Lets the download loop start the next portion once enough new data arrives; until
            // then it shows buffering.
            _reachedEndOfBuffer = true;

            // The stream has ended and its tail is not yet played, so one last copy holding all
            // downloaded data is prepared; a second completion after that deletes the download
            // file and releases the player.
            if (_reachedEndOfStream  && _playLastChunk) {
                _playLastChunk = false;
                startPlayback();
            } else if (_reachedEndOfStream && !_playLastChunk) {
                //finished playing everything. release resources!
                if (_downloadingMediaFile != null && _downloadingMediaFile.exists()) {
                    _downloadingMediaFile.delete();
                    _downloadingMediaFile = null;
                }

                releasePlayer();
            }
        } catch (Exception e) {
            Logr.error("onCompletion error", e);
        }
    }
}
