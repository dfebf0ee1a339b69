/*
 * Drives MainActivity inside Robolectric through clicks, list picks and dialog button presses,
 * then moves the main looper's clock forward to check the countdown text, the player's state and
 * the view backgrounds. open() runs before each test and sets up the one-minute songs, a music
 * volume of 4 and a resumed activity, in that order. The click, pick and answer helpers each idle
 * the looper for zero milliseconds after acting, so work the activity posted has run before any
 * assertion. The countdown checks show a fresh 00:30:00 each time play is clicked.
 */
package com.TalbeVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AudioManager audio;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        // Must come before the activity is built, so every source the player loads reports a 60000
        // ms length; the looping test depends on that length.
        MainActivityLaunch.playSongs();
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before setup so the volume bar's starting progress can be checked against this 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // setup() carries the activity through create, start and resume, so views are laid out and
        // shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A zero-millisecond idle runs the tasks already due without moving the clock.
        idleFor(0);
    }

    private void idleFor(long millis) {
        // The clock moves forward by millis and every callback that falls due in that span runs in
        // time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void pick(ListView list, int position) {
        // The row view comes from the adapter and the position doubles as the id, so the list's
        // item-click listener gets what a real tap would give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idleFor(0);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleFor(0);
    }

    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    private TextView timer() {
        return (TextView) activity.findViewById(R.id.text_timer);
    }

    private static int resId(View view) {
        // Gives back the resource id the drawable was loaded from, so backgrounds and button
        // images can be compared with R ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void assertPlaying(int song, int background) {
        assertEquals(song, shadowOf(activity.player).getSourceResId());
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        assertEquals(background, resId(activity.findViewById(R.id.main_layout)));
    }

    @Test
    public void openShowsTheMainScreenWithTheMusicVolume() {
        assertEquals(View.GONE, timer().getVisibility());
        for (int id : new int[]{R.id.play_music, R.id.forward_music, R.id.back_music, R.id.music_list,
                R.id.ratings, R.id.seekBar2, R.id.adView}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        SeekBar volume = (SeekBar) activity.findViewById(R.id.seekBar2);
        // The bar's range covers the whole music stream, from zero to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(4, volume.getProgress());
    }

    @Test
    public void playCountsDownPauseStopsItAndDestroyReleasesThePlayer() {
        click(R.id.play_music);
        assertEquals(R.raw.song1, shadowOf(activity.player).getSourceResId());
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        assertEquals(R.mipmap.bt_pause, resId(activity.findViewById(R.id.play_music)));
        assertEquals(View.VISIBLE, timer().getVisibility());
        idleFor(3000);
        // The count starts at 00:30:00, and 3000 ms later it reads 00:29:57.
        assertEquals("00:29:57", timer().getText().toString());

        click(R.id.play_music);
        // Pausing releases the player, and the five idle seconds below leave the text unchanged.
        assertEquals(State.END, shadowOf(activity.player).getState());
        assertEquals(R.mipmap.bt_play, resId(activity.findViewById(R.id.play_music)));
        idleFor(5000);
        assertEquals("00:29:57", timer().getText().toString());

        click(R.id.play_music);
        idleFor(2000);
        // Play starts a new count rather than going on from 00:29:57: 00:30:00 minus 2 s gives
        // 00:29:58.
        assertEquals("00:29:58", timer().getText().toString());
        controller.destroy();
        assertEquals(State.END, shadowOf(activity.player).getState());
    }

    @Test
    public void nextWrapsFromTheLastSongToTheFirst() {
        // Nine steps forward from the first song reach the tenth, which is the last.
        for (int i = 0; i < 9; i++) {
            click(R.id.forward_music);
        }
        assertPlaying(R.raw.song10, R.mipmap.twinkle_twinkle);
        click(R.id.forward_music);
        assertPlaying(R.raw.song1, R.mipmap.dorme_filhinho);
    }

    @Test
    public void previousWrapsFromTheFirstSongToTheLast() {
        // One step back from the first song goes round to the tenth.
        click(R.id.back_music);
        assertPlaying(R.raw.song10, R.mipmap.twinkle_twinkle);
    }

    @Test
    public void pickingASongPlaysItAndAsksForThePlayingTime() {
        click(R.id.play_music);
        MediaPlayer first = activity.player;
        click(R.id.music_list);
        assertEquals("Select music", text(ShadowDialog.getLatestDialog(), android.support.v7.appcompat.R.id.alertTitle));
        // Positions start at zero, so position 3 is the fourth song.
        pick(activity.listView, 3);
        // The player that was already playing is released before the picked song starts.
        assertEquals(State.END, shadowOf(first).getState());
        assertPlaying(R.raw.song4, R.mipmap.linda_cancao_longa);
        Dialog timings = ShadowDialog.getLatestDialog();
        assertTrue(timings.isShowing());
        assertEquals("Select playing time", text(timings, android.support.v7.appcompat.R.id.alertTitle));
    }

    @Test
    public void aPickedSleepTimeRestartsTheCountdownAndStopsTheMusicAtItsEnd() {
        click(R.id.music_list);
        pick(activity.listView, 0);
        idleFor(3000);
        // Picking this entry throws away the 3 s already counted and starts again at 02:00:00.
        pick(activity.listView2, 6);
        assertEquals("02:00:00", timer().getText().toString());
        // One second before the end the music is still playing; the last second hides the timer
        // and releases the player.
        idleFor(Duration.ofHours(2).toMillis() - 1000);
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        idleFor(1000);
        assertEquals(View.GONE, timer().getVisibility());
        assertEquals(State.END, shadowOf(activity.player).getState());
    }

    @Test
    public void theVolumeBarSetsTheMusicVolume() {
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rateOpensTheStorePageOnYesOnly() {
        click(R.id.ratings);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Pressing No starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.ratings);
        assertEquals("Rating App", text(ShadowDialog.getLatestDialog(), android.support.v7.appcompat.R.id.alertTitle));
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Pressing Yes starts a view intent for the app's store page.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.TalbeVex", store.getDataString());
    }

    @Test
    public void backAsksBeforeQuittingAndKeepsTheMusicOnNo() {
        click(R.id.play_music);
        activity.onBackPressed();
        assertEquals("Do you really want to quit", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // Pressing No keeps the activity open and the music playing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(State.END, shadowOf(activity.player).getState());
    }

    @Test
    public void theSongLoopsUntilTheDefaultCountdownEndsAndPlayStartsAFreshOne() {
        click(R.id.play_music);
        // 61000 ms is one second past the 60000 ms song, so a position under 2000 with the state
        // still STARTED shows that the song went back to its start.
        idleFor(61000);
        assertEquals(State.STARTED, shadowOf(activity.player).getState());
        assertTrue(activity.player.getCurrentPosition() < 2000);
        // Together with the 61 s already spent this makes 30 min 1 s, past the 30-minute default
        // count.
        idleFor(Duration.ofMinutes(29).toMillis());
        assertEquals(View.GONE, timer().getVisibility());
        assertEquals(State.END, shadowOf(activity.player).getState());
        assertEquals(R.mipmap.bt_play, resId(activity.findViewById(R.id.play_music)));
        click(R.id.play_music);
        assertEquals("00:30:00", timer().getText().toString());
    }
}
