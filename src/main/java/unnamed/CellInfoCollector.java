/*
 * Reads the serving cell from the Android TelephonyManager, plus neighbouring cells for GSM
 * phones, and returns them as CellRecord objects. It also caches the phone's network type.
 * collectCells stores the network type in a field before it branches on phone type. This lets
 * getNetworkType call it with needCellInfo false just for that side effect and then reuse the
 * stored value. The GSM operator codes and area code are kept in package fields that persist
 * across calls on the same instance. Each call starts a new result list, so records do not build
 * up between calls.
 */
package unnamed;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CellInfoCollector {
    private TelephonyManager telephonyManager;
    private GsmCellLocation gsmLocation;// GSM
    private CdmaCellLocation cdmaLocation;// CDMA
    private ArrayList<CellRecord> cells;
    String mcc;
    String mnc;
    int lac;
    /**
     * -1 means the type has not been read yet; getNetworkType uses it as the signal to query.
     */
    private int networkType = -1;
    /**
     * 收集基站信息
     *
     * @param needCellInfo 是否需要收集基站信息
     */
    public ArrayList<CellRecord> collectCells(Context context,
                                              boolean needCellInfo) throws Exception {
        // 取得电话服务，如果没有则无法访问基站
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        cells = new ArrayList<CellRecord>();
        CellRecord cr = new CellRecord();

        int phoneType = telephonyManager.getPhoneType();
        networkType = telephonyManager.getNetworkType();
        // GSM 制式
        if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();
            if (gsmLocation == null) {
                return null;
            }

            try {
                lac = gsmLocation.getLac();
                // The first three characters of the operator string become mcc and the rest become
                // mnc, e.g. "12345" gives "123" and "45". A string shorter than three characters
                // throws, and the catch below turns that into a null result.
                mcc = telephonyManager.getNetworkOperator().substring(0, 3);
                mnc = telephonyManager.getNetworkOperator().substring(3);

                // With needCellInfo false, the GSM path stops here and returns null, but only
                // after lac, mcc and mnc have been stored in the fields.
                if (!needCellInfo) {
                    return null;
                }
            } catch (Exception e) {
                Log.i("manager.getNetworkOperator()", telephonyManager.getNetworkOperator());
                return null;
            }


            cr.cellId = gsmLocation.getCid();
         
            cr.mcc = mcc;
            cr.mnc = mnc;
            cr.lac = lac;
            cr.radioType = "gsm";
            // The serving cell gets a fixed signal strength of -80 instead of a measured value.
            cr.signalStrength = -80;
            cells.add(cr);

            List<NeighboringCellInfo> list = telephonyManager.getNeighboringCellInfo();

            // A null neighbour list gives a loop bound of zero, so no neighbours are added.
            for (int i = 0, max = list == null ? 0 : list.size(); i < max; i++) {
	            // Neighbours with a non-positive cell id are skipped.
	            if(list.get(i).getCid() > 0){
	            	
	                // Each neighbour needs a new record; reusing cr would overwrite the
	                // serving-cell record already in the list.
	                cr = new CellRecord();
	                cr.cellId = list.get(i).getCid();
	                cr.mcc = mcc;
	                cr.mnc = mnc;
	                cr.lac = list.get(i).getLac();
	                cr.radioType = "gsm";
	            
	                cr.signalStrength = toDbm(list.get(i).getRssi());
	                cells.add(cr);
	            	
	            }
            }

            return cells;
        }
        // CDMA 制式
        else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
        	 // Unlike the GSM path, CDMA returns before reading the location when needCellInfo is
        	 // false, so no fields are filled.
        	 if (!needCellInfo) {
                 return null;
             }
        	 cdmaLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
             if (cdmaLocation == null) {
                 return null;
             }
             int cdmaSystemId = cdmaLocation.getSystemId();
             int cdmaBasestationid = cdmaLocation.getBaseStationId();
             int cdmaNetworkid = cdmaLocation.getNetworkId();
             
             // CDMA ids are mapped onto the GSM-shaped record: base station id as cellId, network
             // id as lac and system id as mnc.
             cr.cellId = cdmaBasestationid;
             cr.lac = cdmaNetworkid;
             cr.mnc = String.valueOf(cdmaSystemId);
             
             // mcc is set only when the SIM operator string has at least three characters;
             // otherwise it stays null.
             if (telephonyManager.getSimOperator().length() >= 3)
             {
            	 cr.mcc = telephonyManager.getSimOperator().substring(0, 3);
             }
             cr.radioType = "cdma";
             
             cr.signalStrength = -80;
             
             cells.add(cr);
             
             return cells;
        }

        // Phone types other than GSM and CDMA yield null.
        return null;
    }

    /**
     * 信号强度单位转换，由asu转成dbm
     */
    private int toDbm(int asu) {
        // 99 is treated like -1, and both are returned as -1. Other values map linearly, e.g. asu
        // 20 gives 20 * 2 - 113 = -73.
        if (asu == 99) {
            asu = -1;
        }
        return asu == -1 ? asu : asu * 2 - 113;
    }

    public int getNetworkType(Context context) {
        // Queries only while the cached value is still -1; after one collectCells call the stored
        // type is returned without asking the system again. Exceptions are printed, and the cached
        // value, which may still be -1, is returned.
        if (networkType == -1) {
            try {
                collectCells(context, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkType;
    }
}
