package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker 2.0's HotCity (com.zaaach.citypicker): see City.
 */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
