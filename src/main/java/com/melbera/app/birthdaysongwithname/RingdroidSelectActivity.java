package com.melbera.app.birthdaysongwithname;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the earlier recordings by file name; it lies under the record screen, and picking a
 * recording goes on to the merge as a new one does.
 */
public class RingdroidSelectActivity extends AppCompatActivity {

    /**
     * Backs the adapter; refilled on each resume, and click positions index into it.
     */
    ArrayList<String> List = new ArrayList<String>();
    private ListView list_of_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_recording);
        list_of_data = (ListView) findViewById(R.id.listview);
        list_of_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes List as last sorted, so the path matches the name shown.
                openMerge(RingdroidSelectActivity.this,
                        new File(recordingsDir(), List.get(position)).getAbsolutePath());
            }
        });
    }

    // The folder is read each time the screen shows, so a new recording appears.
    @Override
    protected void onResume() {
        super.onResume();
        List.clear();
        // list() gives null when the folder is missing or unreadable; the list then stays empty.
        String[] names = recordingsDir().list();
        if (names != null) {
            // For names made by startRecording, this puts the oldest first.
            Arrays.sort(names);
            List.addAll(Arrays.asList(names));
        }
        // A new adapter over the refilled List redraws the rows.
        list_of_data.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, List));
    }

    /**
     * The recordings' own folder, apart from the 0.m4a and 1.m4a song parts that
     * Activity_merge_all copies into Birthdaysongs.
     */
    static File recordingsDir() {
        return new File(Environment.getExternalStorageDirectory() + "/Birthdaysongs/recordings");
    }

    /**
     * Stores path in prefs "file" under "file" + the "audio" value, where Activity_merge_all reads
     * the recording, and opens the merge.
     */
    static void openMerge(Activity activity, String path) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("file", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With "audio" set to "2" the key is "file2"; with no "audio" value it is plain "file".
        editor.putString("file" + sharedPreferences.getString("audio", ""), path);
        // commit() writes at once, so the merge screen finds the path when it starts.
        editor.commit();
        activity.startActivity(new Intent(activity, Activity_merge_all.class));
    }
}
