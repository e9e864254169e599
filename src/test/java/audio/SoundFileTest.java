/*
 * Checks SoundFile's MP3 parsing against real files made with ffmpeg through the mp3 and run
 * helpers of SongEditActivityTest. Frame offsets must match the packet positions ffprobe reports,
 * and the test also covers per-frame gains, stopping early, and rejecting data that holds no
 * frames. ffmpeg and ffprobe must be installed on the test host.
 */
package audio;

import static com.daltenix.video.Activity.SongEditActivityTest.mp3;
import static com.daltenix.video.Activity.SongEditActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoundFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void framesMatchTheFile(File f, int rate, int samples) throws Exception {
        SoundFile sf = SoundFile.create(f.getPath(), null);
        // Each packet pos that ffprobe prints is the byte offset of one audio frame, and
        // frameToByteOffset must return the same value for frame n.
        Matcher m = Pattern.compile("pos=(\\d+)").matcher(run("/usr/bin/ffprobe", "-v", "error",
                "-show_entries", "packet=pos", "-of", "compact", f.getPath()));
        int n = 0;
        while (m.find()) {
            assertEquals("frame " + n, Integer.parseInt(m.group(1)), sf.frameToByteOffset(n++));
        }
        assertEquals(n, sf.getNumFrames());
        // One past the last frame maps to the file length as an end mark; anything beyond it, or
        // below zero, gives -1.
        assertEquals(f.length(), sf.frameToByteOffset(n));
        assertEquals(-1, sf.frameToByteOffset(n + 1));
        assertEquals(-1, sf.frameToByteOffset(-1));
        assertEquals(rate, sf.getSampleRate());
        assertEquals(samples, sf.getSamplesPerFrame());
    }

    @Test
    public void framesAreTheAudioFramesFfprobeSees() throws Exception {
        File dir = tmp.getRoot();
        // The first file has a title tag and the default Xing header; the second has neither and
        // runs at 22050 Hz, where one frame holds 576 samples instead of 1152.
        framesMatchTheFile(mp3(dir, "a.mp3", 5, "-ac", "2", "-metadata", "title=Tagged"), 44100, 1152);
        framesMatchTheFile(mp3(dir, "b.mp3", 5, "-ar", "22050", "-write_xing", "0", "-id3v2_version", "0"), 22050, 576);
    }

    @Test
    public void gainFollowsLoudnessAndReadingStopsOrFails() throws Exception {
        // adelay=1000 puts a second of silence first, so each early quiet frame from 2 to 29 is
        // compared with the louder frame 60 later.
        File f = mp3(tmp.getRoot(), "c.mp3", 4, "-af", "adelay=1000", "-b:a", "192k");
        int[] gains = SoundFile.create(f.getPath(), null).getFrameGains();
        for (int i = 2; i < 30; i++) {
            assertTrue("frame " + i, gains[i] < gains[i + 60]);
        }
        // A progress listener that returns false stops the read, and create then returns null.
        assertNull(SoundFile.create(f.getPath(), fraction -> false));
        File text = tmp.newFile("notes.mp3");
        // Plain text under an .mp3 name contains no frames, so create must throw IOException.
        Files.writeString(text.toPath(), "no frames here ".repeat(100));
        try {
            SoundFile.create(text.getPath(), null);
            fail();
        } catch (IOException expected) {
        }
    }
}
