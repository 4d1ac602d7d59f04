// Stand-in for AMap's com.amap.api.services.core.SuggestionCity (the real AMap SDK cannot run here).
// The stand-in search never suggests other cities, so none is ever made.
package com.amap.api.services.core;

public class SuggestionCity {
}
