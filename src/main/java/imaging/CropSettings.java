package imaging;

/**
 * The crop's output: its size in pixels (width x height also gives the crop ratio) and the file name
 * the crop is saved under.
 */
public class CropSettings {
    public int width;
    public String fileName;
    public int height;

    public CropSettings(int width, String fileName, int height) {
        this.width = width;
        this.fileName = fileName;
        this.height = height;
    }
}
