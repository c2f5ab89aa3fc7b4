/*
 * Robolectric tests for Activity_merge_all. The screen joins the chosen song's first raw part, the
 * user's recording and the song's second part into one file. It also lists made songs, offers the
 * other songs, plays and shares a made song, and shows a rating dialog driven by a counter.
 * start() writes the prefs that the list and record screens leave, builds the activity and drains
 * the main looper so the merge's result is shown. setUp runs background work on the calling
 * thread, so the output file at Activity_merge_all.outputFilePath exists once start() returns, and
 * its length can be measured with mp4parser.
 */
package com.melbera.app.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each source gets a one-second length so the shadow player can prepare and play made
        // songs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The merge's background work runs in line; its end still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the merge as the list and the record screen leave the prefs. */
    private Activity_merge_all start(String position, String recording) {
        // audio "2" picks the key file2, the same key RingdroidSelectActivity.openMerge writes for
        // that audio value.
        context.getSharedPreferences("file", 0).edit().putString("audio", "2").putString("file2", recording).commit();
        // position is the list row whose song is merged; "0" gives Happy Birthday Song in the
        // tests below.
        context.getSharedPreferences("Login", 0).edit().putString("position", position).commit();
        Activity_merge_all activity = Robolectric.buildActivity(Activity_merge_all.class).setup().get();
        // The merge's end is posted to the main looper, so the looper must be idled before the
        // views show the result.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A recording in the raw parts' format. */
    private String recording() throws Exception {
        // Uses raw remix1 as the recording, so its format matches the song parts the join puts it
        // between.
        File file = new File(context.getCacheDir(), "name.m4a");
        try (InputStream in = context.getResources().openRawResource(R.raw.remix1)) {
            // Files.copy without options throws if name.m4a already exists, so each test calls
            // this at most once.
            Files.copy(in, file.toPath());
        }
        return file.getAbsolutePath();
    }

    private static double seconds(String path) throws Exception {
        Track track = MovieCreator.build(path).getTracks().get(0);
        // Duration divided by timescale gives seconds, e.g. 88200 units at a timescale of 44100 is
        // 2.0 s.
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }

    private static String title(ListView list, int position) {
        return ((TextView) ListOfSongsTest.row(list, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void mergeJoinsPartOneTheRecordingAndPartTwo() throws Exception {
        String recording = recording();
        Activity_merge_all activity = start("0", recording);
        ListView made = activity.findViewById(R.id.listview);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_progressbar_main).getVisibility());
        assertEquals(1, made.getAdapter().getCount());
        assertEquals("Happy Birthday Song", title(made, 0));
        List<Track> tracks = MovieCreator.build(Activity_merge_all.outputFilePath).getTracks();
        assertEquals(1, tracks.size());
        // "soun" is the MP4 handler type for sound, so the result holds exactly one audio track.
        assertEquals("soun", tracks.get(0).getHandler());
        String parts = Environment.getExternalStorageDirectory() + "/Birthdaysongs/";
        // The result must last as long as its three parts together, within 1024/44100 s (about 23
        // ms), the length of one AAC frame at 44.1 kHz.
        assertEquals(seconds(parts + "0.m4a") + seconds(recording) + seconds(parts + "1.m4a"),
                seconds(Activity_merge_all.outputFilePath), 1024 / 44100.0);
    }

    @Test
    public void noRecordingMakesNoSong() {
        // With "Record audio" under file2, the screen makes no song: it shows a toast and leaves
        // the made list empty.
        Activity_merge_all activity = start("1", "Record audio");

        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void madeSongPlaysSharesAndIsMadeAgainWithAnotherSong() throws Exception {
        Activity_merge_all activity = start("0", recording());
        ListView made = activity.findViewById(R.id.listview);
        ListView others = activity.findViewById(R.id.listview_all);
        // Kept so the test can show that a second merge writes a new file instead of overwriting
        // this one.
        String first = Activity_merge_all.outputFilePath;

        View song = ListOfSongsTest.row(made, 0);
        song.findViewById(R.id.btn_play).performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).isPlaying());
        // The share button shows only while the song plays and hides again when it stops.
        assertEquals(View.VISIBLE, song.findViewById(R.id.share).getVisibility());
        song.findViewById(R.id.share).performClick();
        // The share tap starts a wrapping intent whose EXTRA_INTENT is the ACTION_SEND carrying
        // the made file's file URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.fromFile(new File(first)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        song.findViewById(R.id.btn_play).performClick();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).isPlaying());
        assertEquals(View.INVISIBLE, song.findViewById(R.id.share).getVisibility());

        // The other list holds the three songs not yet made, so index 1 is Happy Birthday to you.
        assertEquals(3, others.getAdapter().getCount());
        assertEquals("Happy Birthday to you ", title(others, 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListOfSongsTest.row(others, 1).findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();

        // After the second merge that song moves from the other list to the made list: two are
        // made, two remain, and Remix shifts to index 1.
        assertEquals(2, made.getAdapter().getCount());
        assertEquals("Happy Birthday to you ", title(made, 1));
        assertNotEquals(first, Activity_merge_all.outputFilePath);
        assertTrue(new File(Activity_merge_all.outputFilePath).length() > 0);
        assertEquals(2, others.getAdapter().getCount());
        assertEquals("Remix song of Happy Birthday", title(others, 1));
    }

    @Test
    public void rateDialogShowsAtOneAndRateOpensTheStore() {
        // Starting from 1, start() raises the counter to 2 at once, but the dialog appears only
        // after a delay.
        Utils.setPref(context, "dialog_count", 1);
        Utils.setBoolPref(context, "isRated", true);
        Activity_merge_all activity = start("1", "Record audio");
        assertEquals(2, Utils.getPref(context, "dialog_count"));
        assertNull(ShadowDialog.getLatestDialog());

        // Three seconds of looper time bring up the delayed rate dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate).performClick();

        assertFalse(rate.isShowing());
        assertEquals("market://details?id=com.melbera.app.birthdaysongwithname",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The rate tap also raises the counter, from 2 to 3.
        assertEquals(3, Utils.getPref(context, "dialog_count"));
    }

    @Test
    public void ratedCountWrapsFromSixToOneWithoutTheDialog() {
        // Starting from 5, the counter ends at 1, and the delay passes with no dialog shown.
        Utils.setPref(context, "dialog_count", 5);
        Utils.setBoolPref(context, "isRated", true);
        start("1", "Record audio");

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, Utils.getPref(context, "dialog_count"));
    }
}
