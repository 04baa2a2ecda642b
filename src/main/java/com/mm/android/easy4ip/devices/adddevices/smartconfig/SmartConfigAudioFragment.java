/*
 * Runs the sound-based Wi-Fi pairing step for the device whose serial number is held in
 * AddDeviceCache. Once the activity exists, startPairing starts the animation and calls
 * LCSmartConfig.startConfig with the SSID and password from the arguments and a WAV path in a
 * per-user cache directory. It then prepares a MediaPlayer for that file and starts a repeating
 * INetSDK device search plus the countdown view. The first search result whose serial matches
 * posts to messageHandler, which ends pairing and navigates onward; if the countdown ends first,
 * onCountDownFinish goes to the result screen. The lifecycle callbacks drive the player: onResume
 * loops it, onPause pauses it, and onDetach releases it and stops pairing.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.utils.Analytics;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigation;
import com.mm.android.easy4ip.devices.adddevices.search.DeviceSearcher;
import com.mm.android.logic.utility.ByteUtility;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CircleCountDownView;
import com.mm.android.smartSignal.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SmartConfigAudioFragment extends BaseFragment implements CircleCountDownView.CountDownListener {
   private static final int MSG_DEVICE_FOUND = 1;
   public static final int REQUEST_CODE_DEVICE_FOUND = 1;
   private static final int SEARCH_TIMEOUT_MS = 60000;
   private static String ROOT_DIR_NAME = "smartsignal";
   private static String[] CACHE_DIR_NAMES = new String[]{"snapshot", "video", "mp4", "thumb", "facedetection", "cache", "temp"};
   private static final String BASE_DIR_PATH;
   private static final int MSG_NEXT_STEP = 2;
   private static final int MSG_DEVICE_NOT_INITIALIZED = 3;
   private static final String AUDIO_PAIR_FILE_NAME = "Audiopair.wav";
   @ViewInject(
      id = R.id.add_device_wifi_config_image
   )
   private ImageView configImage;
   @ViewInject(
      id = R.id.countdown_view
   )
   private CircleCountDownView countDownView;
   private String wifiSsid;
   private String wifiPassword;
   private AudioManager audioManager;
   private int savedVolume;
   boolean pairingStarted;
   private MediaPlayer audioPlayer;
   private boolean audioPlaying = false;
   private long searchHandle = 0L;
   private boolean deviceFound;
   /**
    * Holds the matching search result so that messageHandler can pass it to the device-found
    * screen after the callback has posted its message.
    */
   private DEVICE_NET_INFO_EX foundDevice;
   /**
    * Every message stops audio and pairing first, so whichever outcome arrives first ends the
    * attempt. MSG_DEVICE_FOUND navigates only if a device was recorded.
    */
   private Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         LogUtil.d("invokeinvoke2", msg.what + "12356");
         SmartConfigAudioFragment.this.stopAudio();
         SmartConfigAudioFragment.this.stopPairing();
         switch(msg.what) {
         case MSG_DEVICE_FOUND:
            if(SmartConfigAudioFragment.this.foundDevice != null) {
               AddDeviceNavigation.goToDeviceFound(SmartConfigAudioFragment.this, false, SmartConfigAudioFragment.this.foundDevice);
            }
            break;
         case MSG_NEXT_STEP:
            AddDeviceNavigation.goToConfigResult(SmartConfigAudioFragment.this);
            break;
         case MSG_DEVICE_NOT_INITIALIZED:
            AddDeviceNavigation.goToDeviceInit(SmartConfigAudioFragment.this, false);
         }

      }
   };
   /**
    * Stamped on every search callback, matching or not, and read by searchRunnable and
    * searchHandler to tell a live search from a silent one; it starts at 0, so the first check
    * always sees a stale search.
    */
   long lastSearchResultTime = 0L;
   // Restarts the device search once no search result has arrived for a while.
   Handler searchHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if(System.currentTimeMillis() - SmartConfigAudioFragment.this.lastSearchResultTime > 3000L) {
            SmartConfigAudioFragment.this.searchHandler.removeMessages(1);
            SmartConfigAudioFragment.this.searchHandler.removeCallbacks(SmartConfigAudioFragment.this.searchRunnable);
            SmartConfigAudioFragment.this.searchHandler.postDelayed(SmartConfigAudioFragment.this.searchRunnable, 1000L);
         } else {
            SmartConfigAudioFragment.this.searchHandler.removeMessages(1);
            SmartConfigAudioFragment.this.searchHandler.sendEmptyMessageDelayed(1, 1000L);
         }

      }
   };
   private DeviceSearcher deviceSearcher;
   Runnable searchRunnable = new Runnable() {
      @Override
      public void run() {
         LogUtil.d("invokeinvoke", "searchRunnable");
         // Stops the previous session before opening a new one, so at most one search handle is
         // live and the stored handle always refers to the newest one.
         if(SmartConfigAudioFragment.this.searchHandle != 0L) {
            SmartConfigAudioFragment.this.searchHandler.removeCallbacks(SmartConfigAudioFragment.this.searchRunnable);
            INetSDK.StopSearchDevices(SmartConfigAudioFragment.this.searchHandle);
         }

         SmartConfigAudioFragment.this.searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {
               try {
                  SmartConfigAudioFragment.this.lastSearchResultTime = System.currentTimeMillis();
                  String serialNo = ByteUtility.bytesToString(pDevNetInfo.szSerialNo);
                  LogUtil.d("invokeinvoke", serialNo);
                  // deviceFound makes only the first matching result count, so later callbacks for
                  // the same device post no more messages.
                  if(!SmartConfigAudioFragment.this.deviceFound && AddDeviceCache.instance().getDeviceInfo().getDeviceSN().equals(serialNo)) {
                     SmartConfigAudioFragment.this.foundDevice = pDevNetInfo;
                     SmartConfigAudioFragment.this.deviceFound = true;
                     byte[] statusBits = ByteUtility.byteToBits(pDevNetInfo.byInitStatus);
                     // The last bit of the status byte's bit array decides the route: if it is not
                     // 1, the device-init screen is chosen, and the bit value rides along as the
                     // message object.
                     if(statusBits[statusBits.length - 1] != 1) {
                        SmartConfigAudioFragment.this.messageHandler.obtainMessage(MSG_DEVICE_NOT_INITIALIZED, Byte.valueOf(statusBits[statusBits.length - 1])).sendToTarget();
                     } else {
                        SmartConfigAudioFragment.this.messageHandler.obtainMessage(MSG_DEVICE_FOUND).sendToTarget();
                     }
                  }
               } catch (Exception ignored) {
               }

            }
         });
         // Chooses the next step from how fresh the results are. On the first run
         // lastSearchResultTime is 0, so the search is restarted after 3000 ms. If a result
         // arrived 500 ms ago, message 1 is sent instead, and searchHandler then polls every
         // second until 3000 ms pass with no result.
         if(System.currentTimeMillis() - SmartConfigAudioFragment.this.lastSearchResultTime > 1000L) {
            SmartConfigAudioFragment.this.searchHandler.removeMessages(1);
            SmartConfigAudioFragment.this.searchHandler.removeCallbacks(SmartConfigAudioFragment.this.searchRunnable);
            SmartConfigAudioFragment.this.searchHandler.postDelayed(SmartConfigAudioFragment.this.searchRunnable, 3000L);
         } else {
            SmartConfigAudioFragment.this.searchHandler.removeMessages(1);
            SmartConfigAudioFragment.this.searchHandler.sendEmptyMessageDelayed(1, 1000L);
         }

         if(SmartConfigAudioFragment.this.searchHandle == 0L) {
            // The error code is logged with its sign bit masked off so that it prints as a
            // non-negative number.
            LogUtil.d("invokeinvoke", "error\uff1a " + (INetSDK.GetLastError() & 0x7FFFFFFF));
         }

      }
   };
   /**
    * While this is false, its default, startSmartConfig turns encryption on and passes 1 as its
    * last argument; when true, it passes false and 0.
    */
   boolean usePlainConfig;

   public static SmartConfigAudioFragment newInstance(String wifiSsid, String wifiPassword) {
      SmartConfigAudioFragment fragment = new SmartConfigAudioFragment();
      Bundle args = new Bundle();
      args.putString("ssid", wifiSsid);
      args.putString("ssidPassword", wifiPassword);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Builds the directory from the external-storage base, the user id and CACHE_DIR_NAMES[5]
    * ("cache"); for user id 42 it gives <external>/smartsignal/42/cache/ with a trailing
    * separator.
    */
   public static String getAudioDirPath() {
      String userId = String.valueOf(RemoteAlarmClient.getInstance().getUserId());
      return BASE_DIR_PATH + userId + File.separator + CACHE_DIR_NAMES[5] + File.separator;
   }

   /**
    * The security string is the capabilities of the matching scan result, or empty when none is
    * found. The volume is raised even if the directory can't be made, but configuration starts
    * only when the directory exists or can be created.
    */
   private void startSmartConfig(String deviceSn, String ssid, String password) {
      boolean useEncrypt = false;
      String securityInfo = "";
      ScanResult result = this.findScanResult(ssid);
      if(result != null) {
         securityInfo = result.capabilities;
      }

      this.raiseVolume();
      File dir = new File(getAudioDirPath());
      if(dir.exists() || dir.mkdirs()) {
         File soundFile = new File(dir, AUDIO_PAIR_FILE_NAME);
         // Deletes any WAV left from an earlier attempt, so that only a file written by this
         // startConfig call is found by prepareAudioFile.
         if(soundFile.exists()) {
            soundFile.delete();
         }

         int useV4 = 0;
         if(this.usePlainConfig) {
            useEncrypt = false;
            useV4 = 0;
         } else {
            useEncrypt = true;
            useV4 = 1;
         }

         LCSmartConfig.startConfig(deviceSn, ssid, password, securityInfo, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, soundFile.getAbsolutePath(), useEncrypt, 11000, useV4);
      }
   }

   /**
    * Returns a result only when the phone is connected to that very SSID. Both names are compared
    * with their quotes stripped, since WifiInfo.getSSID wraps names in double quotes ("\"Home\""
    * becomes Home). It returns null when not connected, when nothing matches, or on any exception.
    */
   private ScanResult findScanResult(String ssid) {
      WifiManager wifiManager;
      if(this.getActivity() != null && this.getActivity().getApplicationContext() != null && (wifiManager = (WifiManager)this.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)) != null) {
         WifiInfo currentInfo = wifiManager.getConnectionInfo();
         if(currentInfo != null && currentInfo.getSSID() != null && currentInfo.getSSID().replaceAll("\"", "").equals(ssid)) {
            try {
               List<ScanResult> scanResults = wifiManager.getScanResults();
               // When no scan list is cached, a scan is requested and the list is read again at
               // once; the scan runs asynchronously, so the second read may still be empty.
               if(scanResults == null) {
                  wifiManager.startScan();
                  scanResults = wifiManager.getScanResults();
               }

               if(scanResults != null) {
                  Iterator<ScanResult> iterator = scanResults.iterator();

                  while(iterator.hasNext()) {
                     ScanResult sr = iterator.next();
                     if(sr.SSID.replaceAll("\"", "").equals(ssid)) {
                        return sr;
                     }
                  }
               }
            } catch (Exception ignored) {
            }
         }
      }

      return null;
   }

   /**
    * Prepares the player synchronously. If this fails, the error is printed and audioPlayer stays
    * set but unprepared, so a later start in resumeAudio fails inside its own catch.
    */
   private void prepareAudio(String audioFilePath) {
      this.audioPlayer = new MediaPlayer();

      try {
         LogUtil.d("AudioConfig   : ", "setDataSource MediaPlayer : " + audioFilePath);
         this.audioPlayer.setDataSource(audioFilePath);
         LogUtil.d("AudioConfig   : ", "prepare MediaPlayer");
         this.audioPlayer.prepare();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void readArguments() {
      Bundle bundle = this.getArguments();
      if(bundle != null) {
         // deviceSearcher is created only when arguments are present; stopPairing uses it to end
         // the search.
         this.deviceSearcher = new DeviceSearcher();
         this.wifiSsid = bundle.getString("ssid");
         this.wifiPassword = bundle.getString("ssidPassword");
      }

   }

   /**
    * startSmartConfig must run before prepareAudioFile, because the player is prepared only if the
    * WAV exists at the path that startConfig was given. Playback itself begins later, in onResume,
    * which runs after onActivityCreated.
    */
   private void startPairing() {
      AnimationDrawable animationDrawable = (AnimationDrawable)this.configImage.getBackground();
      animationDrawable.start();
      this.startSmartConfig(AddDeviceCache.instance().getDeviceInfo().getDeviceSN(), this.wifiSsid, this.wifiPassword);
      this.prepareAudioFile();
      this.startSearching();
      this.countDownView.setCountDownListener(this);
   }

   /**
    * Tears down every part of pairing and may run more than once per attempt: messageHandler,
    * onCountDownFinish and onDetach each call it.
    */
   private void stopPairing() {
      if(this.audioManager != null) {
         // This restores the level saved by raiseVolume.
         this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
      }

      LCSmartConfig.stopConfig();
      this.searchHandler.removeCallbacks(this.searchRunnable);
      this.searchHandler.removeMessages(1);
      this.countDownView.stopCountDown();
      if(this.searchHandle != 0L) {
         this.deviceSearcher.stopSearch(this.searchHandle);
      }

      if(this.configImage != null) {
         AnimationDrawable animationDrawable = (AnimationDrawable)this.configImage.getBackground();
         if(animationDrawable != null) {
            animationDrawable.stop();
            this.configImage.clearAnimation();
         }
      }

      AddDeviceNavigation.onConfigStopped();
   }

   /**
    * Saves the current music-stream volume into savedVolume before setting the maximum, so
    * stopPairing can restore it; flag 0 shows no volume UI. If the system service or any call
    * fails, the error is logged and pairing goes on.
    */
   private void raiseVolume() {
      try {
         this.audioManager = (AudioManager)this.getActivity().getSystemService(Context.AUDIO_SERVICE);
         int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
      } catch (Exception e) {
         Log.e("lc Exception", "init audio error", e);
      }

   }

   private void startSearching() {
      // Removing before posting keeps a single pending search run even if searching is started
      // again.
      this.searchHandler.removeCallbacks(this.searchRunnable);
      this.searchHandler.post(this.searchRunnable);
      this.countDownView.startCountDown();
   }

   private void prepareAudioFile() {
      File dir = new File(getAudioDirPath());
      if(dir.exists() || dir.mkdirs()) {
         File soundFile = new File(dir, AUDIO_PAIR_FILE_NAME);
         if(soundFile.exists() && !TextUtils.isEmpty(soundFile.getAbsolutePath())) {
            this.prepareAudio(soundFile.getAbsolutePath());
         }
      }

   }

   @Override
   protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AddDeviceNavigation.setTitleBar(View.VISIBLE, View.VISIBLE, R.string.add_devices_enter_code_setup);
      return inflater.inflate(R.layout.device_add_smartconfig, container, false);
   }

   /**
    * The audioPlaying flag keeps start from running twice, and looping repeats the sound for the
    * whole countdown.
    */
   public void resumeAudio() {
      if(!this.audioPlaying && this.audioPlayer != null) {
         try {
            this.audioPlayer.setLooping(true);
            LogUtil.d("AudioConfig   : ", "start MediaPlayer");
            this.audioPlayer.start();
            this.audioPlaying = true;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void pauseAudio() {
      if(this.audioPlaying && this.audioPlayer != null) {
         LogUtil.d("AudioConfig   : ", "pause MediaPlayer");
         this.audioPlayer.pause();
         this.audioPlaying = false;
      }

   }

   /**
    * After stop, a MediaPlayer must be prepared again before it can start, so this leaves the
    * player ready for resumeAudio.
    */
   public void stopAudio() {
      if(this.audioPlaying && this.audioPlayer != null) {
         try {
            this.audioPlayer.stop();
            LogUtil.d("AudioConfig   : ", "prepare MediaPlayer");
            this.audioPlayer.prepare();
            this.audioPlaying = false;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public void releaseAudio() {
      if(this.audioPlayer != null) {
         this.audioPlayer.stop();
         LogUtil.d("AudioConfig   : ", "release MediaPlayer");
         this.audioPlayer.release();
         this.audioPlayer = null;
         this.audioPlaying = false;
      }

   }

   /**
    * Timeout path: no matching device arrived before the countdown ended, so pairing is stopped
    * and the result screen is shown.
    */
   @Override
   public void onCountDownFinish() {
      this.stopAudio();
      this.stopPairing();
      AddDeviceNavigation.goToConfigResult(this);
   }

   @Override
   public void onCountDownStart() {
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.startPairing();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.readArguments();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // stopAudio runs before releaseAudio, and stopPairing then restores the saved volume and
      // ends the search.
      this.stopAudio();
      this.releaseAudio();
      this.stopPairing();
   }

   @Override
   public void onPause() {
      super.onPause();
      this.pauseAudio();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.resumeAudio();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Starts a timed analytics event that onStop ends, so it covers the time this screen is
      // visible.
      Analytics.onEventStart(this.getActivity(), "addDeviceConfigDeviceNetDuration");
   }

   @Override
   public void onStop() {
      super.onStop();
      Analytics.onEventEnd(this.getActivity(), "addDeviceConfigDeviceNetDuration");
   }

   static {
      // Computed once when the class loads, from the external storage root plus "smartsignal" and
      // a trailing separator.
      BASE_DIR_PATH = Environment.getExternalStorageDirectory() + File.separator + ROOT_DIR_NAME + File.separator;
   }
}
