/*
 * Sends schedule changes to two endpoints: submit posts every schedule field to "jadwal", and
 * sendAction posts only the id and an action code to "jadwalaksi".
 */
package requests;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Stores a scheduled transaction (mode "B" new, "E" edit), or deletes, activates or deactivates one. */
public class ScheduleApi {
    public static void submit(Activity activity, String token, String userId, String mode, String scheduleId, String repeatType,
                              String productCode, String destination, String quantity, String endUser, String destinationDesc,
                              String titleEndUser, String titleQty, String startDate, String frequency, String time,
                              String dayOfWeek, String dayOfMonth, ApiCallback callback) {
        // Every field is always sent, even those that do not apply to the chosen mode; a null
        // argument goes out as an empty value, because Api replaces null with "".
        Api.post(activity, "jadwal", callback, "token", token, "idmember", userId, "mode", mode, "id", scheduleId, "jenis", repeatType,
                "kodeproduk", productCode, "tujuan", destination, "qty", quantity, "enduser", endUser, "descnotujuan", destinationDesc,
                "textnoenduser", titleEndUser, "textqty", titleQty, "tanggal", startDate, "frekuensi", frequency, "jam", time,
                "hari", dayOfWeek, "tgl", dayOfMonth);
    }

    /** actionMode: "D" delete, "A" activate, "N" deactivate. */
    public static void sendAction(Activity activity, String token, String userId, String actionMode, String scheduleId, ApiCallback callback) {
        // actionMode travels in the same "mode" field that submit fills with "B" or "E", but it
        // goes to a different endpoint.
        Api.post(activity, "jadwalaksi", callback, "token", token, "idmember", userId, "mode", actionMode, "id", scheduleId);
    }
}
