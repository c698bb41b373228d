/*
 * Holds the reverse geocoding reply, of which only the "address" object is kept. Gson fills the
 * fields of Address from its keys, and the caller picks the most exact place name that is present.
 */
package com.calledex.toto.model.ApiResultModel;

/**
 * Answer of the reverse geocoding call: the address of a latitude and longitude.
 */
public class LocationAddressModel {

    /**
     * This is null when the reply has no "address" object. Callers must check before reading a
     * city.
     */
    Address address;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * city is null for places outside a city; callers then use state_district.
     */
    public static class Address {
        String city;
        /**
         * This is the fallback name when city is null, for example for a rural point.
         */
        String state_district;
        String state;
        /**
         * Each of these is null when the geocoder omits the key.
         */
        String country;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState_district() {
            return state_district;
        }

        public void setState_district(String state_district) {
            this.state_district = state_district;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        @Override
        public String toString() {
            return "{" +
                    "city='" + city + '\'' +
                    ", state_district='" + state_district + '\'' +
                    ", state='" + state + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    /**
     * Prints Address through its own toString, or "null" when it is absent.
     */
    @Override
    public String toString() {
        return "{" +
                "address=" + address +
                '}';
    }
}
