package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker 2.0's city (com.zaaach.citypicker, which no registry serves).
 */
public class City {

    private final String name;

    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
