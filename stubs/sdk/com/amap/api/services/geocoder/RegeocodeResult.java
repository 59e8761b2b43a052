package com.amap.api.services.geocoder;

/** Stand-in for AMap search's reverse-geocode result (see GeocodeSearch): the app asks for none. */
public class RegeocodeResult {
}
