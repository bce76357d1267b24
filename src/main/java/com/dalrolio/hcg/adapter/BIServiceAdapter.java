/*
 * Returns the player's country as an upper-case ISO code from the current Unity activity's
 * telephony service. It prefers the SIM country and uses the network country only when the SIM
 * code is empty.
 */
package com.dalrolio.hcg.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BIServiceAdapter {

    public static String getCountryZipCode(){
        Context activity=UnityPlayer.currentActivity;
        TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryId= manager.getSimCountryIso().toUpperCase();
        String netCountryId=manager.getNetworkCountryIso().toUpperCase();

        Log.d("ss", "CountryID--->>>" + countryId);
        Log.d("ss", "NetCountryID--->>>" + netCountryId);
        // An empty SIM code selects the network code instead. If both are empty, the result is an
        // empty string.
        return !countryId.isEmpty()?countryId:netCountryId;
    }
}
