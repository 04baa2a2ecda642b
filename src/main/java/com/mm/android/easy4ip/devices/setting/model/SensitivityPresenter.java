/*
 * Wraps blocking RemoteAlarmClient calls in cold Observables, so nothing is sent until someone
 * subscribes, and any exception reaches the subscriber through onError; the caller chooses the
 * threads.
 */
package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.mobilecommon.entity.things.ThingsInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads and writes a channel's detection sensitivity in the cloud.
 */
public class SensitivityPresenter {

    /**
     * Score and sleep time stored for motion-detect levels 1 to 5; the level is read back from
     * them (DetectionStallActivity.computeSensitivityLevel).
     */
    private static final int[] MOTION_SCORES = {50, 50, 65, 85, 85};
    private static final int[] MOTION_SLEEP_TIMES = {9, 5, 8, 2, 1};

    public Observable<BaseResponse<ThingsInfo>> getDetectSensitivity(final String sn, final String channel) {
        return Observable.fromCallable(new Callable<BaseResponse<ThingsInfo>>() {
            @Override
            public BaseResponse<ThingsInfo> call() {
                BaseResponse<ThingsInfo> response = new BaseResponse<>();
                response.setData(RemoteAlarmClient.getInstance().getDetectSettings(sn, channel));
                // The result is always set to 20000 once the read returns; a failed read throws
                // instead and never builds a response.
                response.setResult(20000);
                return response;
            }
        });
    }

    public Observable<Boolean> saveMotionDetectSensitivity(final String sn, final String channel, final int level) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Level n uses index n-1 of both arrays, so level 3 stores score 65 and sleep time
                // 8; a level outside 1 to 5 throws ArrayIndexOutOfBoundsException, delivered as
                // onError.
                return RemoteAlarmClient.getInstance().setMotionDetect(sn, channel, MOTION_SCORES[level - 1], MOTION_SLEEP_TIMES[level - 1]);
            }
        });
    }

    public Observable<Boolean> saveMobileDetectSensitivity(final String sn, final String channel, final int level) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike the motion path, the level goes to the client as it is, with no table.
                return RemoteAlarmClient.getInstance().setMobileDetectSensitivity(sn, channel, level);
            }
        });
    }
}
