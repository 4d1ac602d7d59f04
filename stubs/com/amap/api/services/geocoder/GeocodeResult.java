// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (the real AMap SDK cannot run here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
