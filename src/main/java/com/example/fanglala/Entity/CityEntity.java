/*
 * Mirrors the nested location data, with field names that match its keys data, name, city and
 * county. The outer list holds the provinces; each Data holds one province's name and cities, and
 * each City holds a city's name and its county names. A field stays null until it is set.
 */
package com.example.fanglala.Entity;

import java.util.List;

/**
 * The provinces, their cities and the cities' counties, as Utils.CityData holds them.
 */
public class CityEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One province; city lists its cities in the order they were given.
     */
    public static class Data {
        private String name;
        private List<City> city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCity() {
            return city;
        }

        public void setCity(List<City> city) {
            this.city = city;
        }

        /**
         * One city. county is a plain list of names, with no level below it.
         */
        public static class City {
            private String name;
            private List<String> county;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getCounty() {
                return county;
            }

            public void setCounty(List<String> county) {
                this.county = county;
            }
        }
    }
}
