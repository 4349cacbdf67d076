package com.quanolin.android.cuimi.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.http.MyData;

import java.util.List;
import java.util.Locale;

/**
 * 定位工具类（系统LocationManager）：定位结果写入GlobalParams.LOCATION_*，经纬度存入本地数据库
 */
public class BdLocationUtil implements LocationListener {
	private Context context;

	private BdLocationUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BdLocationUtil getNewInstance(Context context) {
		return new BdLocationUtil(context);
	}

	/**
	 * 开始定位：先取最近一次位置，再监听位置更新
	 */
	public void startLocationServer() {
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					break;
				}
			}
			for (String provider : lm.getProviders(true)) {
				lm.requestLocationUpdates(provider, 60000, 100, this,
						Looper.getMainLooper());
			}
		} catch (Exception e) {
			Log.v("定位", e.toString());
		}
	}

	/**
	 * 上传定位数据（新线程）
	 */
	public void uploadLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new MyData(context).uploadLocaction();
			}
		}).start();
	}

	@Override
	public void onLocationChanged(final Location location) {
		GlobalParams.LOCATION_LATITUDE = location.getLatitude();
		GlobalParams.LOCATION_LONGITUDE = location.getLongitude();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TParamsSmallDao dao = TParamsSmallDao.getDao(context);
					dao.save(GlobalParams.DB_LOCATION_LAT,
							String.valueOf(location.getLatitude()));
					dao.save(GlobalParams.DB_LOCATION_LONG,
							String.valueOf(location.getLongitude()));
					List<Address> list = new Geocoder(context, Locale.CHINA)
							.getFromLocation(location.getLatitude(),
									location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						GlobalParams.LOCATION_COUNTRY = address.getCountryName();
						GlobalParams.LOCATION_PROVINCE = address.getAdminArea();
						GlobalParams.LOCATION_CITY = address.getLocality();
						GlobalParams.LOCATION_ADDRESS = address.getAddressLine(0);
					}
				} catch (Exception e) {
					Log.v("定位", e.toString());
				}
			}
		}).start();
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
