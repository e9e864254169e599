package audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The frames of an MP3 file, read from their headers without decoding: where each frame starts in the
 * file and a loudness per frame (the largest global gain in its side information).
 */
public class SoundFile {

    /** Told how far the reading is (0..1); returning false stops it. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    private int numFrames;
    private int[] frameOffsets = new int[0];
    private int[] frameGains = new int[0];
    private int endOffset;
    private int sampleRate;
    private int samplesPerFrame;

    /** Reads the file's frames; null when the listener stopped the reading. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        SoundFile soundFile = new SoundFile();
        return soundFile.parse(data, listener) ? soundFile : null;
    }

    private boolean parse(byte[] data, ProgressListener listener) throws IOException {
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then a 28-bit size in four 7-bit bytes.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        int version = -1;
        int lastReport = 0;
        while (pos + 4 <= data.length) {
            if (pos - lastReport > 65536) {
                lastReport = pos;
                if (listener != null && !listener.reportProgress((double) pos / data.length)) {
                    return false;
                }
            }
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            int v = (b1 >> 3) & 3;
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            // Frame sync (11 set bits), Layer III, a known bitrate and sample rate; after the first
            // frame, the same version and sample rate.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1 || v == 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3
                    || (version >= 0 && (v != version || SAMPLE_RATES[v][rateIndex] != sampleRate))) {
                pos++;
                continue;
            }
            int rate = SAMPLE_RATES[v][rateIndex];
            boolean mpeg1 = v == 3;
            int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            int length = (mpeg1 ? 144 : 72) * bitrate / rate + ((b2 >> 1) & 1);
            if (pos + length > data.length) {
                break;
            }
            if (version < 0) {
                version = v;
                sampleRate = rate;
                samplesPerFrame = mpeg1 ? 1152 : 576;
            }
            boolean mono = ((data[pos + 3] & 0xff) >> 6) == 3;
            int sideInfo = pos + 4 + ((b1 & 1) == 0 ? 2 : 0);
            // A "Xing"/"Info" tag after the side information makes this the header frame (no audio):
            // skipped, so a cut never carries the whole file's frame count.
            String tag = new String(data, Math.min(sideInfo + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17)), pos + length - 4), 4, "ISO-8859-1");
            if (!tag.equals("Xing") && !tag.equals("Info")) {
                addFrame(pos, globalGain(data, sideInfo, mpeg1, mono));
            }
            pos += length;
            endOffset = pos;
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frames found");
        }
        return true;
    }

    /** The largest global_gain of the frame's granules and channels. */
    private static int globalGain(byte[] data, int sideInfo, boolean mpeg1, boolean mono) {
        int channels = mono ? 1 : 2;
        // Bits before the first granule: main_data_begin, private bits, and in MPEG-1 the scfsi bits.
        int bit = mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10);
        int perChannel = mpeg1 ? 59 : 63;
        int gain = 0;
        for (int granule = 0; granule < (mpeg1 ? 2 : 1); granule++) {
            for (int ch = 0; ch < channels; ch++) {
                // global_gain follows part2_3_length (12 bits) and big_values (9 bits); a granule
                // with no coded bits is silent.
                if (readBits(data, sideInfo, bit, 12) > 0) {
                    gain = Math.max(gain, readBits(data, sideInfo, bit + 21, 8));
                }
                bit += perChannel;
            }
        }
        return gain;
    }

    private static int readBits(byte[] data, int start, int bit, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int b = bit + i;
            value = (value << 1) | ((data[start + (b >> 3)] >> (7 - (b & 7))) & 1);
        }
        return value;
    }

    private void addFrame(int offset, int gain) {
        if (numFrames == frameOffsets.length) {
            int size = Math.max(256, numFrames * 2);
            frameOffsets = Arrays.copyOf(frameOffsets, size);
            frameGains = Arrays.copyOf(frameGains, size);
        }
        frameOffsets[numFrames] = offset;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Loudness of each frame (0..255). */
    public int[] getFrameGains() {
        return frameGains;
    }

    /** Where the frame starts in the file; the frame count gives the end of the last frame, anything else -1. */
    public int frameToByteOffset(int frame) {
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        return frame == numFrames ? endOffset : frameOffsets[frame];
    }
}
