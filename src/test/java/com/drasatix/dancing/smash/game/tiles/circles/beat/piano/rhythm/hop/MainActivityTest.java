/*
 * Robolectric tests that launch the app through LaunchApp.launch and check MainActivity from
 * outside: the splash over the Unity view, rewarded ad loading, showing and retrying, SIM and
 * locale country checks, notch handling, the storage permission flow, the MP3 list read from
 * MediaStore, and the file-size helpers. The ad, Unity and HyBid classes in this build write their
 * calls to Android's log, so most checks read the log by tag through log and sent. Other tests
 * first change a shadowed system service or register a content provider, then launch, so the
 * activity sees that state.
 */
package com.drasatix.dancing.smash.game.tiles.circles.beat.piano.rhythm.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same application LaunchApp launches in, so shadows set on its system services before
     * launch reach the activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static MainActivity launch() throws Exception {
        return (MainActivity) LaunchApp.launch();
    }

    /** What reached Unity and the logged SDK settings, in order. */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long sent(String call) {
        // Counts exact matches only; UnitySendMessage("AdsManager", "SetInterRewardLoaded", "")
        // logs "UnitySendMessage AdsManager.SetInterRewardLoaded()", which is the form the
        // argument must take.
        return log("Unity").stream().filter(msg -> msg.equals("UnitySendMessage " + call)).count();
    }

    @Test
    public void startShowsUnityWithSplashAndLoadsFirstAd() throws Exception {
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // UnityPlayerActivity.onCreate sets the UnityPlayer as the content view, so it is
        // content's first child and the splash is expected inside it.
        UnityPlayer unity = (UnityPlayer) content.getChildAt(0);
        ViewGroup splash = (ViewGroup) unity.getChildAt(0);
        assertSame(activity.frameLayout, splash);
        assertNotNull(((ImageView) splash.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) splash.getChildAt(1)).getDrawable());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // MetaData logs its map on commit, so each single-key commit shows as "{key=value}" and
        // the list order is the commit order.
        assertEquals(Arrays.asList("MetaData commit {privacy.consent=true}", "MetaData commit {pipl.consent=true}"), log("UnityAds"));
        assertEquals(Arrays.asList("html interstitial skip offset 5", "video interstitial skip offset 5"), log("HyBid"));
        // The first load succeeds because the default shadowed network counts as connected;
        // RewardedInterstitialAd.load posts onAdLoaded, which LaunchApp's idle runs.
        assertEquals(1, sent("AdsManager.SetInterRewardLoaded()"));
    }

    @Test
    public void hideAndShowSplash() throws Exception {
        MainActivity activity = launch();
        ViewGroup unity = (ViewGroup) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        activity.showSplash();
        assertEquals(1, unity.getChildCount());
        assertSame(activity.frameLayout, unity.getChildAt(0));
        // Removal is expected only once queued main-looper work has run, hence the idle before
        // counting children; frameLayout is expected to be null afterwards.
        activity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unity.getChildCount());
        assertNull(activity.frameLayout);
        activity.showSplash();
        assertEquals(1, unity.getChildCount());
        assertSame(activity.frameLayout, unity.getChildAt(0));
    }

    @Test
    public void rewardedAdShowsRewardsClosesAndLoadsNext() throws Exception {
        MainActivity activity = launch();
        activity.ShowInterRewardAd();
        // RewardedInterstitialAd.show calls showed, reward and dismissed synchronously in that
        // order; subList(1, 5) skips the first Unity entry from launch and takes the next four.
        assertEquals(Arrays.asList("UnitySendMessage AdsManager.SetInterRewardLoaded()",
                "UnitySendMessage AdsManager.OnInterRewardShowed()",
                "UnitySendMessage AdsManager.OnUserEarnedReward()",
                "UnitySendMessage AdsManager.OnDismissedFullScreenContent()"), log("Unity").subList(1, 5));
        // A second show right after dismissal is expected to produce neither another showed nor a
        // failed-to-show message.
        activity.ShowInterRewardAd();
        assertEquals(1, sent("AdsManager.OnInterRewardShowed()"));
        assertEquals(0, sent("AdsManager.OnInterRewardFailedToShowFullScreen()"));
        // Running the looper delivers the reload queued after dismissal, giving a second loaded
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent("AdsManager.SetInterRewardLoaded()"));
        // A finishing activity makes the newly loaded ad's show fail, which is expected to reach
        // Unity as OnInterRewardFailedToShowFullScreen.
        activity.finish();
        activity.ShowInterRewardAd();
        assertEquals(1, sent("AdsManager.OnInterRewardFailedToShowFullScreen()"));
    }

    @Test
    public void failedLoadsRetryWithBackoffAndNoAdShowsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network every load fails, driving the retry path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals(1, sent("AdsManager.OnInterRewardLoadFail()"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Expected retry delays in seconds: doubling from 1 to 64, then back to 1. For i = 2 the
        // loop idles 3999 ms and expects 3 failures, then 1 ms more and expects 4.
        long[] seconds = {1, 2, 4, 8, 16, 32, 64, 1};
        for (int i = 0; i < seconds.length; i++) {
            looper.idleFor(Duration.ofMillis(seconds[i] * 1000 - 1));
            assertEquals(i + 1, sent("AdsManager.OnInterRewardLoadFail()"));
            looper.idleFor(Duration.ofMillis(1));
            assertEquals(i + 2, sent("AdsManager.OnInterRewardLoadFail()"));
        }
        // With no loaded ad, showing is expected to do nothing, even after the looper runs.
        activity.ShowInterRewardAd();
        looper.idle();
        assertEquals(0, sent("AdsManager.OnInterRewardShowed()"));
    }

    @Test
    public void simCountryCode() throws Exception {
        MainActivity activity = launch();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("cn");
        // With the SIM absent the ISO code is ignored and "ERROR" is expected; once ready, "cn"
        // comes back upper-cased as "CN".
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("ERROR", activity.GetSimCountryCode());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("CN", activity.GetSimCountryCode());
        assertTrue(activity.HaveSimtogetIP());
        // The default Robolectric locale is not zh-CN, so the device-based check is expected to be
        // false here.
        assertFalse(activity.DeviceTogetIP());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void deviceCountryByLocale() throws Exception {
        // The zh-rCN qualifier sets the device locale, which alone is expected to make
        // DeviceTogetIP true.
        assertTrue(launch().DeviceTogetIP());
    }

    @Test
    public void notchOnlyWhenTheDisplayHasACutout() throws Exception {
        assertFalse(launch().HasNotch());
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // An 80 px cutout on the top edge, spanning x 400 to 680; its non-empty bounding rects
        // make NotchScreenManager report a notch. A fresh activity is launched after this is set.
        shadowOf(windows.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        MainActivity activity = launch();
        assertTrue(activity.HasNotch());
        // NotchScreenManager.setDisplayInNotch sets short-edges mode on Android P and later.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void storagePermission() throws Exception {
        MainActivity activity = launch();
        // The static firstTime is reset so the first call below is treated as the first.
        MainActivity.firstTime = true;
        // Without the grant the expected results are 0 on the first call, -1 on a later one, and 0
        // again once a rationale should be shown.
        assertEquals(0, activity.GetPermission());
        assertEquals(-1, activity.GetPermission());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertEquals(0, activity.GetPermission());
        assertFalse(activity.GetPermission1());

        activity.myRequestPersmission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 102 is what onRequestPermissionsResult is later called with for the
        // read-storage permission.
        assertEquals(102, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denial is expected to send nothing to Unity; the grant that follows sends
        // UIRoot.OpenDIYSearchWndDirect("ss") once.
        activity.onRequestPermissionsResult(102, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, sent("UIRoot.OpenDIYSearchWndDirect(ss)"));
        activity.onRequestPermissionsResult(102, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, sent("UIRoot.OpenDIYSearchWndDirect(ss)"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(1, activity.GetPermission());
        assertTrue(activity.GetPermission1());
    }

    /** Answers MediaStore's audio query with a fixed table, and keeps what it was asked. */
    public static class AudioProvider extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider itself; the test reads what the last
         * query received here.
         */
        static Uri askedUri;
        static String askedOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            askedUri = uri;
            askedOrder = sortOrder;
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            // Two lower-case .mp3 paths, one upper-case .MP3 and one .ogg; only b and d are
            // expected to survive the filter.
            for (String path : new String[] {"/music/b.mp3", "/music/a.MP3", "/music/c.ogg", "/music/d.mp3"}) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void musicListKeepsMp3PathsOrderedByTitleKey() throws Exception {
        // Registers the provider under MediaStore's authority, so queries for media URIs on this
        // context reach it.
        Robolectric.setupContentProvider(AudioProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = launch();
        activity.newclip();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioProvider.askedUri);
        assertEquals(MediaStore.Audio.Media.TITLE_KEY, AudioProvider.askedOrder);
        assertEquals(2, MainActivity.listcount());
        // The sort order is passed to the provider, which ignores it, so table order b then d is
        // kept.
        assertEquals("/music/b.mp3", MainActivity.getMusic(0));
        assertEquals("/music/d.mp3", MainActivity.getMusic(1));
        // LoadMusic(5) is expected to leave musics as the same two paths.
        activity.LoadMusic(5);
        assertEquals(Arrays.asList("/music/b.mp3", "/music/d.mp3"), MainActivity.musics);
    }

    @Test
    public void fileSizeAndTheTwentyLimit() {
        // 1536 = 1.5 × 1024 gives "1.50.K"; 5242880 = 5 × 1048576 gives "5.00.M".
        assertEquals("1.50.K", MainActivity.FormetFileSize(1536));
        assertEquals("5.00.M", MainActivity.FormetFileSize(5242880));
        // Twenty MiB is expected to pass and 25 MiB to fail, so the limit includes 20 MiB; zero
        // also passes.
        assertTrue(MainActivity.isdax(20L * 1048576));
        assertFalse(MainActivity.isdax(25L * 1048576));
        assertTrue(MainActivity.isdax(0));
        Locale locale = Locale.getDefault();
        // Under German defaults a locale-aware format would write "1,50", so this checks that the
        // output and isdax stay the same.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50.K", MainActivity.FormetFileSize(1536));
            assertTrue(MainActivity.isdax(1536));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
