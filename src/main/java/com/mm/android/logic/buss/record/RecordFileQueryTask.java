/*
 * Asks the SDK for every record file of one channel and keeps those whose names share the given
 * file's base name but are not that file. It reports them through the listener: per file as each
 * is found, then once as a list, or else once as a failure. All the work, including every listener
 * call, happens within execute.
 */
package com.mm.android.logic.buss.record;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.logic.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks on a device channel, through the LAN SDK, for the files that go with one record file:
 * those named like it with another extension (its thumbnail pictures). Runs on the calling thread.
 */
public class RecordFileQueryTask {

    public interface Listener {

        /** A file that goes with the record file was found. */
        void onFileName(String fileName);

        /** Nothing was found: progress files matched of the total files on the channel. */
        void onFailed(int progress, int total);

        /** Every file found, at the end. */
        void onFileList(String[] fileNames, NET_RECORDFILE_INFO[] fileInfos);

        /** A file found, with what the device tells of it. */
        void onFileInfo(String filename, NET_RECORDFILE_INFO fileInfo);
    }

    private final Device device;
    private final int channel;
    private final Listener listener;

    public RecordFileQueryTask(Device device, int channel, Listener listener) {
        this.device = device;
        this.channel = channel;
        this.listener = listener;
    }

    public void execute(String recordFile) {
        // A null device sends a null serial to the SDK; a null answer is reported as onFailed(0,
        // 0), with nothing searched.
        NET_RECORDFILE_INFO[] files = INetSDK.QueryRecordFile(device == null ? null : device.getSN(), channel, null, null);
        if (files == null) {
            listener.onFailed(0, 0);
            return;
        }
        // recordFile must not be null; lastIndexOf finds the extension's dot, or -1 when there is
        // none.
        int dot = recordFile.lastIndexOf('.');
        // The base keeps the dot: for "clip.dav" it is "clip.", which matches "clip.jpg" but not
        // "clip2.jpg". A name with no dot, such as "clip", gives the same "clip.".
        String baseName = (dot < 0 ? recordFile : recordFile.substring(0, dot)) + ".";
        List<String> names = new ArrayList<>();
        List<NET_RECORDFILE_INFO> infos = new ArrayList<>();
        for (NET_RECORDFILE_INFO file : files) {
            // The record file itself starts with the base too, so it is excluded by name.
            if (file.filename.startsWith(baseName) && !file.filename.equals(recordFile)) {
                // names and infos grow together, so index i of both arrays handed to onFileList
                // describes the same file.
                names.add(file.filename);
                infos.add(file);
                // onFileName, then onFileInfo, fire for each match as it is found, all before
                // onFileList.
                listener.onFileName(file.filename);
                listener.onFileInfo(file.filename, file);
            }
        }
        if (names.isEmpty()) {
            // progress is always 0 here, and total is the number of files the channel returned.
            listener.onFailed(0, files.length);
            return;
        }
        listener.onFileList(names.toArray(new String[0]), infos.toArray(new NET_RECORDFILE_INFO[0]));
    }
}
