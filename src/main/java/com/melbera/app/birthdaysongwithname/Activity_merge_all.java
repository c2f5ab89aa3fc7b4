/*
 * Merges a user's voice recording between two halves of a bundled birthday song, then lists the
 * merged audio files for playback and sharing. On creation it reads the recording path and a song
 * index from shared preferences, picks that song's pair of raw parts and runs MergeTask. MergeTask
 * copies both parts to external storage, joins part one, the recording and part two with
 * mp4parser, and adds the new file to List. Finished merges show in the first list, driven by
 * MyCustomAdapter and the one shared MediaPlayer. The other songs show in the second list, where
 * each create button swaps in that song's parts and reruns MergeTask. After each merge a rating
 * dialog may be scheduled, based on counters kept through Utils.
 */
package com.melbera.app.birthdaysongwithname;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Activity_merge_all extends AppCompatActivity {

    /**
     * Rating-prompt counter mirrored from the dialog_count preference; rateUs reloads it and the
     * rate button in showDialog raises and saves it.
     */
    int dialogCount;

    private InterstitialAd mInterstitialAd;

    /**
     * Merged results shown by MyCustomAdapter, where each entry's des holds its output file path;
     * every successful merge appends one entry.
     */
    ArrayList<model_lesson> List = new ArrayList<>();
   /**
    * Songs not yet merged, each holding a title and two raw resource ids; entries are removed as
    * the user merges them.
    */
   ArrayList<model_lesson> List1 = new ArrayList<>();

    private ListView list_of_data,list_of_data_all;
    MyCustomAdapter dataAdapter = null;
    MyCustomAdapter1 dataAdapter1 = null;
    /**
     * recordpath is the user's recording from the file preferences (empty if none); position is
     * the chosen song index as a string, defaulting to "1"; m_song1 and m_song2 are the copied
     * part paths set by MergeTask.
     */
    String recordpath = "", position = "",m_song1,m_song2;
    private MediaPlayer mp;
    /**
     * Path of the most recent merge output, a timestamped .m4a file in the external storage root.
     */
    public static String outputFilePath = "";
    /**
     * pos is the results-list index last started or stopped; getView compares each row's index
     * with it to highlight the playing row.
     */
    int pos,num;
    /**
     * song1, song2 and title are parallel arrays indexed by song number, so they must stay the
     * same length; song1 entries are played before the recording and song2 entries after it.
     */
    int song1[] = {R.raw.happy1, R.raw.happpy_bday1, R.raw.girl_wish1,R.raw.remix1};
    int song2[] = {R.raw.happy2, R.raw.happpy_bday2, R.raw.girl_wish2,R.raw.remix2};

    String title[] = {"Happy Birthday Song","Bar Bar din ye aye","Happy Birthday to you ","Remix song of Happy Birthday"};
    RelativeLayout rl_progress;
    /**
     * Raw resource ids read by the next MergeTask run, with title1 as the title given to its
     * result.
     */
    int song_part1,song_part2;
    String title1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_all);
        ShowFullAds();
        rl_progress =  (RelativeLayout)findViewById(R.id.rl_progressbar_main);
        mp = new MediaPlayer();
        recordpath = getSharedPreferences("file", MODE_PRIVATE).getString("file2", "");
        position = getSharedPreferences("Login", MODE_PRIVATE).getString("position", "1");

        // Generate list View from ArrayList
        list_of_data = (ListView) findViewById(R.id.listview);
        list_of_data_all = (ListView) findViewById(R.id.listview_all);
        // setdata runs before song_part1 and song_part2 are set, but it reads only position, so the
        // order is harmless.
        setdata();
        // position must parse to an index from 0 to 3, or parseInt or the array access throws
        // here; the default "1" selects happpy_bday1 and happpy_bday2.
        song_part1 = song1[Integer.parseInt(position)];
        song_part2 = song2[Integer.parseInt(position)];

        title1 = title[Integer.parseInt(position)];
        new MergeTask().execute();
    }

    /* *
     * To show Admob Full size Ads
     * */
    public void ShowFullAds() {
        // Starts an interstitial load; the listener shows the ad as soon as it arrives, with no
        // user action needed.
        mInterstitialAd = new InterstitialAd(Activity_merge_all.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // Calling this before the ad has loaded does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Copies a raw resource to path in 1 KB chunks, overwriting any file there. Both streams are
     * closed even if opening the file, a read or a write fails.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = null;
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            out = new FileOutputStream(path);
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            if (out != null)
                out.close();
        }
    }

    // method to play the song at the given path
    public void playSong(String path) {
        // MediaPlayer.create returns a new player, so the old one is released here; the last one
        // is released in onDestroy.
        mp.release();
        mp = MediaPlayer.create(Activity_merge_all.this, Uri.parse(path));
        mp.start();
        // When playback ends the results list is redrawn, and with the player no longer playing
        // getView draws each row without the playing highlight.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    //on destroying activity
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last player made by playSong, or the one made in onCreate.
        mp.release();

    }

    //on resuming activity
    @Override
    protected void onResume() {
        super.onResume();
    }

    //copies the selected song parts to storage and merges them with the recording
    public class MergeTask extends AsyncTask<String, String, String> {

        /**
         * Set when the merge throws, so onPostExecute can report it on the UI thread.
         */
        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rl_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            // With an empty position the copy is skipped; on a first run m_song1 is then still
            // null, so the merge below is skipped too.
            if (!position.equals("")){
                //copying song files to sdcard
                int mSongs[] = {song_part1,song_part2};

                for (int i = 0; i < mSongs.length; i++) {
                    try {
                        // Each part is written as 0.m4a or 1.m4a in the Birthdaysongs folder,
                        // replacing the copies from earlier runs.
                        String path = Environment.getExternalStorageDirectory() + "/Birthdaysongs";
                        File songsDirectory = new File(path);
                        // mkdirs returns false when the folder already exists, so isDirectory
                        // covers that case; if neither holds, the part is not copied and its path
                        // field keeps its old value.
                        if (songsDirectory.mkdirs() || songsDirectory.isDirectory()) {
                            CopyRAWtoSDCard(mSongs[i], path + File.separator + i + ".m4a");
                            if (i == 0)
                                m_song1 = songsDirectory.getAbsolutePath() + "/" + i + ".m4a";
                            else
                                m_song2 = songsDirectory.getAbsolutePath() + "/" + i + ".m4a";
                        }

                    }catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy of either part nulls m_song1, which makes the check below
                        // skip the merge.
                        m_song1 = null;
                    }
                }
            }


                    // Needs both parts copied and a real recording; otherwise a toast shows,
                    // posted to the UI thread because this runs in the background.
                    if (m_song1 != null && !m_song1.equals("") && !recordpath.equals("") && !recordpath.equals("Record audio")) {
                        try {
                             // The array order sets the playback order: part one, then the
                             // recording, then part two.
                             Movie[] inMovies = new Movie[] { MovieCreator.build(m_song1),MovieCreator.build(recordpath),
                            MovieCreator.build(m_song2)};

                            List<Track> videoTracks = new LinkedList<Track>();
                            List<Track> audioTracks = new LinkedList<Track>();
                            // Tracks are sorted by handler type, soun for sound and vide for
                            // video; tracks with any other handler are left out.
                            for (Movie m : inMovies) {
                                for (Track t : m.getTracks()) {
                                    if (t.getHandler().equals("soun")) {
                                        audioTracks.add(t);
                                    }
                                    if (t.getHandler().equals("vide")) {
                                        videoTracks.add(t);
                                    }
                                }
                            }

                            Movie result = new Movie();

                            // AppendTrack joins the tracks end to end, so all sound tracks must
                            // share a compatible format or the build throws, which is logged
                            // below and reported to the user when the task ends.
                            if (audioTracks.size() > 0) {
                                result.addTrack(new AppendTrack(audioTracks
                                        .toArray(new Track[audioTracks.size()])));
                            }
                            if (videoTracks.size() > 0) {
                                result.addTrack(new AppendTrack(videoTracks
                                        .toArray(new Track[videoTracks.size()])));
                            }
                            // Builds the MP4 container in memory; writeContainer then streams it
                            // to the file's channel.
                            Container out = new DefaultMp4Builder().build(result);

                            outputFilePath = Environment.getExternalStorageDirectory() + "/" +
                                    System.currentTimeMillis() + ".m4a";
                            FileOutputStream fos = new FileOutputStream(new File(outputFilePath));
                            out.writeContainer(fos.getChannel());
                            fos.close();
                            // The result entry stores only the title and output path, since it is
                            // played and shared from the file.
                            model_lesson m = new model_lesson();
                            m.setTitle(title1);
                            m.setDes(outputFilePath);
                            List.add(m);
                        }catch (Exception e){
                            Log.d("edddd",String.valueOf(e));
                            failure = true;
                        }
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Activity_merge_all.this,"something wrong",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background work; a new adapter is built each time
            // because MyCustomAdapter copies List when constructed and sees no later additions.
            rl_progress.setVisibility(View.INVISIBLE);
            if (failure)
                Toast.makeText(Activity_merge_all.this,"something wrong",Toast.LENGTH_SHORT).show();
            dataAdapter = new MyCustomAdapter(Activity_merge_all.this, R.layout.layout_list_item, List);
            list_of_data.setAdapter(dataAdapter);
            rateUs();
        }
    }

    /**
     * Fills List1 with every song except the one at position, so the second list offers only the
     * songs not yet merged, then attaches its adapter; position must already hold a parsable
     * index.
     */
    void setdata(){

        for (int i =0;i<title.length;i++){
            if (i != Integer.parseInt(position)) {
                model_lesson m = new model_lesson();
                m.setTitle(title[i]);
                m.setSong1(song1[i]);
                m.setSong2(song2[i]);
                List1.add(m);
            }
        }
        dataAdapter1 = new MyCustomAdapter1(Activity_merge_all.this, R.layout.layout_list_item, List1);
        list_of_data_all.setAdapter(dataAdapter1);

    }

    //custom adapter to manage listview items
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        /**
         * Copy of the list passed in; getCount and getView read only this copy.
         */
        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<model_lesson> Listdata) {
            super(context, textViewResourceId, Listdata);
            this.adapter_List.addAll(Listdata);
        }

        private class ViewHolder {
            TextView title,subtitle;
            ImageView share,btn_play,imageView,img_cell;
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a fresh row on each call instead of reusing convertView, so no listener or
            // visibility state carries over from a recycled row.
            convertView = inflater.inflate(R.layout.layout_list_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgview);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.img_cell = (ImageView) convertView.findViewById(R.id.img_cell);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.share.setVisibility(View.INVISIBLE);



            // While the shared player plays, the row whose index equals pos gets the highlighted
            // look; when nothing plays, the row keeps its inflated look with share hidden.
            if (mp.isPlaying()) {
                if (position == pos) {
                    holder.btn_play.setImageResource(R.drawable.l_pause);
                    holder.share.setVisibility(View.VISIBLE);
                    holder.img_cell.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#bf000000"));

                } else {

                    holder.img_cell.setVisibility(View.INVISIBLE);
                    holder.share.setVisibility(View.INVISIBLE);

                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#b0000000"));
                }
            }
            //on play button clicked
            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three cases: with nothing playing, this row's file starts; tapping the
                    // playing row stops it; tapping another row while one plays asks the list to
                    // redraw and switches playback to this row.
                    if (!mp.isPlaying()) {
                        playSong(adapter_List.get(position).getDes());
                        pos = position;
                        holder.img_cell.setVisibility(View.VISIBLE);
                        holder.share.setVisibility(View.VISIBLE);
                        holder.btn_play.setImageResource(R.drawable.l_pause);
                        holder.img_cell.setVisibility(View.VISIBLE);

                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#bf000000"));


                    } else if (position == pos) {
                        holder.btn_play.setImageResource(R.drawable.l_play);
                        holder.img_cell.setVisibility(View.INVISIBLE);
                        holder.share.setVisibility(View.INVISIBLE);

                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));

                        pos = position;
                        // stop leaves the player stopped but not released; playSong releases it
                        // before the next start.
                        mp.stop();

                    } else {
                        dataAdapter.notifyDataSetChanged();
                        playSong(adapter_List.get(position).getDes());
                        pos = position;
                        holder.img_cell.setVisibility(View.VISIBLE);
                        holder.share.setVisibility(View.VISIBLE);

                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#bf000000"));


                    }
                }
            });

            //on share click
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rl_progress.setVisibility(View.INVISIBLE);
                    Uri uri = Uri.parse("file://" + new File(adapter_List.get(position).getDes()).getAbsolutePath());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Any audio type, so that every audio app's filter matches; a chooser is
                    // shown so the user picks the target app.
                    share.setType("audio/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share audio File"));
                }
            });
            holder.title.setText(adapter_List.get(position).getTitle());
            return convertView;
        }
    }

   //custom adapter to manage listview items
    private class MyCustomAdapter1 extends ArrayAdapter<model_lesson> {

        /**
         * Copy of the list passed in; getCount and getView read only this copy.
         */
        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();

        public MyCustomAdapter1(Context context, int textViewResourceId,
                               ArrayList<model_lesson> Listdata) {
            super(context, textViewResourceId, Listdata);
            this.adapter_List.addAll(Listdata);
        }

        private class ViewHolder {
            TextView title;
            Button create;
            ImageView btn_play,imageView;
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgview);
            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.create = (Button) convertView.findViewById(R.id.btn_create);
            // The play button is hidden on these rows, so create is the only action.
            holder.btn_play.setVisibility(View.INVISIBLE);



            if (mp.isPlaying()) {
                if (position == pos) {
                    holder.btn_play.setImageResource(R.drawable.l_pause);

                }
            }

            holder.title.setText(adapter_List.get(position).getTitle());
            holder.create.setVisibility(View.VISIBLE);

            holder.create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the tapped song's parts and title into the fields MergeTask reads, so
                    // this must happen before execute.
                    song_part1 = adapter_List.get(position).getSong1();
                    song_part2 = adapter_List.get(position).getSong2();
                    title1 = adapter_List.get(position).getTitle();

                    // The song leaves List1 and a new adapter is built, since the old adapter's
                    // copy would still hold it; the values above were read from that copy first.
                    List1.remove(position);
                    dataAdapter1 = new MyCustomAdapter1(Activity_merge_all.this, R.layout.layout_list_item, List1);
                    list_of_data_all.setAdapter(dataAdapter1);

                    new MergeTask().execute();
                }
            });

            return convertView;
        }
    }

    public void showDialog() {

        // Full-screen translucent rating dialog; it cannot be cancelled by back or outside taps,
        // so only its three options close it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Multiplying by 1.0 keeps the full screen size.
        int height = (int) (displaymetrics.heightPixels * 1.0);
        int width = (int) (displaymetrics.widthPixels * 1.0);

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.rate_dialog);

        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindlater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);

        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_splash);
        img.setAnimation(startAnimation);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoStore();
                // Rating raises dialog_count and sets isRated, so later rateUs calls keep cycling
                // the counter.
                dialogCount++;
                Utils.setPref(Activity_merge_all.this, "dialog_count", dialogCount);
                Utils.setBoolPref(Activity_merge_all.this, "isRated", true);
                dialog.dismiss();

            }
        });

        remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind later clears the static Utils.dialog flag, so showDialog shows nothing
                // while that flag stays false, and it resets the counter to 1.
                Utils.dialog = false;
                Utils.setBoolPref(Activity_merge_all.this, "isRated", false);
                Utils.setPref(Activity_merge_all.this, "dialog_count", 1);
                dialog.cancel();

            }
        });

        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No thanks sets the not-rated state with counter 1, then loads another
                // interstitial.
                Utils.setBoolPref(Activity_merge_all.this, "isRated", false);
                Utils.setPref(Activity_merge_all.this, "dialog_count", 1);
                dialog.cancel();
                ShowFullAds();

            }
        });

        if (Utils.dialog) {
            dialog.show();
        }
    }

    public void gotoStore() {
        try {
            // The market URI opens the store page for this package; the catch covers devices with
            // no app to handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(Activity_merge_all.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Schedules the rating dialog 3 seconds ahead whenever dialog_count is 1, which is also its
     * default. When the user has rated, each call raises the counter and wraps 6 back to 1: a
     * stored 5 becomes 6 and is saved as 1, so the next call schedules the dialog again.
     */
    private void rateUs() {

        dialogCount = Utils.getPref(this, "dialog_count");

        if (dialogCount == 1 && !isFinishing()) {
            new Handler().postDelayed(new RateDialogRunnable(), 3000);
        }

        boolean isRated = Utils.getBoolPref(this, "isRated");

        if (isRated) {

            dialogCount++;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            Utils.setPref(this, "dialog_count", dialogCount);

        }
    }

    /**
     * isFinishing is checked again when the runnable runs, since the activity may close during the
     * 3 second delay.
     */
    class RateDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                showDialog();
            }
        }
    }

}
