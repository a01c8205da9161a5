package com.example.fanglala.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The province, city and county data of LocationPicker: the file city.json beside this class,
 * {"data":[{"name":province,"city":[{"name":city,"county":[county, ...]}, ...]}, ...]}.
 */
public class CityData {

    public static String getJson() {
        try (InputStream in = CityData.class.getResourceAsStream("city.json")) {
            return new String(ConstUtils.readStream(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
