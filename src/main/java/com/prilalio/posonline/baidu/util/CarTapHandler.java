package com.prilalio.posonline.baidu.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

public class CarTapHandler extends Handler {
    private PopupOverlay mPopup;
    protected MapView mMapView;
    protected List<Overlay> mOverlays;
    protected GeoPoint mGeoPoint;
    private ObjectData mObjectData;
    private String[] mTexts;

    public CarTapHandler(ObjectData objectData, MapView mapView,
            PopupOverlay popup) {
        mObjectData = objectData;
        mMapView = mapView;
        mOverlays = mMapView.getOverlays();
        mPopup = popup;
    }

    public void setGeoPoint(GeoPoint geoPointr) {
        mGeoPoint = geoPointr;
    }

    /**
     * Fills the popup with four lines at once. The address is appended to the last line after the
     * lookup returns.
     */
    @Override
    public void handleMessage(Message msg) {
        mTexts = new String[4];
        mTexts[0] = String
                .format(MainActivity.getStringById(R.string.formatmb),
                        mObjectData.mObjectName, mObjectData.mGPSFlag);

        // Always two decimals: 1234.5 becomes "1234.50" and 3 becomes "3.00".
        DecimalFormat formater = new DecimalFormat("0.00");
        // mMileage must hold a number. parseDouble throws on an empty or non-numeric string.
        double mile = Double.parseDouble(mObjectData.mMileage);
        mTexts[1] = String.format(
                MainActivity.getStringById(R.string.formatlc),
                formater.format(mile));

        mTexts[2] = String.format(
                MainActivity.getStringById(R.string.formatzt),
                mObjectData.mStatusDes);
        mTexts[3] = MainActivity.getStringById(R.string.formatwz);
        mPopup.setShowTexts(mTexts);
        mOverlays.add(mPopup);
        mMapView.invalidate();
        // Look up the address for the position after a short delay and append it to the popup
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1: the worker's result, back on the UI thread.
                if (msg.what == 1) {
                    mTexts[3] += (String) msg.obj;
                    mPopup.setShowTexts(mTexts);
                    mMapView.invalidate();
                    return;
                }
                // This runs 200 ms later on the same looper, so the popup has been drawn once
                // before the lookup starts on a worker thread.
                final Handler handler = this;
                new Thread() {
                    @Override
                    public void run() {
                        String url = String
                                .format("http://www.tracker.example/MapTone/WebGIS/ILocation.aspx?pos=%s,%s",
                                        mObjectData.mLon, mObjectData.mLat);
                        InputStream in = Network.getResponse(url);
                        String str = "";
                        try {
                            // The reply is decoded as GB2312 and only its first line is used. If
                            // reading throws or the reply is empty, str is "" and the label shows
                            // alone.
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(in, "GB2312"));
                            str = br.readLine();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether or not the read succeeded.
                            Network.clean();
                        }
                        handler.sendMessage(handler.obtainMessage(1, str == null ? "" : str));
                    }
                }.start();
            }

        }.sendEmptyMessageDelayed(0, 200);

    }

}
