package com.Utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdefen.global.RichApplication;

/**
 * One-shot location through the Baidu location client: each request starts the client, hands the
 * first result (address and nearby places included) to the caller and stops the client again.
 */
public class BdLocationUtil {

    public interface MyLocationListener {
        void myLocation(BDLocation location);
    }

    private static BdLocationUtil instance;

    public static synchronized BdLocationUtil getInstance() {
        if (instance == null) {
            instance = new BdLocationUtil();
        }
        return instance;
    }

    private BdLocationUtil() {
    }

    public void requestLocation(final MyLocationListener listener) {
        final LocationClient client = new LocationClient(RichApplication.getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                if (listener != null) {
                    listener.myLocation(location);
                }
            }
        });
        client.start();
    }

    /** Whether a result is a real fix: from network positioning, GPS or the offline database. */
    public static boolean isFix(BDLocation location) {
        return location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation);
    }
}
