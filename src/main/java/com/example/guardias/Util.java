/*
 * Loads config.properties from the assets afresh on every call and returns the value for one key,
 * or null if the key is absent. A missing file or a read error throws IOException, and the stream
 * is closed either way.
 */
package com.example.guardias;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads settings from config.properties in the app's assets, such as "ip", the server's host and
 * port.
 */
public class Util {

    public static String getProperty(String key, Context context) throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open("config.properties")) {
            properties.load(inputStream);
        }
        return properties.getProperty(key);
    }
}
