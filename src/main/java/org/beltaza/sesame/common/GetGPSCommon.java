/*
 * Gets one position for the phone when constructed and turns it into an address off the main
 * thread. The constructor first tries each enabled provider's last known fix. Only when none has a
 * fix does it ask the first enabled provider for a single update, delivered on the main looper.
 * Either route ends in onLocationChanged, which writes the coordinates to the APP_SETTING
 * preferences and starts a geocoder thread that fills myAddress.
 */
package org.beltaza.sesame.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Locates the phone once: stores the coordinates (prefs lontitude/latitude in APP_SETTING) and
 * resolves myAddress in the background; myAddress stays "" until an address is found.
 */
public class GetGPSCommon implements LocationListener {

	/**
	 * volatile because the geocoder thread writes it while other threads read it.
	 */
	public volatile String myAddress = "";
	private Context context;

	public GetGPSCommon(LocationManager locationManager, Context context) {
		this.context = context;
		try {
			List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					onLocationChanged(location);
					// Stops at the first provider with a cached fix, so in that case no update
					// request is made at all.
					return;
				}
			}
			// With no enabled provider, nothing is requested and the preferences are not written.
			if (!providers.isEmpty()) {
				locationManager.requestSingleUpdate(providers.get(0), this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: myAddress stays ""
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		// commit writes synchronously on the calling thread, which is either the constructor's
		// caller or the main looper.
		context.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE).edit()
				.putString("lontitude", String.valueOf(location.getLongitude()))
				.putString("latitude", String.valueOf(location.getLatitude())).commit();
		new Thread() {
			@Override
			public void run() {
				try {
					// Only one result is asked for, and only its first address line is used.
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
						myAddress = list.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					// no geocoder service: myAddress stays ""
				}
			}
		}.start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
