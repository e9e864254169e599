package data;

import java.util.ArrayList;

/**
 * The apps of the cross-promotion feed: icon addresses and package names, at the same indices.
 */
public class AdsData {
    public static ArrayList<String> icons = new ArrayList<>();
    public static ArrayList<String> packages = new ArrayList<>();
}
