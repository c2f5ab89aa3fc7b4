/*
 * Lists four birthday songs and lets the user preview each one from raw resources through a single
 * shared MediaPlayer. setdata turns the title array into model_lesson rows, and the adapter's
 * getView styles each row by whether mp is playing and whether its index equals pos, the last song
 * started. The play button starts, stops or switches playback through playSong, whose completion
 * listener refreshes the list. Tapping a row elsewhere stops playback, stores the row index and an
 * audio flag in SharedPreferences, then opens the Ringdroid select and edit activities, but only
 * while ConnectionDetector reports a connection.
 */
package com.melbera.app.birthdaysongwithname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_List_of_songs extends AppCompatActivity {
    /**
     * Filled by setdata with one row per title, in title order, so row i matches title[i] and
     * song1[i].
     */
    ArrayList<model_lesson> List = new ArrayList<model_lesson>();
    MyCustomAdapter dataAdapter = null;
    ConnectionDetector cd;

    /*music*/

    private MediaPlayer mp;
    /**
     * Index of the row whose song was last started; it starts at 0 and is compared with each row's
     * position to decide which row shows the pause icon.
     */
    int pos;
    private ListView list_of_data;

    RelativeLayout rl_progress;

    /**
     * Indexed directly by row position in playSong, so its order and length must match title.
     */
    int song1[] = {R.raw.happy1, R.raw.happpy_bday1, R.raw.girl_wish1, R.raw.remix1};

    String[] title = {
            "Happy Birthday Song",
            "Bar Bar din ye aye",
            "Happy Birthday to you ",
            "Remix song of Happy Birthday"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_list);
        // Created empty so isPlaying() and release() work before any song is chosen.
        mp = new MediaPlayer();

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progressbar_main);

        // Replaced again inside checkInternet.
        cd = new ConnectionDetector(getApplicationContext());
        checkInternet();

        // Must run before setdata, which sets the adapter on list_of_data and would otherwise find
        // it null.
        setup_UI();

        setdata();


    }



    void checkInternet()
    {


        cd = new ConnectionDetector(getApplicationContext());


        // Only warns: the Ok button does nothing and the list is still built afterwards.
        if (!cd.isConnectingToInternet()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_List_of_songs.this);

            // Setting Dialog Title
            alertDialog.setTitle("Internet Connection Required");

            // Setting Dialog Message
            alertDialog.setMessage("Please connect to working Internet connection");

            // Setting "Ok" Button
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }
            });

            // Showing Alert Message
            alertDialog.show();
        }

    }

    private void loadRewardedVideoAd() {

    }



    void setup_UI() {
        list_of_data = (ListView) findViewById(R.id.listview);


    }



    /**
     * Each title becomes a model_lesson with only its title set; calling this again would append a
     * second set of rows to List.
     */
    void setdata() {
        for (String title1 : title) {
            model_lesson s = new model_lesson();
            s.setTitle(title1);

            List.add(s);


        }

        dataAdapter = new MyCustomAdapter(this, R.layout.layout_list_item, List);
        list_of_data.setAdapter(dataAdapter);
    }



    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {
        /**
         * Filled once in the constructor with List's elements, and getCount and getView read only
         * this list, so later changes to List do not reach the adapter.
         */
        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();


        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<model_lesson> Listdata) {
            super(context, textViewResourceId, Listdata);
            adapter_List.addAll(Listdata);

        }

        private class ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView imageView;
            ImageView btn_play;
            ImageView img_cell;
            ImageView eq_image;

        }

        @Override
        public int getCount() {
            // Four titles give four rows.
            return adapter_List.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));


            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row and ignores the recycled convertView, so styling and
            // listeners are rebuilt from scratch on every bind.
            convertView = vi.inflate(R.layout.layout_list_item, null);
            final ViewHolder holder = new ViewHolder();


            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgview);
            holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.img_cell = (ImageView) convertView.findViewById(R.id.img_cell);
            holder.eq_image = (ImageView) convertView.findViewById(R.id.eq_image);


            // When nothing is playing no styling is applied, so a row keeps the layout's defaults;
            // this is how rows reset after a refresh once playback has stopped or finished.
            if (mp.isPlaying()) {
                // Example: with song 2 playing and pos = 2, row 2 gets the pause icon, equalizer
                // and the #bf subtitle alpha, while every other row hides both images and uses the
                // lighter #b0 alpha.
                if (position == pos) {
                    holder.btn_play.setImageResource(R.drawable.l_pause);
                    holder.img_cell.setVisibility(View.VISIBLE);
                    holder.eq_image.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#bf000000"));
                } else {
                    holder.img_cell.setVisibility(View.INVISIBLE);
                    holder.eq_image.setVisibility(View.INVISIBLE);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#b0000000"));
                }
            }

            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three cases: nothing playing starts this row; this row playing stops it;
                    // another row playing switches to this one.
                    if (!mp.isPlaying()) {
                        // playSong does not read pos, so pos can be updated afterwards.
                        playSong(position);
                        pos = position;

                        holder.img_cell.setVisibility(View.VISIBLE);
                        holder.eq_image.setVisibility(View.VISIBLE);
                        holder.btn_play.setImageResource(R.drawable.l_pause);
                        holder.img_cell.setVisibility(View.VISIBLE);

                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#bf000000"));
                    } else {
                        // Stopping leaves mp in the stopped state, where isPlaying is false, so
                        // the next press on any row goes through playSong, which releases it.
                        if (position == pos) {
                            holder.btn_play.setImageResource(R.drawable.l_play);
                            holder.img_cell.setVisibility(View.INVISIBLE);
                            holder.eq_image.setVisibility(View.INVISIBLE);
                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#b0000000"));
                            pos = position;
                            mp.stop();
                        } else {
                            // The refresh lets the previously playing row be redrawn; rows are
                            // rebound on a later layout pass, by which time the new song is
                            // playing and pos points here, so only this row keeps the highlight.
                            dataAdapter.notifyDataSetChanged();
                            playSong(position);
                            pos = position;
                            holder.img_cell.setVisibility(View.VISIBLE);
                            holder.eq_image.setVisibility(View.VISIBLE);
                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#bf000000"));
                        }


                    }
                }
            });

            holder.title.setText(adapter_List.get(position).getTitle());


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a song is blocked while offline; the same dialog as checkInternet is
                    // shown instead.
                    if (cd.isConnectingToInternet()) {
                        // Stops the preview before leaving this screen.
                        mp.stop();
                        SharedPreferences sharedPreferences = getSharedPreferences("file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // commit writes synchronously, so "audio" in "file" and "position" in
                        // "Login" are stored before the activities below start.
                        editor.putString("audio", "2");
                        editor.commit();

                        SharedPreferences file1 = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor mylogin = file1.edit();
                        mylogin.putString("position", String.valueOf(position));
                        mylogin.commit();

                        // Two activities are launched one after another; the editor launch is
                        // wrapped so that a failure only logs.
                        startActivity(new Intent(Activity_List_of_songs.this, RingdroidSelectActivity.class));

                        try {
                            // The editor is addressed by explicit class name, with the "record"
                            // URI and the was_get_content_intent flag as its input; request code 1
                            // identifies the result.
                            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
                            intent.putExtra("was_get_content_intent", true);
                            intent.setClassName("com.melbera.app.birthdaysongwithname", "com.melbera.app.birthdaysongwithname.RingdroidEditActivity");
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            Log.e("Ringdroid", "Couldn't start editor");
                        }


                    } else {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_List_of_songs.this);

                        // Setting Dialog Title
                        alertDialog.setTitle("Internet Connection Required");

                        // Setting Dialog Message
                        alertDialog.setMessage("Please connect to working Internet connection");

                        // Setting "Ok" Button
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });


                        // Showing Alert Message
                        alertDialog.show();
                    }

                }
            });


            return convertView;


        }
    }

    /**
     * Replaces the shared player with a fresh one for song1[position]; position must be below
     * song1.length (4), which matches the four entries in title. The old instance is released
     * first.
     */
    public void playSong(int position) {

        // The old player is unusable after release, so the field is reassigned straight away.
        mp.release();
        // MediaPlayer.create returns an already prepared player, which is why start can follow
        // with no prepare call.
        mp = MediaPlayer.create(this,song1[position]);
        mp.start();

        // The listener's mp parameter shadows the field; it is the player that finished.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // Rows are rebound after playback ends, when isPlaying is false, so no row keeps
                // the pause icon or equalizer.
                dataAdapter.notifyDataSetChanged();


            }
        });

    }

    @Override
    public void onDestroy() {
        // Runs on the last player only.
        super.onDestroy();
        // Earlier players were released in playSong; this releases the current one.
        mp.release();
    }

}
