/*
 * Backs a ListView of profile rows, each a HashMap<String,String> inflated into listviewhome_isi,
 * where "iddata" picks the row type. Photo-status rows show or hide their value from "status" or
 * "status2". Button rows show a single selfie or ID-card button. Text colors map known hex strings
 * to theme colors and parse any other value directly. The two buttons call AmbilFotoSelfie and
 * AmbilFotoKTP, which store photoCase, check for a camera and the CAMERA permission, then start a
 * camera activity with the case as an extra or ask for the permission instead. Backgrounds
 * alternate by position, and button rows are inverted.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.Camera2Activity;
import com.quasarix.otoreport.CameraActivity;
import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IdPhotoAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList items;
    /**
     * Static, so all adapter instances share it, and each constructor replaces it with an inflater
     * from its own activity.
     */
    private static LayoutInflater inflater=null;
    /**
     * Scratch value for the background chosen in getView; it only matters within that call.
     */
    int backgroundRes;

    /**
     * Holds the value set by the last camera button pressed, and it is sent to the camera screen
     * as the "casefoto" extra.
     */
    String photoCase = "";

    public IdPhotoAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private boolean hasCameraFeature(Context context) {
        PackageManager pm = context.getPackageManager();
        // FEATURE_CAMERA_ANY counts front, back and external cameras, so a device with only a
        // front camera still passes.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Shown when the system says a rationale is due. OK asks for the permission again, and the
     * negative button only closes the dialog.
     */
    private void showCameraPermissionDeniedDialogKTP(){
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.izin_kamera_foto))
                .setPositiveButton(android.R.string.ok, this::requestCameraPermissionKtp)
                .setNegativeButton(R.string.pesan_tutup, IdPhotoAdapter::dismissKtpDialog)
                .show();
    }

    private void requestCameraPermissionKtp(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both photo kinds use request code 1. The grant result goes to the activity's
        // onRequestPermissionsResult, and nothing here starts the camera afterwards.
        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},1);
    }

    private static void dismissKtpDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * cancel() also fires any cancel listener before dismissing; it is used by the no-camera
     * notice.
     */
    private static void cancelKtpDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public void AmbilFotoKTP(View v){

        // Set first, so the value is updated even when the camera is missing or permission is not
        // yet granted.
        photoCase = "idcard";

        if(hasCameraFeature(activity)){
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                // VERSION_CODES.M is API 23; from there on Camera2Activity opens, and older
                // devices get CameraActivity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    Intent camera2Intent = new Intent(activity, Camera2Activity.class);
                    camera2Intent.putExtra("casefoto",photoCase);
                    activity.startActivity(camera2Intent);
                }
                else {
                    Intent cameraIntent = new Intent(activity, CameraActivity.class);
                    cameraIntent.putExtra("casefoto",photoCase);
                    activity.startActivity(cameraIntent);
                }
            }
            else {
                // Returns false on the first request and after the user chose not to be asked
                // again, so both cases fall to a direct request. In the second case the system
                // shows no prompt.
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
                    showCameraPermissionDeniedDialogKTP();
                }
                else{
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},1);
                }
            }
        }
        else {
            // Shown in place of any launch when the device reports no camera of any kind.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.MsgJudul))
                    .setMessage(activity.getString(R.string.tidak_ada_kamera))
                    .setPositiveButton("OK", IdPhotoAdapter::cancelKtpDialog)
                    .show();
        }
    }

    /**
     * Same flow as the KTP rationale dialog; only the callbacks it links to differ by name.
     */
    private void showCameraPermissionDeniedDialogSelfie(){
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.izin_kamera_foto))
                .setPositiveButton(android.R.string.ok, this::requestCameraPermissionSelfie)
                .setNegativeButton(R.string.pesan_tutup, IdPhotoAdapter::dismissSelfieDialog)
                .show();
    }

    private void requestCameraPermissionSelfie(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},1);
    }

    private static void dismissSelfieDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void cancelSelfieDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Same steps as AmbilFotoKTP with photoCase "selfie". Since both share request code 1, the
     * grant result alone does not tell which button asked.
     */
    public void AmbilFotoSelfie(View v){

        photoCase = "selfie";

        if(hasCameraFeature(activity)){
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    Intent camera2Intent = new Intent(activity,Camera2Activity.class);
                    camera2Intent.putExtra("casefoto",photoCase);
                    activity.startActivity(camera2Intent);
                }
                else {
                    Intent cameraIntent = new Intent(activity, CameraActivity.class);
                    cameraIntent.putExtra("casefoto",photoCase);
                    activity.startActivity(cameraIntent);
                }
            }
            else {
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
                    showCameraPermissionDeniedDialogSelfie();
                }
                else{
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},1);
                }
            }
        }
        else {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.MsgJudul))
                    .setMessage(activity.getString(R.string.tidak_ada_kamera))
                    .setPositiveButton("OK", IdPhotoAdapter::cancelSelfieDialog)
                    .show();
        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position, not the row map; getView reads items directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every property that some row type changes is set again on each call: button visibility,
     * texts, center visibility, color, typeface and background. This matters because convertView
     * may come from a row of another type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // With a null parent, the root's layout_ attributes in the XML are not applied.
            convertView = inflater.inflate(R.layout.listviewhome_isi, null);
        }

        TextView twLeft = convertView.findViewById(R.id.twLeft);
        TextView twCenter = convertView.findViewById(R.id.twCenter);
        TextView twRight = convertView.findViewById(R.id.twRight);
        Button buttonSelfie = convertView.findViewById(R.id.btn5);
        Button buttonKTP    = convertView.findViewById(R.id.btn6);

        // Listeners are attached on every row, but each button is visible only on its own row
        // type.
        buttonSelfie.setOnClickListener(this::AmbilFotoSelfie);
        buttonKTP.setOnClickListener(this::AmbilFotoKTP);

        View profileView = convertView.findViewById(R.id.vwProfile);

        // A key missing from the map yields null, and setText shows null as empty text.
        HashMap<String, String> semuadata = (HashMap<String, String>) items.get(position);
        String status = semuadata.get("status");
        String status2 = semuadata.get("status2");

        twLeft.setText(semuadata.get("iddata"));
        twRight.setText(semuadata.get("setkiri"));

        // Both buttons start hidden, so a recycled button row cannot leave one showing.
        buttonSelfie.setVisibility(View.GONE);
        buttonKTP.setVisibility(View.GONE);

        // fotoselfie hides its value when status is "hide", and fotoktp does so when status2 is
        // "hide". A hidden value is also emptied.
        if("fotoselfie".equals(semuadata.get("iddata"))){
            if("hide".equals(status)){
                twCenter.setText("");
                twCenter.setVisibility(View.GONE);
            }
            else {
                twCenter.setText(semuadata.get("setkanan"));
                twCenter.setVisibility(View.VISIBLE);
            }
        }
        else if("fotoktp".equals(semuadata.get("iddata"))){
            if("hide".equals(status2)){
                twCenter.setText("");
                twCenter.setVisibility(View.GONE);
            }
            else {
                twCenter.setText(semuadata.get("setkanan"));
                twCenter.setVisibility(View.VISIBLE);
            }
        }
        else if("buttonselfie".equals(semuadata.get("iddata")) || "buttonktp".equals(semuadata.get("iddata"))){
            twCenter.setText("");
            twRight.setText("");
            twCenter.setVisibility(View.GONE);

            if("buttonselfie".equals(semuadata.get("iddata"))){
                buttonSelfie.setVisibility(View.VISIBLE);
                buttonKTP.setVisibility(View.GONE);
            }
            else if("buttonktp".equals(semuadata.get("iddata"))){
                buttonSelfie.setVisibility(View.GONE);
                buttonKTP.setVisibility(View.VISIBLE);
            }
        }
        else {
            twCenter.setText(semuadata.get("setkanan"));
            twCenter.setVisibility(View.VISIBLE);
        }

        // Only the status row maps "-" to the primary color, and the three known hex strings map
        // to theme colors. Any other value goes to Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        if("status".equals(semuadata.get("iddata"))){
            if("-".equals(semuadata.get("colortext"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorPrimary));
            }
            else if("#19862e".equals(semuadata.get("colortext"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorSuccess));
            }
            else if("#236ca6".equals(semuadata.get("colortext"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorCaution));
            }
            else if("#b53939".equals(semuadata.get("colortext"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorDanger));
            }
            else {
                twCenter.setTextColor(Color.parseColor(semuadata.get("colortext")));
            }
        }
        else if("fotoselfie".equals(semuadata.get("iddata"))){
            if("#19862e".equals(semuadata.get("warna1"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorSuccess));
            }
            else if("#236ca6".equals(semuadata.get("warna1"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorCaution));
            }
            else if("#b53939".equals(semuadata.get("warna1"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorDanger));
            }
            else {
                twCenter.setTextColor(Color.parseColor(semuadata.get("warna1")));
            }
        }
        else if("fotoktp".equals(semuadata.get("iddata"))){
            if("#19862e".equals(semuadata.get("warna2"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorSuccess));
            }
            else if("#236ca6".equals(semuadata.get("warna2"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorCaution));
            }
            else if("#b53939".equals(semuadata.get("warna2"))){
                twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorDanger));
            }
            else {
                twCenter.setTextColor(Color.parseColor(semuadata.get("warna2")));
            }
        }
        else {
            // All other row types, including button rows, use the primary color.
            twCenter.setTextColor(ContextCompat.getColor(activity, R.color.FontColorPrimary));
        }

        if("status".equals(semuadata.get("iddata"))){
            twCenter.setTypeface(null, Typeface.BOLD);
        }
        else {
            twCenter.setTypeface(null, Typeface.NORMAL);
        }

        // Rows alternate backgrounds; button rows take the opposite shade of their position
        if(isOddRow(position)){
            if(("buttonselfie".equals(semuadata.get("iddata")) || "buttonktp".equals(semuadata.get("iddata")))){
                // Example: at odd position 3 a button row gets grey and a data row listview_item.
                // At even position 4 it is the reverse.
                backgroundRes = R.drawable.listview_grey_item;
            }
            else {
                backgroundRes = R.drawable.listview_item;
            }
        }
        else {
            if(("buttonselfie".equals(semuadata.get("iddata")) || "buttonktp".equals(semuadata.get("iddata")))){
                backgroundRes = R.drawable.listview_item;

            }
            else {
                backgroundRes = R.drawable.listview_grey_item;
            }
        }
        profileView.setBackgroundResource(backgroundRes);

        return convertView;
    }
    boolean isOddRow(int index) {
        // Tests the lowest bit, so 1, 3, 5 are odd and 0, 2, 4 are even.
        return (index & 0x01) != 0;
    }
}
