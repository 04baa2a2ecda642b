package com.lechange.common.configwifi;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sound-pairing encoder: {@link #startConfig} writes the Wi-Fi credentials as a
 * short 16-bit mono PCM WAV file of tones (one tone per half byte) at the given path.
 */
public class LCSmartConfig {

    public enum ConfigType {
        LCConfigWifi_Type_ALL
    }

    private static final int TONE_MS = 10;

    /**
     * Returns 0 when the file was written, -1 otherwise. With {@code encrypt} the password is
     * mixed with the serial; {@code v4} selects the format version written first.
     */
    public static synchronized int startConfig(String deviceSn, String ssid, String password, String securityInfo,
                                               ConfigType type, String filePath, boolean encrypt, int sampleRate, int v4) {
        byte[] sn = bytes(deviceSn);
        byte[] pwd = bytes(password);
        if (encrypt && sn.length > 0) {
            for (int i = 0; i < pwd.length; i++) {
                pwd[i] ^= sn[i % sn.length];
            }
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(v4 == 1 ? 4 : 3);
        for (byte[] part : new byte[][]{sn, bytes(ssid), pwd, bytes(securityInfo)}) {
            payload.write(part, 0, part.length);
            payload.write(0);
        }
        byte[] pcm = tones(payload.toByteArray(), sampleRate);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wavHeader(pcm.length, sampleRate));
            out.write(pcm);
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    /** The file written is all there is to the pairing: nothing runs that could be stopped. */
    public static void stopConfig() {
    }

    private static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    // Half byte n is a tone of 1000 + 200 * n Hz.
    private static byte[] tones(byte[] data, int sampleRate) {
        int perTone = sampleRate * TONE_MS / 1000;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (byte b : data) {
            for (int nibble : new int[]{(b >> 4) & 0xF, b & 0xF}) {
                double freq = 1000 + 200 * nibble;
                for (int i = 0; i < perTone; i++) {
                    short sample = (short) (Math.sin(2 * Math.PI * freq * i / sampleRate) * 16000);
                    pcm.write(sample & 0xFF);
                    pcm.write((sample >> 8) & 0xFF);
                }
            }
        }
        return pcm.toByteArray();
    }

    private static byte[] wavHeader(int dataLength, int sampleRate) {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write('R'); h.write('I'); h.write('F'); h.write('F');
        le(h, 36 + dataLength, 4);
        h.write('W'); h.write('A'); h.write('V'); h.write('E');
        h.write('f'); h.write('m'); h.write('t'); h.write(' ');
        le(h, 16, 4);
        le(h, 1, 2);              // PCM
        le(h, 1, 2);              // mono
        le(h, sampleRate, 4);
        le(h, sampleRate * 2, 4); // byte rate
        le(h, 2, 2);              // block align
        le(h, 16, 2);             // bits per sample
        h.write('d'); h.write('a'); h.write('t'); h.write('a');
        le(h, dataLength, 4);
        return h.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
