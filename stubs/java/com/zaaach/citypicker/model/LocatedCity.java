package com.zaaach.citypicker.model;

/**
 * Stand-in for CityPicker 2.0's LocatedCity (com.zaaach.citypicker): see City.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
