/*
 * Runs a Unity game activity that puts a native splash image over the Unity view, goes full screen
 * into the notch area, locks portrait, sets ad consent flags and starts the mobile ads SDK. Once
 * the SDK is ready it keeps one rewarded interstitial ad loaded. It retries failed loads with a
 * growing delay and reports each ad event to the Unity object "AdsManager" through
 * UnitySendMessage. Other public methods return plain values: SIM or locale country checks,
 * read-storage permission state, and a shared static list of mp3 file paths taken from the device
 * media store.
 */
package com.drasatix.dancing.smash.game.tiles.circles.beat.piano.rhythm.hop;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import net.pubnative.lite.sdk.HyBid;

public class MainActivity extends UnityPlayerActivity {


    /**
     * Shared by all instances and read only by GetPermission, which clears it on its first call
     * while permission is missing, so only that first call can report 0 without a rationale.
     */
    public static Boolean firstTime = true;
    /**
     * Holds absolute audio file paths; MediaStore replaces the whole list rather than appending,
     * and getMusic and listcount read it by index and size.
     */
    public static ArrayList<String> musics = new ArrayList<String>();
    public static ArrayList<String> images = new ArrayList<String>();


    private String OtherChannel;

    private RewardedInterstitialAd rewardedInterstitialAd;

    // 刘海屏
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();

    /**
     * Set to true only inside the notch callback in InitScreen and never set back to false.
     */
    private boolean hasNotch;
    private ImageView bgView = null;

    private int heightNotch;

    private String TAG = "MainActivityInterReward";

    /**
     * Reset to 0 when an ad loads or a show is requested.
     */
    private int loadCntWhenFail = 0;
    /**
     * Set true when an ad loads, and false when a load fails, a show fails or the ad is dismissed.
     */
    private boolean interRewardAdLoaded = false;

    /**
     * Exponent for the retry delay in onAdFailedToLoad; successful loads do not reset it, so a
     * later failure continues the series where it stopped.
     */
    private int loadTimes = 0;

    FrameLayout frameLayout = null;
    private String appId = "YOUR_APP_ID";
    /**
     * Must match the check in onRequestPermissionsResult, which ignores results carrying any other
     * request code.
     */
    private static final int REQUEST_CODE = 102;

