/*
 * Robolectric tests for the record and select screens: recording with one button, releasing the
 * recorder on pause, and picking an earlier recording from the folder list. Each test starts from
 * the intents the song list sends on a tap. The screens therefore run with the same intent and the
 * same prefs, including audio, that the app gives them. Both paths end in assertOpensTheMergeWith,
 * which checks the path saved under file2 and that Activity_merge_all was started.
 */
package com.melbera.app.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** Taps the first song on the list and returns the intents it sends: record screen, then select screen. */
    private Intent[] chooseASong() {
        Activity list = Robolectric.buildActivity(Activity_List_of_songs.class).setup().get();
        ListOfSongsTest.row(list.findViewById(R.id.listview), 0).performClick();
        return new Intent[] {shadowOf(list).getNextStartedActivity(), shadowOf(list).getNextStartedActivity()};
    }

    private static void assertOpensTheMergeWith(Activity activity, String recording) {
        // The key is file2, so the tap on row 0 must leave audio at "2".
        assertEquals(recording, activity.getSharedPreferences("file", 0).getString("file2", null));
        assertEquals(Activity_merge_all.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordThenStopOpensTheMergeWithTheRecording() {
        Activity record = Robolectric.buildActivity(RingdroidEditActivity.class, chooseASong()[0]).setup().get();
        Button button = record.findViewById(R.id.record);

        button.performClick();
        // The recorder is read by reflection after the first tap, because it exists only while
        // recording.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals("Stop", button.getText().toString());

        button.performClick();
        // The test keeps the shadow taken before the stop, so it can still see the released state
        // after the field is set to null.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The file goes into recordingsDir, the folder the select screen lists.
        assertEquals(RingdroidSelectActivity.recordingsDir(), new File(recorder.getOutputPath()).getParentFile());
        assertOpensTheMergeWith(record, recorder.getOutputPath());
        assertTrue(record.isFinishing());
    }

    @Test
    public void leavingWhileRecordingReleasesTheRecorder() {
        ActivityController<RingdroidEditActivity> controller =
                Robolectric.buildActivity(RingdroidEditActivity.class, chooseASong()[0]).setup();
        controller.get().findViewById(R.id.record).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(controller.get(), "recorder");

        // pause() runs onPause, which must release a recorder that is still running.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void pickingAnEarlierRecordingOpensTheMergeWithIt() throws Exception {
        Intent select = chooseASong()[1];
        File dir = RingdroidSelectActivity.recordingsDir();
        dir.mkdirs();
        // Empty files are enough because the select screen lists names only, sorted so that
        // 200.m4a comes second.
        new File(dir, "100.m4a").createNewFile();
        new File(dir, "200.m4a").createNewFile();
        ActivityController<RingdroidSelectActivity> controller =
                Robolectric.buildActivity(RingdroidSelectActivity.class, select).setup();
        ListView list = controller.get().findViewById(R.id.listview);

        assertEquals(2, list.getAdapter().getCount());
        // The row view is cast straight to TextView because simple_list_item_1 is a single
        // TextView.
        assertEquals("200.m4a", ((TextView) ListOfSongsTest.row(list, 1)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertOpensTheMergeWith(controller.get(), new File(dir, "200.m4a").getAbsolutePath());

        new File(dir, "300.m4a").createNewFile();
        // pause then resume runs onResume again, which rereads the folder and picks up 300.m4a.
        controller.pause().resume();
        assertEquals(3, list.getAdapter().getCount());
    }
}
