/*
 * Plain holder of three int detect settings, written and read through getters and setters. Nothing
 * checks ranges, so a sensitivity outside 1 to 6 is stored as given, and values never set read 0.
 */
package com.mm.android.mobilecommon.entity.things;

/**
 * Detect settings of one device channel: the mobile-detect sensitivity (1 to 6), and the
 * motion-detect score and sleep time.
 */
public class ThingsInfo {

    private int sensitivity;
    private int score;
    private int sleepTime;

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