    protected void onCreate(Bundle bundle) {


        Log.d("Unity", "MainActivity On Create");

        super.onCreate(bundle);

        // Runs right after super.onCreate so the splash covers the Unity view from the start;
        // showSplash reads UnityPlayer.currentActivity, which it needs to be set by then.
        showSplash();

        InitScreen();
        // Set the whole project to be portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //unity meta data set
        SetUnityAdMetaData();
        VerveOffest();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Loading waits for SDK initialisation; after that, loadAd is only called again
                // from its own dismiss and failure callbacks.
                loadAd();
            }
        });

    }


    /**
     * Builds a full-screen FrameLayout holding a stretched background and a centred logo, both
     * decoded from app assets, and adds it on top of the Unity player view; hideSplash takes it
     * off again.
     */
    public void showSplash() {


        try {
            if (frameLayout != null) {
                // Removes any splash left from an earlier call before building a new one.
                hideSplash();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) UnityPlayer.currentActivity.getSystemService(WINDOW_SERVICE);
            // Real metrics include system bar areas, so the splash spans the whole physical
            // screen, matching the full-screen and notch setup.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);


            frameLayout = new FrameLayout(this);


            bgView = new ImageView(this);
            InputStream background = UnityPlayer.currentActivity.getAssets().open("loadBackground.jpg");
            bgView.setImageBitmap(BitmapFactory.decodeStream(background));
            background.close();
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams backgroundLayout = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
            frameLayout.addView(bgView, backgroundLayout);

            ImageView logoView = new ImageView(this);
            InputStream logo = UnityPlayer.currentActivity.getAssets().open("logo.png");
            logoView.setImageBitmap(BitmapFactory.decodeStream(logo));
            logo.close();
            logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FrameLayout.LayoutParams logoViewLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoViewLayout.gravity = Gravity.CENTER;
            // With CENTER gravity, a negative top margin moves the logo up from the vertical
            // centre by that many pixels.
            logoViewLayout.topMargin = -461;
            frameLayout.addView(logoView, logoViewLayout);
            // Any exception before this line, such as a missing asset file, is swallowed, so the
            // splash is then never attached and startup goes on without it.
            mUnityPlayer.addView(frameLayout, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }catch(Exception e){

        }

    }

    public void hideSplash() {

        try{
            if (frameLayout == null) {
                return;
            }
            // The view is removed on the UI thread, and frameLayout only becomes null when that
            // runnable runs, not when hideSplash returns.
            runOnUiThread(
                    new Runnable() {
                        public void run() {
                            mUnityPlayer.removeView(frameLayout);
                            frameLayout = null;
                        }
                    }
            );
            }catch(Exception e){

        }
    }



    public void VerveOffest() {

        // Gives HTML and video interstitials the same skip offset of 5.
        HyBid.setHtmlInterstitialSkipOffset(5);
        HyBid.setVideoInterstitialSkipOffset(5);

    }

    public void SetOpenAdWaitTime(int time) {

    }

    /**
     * Function: 设定渠道号
     *
     * @param Channel 渠道号
     */
    public void SetOtherChannel(String Channel) {
        // Only stored and logged here.
        OtherChannel = Channel;
        Log.d(TAG, Channel);
    }


    public void loadAd() {

        // The ad is kept in rewardedInterstitialAd, and Unity learns of each state change by name
        // through UnitySendMessage.
        RewardedInterstitialAd.load(
                this,
                 "ca-app-pub-0000000000000000/0000000000",
                 new AdRequest.Builder().build(),
                 new RewardedInterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        loadCntWhenFail = 0;

                        rewardedInterstitialAd = ad;
                        Log.e(TAG, "onAdLoaded");
                        UnityPlayer.UnitySendMessage("AdsManager", "SetInterRewardLoaded", "");

                        interRewardAdLoaded = true;



                        // The full-screen callback is attached to each newly loaded ad, so every
                        // ad that is shown reports its own show and dismiss events.
                        rewardedInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.i(TAG, "onAdFailedToShowFullScreenContent");
                                        UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardFailedToShowFullScreen", "");
                                        interRewardAdLoaded = false;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is showed.
                                        Log.i(TAG, "onAdShowedFullScreenContent");
                                        UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardShowed", "");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed; load the next one.
                                        Log.i(TAG, "onAdDismissedFullScreenContent");
                                        UnityPlayer.UnitySendMessage("AdsManager", "OnDismissedFullScreenContent", "");
                                        rewardedInterstitialAd = null;
                                        // Starts loading the next ad as soon as the current one is
                                        // closed; the load runs asynchronously, so the false flag
                                        // set next stays until that load's onAdLoaded sets it
                                        // true.
                                        loadAd();
                                        interRewardAdLoaded = false;
                                    }
                                });

                    }



                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        Log.e(TAG, "onAdFailedToLoad");
                        interRewardAdLoaded = false;
                        // The delay doubles with each failure: loadTimes 0 to 6 give 1, 2, 4, 8,
                        // 16, 32 and 64 seconds; at loadTimes 7 the value 128 exceeds 64, so both
                        // reset and the retry waits 1 second, and the next failure waits 1 second
                        // again before doubling resumes.
                        double requestTime = Math.pow(2, loadTimes);
                        loadTimes++;
                        if (requestTime > 64) {
                            loadTimes = 0;
                            requestTime = 1;
                        }
                        // The Handler is bound to the looper of the thread this callback runs on,
                        // and the retry runs loadAd there after the delay.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                loadAd();
                            }
                        }, 1000 * (long)requestTime);//延迟时间

                        UnityPlayer.UnitySendMessage("AdsManager", "OnInterRewardLoadFail", "");
                    }
                });
    }

    public void ShowInterRewardAd() {
        Log.i(TAG, "ShowInterRewardAd");

        loadCntWhenFail = 0;
        // Without a loaded ad nothing is shown and Unity receives no message, so the caller must
        // track readiness, for example from SetInterRewardLoaded.
        if (rewardedInterstitialAd == null) {

            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the UI thread; the reward message to Unity comes from this listener and
                // is separate from the show and dismiss events sent by the full-screen callback.
                rewardedInterstitialAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d(TAG, "The user earned the reward.");
                        UnityPlayer.UnitySendMessage("AdsManager", "OnUserEarnedReward", "");
                    }
                });
            }
        });
    }


    public String GetSimCountryCode() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only the unknown and absent states count as no SIM; any other state, such as a locked
        // SIM, still reads the SIM country.
        boolean hasSim = simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
        Log.d("GetSimCountryCode SIM", hasSim ? "有SIM卡" : "无SIM卡");
        // Returns the SIM country ISO code in upper case, for example "us" becomes "US", or
        // "ERROR" when there is no SIM.
        String CountryCode = hasSim ? telephonyManager.getSimCountryIso().toUpperCase() : "ERROR";
        Log.d("GetSimCountryCode Java", CountryCode);
        return CountryCode;

    }

    public void SetUnityAdMetaData() {
        final MetaData privacyMetaData = new MetaData(this);
        // Both consent flags are set to true with no input from the user, and each MetaData object
        // is committed on its own.
        privacyMetaData.set("privacy.consent", true);
        privacyMetaData.commit();
        final MetaData piplMetaData = new MetaData(this);
        piplMetaData.set("pipl.consent", true);
        piplMetaData.commit();
    }

    //region Adapty sdk
    public void Identify(String ID) {
        Log.d("Adapty","Identify userId :" + ID);
    }

    public void onConversionDataSuccess(Object obj, String ID) {
        Log.d("Adapty","onConversionDataSuccess obj :" + obj);
    }
    //endregion


    public void ShowAppOpenAds() {
        Log.d("Unity", "ShowAppOpenAds");
    }


    public int GetPermission() {
        Log.e("GetPermission", "GetPermission");
        // Returns 1 if read-storage is granted. If not, it returns 0 on the first call or when the
        // system says a rationale should be shown, and -1 otherwise.
        Boolean bPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.
                READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!bPermission) {
            if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                firstTime = false;
                return 0;
            } else {
                firstTime = false;
                return -1;
            }
        }
        return 1;
    }

    public boolean GetPermission1() {
        Log.e("GetPermission1", "GetPermission1");
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.
                READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getMusic(int ind) {
        // ind must lie in [0, listcount()), or ArrayList throws IndexOutOfBoundsException.
        return musics.get(ind);
    }

    public static int listcount() {
        return musics.size();
    }


    public void LoadMusic(int iconIndex) throws IOException {
        // getimages returns musics itself, so this assigns the list to itself and leaves it
        // unchanged.
        musics = getimages(iconIndex);
    }

    public void newclip() throws IOException {
        // MediaStore already assigns the static list, so this assignment stores the same object
        // again.
        musics = MediaStore(getApplicationContext());
    }


    public static String getImage(int ind) {
        // ind must lie in [0, imagecount()), or ArrayList throws IndexOutOfBoundsException.
        return images.get(ind);
    }

    public int imagecount() throws IOException {

        return images.size();
    }

    public static ArrayList<String> getimages(int ind) throws IOException {
        return musics;
    }

    /**
     * Tests only the whole-number part of the formatted size, whatever its unit letter: 15,728,640
     * bytes formats as "15.00.M", splits into "15", "00", "M" and gives true, while 500,000 bytes
     * formats as "488.28.K" and gives false.
     */
    public static Boolean isdax(long fileSize) {
        Log.e("isdax parts", Integer.toString(FormetFileSize(fileSize).split("\\.").length));
        Log.e("isdax size", FormetFileSize(fileSize));
        if (Integer.parseInt(FormetFileSize(fileSize).split("\\.")[0]) <= 20) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Formats the size with two decimals, then a dot and a unit letter, dividing by 1024 for each
     * step: 512 gives "512.00.B", 1536 gives "1.50.K" and 5,242,880 gives "5.00.M".
     */
    public static String FormetFileSize(long fileS)
    {
        // Locale.US keeps the decimal separator a dot, which the split on dots in isdax depends
        // on.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format(fileS) + ".B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + ".K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + ".M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + ".G";
        }
        return fileSizeString;
    }

    /**
     * Replaces the static musics list with the file path of each media-store audio entry whose
     * path ends in ".mp3", sorted by title key; the match is case-sensitive, so ".MP3" paths are
     * left out.
     */
    public static ArrayList<String> MediaStore(Context context) throws IOException {
        musics = new ArrayList<String>();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.TITLE_KEY);

        // A null cursor leaves musics as a new empty list.
        if (cursor != null) {

            while (cursor.moveToNext()) {
                //歌曲文件路径
                String song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                if (song != null && song.endsWith(".mp3")) {
                    musics.add(song);
                }
            }

            cursor.close();
        }

        return musics;
    }

    public void myRequestPersmission() {
        Log.e("whyyyyyyyyyyyyyyyyyyyyy", "myRequestPersmission: ");
        Boolean bPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.
                READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Asks only when the permission is missing; the answer arrives later in
        // onRequestPermissionsResult under REQUEST_CODE.
        if (!bPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.
                            READ_EXTERNAL_STORAGE},
                    REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("pkpkpk", "dd: " + requestCode);
        //直调
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == REQUEST_CODE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a grant is reported to Unity; a denial sends no message.
                    UnityPlayer.UnitySendMessage("UIRoot", "OpenDIYSearchWndDirect", "ss");
                }
            }
        }
    }


    public boolean HaveSimtogetIP() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // True only when the SIM country is CN; unlike GetSimCountryCode, the SIM state is not
        // checked first.
        String simCountry = telephonyManager.getSimCountryIso().toUpperCase();

        return "CN".equals(simCountry);
    }

    public boolean DeviceTogetIP() {
        Configuration config = getResources().getConfiguration();

        // Uses the country of the device's configured locale, not of the SIM.
        return "CN".equals(config.locale.getCountry());
    }


    public boolean HasNotch() {
        return hasNotch;
    }


    /**
     * Sets the full-screen flag and lets the window extend into the notch before reading the notch
     * info, so the notch can be detected and drawn over.
     */
    public void InitScreen() {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 1.设置应用程序窗口可以延伸到刘海区域
        notchScreenManager.setDisplayInNotch(this);
        // 2.获取刘海属性
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("Unity Notch", "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("Unity Notch", "notch screen Rect =  " + rect.toShortString());
                    }
                    hasNotch = true;
                }
            }
        });

    }

    public void creatShortCut() {

    }

    public static void recursionFile(File file) throws IOException {

    }

}
