/*
 * Robolectric tests for the song list screen: its four rows, the play button that toggles and
 * switches one shared MediaPlayer, the offline warning, and a tap that saves the choice in prefs
 * and opens the record and select screens. Each test builds a fresh activity through start(). Rows
 * are read through row(), which drains the main looper first so redraws posted after a click are
 * applied. The player is read from the activity's private mp field. A fake media info provider
 * gives every source a one-second length, so the end-of-song redraw can be reached by advancing
 * the clock.
 */
package com.melbera.app.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListOfSongsTest {

    /** The device's player: every song lasts a second. */
    @Before
    public void player() {
        // The shadow player needs a MediaInfo for each source to prepare. 1000 ms with no
        // preparation delay makes each song finish after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static View row(ListView list, int position) {
        // getChildAt counts laid-out children, so a position matches a row only while all rows fit
        // on the test screen.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    static int drawn(View row) {
        // Compares the icon by the resource id its drawable was created from, since two Drawables
        // cannot be compared directly.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    private Activity_List_of_songs start() {
        return Robolectric.buildActivity(Activity_List_of_songs.class).setup().get();
    }

    private void assertPlays(Activity_List_of_songs activity, int raw) {
        // mp is read by reflection each time because the activity replaces it when switching
        // songs, as the later END assertion on the first player shows.
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
        assertTrue(mp.isPlaying());
        assertEquals(raw, shadowOf(mp).getSourceResId());
    }

    @Test
    public void listShowsTheFourSongs() {
        ListView list = start().findViewById(R.id.listview);
        String[] titles = {"Happy Birthday Song", "Bar Bar din ye aye", "Happy Birthday to you ",
                "Remix song of Happy Birthday"};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
            assertEquals(R.drawable.l_play, drawn(row(list, i)));
        }
    }

    @Test
    public void playStopsSwitchesAndRedrawsAtTheEnd() {
        Activity_List_of_songs activity = start();
        ListView list = activity.findViewById(R.id.listview);

        row(list, 0).findViewById(R.id.btn_play).performClick();
        assertPlays(activity, R.raw.happy1);
        assertEquals(R.drawable.l_pause, drawn(row(list, 0)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.eq_image).getVisibility());

        // A second tap on the playing row stops playback and sets the icon back to play.
        row(list, 0).findViewById(R.id.btn_play).performClick();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).isPlaying());
        assertEquals(R.drawable.l_play, drawn(row(list, 0)));

        row(list, 0).findViewById(R.id.btn_play).performClick();
        MediaPlayer first = ReflectionHelpers.getField(activity, "mp");
        // Tapping another row while one plays must release the first player (state END), reset row
        // 0's icon and hide its img_cell.
        row(list, 2).findViewById(R.id.btn_play).performClick();
        assertPlays(activity, R.raw.girl_wish1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.l_play, drawn(row(list, 0)));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.img_cell).getVisibility());
        assertEquals(R.drawable.l_pause, drawn(row(list, 2)));

        // Advancing two seconds passes the one-second song length, so the completion handling runs
        // and row 2 is redrawn as idle.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(R.drawable.l_play, drawn(row(list, 2)));
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.img_cell).getVisibility());
    }

    @Test
    public void offlineWarnsAtStartAndOnATap() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report offline, so the warning shows
        // as soon as the activity is created.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity_List_of_songs activity = start();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Internet Connection Required", shadowOf(warning).getTitle().toString());
        // Dismissing the first warning lets the next assertions tell a new dialog apart from the
        // old one.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        row(activity.findViewById(R.id.listview), 1).performClick();
        assertNotSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // While offline, a tap shows the warning again and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnlineStoresTheChoiceAndOpensTheRecordScreen() {
        Activity_List_of_songs activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        row(activity.findViewById(R.id.listview), 3).performClick();

        // Row 3 stores position "3", its index, and audio "2". openMerge appends the audio value
        // to "file", giving the key file2 that the merge reads.
        assertEquals("2", activity.getSharedPreferences("file", 0).getString("audio", null));
        assertEquals("3", activity.getSharedPreferences("Login", 0).getString("position", null));
        // getNextStartedActivity returns intents in the order they were started, so the record
        // screen is started before the select screen.
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, record.getAction());
        assertEquals("record", record.getDataString());
        assertTrue(record.getBooleanExtra("was_get_content_intent", false));
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidSelectActivity.class.getName(), select.getComponent().getClassName());
    }
}
