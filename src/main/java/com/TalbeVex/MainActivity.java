/*
 * Plays one of ten bundled lullabies at a time, with a sleep timer that releases the player when
 * it runs out, a volume slider, ads, and exit and rating dialogs. The index count picks the same
 * slot in arrayMusic and backgroundImage, so choosing from the list or stepping with forward and
 * back changes both the sound and the screen background. playMusicMethod switches between creating
 * a new MediaPlayer and releasing it; on start it runs a default 30-minute countdown through
 * startTime unless a timer is already running. Choosing a duration in the timing dialog replaces
 * that timer. Each tick loops the current track and shows the remaining time, and the finish
 * releases the player, with timer, isPlaying and isPaused shared by all these paths.
 */
package com.TalbeVex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Index of the current track in arrayMusic, backgroundImage and items; the wrap-around in
     * onClick keeps it in 0..9 for forward and back.
     */
    int count=0;
    /**
     * The one active countdown, or null when none runs; startTime builds a new one only while this
     * is null, and the pause tick and onFinish both reset it to null.
     */
    CountDownTimer timer;
    private static int clicks=0;
    /**
     * True while player holds a started MediaPlayer; playMusicMethod reads it to choose start or
     * release, so callers that want a fresh start release the player themselves and set this false
     * first.
     */
    boolean isPlaying=false;
    /**
     * Set when playback is toggled off; the next tick of an active CountDownTimer sees it, cancels
     * that timer and clears timer, so that the next play starts a fresh countdown.
     */
    boolean isPaused;
    TextView timerDisplay;
    ImageButton playMusic, forwardMusic, backMusic,musicList,ratings;
    MediaPlayer player;
    int []arrayMusic;
    int []backgroundImage;
    ListView listView=null,listView2=null;
    AlertDialog.Builder builder,builder2;
    AlertDialog dialog,dialog2;
    ArrayAdapter<String> adapter,adapter2;
    String []items;
    String []timings;
    /**
     * Minutes for each entry of timings, matched by position: entry 5 is 60 (one hour) and entry
     * 10 is 1440 (24 hours).
     */
    int timingsInInteger[]={10,20,30,40,50,60,120,180,360,720,1440};
    private RelativeLayout layout;  //parent layout
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    private InterstitialAd mInterstitialAd;


    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Wires the volume slider first; its failures are caught inside, so the rest of setup
        // still runs.
        initControls();
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        timerDisplay=(TextView) findViewById(R.id.text_timer);
        ratings=(ImageButton)findViewById(R.id.ratings);
        ratings.setOnClickListener(this);
        layout = (RelativeLayout) findViewById(R.id.main_layout);
        listView=new ListView(this);
        listView2=new ListView(this);
        // Falls back to built-in labels when the string-array resources cannot be read; the
        // fallback arrays keep the lengths, 11 timings and 10 tracks, that timingsInInteger and
        // arrayMusic are indexed by.
        try {
            timings= getResources().getStringArray(R.array.select_dialog_time);
            items=getResources().getStringArray(R.array.select_dialog_music);
        }catch (Exception e){
            timings = new String[]{"10 Minutes","20 Minutes","30 Minutes","40 Minutes","50 Minutes","1 Hour","2 Hour","3 Hour","6 Hour","12 Hour","24 Hour"};
            items=new String[]{"Lullaby 1","Lullaby 2","Lullaby 3","Lullaby 4","Lullaby 5","Lullaby 6","Lullaby 7","Lullaby 8","Lullaby 9","Lullaby 10"};
        }
        adapter=new ArrayAdapter<String>(this,R.layout.custom_dialog,R.id.dialog_TextView,items);
        adapter2=new ArrayAdapter<String>(this,R.layout.custom_dialog,R.id.dialog_TextView,timings);
        listView.setAdapter(adapter);
        listView2.setAdapter(adapter2);

        // play the selected music, then show the timing dialog
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Releases the old player only if it is playing, then forces isPlaying false so
                // playMusicMethod takes its start branch instead of releasing a second time.
                if (isPlaying)
                {
                    player.release();
                }
                count = position;
                isPlaying=false;
                playMusicMethod(arrayMusic[position]);
                layout.setBackground(getResources().getDrawable(backgroundImage[position]));
                dialog.cancel();
                // Every track choice from this list is followed by the duration choice.
                showDialogTimingsListView(listView2);

            }
        });

        // click listener for Time list dailogue
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // When no countdown exists, timer is null, cancel throws a NullPointerException
                // and the empty catch swallows it; either way a new timer replaces it below.
                try {
                    timer.cancel();
                    timer = null;
                }catch (Exception e){

                }
                timerDisplay.setVisibility(View.VISIBLE);
                timerDisplay = (TextView) findViewById(R.id.text_timer);


                // Length in ms is minutes × 60 × 1000, ticking each second; position 6 gives 120 ×
                // 60000 = 7200000 ms, two hours, and the largest, 1440 × 60000 = 86400000, still
                // fits in an int.
                timer = new CountDownTimer(timingsInInteger[position]*60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused) {
                            cancel();
                            timer = null;
                        } else {
                            // Set again on every tick; when the track ends the listener seeks to 0
                            // and restarts it, so one track loops until the countdown stops.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    player.seekTo(0);
                                    player.start();
                                }
                            });
                            timerDisplay.setText(remainingTime(millisUntilFinished));

                        }
                    }

                    public void onFinish() {

                        // Acts only if a paused tick has not already cleared timer; it hides the
                        // display and releases the player through pauseMusic, leaving the play
                        // button showing play.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            timerDisplay.setVisibility(View.GONE);
                            pauseMusic();
                        }
                    }
                };
                timer.start();
                // dialog2 exists here, since this list is only reachable through
                // showDialogTimingsListView, which creates it.
                dialog2.dismiss();

            }
        });

        musicList=(ImageButton)findViewById(R.id.music_list);
        // Opens the track dialog; picking from it then opens the duration dialog.
        musicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialogMusicListView(listView);
            }
        });

        // Position i of arrayMusic pairs with position i of backgroundImage and with entry i of
        // items, so the three must stay in the same order and length.
        arrayMusic=new int[10];
        backgroundImage = new int[10];
        arrayMusic[0]=R.raw.song1;
        arrayMusic[1]=R.raw.song2;
        arrayMusic[2]=R.raw.song3;
        arrayMusic[3]=R.raw.song4;
        arrayMusic[4]=R.raw.song5;
        arrayMusic[5]=R.raw.song6;
        arrayMusic[6]=R.raw.song7;
        arrayMusic[7]=R.raw.song8;
        arrayMusic[8]=R.raw.song9;
        arrayMusic[9]=R.raw.song10;

        backgroundImage[0] = R.mipmap.dorme_filhinho;
        backgroundImage[1] = R.mipmap.fechando_os_olhinhos;
        backgroundImage[2] = R.mipmap.fundo;
        backgroundImage[3] = R.mipmap.linda_cancao_longa;
        backgroundImage[4] = R.mipmap.lullaby_classica;
        backgroundImage[5] = R.mipmap.lullaby_piano;
        backgroundImage[6] = R.mipmap.meu_anginho;
        backgroundImage[7] = R.mipmap.meu_filhinho;
        backgroundImage[8] = R.mipmap.nana_nene;
        backgroundImage[9] = R.mipmap.twinkle_twinkle;
        // An unprepared player so that forward, back, back-press exit and onDestroy have an object
        // to release before the first play; playMusicMethod swaps it for one from
        // MediaPlayer.create.
        player = new MediaPlayer();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        playMusic=(ImageButton)findViewById(R.id.play_music);
        forwardMusic=(ImageButton)findViewById(R.id.forward_music);
        backMusic=(ImageButton)findViewById(R.id.back_music);
        playMusic.setOnClickListener(this);
        forwardMusic.setOnClickListener(this);
        backMusic.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        // Every button routed to this handler (play, forward, back, rating) first shows the
        // interstitial when one has loaded.
        if (mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
        }

            // code for play music
            if(view.getId()==playMusic.getId())
            {
                // Acts as a toggle: starts arrayMusic[count] from the top when nothing is playing,
                // otherwise releases the player.
                playMusicMethod(arrayMusic[count]);
            }
            // code for play forward music
            if(view.getId()==forwardMusic.getId())
            {
                // Forward wraps: from count 9 it becomes 10, fails the length check and is reset
                // to 0, so track 0 plays.
                count++;
                isPlaying=false;
                player.release();
                if (count<arrayMusic.length)
                {
                    playMusicMethod(arrayMusic[count]);
                    layout.setBackground(getResources().getDrawable(backgroundImage[count]));
                }else
                {
                    count = 0;
                    playMusicMethod(arrayMusic[count]);
                    layout.setBackground(getResources().getDrawable(backgroundImage[count]));
                }
            }
            // code for play previous music
            if(view.getId()==backMusic.getId())
            {
                isPlaying=false;
                player.release();
                // Back wraps: from count 0 it becomes -1, fails the check and is reset to
                // arrayMusic.length - 1, so track 9 plays.
                count--;
                if (count>=0)
                {
                    playMusicMethod(arrayMusic[count]);
                    layout.setBackground(getResources().getDrawable(backgroundImage[count]));
                }else
                {
                    count=arrayMusic.length-1;
                    playMusicMethod(arrayMusic[count]);
                    layout.setBackground(getResources().getDrawable(backgroundImage[count]));
                }
            }
        if(view.getId()==ratings.getId())
        {
            // YES opens the app's store page through an ACTION_VIEW intent; CANCEL only closes the
            // dialog.
            AlertDialog.Builder builder =new AlertDialog.Builder(this);
            builder.setTitle("Rating App");
            builder.setIcon(R.mipmap.icon);
            builder.setMessage("We will be happy if you give 5 stars Thank you");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String url="https://play.google.com/store/apps/details?id=com.TalbeVex";
                    Intent i=new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            // The created dialog is dropped; Builder.show creates and shows its own.
            builder.create();
            builder.show();
        }


    }


    // show music list for selecting music
    public void showDialogMusicListView(ListView listView){
        // The dialog is built on the first call and reused after that, so the ListView given the
        // first time stays its content and later arguments are ignored.
        if (dialog==null){

            builder=new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setView(listView);
            dialog=builder.create();
            dialog.setIcon(R.mipmap.music_icon);
            dialog.setTitle("Select music");
            dialog.show();
        }else {
            dialog.show();
        }
    }
    /**
     * Same build-once pattern as the track dialog, for the duration list.
     */
    public void showDialogTimingsListView(ListView listView){
        if (dialog2==null)
        {
            builder2=new AlertDialog.Builder(this);
            builder2.setCancelable(true);
            builder2.setView(listView);
            dialog2=builder2.create();
            dialog2.setIcon(R.mipmap.time_icon);
            dialog2.setTitle("Select playing time");
            dialog2.show();
        }else {
            dialog2.show();
        }
    }
    /**
     * Works from whole seconds: 3725400 ms is 3725 s, which gives 1 hour, 125 % 60... rather 3725
     * % 3600 / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05; hours are not wrapped.
     */
    private String remainingTime(long millis) {
        long allTime = millis / 1000;
        long hours=allTime/3600;
        long min = allTime % 3600/60;
        long sec = allTime % 60;
        return String.format("%02d:%02d:%02d", hours, min,sec);
    }
    /**
     * On start, a new player begins the track from 0, startTime runs only if no countdown exists,
     * and isPaused is cleared. If play is pressed again within a second of a stop, the old timer
     * has not ticked yet, so it keeps counting instead of being replaced.
     */
    private void playMusicMethod(int song){
        if (isPlaying==false){
            isPlaying=true;
            player=MediaPlayer.create(this,song);
            player.start();
            playMusic.setBackground(getResources().getDrawable(R.mipmap.bt_pause));
            startTime();
            isPaused = false;
        }else {
            // On stop, isPaused makes the next tick cancel the countdown and clear timer, so the
            // next start gets a fresh 30 minutes.
            isPlaying=false;
            player.release();
            playMusic.setBackground(getResources().getDrawable(R.mipmap.bt_play));
            isPaused=true;
        }
    }
    /**
     * Releases the player without setting isPaused; onFinish calls it once the countdown itself
     * has ended.
     */
    private void pauseMusic(){
        isPlaying = false;
        player.release();
        playMusic.setBackground(getResources().getDrawable(R.mipmap.bt_play));
    }

    /**
     * A single-choice variant of the track picker that builds a new dialog on every call; a choice
     * plays that track, swaps the background and opens the duration variant.
     */
    private void showRadioButtonDialog(String[] musiclist, final String[] timings) {

        builder=new AlertDialog.Builder(this);
        builder.setTitle("Select music");
        builder.setIcon(R.mipmap.music_icon);

        builder.setSingleChoiceItems(musiclist, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (isPlaying){
                    player.release();
                }
                count=item;
                isPlaying=false;
                playMusicMethod(arrayMusic[count]);
                layout.setBackground(getResources().getDrawable(backgroundImage[item]));
                showRadioButtonDialog2(timings);
                dialog.dismiss();
            }
        });
        dialog=builder.create();
        dialog.show();
    }

    /**
     * A single-choice duration picker built anew on every call; a choice replaces any countdown in
     * the same way as the timings list.
     */
    private void showRadioButtonDialog2(final String[] timings) {
        builder2=new AlertDialog.Builder(this);
        builder2.setTitle("Select palying time");
        builder2.setIcon(R.mipmap.time_icon);


        builder2.setSingleChoiceItems(timings, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int item) {
                try {
                    timer.cancel();
                    timer = null;
                }catch (Exception e){

                }
                timerDisplay.setVisibility(View.VISIBLE);
                timerDisplay = (TextView) findViewById(R.id.text_timer);


                // Same length rule as the list version: timingsInInteger[item] minutes in ms,
                // ticking each second.
                timer = new CountDownTimer(timingsInInteger[item]*60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {

                    if (isPaused) {
                        cancel();
                        timer = null;
                    } else {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                player.seekTo(0);
                                player.start();
                            }
                        });
                        timerDisplay.setText(remainingTime(millisUntilFinished));

                    }
                }

                public void onFinish() {

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timerDisplay.setVisibility(View.GONE);
                        pauseMusic();
                    }
                }
            };
            timer.start();
            dialog.dismiss();
        }
    });
    dialog2=builder2.create();
    dialog2.show();
}

    /**
     * Runs the default countdown of 30 × 60 × 1000 = 1800000 ms only when none is active, so a
     * duration chosen earlier is not reset by later starts.
     */
    private void startTime(){
        if (timer==null) {

        timerDisplay.setVisibility(View.VISIBLE);
        timerDisplay = (TextView) findViewById(R.id.text_timer);

        timer = new CountDownTimer(30*60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                if (isPaused) {
                    cancel();
                    timer = null;
                } else {
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            player.seekTo(0);
                            player.start();
                        }
                    });
                    timerDisplay.setText(remainingTime(millisUntilFinished));

                }
            }

            public void onFinish() {

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    timerDisplay.setVisibility(View.GONE);
                    pauseMusic();
                }
            }
        };
        timer.start();
    }}

    /**
     * Ties the slider straight to STREAM_MUSIC: its maximum is the stream's maximum, it starts at
     * the current volume, and each move sets that volume with flag 0, so no system volume panel
     * appears. The listener is attached after setProgress, so the starting value is not written
     * back; any failure is printed and leaves the slider unwired.
     */
    private void initControls()
    {
        try
        {
            volumeSeekbar = (SeekBar)findViewById(R.id.seekBar2);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    // Back never quits directly: Yes releases the player and finishes, and No just closes the
    // dialog.
    AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("Thank your for chosing our APP!");
        builder.setIcon(R.mipmap.icon);
        builder.setMessage("Do you really want to quit");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            player.release();
            finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create();
        builder.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick or finish runs against the player after it is released.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        player.release();
    }

    /**
     * A countdown that writes a labelled remaining time on each tick and, on finish, cancels and
     * clears the shared timer.
     */
    public class MyCounter extends CountDownTimer
    {
        public MyCounter(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerDisplay.setText("Remaining time : " + remainingTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            if(timer!=null)
            {
                timer.cancel();
                timer=null;
            }
        }
    }
    /**
     * Shows the interstitial only when it has loaded, as onClick does.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
