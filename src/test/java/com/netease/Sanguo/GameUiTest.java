package com.netease.Sanguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.cocos2dx.lib.WebViewDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class GameUiTest extends AppTestBase {
    private ActivityController<VideoActivity> video() {
        // A 5000 ms clip with no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.netease.Sanguo/raw/intro")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        return Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("videoName", "intro")).setup();
    }

    @Test
    public void introVideoPlaysFullScreenAndClosesOnCompletion() {
        ActivityController<VideoActivity> c = video();
        VideoActivity a = c.get();
        // The VideoView is the only child of the content view, and its player is read through the
        // mPlayer field.
        VideoView v = (VideoView) a.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        MediaPlayer mp = ReflectionHelpers.getField(v, "mPlayer");
        ShadowMediaPlayer p = shadowOf(mp);
        assertEquals(STARTED, p.getState());
        Display d = a.getWindowManager().getDefaultDisplay();
        assertEquals(d.getWidth(), v.getLayoutParams().width);
        assertEquals(d.getHeight(), v.getLayoutParams().height);
        c.pause();
        assertEquals(PAUSED, p.getState());
        c.resume();
        assertEquals(STARTED, p.getState());
        // 2 of the 5 s have played before the turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        RuntimeEnvironment.setQualifiers("+land"); // the device turns: the same activity plays on
        c.configurationChange();
        assertTrue(logged("ORIENTATION_LANDSCAPE"));
        // The activity handles the turn itself and is not recreated, so playback goes on from the
        // same position.
        assertSame(a, c.get());
        assertEquals(STARTED, p.getState());
        assertTrue(mp.getCurrentPosition() >= 2000);
        // The remaining 3 s reach the end of the clip, which finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // The finish callback is logged exactly once, even after destroy.
        assertEquals(1, ShadowLog.getLogsForTag("Sanguo").stream().filter(l -> l.msg.equals("FinishPlayVideoCallback")).count());
    }

    @Test
    public void introVideoClosesOnTouchAfterTapReleased() {
        VideoActivity a = video().get();
        // Down and up leave the activity open. Only the touch after the release closes it.
        for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE}) {
            assertFalse(a.isFinishing());
            a.onTouchEvent(MotionEvent.obtain(0, 0, act, 0, 0, 0));
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageShowsUrlBelowBackButtonThatCloses() {
        WebViewDialog d = new WebViewDialog(launch(), "http://127.0.0.1/news");
        d.show();
        // Child 0 holds the back button and child 1 the WebView.
        ViewGroup root = (ViewGroup) d.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals("http://127.0.0.1/news", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void maskWordsMatchPatternsById() {
        RegexList r = RegexList.getInstance();
        r.AddRegex(1, "fo+");
        r.AddRegex(2, "ba[rz]");
        assertTrue(r.IsStrContainRegex("a fooo"));
        assertFalse(r.IsStrContainRegex("qux"));
        // Adding under an id already in use replaces its pattern, so "foo" stops matching.
        r.AddRegex(1, "qux");
        assertTrue(r.IsStrContainRegex("qux"));
        assertFalse(r.IsStrContainRegex("foo"));
        // The instance is shared, so both ids are removed to leave it empty for later tests.
        r.DelRegex(1);
        r.DelRegex(2);
        assertFalse(r.IsStrContainRegex("qux baz"));
    }
}
