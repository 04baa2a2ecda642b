/*
 * Shows and edits the motion detection sensitivity of one device channel as a level from 1 to 6,
 * with level 6 offered only to devices that have the mobile-detect ability. The serial, channel
 * and ability come from the intent, and the last known level is read from DeviceConfigUtils. When
 * no level is cached, the device is queried through SensitivityPresenter on the IO scheduler, and
 * responseSubscriber handles the result on the main thread, converting score and sleep time to a
 * level for devices without the ability. Tapping a level updates selectedSensitivity, and the save
 * button is enabled only while that differs from storedSensitivity. Saving reports to
 * saveObserver, which caches the new level, returns it to the caller and closes the screen.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.TitleBaseActivity;
import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.devices.setting.model.SensitivityPresenter;
import com.mm.android.logic.utility.DeviceConfigUtils;
import com.mm.android.mobilecommon.entity.things.ThingsInfo;
import com.mm.android.mobilecommon.utils.Logger;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.smartSignal.R;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetectionStallActivity extends TitleBaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @ViewInject(id = R.id.detection_sensitivity_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.sensitivity_setting_area)
    private LinearLayout sensitivityArea;
    @ViewInject(id = R.id.sensitivity_setting_1)
    private ImageButton sensitivityButton1;
    @ViewInject(id = R.id.sensitivity_setting_2)
    private ImageButton sensitivityButton2;
    @ViewInject(id = R.id.sensitivity_setting_3)
    private ImageButton sensitivityButton3;
    @ViewInject(id = R.id.sensitivity_setting_4)
    private ImageButton sensitivityButton4;
    @ViewInject(id = R.id.sensitivity_setting_5)
    private ImageButton sensitivityButton5;
    @ViewInject(id = R.id.sensitivity_setting_6)
    private ImageButton sensitivityButton6;
    @ViewInject(id = R.id.sensitivity_setting_pb)
    private ProgressBar loadingBar;
    @ViewInject(id = R.id.sensitivity_setting_exception)
    private TextView exceptionText;

    @ViewInject(id = R.id.device_manager_sensitivity_6_layout)
    private FrameLayout sensitivity6Layout;
    @ViewInject(id = R.id.device_manager_sensitivity_text_6_layout)
    private FrameLayout sensitivity6TextLayout;
    @ViewInject(id = R.id.device_manager_sensitivity_text_5)
    private TextView sensitivity5Text;

    private String devSn;
    private int channelNum;
    /**
     * storedSensitivity is the level last known to be on the device; selectedSensitivity is the
     * user's pick, and the two differ only while a change is unsaved.
     */
    private int storedSensitivity;
    private int selectedSensitivity;
    private SensitivityPresenter sensitivityPresenter;
    private boolean hasMobileDetect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_detection_sensitivity);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupTitle();
        setupContent();
    }

    private void readIntentExtras() {
        devSn = getIntent().getStringExtra("devSN");
        channelNum = getIntent().getIntExtra("channelNum", 0);
        hasMobileDetect = getIntent().getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);

        // With an empty serial, the ability layout, the cached level and the presenter are all
        // skipped, and storedSensitivity stays 0.
        if (!TextUtils.isEmpty(devSn)) {
            updateAbilityLayout(hasMobileDetect);
            // A cached value below 1 means the level is unknown, and setupContent then queries the
            // device.
            storedSensitivity = DeviceConfigUtils.getSensitivity(devSn, channelNum);
            selectedSensitivity = storedSensitivity;
            sensitivityPresenter = new SensitivityPresenter();
        }
    }

    private void setupTitle() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_icon_save_selector, R.string.device_settings_detection_sensitivity);
        // Title button 2 is the save button; it stays disabled until the user picks a different
        // level.
        titleBar.setTitleEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
    }

    private void setupContent() {
        // For example, a cached 0 shows the spinner, hides the buttons and starts a query, while a
        // cached 3 shows the buttons with level 3 highlighted.
        if (storedSensitivity < 1) {
            loadingBar.setVisibility(View.VISIBLE);
            sensitivityArea.setVisibility(View.GONE);
            querySensitivity(devSn, String.valueOf(channelNum));
        } else {
            loadingBar.setVisibility(View.GONE);
            sensitivityArea.setVisibility(View.VISIBLE);
            highlightSensitivity(selectedSensitivity);
        }
        sensitivityButton1.setOnClickListener(this);
        sensitivityButton2.setOnClickListener(this);
        sensitivityButton3.setOnClickListener(this);
        sensitivityButton4.setOnClickListener(this);
        sensitivityButton5.setOnClickListener(this);
        sensitivityButton6.setOnClickListener(this);
    }

    private void showExitConfirm() {
        showConfirmDialog(this,
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.settings_device_share_sure_text),
                getResources().getString(R.string.common_is_abandon_change),
                new CommonDialog.ButtonListener() {
                    @Override
                    public void onDialogClick(CommonDialog dialog, int buttonId) {
                        // buttonId is not checked, so any click this listener receives closes the
                        // screen and discards the change.
                        finish();
                    }
                }
        );
    }

    private boolean hasChanged() {
        return storedSensitivity != selectedSensitivity;
    }

    public void updateAbilityLayout(boolean hasMobileDetectAbility) {
        // Without the mobile-detect ability, the level 6 button and its label are hidden and level
        // 5 is labelled as the maximum.
        sensitivity6Layout.setVisibility(hasMobileDetectAbility ? View.VISIBLE : View.GONE);
        sensitivity6TextLayout.setVisibility(hasMobileDetectAbility ? View.VISIBLE : View.GONE);
        sensitivity5Text.setText(hasMobileDetectAbility ? "5" : "5(MAX)");
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Title id 0 is the back button; id 2 is the save button enabled in setupTitle.
            case 0:
                if (hasChanged()) {
                    showExitConfirm();
                } else {
                    finish();
                }
                break;
            case 2:
                // Saving is skipped when no valid level is selected, and no progress dialog is
                // shown in that case.
                if (selectedSensitivity >= 1 && selectedSensitivity <= 6) {
                    showProgressDialog("", false);
                    // Mobile-detect devices save the level itself; the others save it as a
                    // motion-detect score and sleep time. Both report to saveObserver.
                    if (hasMobileDetect) {
                        saveMobileDetectSensitivity(devSn, channelNum + "", selectedSensitivity);
                    } else {
                        saveMotionDetectSensitivity(devSn, channelNum + "", selectedSensitivity);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void saveMotionDetectSensitivity(String sn, String ch, int level) {
        // The subscription is kept so onDestroy can cancel a save that is still running.
        saveSubscription = sensitivityPresenter.saveMotionDetectSensitivity(sn, ch, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sensitivity_setting_1:
            case R.id.sensitivity_setting_2:
            case R.id.sensitivity_setting_3:
            case R.id.sensitivity_setting_4:
            case R.id.sensitivity_setting_5:
            case R.id.sensitivity_setting_6:
                // Maps each of the six buttons to its level, 1 through 6.
                if (v.getId() == R.id.sensitivity_setting_1) {
                    selectedSensitivity = 1;
                } else if (v.getId() == R.id.sensitivity_setting_2) {
                    selectedSensitivity = 2;
                } else if (v.getId() == R.id.sensitivity_setting_3) {
                    selectedSensitivity = 3;
                } else if (v.getId() == R.id.sensitivity_setting_4) {
                    selectedSensitivity = 4;
                } else if (v.getId() == R.id.sensitivity_setting_5) {
                    selectedSensitivity = 5;
                } else if (v.getId() == R.id.sensitivity_setting_6) {
                    selectedSensitivity = 6;
                }
                highlightSensitivity(selectedSensitivity);
                // Picking the stored level again disables the save button again.
                titleBar.setTitleEnabled(hasChanged(), 2);
                break;
            default:
                break;
        }
    }

    private void highlightSensitivity(int sensitivity) {
        // An out-of-range level leaves the current highlight as it is; for example, a 0 from an
        // unknown cache highlights nothing.
        if (sensitivity < 1 || sensitivity > 6) {
            return;
        }

        sensitivityButton1.setSelected(false);
        sensitivityButton2.setSelected(false);
        sensitivityButton3.setSelected(false);
        sensitivityButton4.setSelected(false);
        sensitivityButton5.setSelected(false);
        sensitivityButton6.setSelected(false);

        if (sensitivity == 1) {
            sensitivityButton1.setSelected(true);
        } else if (sensitivity == 2) {
            sensitivityButton2.setSelected(true);
        } else if (sensitivity == 3) {
            sensitivityButton3.setSelected(true);
        } else if (sensitivity == 4) {
            sensitivityButton4.setSelected(true);
        } else if (sensitivity == 5) {
            sensitivityButton5.setSelected(true);
        } else {
            // Only level 6 reaches this branch, because of the range check at the top.
            sensitivityButton6.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the query subscriber and any save still running are cancelled, so their callbacks
        // do not touch views after the screen is destroyed.
        if(responseSubscriber != null){
            responseSubscriber.unsubscribe();
            responseSubscriber = null;
        }
        if(saveSubscription != null){
            saveSubscription.unsubscribe();
            saveSubscription = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back with an unsaved change asks for confirmation and consumes the key; otherwise it
        // behaves normally.
        if(keyCode == KeyEvent.KEYCODE_BACK && hasChanged()){
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void querySensitivity(String sn, String ch) {
        // The returned subscription is not kept; responseSubscriber itself is unsubscribed in
        // onDestroy instead.
        sensitivityPresenter.getDetectSensitivity(sn, ch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseSubscriber);
    }

    private void saveMobileDetectSensitivity(String sn, String ch, int level) {
        saveSubscription = sensitivityPresenter.saveMobileDetectSensitivity(sn, ch, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveObserver);
    }

    /**
     * Derives a level from 1 to 5 (never 6) from score and sleep time. For example, 85/1 gives 5,
     * 85/2 gives 4, 65/8 gives 3, 50/5 gives 2 and 50/9 gives 1.
     */
    private int computeSensitivityLevel(int score, int sleep) {
        int level;
        // The checks run top-down and the first match wins. For example, score 90 with sleep 5
        // fails the level 5 and level 4 sleep limits and gives 3, and any sleep time above 8 gives
        // 1.
        if (score >= 80 && sleep <= 1) {
            level = 5;
        } else if (score >= 70 && sleep <= 3) {
            level = 4;
        } else if (score >= 60 && sleep <= 8) {
            level = 3;
        } else if (score >= 40 && sleep <= 8) {
            level = 2;
        } else {
            level = 1;
        }
        Logger.debug("parseSensitivity", "parseSensitivity: " + level);
        return level;
    }

    /** The running save: each save subscribes saveObserver anew, a retry after a failure too. */
    private Subscription saveSubscription;

    private Observer<Boolean> saveObserver = new Observer<Boolean>() {
        @Override
        public void onNext(Boolean isSuccess) {
            // The progress dialog is dismissed on both success and failure.
            dismissProgressDialog();
            if (!isSuccess) {
                toast(getResources().getString(R.string.device_settings_wifi_config_save_failed));
            } else {
                // The cache is updated only after the device confirms the save, so it keeps
                // matching the device.
                DeviceConfigUtils.saveSensitivity(devSn, channelNum, selectedSensitivity);
                toast(getResources().getString(R.string.device_settings_wifi_config_save_succeed));
                Intent intent = new Intent();
                // The caller reads the new level from the "DetectionStall" extra.
                intent.putExtra("DetectionStall", selectedSensitivity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            // storedSensitivity is left unchanged, so the save button stays enabled and the user
            // can retry.
            toast(getResources().getString(R.string.device_settings_wifi_config_save_failed));
        }

        @Override
        public void onCompleted() {
        }
    };

    private Subscriber<BaseResponse<ThingsInfo>> responseSubscriber = new Subscriber<BaseResponse<ThingsInfo>>() {
        @Override
        public void onNext(BaseResponse<ThingsInfo> responseMessage) {
            loadingBar.setVisibility(View.GONE);

            // Only a result code of 20000 is accepted; any other code shows the error text.
            if (responseMessage.getResult() == 20000) {
                // When data is null, the spinner is hidden, but neither the buttons nor the error
                // text are shown.
                if (responseMessage.getData() != null) {
                    if (hasMobileDetect) {
                        storedSensitivity = responseMessage.getData().getSensitivity();
                    } else {
                        // Devices without the ability get a derived level, which is never 6,
                        // matching their hidden sixth button.
                        storedSensitivity = computeSensitivityLevel(responseMessage.getData().getScore(), responseMessage.getData().getSleepTime());
                    }

                    // Caching the level lets the next opening skip the query.
                    DeviceConfigUtils.saveSensitivity(devSn, channelNum, storedSensitivity);

                    exceptionText.setVisibility(View.GONE);
                    sensitivityArea.setVisibility(View.VISIBLE);
                    selectedSensitivity = storedSensitivity;
                    highlightSensitivity(selectedSensitivity);
                }
            } else {
                exceptionText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable e) {
            loadingBar.setVisibility(View.GONE);
            exceptionText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompleted() {
        }
    };
}
