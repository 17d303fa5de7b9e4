/*
 * Checks the shared audio and video player activities reached from the details screen's media
 * rows, under Robolectric's simulated media player. Before each test a media info provider is
 * installed that applies to every data source, so neither the audio nor the video address needs
 * its own registration. Audio tests wait on the status text and button states. Video tests raise
 * surface creation and destruction themselves through surface, which calls every callback
 * registered on the fake holder. The unreachable-video test registers an IOException for the
 * video's data source and makes every new shadow player assert on calls made in an invalid state.
 */
package com.melnofen.android.central;

import static com.melnofen.android.central.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;

import com.melnofen.android.central.rug_nl.R;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicAudioPlayerActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * The arguments are the duration in milliseconds and the preparation delay, so 20000 and 0
     * give the 20 s clip described below.
     */
    @Before
    public void decoder() {
        // the device's decoder: every source it is given is a 20 s clip, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    /** An audio row opens the player, which streams the linked file from the server and plays it; pause holds it. */
    @Test
    public void audioPlayerStreamsAndPlaysTheLinkedFile() {
        DetailsTCAttributeActivity details = DetailsScreenTest.open("Academy", DetailsScreenTest.ACADEMY);
        // tap returns the intent the audio row started, which carries the media address in its URI
        // extra.
        Intent intent = DetailsScreenTest.tap(details, "Carillon audio");
        // Setup starts the download into the cache file checked next.
        MosaicAudioPlayerActivity player = Robolectric.buildActivity(MosaicAudioPlayerActivity.class, intent).setup().get();
        File download = new File(player.getCacheDir(), "downloadingMedia.dat");
        // The expected size is 44 + 8000 × 20 = 160044 bytes; the wait ends only once the whole
        // file has been written.
        AppTestSupport.waitUntil(() -> download.length() == 44 + 8000 * 20);
        // Playback starts after the download, so the status text is awaited, not read at once.
        AppTestSupport.waitUntil(() -> "Playing".equals(text(player, R.id.operation_text)));
        // While playing, pause is enabled and play is disabled; pausing swaps them.
        assertTrue(player.findViewById(R.id.audio_button_pause).isEnabled());
        assertFalse(player.findViewById(R.id.audio_button_play).isEnabled());
        player.findViewById(R.id.audio_button_pause).performClick();
        AppTestSupport.waitUntil(() -> "Paused".equals(text(player, R.id.operation_text)));
        assertTrue(player.findViewById(R.id.audio_button_play).isEnabled());
    }

    /** While playing, the play button shows its disabled image, the pause button its enabled one, and the progress bar advances. */
    @Test
    public void playingShowsTheButtonImagesAndAdvancesTheProgress() {
        DetailsTCAttributeActivity details = DetailsScreenTest.open("Academy", DetailsScreenTest.ACADEMY);
        MosaicAudioPlayerActivity player = Robolectric.buildActivity(MosaicAudioPlayerActivity.class, DetailsScreenTest.tap(details, "Carillon audio")).setup().get();
        AppTestSupport.waitUntil(() -> "Playing".equals(text(player, R.id.operation_text)));
        // getCreatedFromResId names the drawable each background was inflated from, which tells
        // the enabled image from the disabled one.
        assertEquals(R.drawable.media_play_disabled, shadowOf(player.findViewById(R.id.audio_button_play).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.media_pause_enabled, shadowOf(player.findViewById(R.id.audio_button_pause).getBackground()).getCreatedFromResId());
        // Advancing the main looper 3 s runs the progress updates posted to it during that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((ProgressBar) player.findViewById(R.id.audio_progress_bar)).getProgress() > 0);
    }

    /** A video row opens the player; once the surface exists it plays, and a tap on the picture pauses it. */
    @Test
    public void videoPlayerPlaysAndPausesOnTap() {
        DetailsTCAttributeActivity details = DetailsScreenTest.open("Academy", DetailsScreenTest.ACADEMY);
        Intent intent = DetailsScreenTest.tap(details, "Tour");
        MosaicVideoPlayerActivity player = Robolectric.buildActivity(MosaicVideoPlayerActivity.class, intent).setup().get();
        // Before any surface exists, the title field reads Buffering.
        assertEquals("Buffering", text(player, R.id.video_name));
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface);
        // The fake holder keeps the callbacks the player registered, which surface then calls.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        surface(holder, true);
        // The label changes once the player has its surface and playback has begun.
        AppTestSupport.waitUntil(() -> !"Buffering".equals(text(player, R.id.video_name)));
        surface.performClick();
        // After the tap pauses playback, the label reads Playback ready.
        assertEquals("Playback ready", text(player, R.id.video_name));
    }

    /** Leaving the video screen destroys its surface; on return the new surface goes to the same player, which plays on from a tap. */
    @Test
    public void videoPlayerTakesTheNewSurfaceWhenTheScreenReturns() {
        DetailsTCAttributeActivity details = DetailsScreenTest.open("Academy", DetailsScreenTest.ACADEMY);
        // The controller is kept so the test can drive the lifecycle through stop and restart.
        ActivityController<MosaicVideoPlayerActivity> controller = Robolectric.buildActivity(MosaicVideoPlayerActivity.class, DetailsScreenTest.tap(details, "Tour")).setup();
        MosaicVideoPlayerActivity player = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.surface)).getFakeSurfaceHolder();
        surface(holder, true);
        AppTestSupport.waitUntil(() -> !"Buffering".equals(text(player, R.id.video_name)));
        // The label from the first playback is kept to compare after the screen returns.
        String name = text(player, R.id.video_name);
        controller.pause().stop();
        // The surface is destroyed while the screen is stopped, as it is when the user leaves.
        surface(holder, false);
        controller.restart().resume();
        // After resuming, the same activity must be registered again on the holder so it hears of
        // the new surface.
        assertTrue("the new surface is announced to the player", holder.getCallbacks().contains(player));
        surface(holder, true);
        player.findViewById(R.id.surface).performClick();
        // The label equals the one from before leaving, so the same playback continues.
        assertEquals(name, text(player, R.id.video_name));
    }

    /** A video whose address can't be opened: the player says so, cancels and closes, and its teardown doesn't stop the unprepared player. */
    @Test
    public void unreachableVideoClosesThePlayer() {
        DetailsTCAttributeActivity details = DetailsScreenTest.open("Academy", DetailsScreenTest.ACADEMY);
        Intent intent = DetailsScreenTest.tap(details, "Tour");
        // The data source is built from a context and the video's URI extra, so setting that
        // address on a shadow player throws the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(details, Uri.parse(intent.getStringExtra(MosaicVideoPlayerActivity.URI))), new IOException("unreachable"));
        // like the device's player, it rejects a call made in the wrong state
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The create listener applies to players created after it is set, so it is registered
        // before the activity builds its player.
        ActivityController<MosaicVideoPlayerActivity> controller = Robolectric.buildActivity(MosaicVideoPlayerActivity.class, intent).setup();
        // Surface creation makes the player try the address, which fails.
        surface(shadowOf((SurfaceView) controller.get().findViewById(R.id.surface)).getFakeSurfaceHolder(), true);
        assertTrue(controller.get().isFinishing());
        // The failure ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // With ASSERT behaviour, a stop on the unprepared player during teardown would fail the
        // test, so the full teardown passing shows it is skipped.
        controller.pause().stop().destroy();
    }

    /**
     * Calls every registered callback with created or destroyed for the same holder.
     */
    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        // Loops over a copy, so a callback that registers or removes itself while being called
        // does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }
}
