package free.Malyalamvideostatus.utils;

import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * State and helpers shared by the screens: the links they open, the storage root that saved videos
 * go under, and which ad network showed last.
 */
public class AdState {
    public static final String moreAppsUrl = "http://app.example/more-apps";
    public static final String appLink = "http://app.example/app";
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Flipped on each related-video tap, so the two ad networks take turns.
    public static boolean adShown = false;

    /**
     * Paths of the files in dir whose type, guessed from the name, is type ("video" for video/*),
     * sorted by name. A missing or empty dir gives an empty list.
     */
    public static ArrayList<String> getFiles(File dir, String type) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                if (file.isFile() && mimeType != null && mimeType.startsWith(type + "/")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * The videos saved in folder under storagePath, in the same order as getFiles gives them, so a
     * row position of the Download tab finds its own file.
     */
    public static ArrayList<String> getVideoList(String folder) {
        return getFiles(new File(storagePath, folder), "video");
    }

    // 65000 ms gives "1:05" and 3725000 ms gives "1:02:05".
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
