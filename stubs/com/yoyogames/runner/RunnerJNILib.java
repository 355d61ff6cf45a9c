/*
 * Stand-in for the game engine's runner, which is not rebuilt here: it keeps the DS maps that the
 * extensions fill and hands each async event to the game by logging it with tag "yoyo".
 */
package com.yoyogames.runner;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RunnerJNILib
{
    public static boolean ms_loadLibraryFailed = false;
    private static final Map<Integer, Map<String, Object>> dsMaps = new HashMap<>();
    private static int nextDsMap = 0;

    public static void Init() {
        Log.i("yoyo", "runner started");
    }

    /** A new empty map, filled through DsMapAdd*; returns its id. The extension passes no initial entries. */
    public static synchronized int jCreateDsMap(String[] keys, String[] strings, double[] doubles) {
        dsMaps.put(nextDsMap, new LinkedHashMap<>());
        return nextDsMap++;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        dsMaps.get(map).put(key, value);
    }

    public static synchronized void DsMapAddDouble(int map, String key, double value) {
        dsMaps.get(map).put(key, value);
    }

    /** Hands the map to the game as an async event of the given type; the map is then dropped. */
    public static synchronized void CreateAsynEventWithDSMap(int map, int eventType) {
        Log.i("yoyo", "async event " + eventType + ": " + dsMaps.remove(map));
    }
}
