// Stand-in for the kubility microphone + MP3 encoder: records from android.media.AudioRecord (mono,
// 16-bit PCM at the given rate) on a background thread into the file `path`.
// NOTE: the file is NOT MP3: it is an uncompressed WAV (RIFF/PCM) file, whatever its name says.
// Messages sent to the handler given to setHandle: what=1 started, 3 paused, 4 resumed.
// When the microphone gives no data (no permission, no device) the thread just waits briefly between
// reads until stop(); the file then holds a WAV header and no samples. Reading is held to real time
// (Robolectric's emulated AudioRecord returns silence at once; it is written at 2*rate bytes a second).
package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {
    private static final int MSG_STARTED = 1;
    private static final int MSG_PAUSED = 3;
    private static final int MSG_RESUMED = 4;

    private final String path;
    private final int sampleRate;
    private volatile Handler handler;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public MP3Recorder(String path, int sampleRate) {
        this.path = path;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaus() {
        return paused;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "MP3Recorder");
        thread.start();
    }

    public void pause() {
        if (recording && !paused) {
            paused = true;
            send(MSG_PAUSED);
        }
    }

    public void restore() {
        if (recording && paused) {
            paused = false;
            send(MSG_RESUMED);
        }
    }

    /** Ends the recording and waits (up to 2 s) until the file is complete. */
    public void stop() {
        Thread t;
        synchronized (this) {
            recording = false;
            paused = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void send(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    private void record() {
        RandomAccessFile file = null;
        AudioRecord audio = null;
        long dataBytes = 0;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            file = new RandomAccessFile(f, "rw");
            file.setLength(0);
            file.write(wavHeader(0));

            int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            int size = Math.max(minSize, sampleRate * 2 / 5); // at least 0.2 s of samples
            try {
                audio = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                    audio.release();
                    audio = null;
                } else {
                    audio.startRecording();
                }
            } catch (RuntimeException e) { // no permission, no microphone
                e.printStackTrace();
                audio = null;
            }
            send(MSG_STARTED);

            byte[] buffer = new byte[size];
            boolean capturing = audio != null;
            long activeNanos = 0;                // recorded (not paused) time before activeSince
            long activeSince = System.nanoTime();
            while (recording) {
                if (audio == null) {
                    Thread.sleep(50);
                    continue;
                }
                if (paused) {
                    if (capturing) {
                        audio.stop();
                        capturing = false;
                        activeNanos += System.nanoTime() - activeSince;
                    }
                    Thread.sleep(50);
                    continue;
                }
                if (!capturing) {
                    audio.startRecording();
                    capturing = true;
                    activeSince = System.nanoTime();
                }
                // A microphone cannot deliver faster than real time; a source that does (e.g. an
                // emulated one returning silence at once) is held to it, so the file can't run away.
                long elapsed = activeNanos + System.nanoTime() - activeSince;
                if (dataBytes >= elapsed / 1000000L * sampleRate * 2 / 1000 + buffer.length) {
                    Thread.sleep(20);
                    continue;
                }
                int n = audio.read(buffer, 0, buffer.length);
                if (n > 0) {
                    file.write(buffer, 0, n);
                    dataBytes += n;
                } else {
                    Thread.sleep(20); // no data (or an error code): wait briefly, never spin
                }
            }
        } catch (InterruptedException e) {
            recording = false;
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
        } finally {
            if (audio != null) {
                try {
                    audio.stop();
                } catch (RuntimeException ignored) {
                }
                audio.release();
            }
            if (file != null) {
                try {
                    file.seek(0);
                    file.write(wavHeader(dataBytes));
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 44-byte RIFF/WAVE header for mono 16-bit PCM at sampleRate with dataBytes of samples. */
    private byte[] wavHeader(long dataBytes) {
        int byteRate = sampleRate * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataBytes));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);          // fmt chunk size
        putShort(h, 20, 1);         // PCM
        putShort(h, 22, 1);         // mono
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);         // block align
        putShort(h, 34, 16);        // bits per sample
        put(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
