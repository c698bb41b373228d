/*
 * Lets the user replace their profile picture. Tapping the picture, or the done button while it
 * still shows the update label, opens a dialog that offers the gallery or a camera shot saved to a
 * FileProvider file. onActivityResult sends either result to a 1:1 crop, then shrinks the cropped
 * bitmap into uploaded_image, sets photo_flag and relabels the button, so the next tap uploads it.
 * The upload is a multipart POST through AsyncHttpClient. On success it stores the returned URL in
 * preferences and under the Firebase users node, pushes an in-app notification entry and then
 * opens Mine_Details_Activity. Connectivity reports set isConnected and show snackbars.
 */
package com.calledex.toto.view.user_mine.Details;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.theartofdev.edmodo.cropper.CropImage;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.FileModel;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.ImageResizer;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Change_Profile_Image extends BaseActivity
        implements ConnectionReceiver.ReceiverListener {
    private Button profile_image_done_button;
    private Button profile_image_cancel_button;

    /**
     * image is the cropped file, and uploaded_image is the smaller copy made from it, which is the
     * file actually sent.
     */
    private File image;
    private Uri imageUri;
    private Uri FinalUri;
    private File uploaded_image;
    /**
     * Holds the current profile image URL from preferences. It is shown with Glide and also sent
     * as the "url" parameter of the upload.
     */
    private String upload_profile_image;
    private String userId;

    private RequestParams params;

    private AsyncHttpClient client;
    /**
     * 20 * 1000 = 20000, which AsyncHttpClient.setTimeout takes in milliseconds, so the limit is
     * 20 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;
    private Context context;
    private SharedPreferences sharedPreferences;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private DatabaseReference users;
    private CircleImageView new_profile_image;

    private int IMAGE_CAPTURE = 0;
    /**
     * The request code for the camera intent, matched in onActivityResult.
     */
    private int REQUEST_IMAGE_CAPTURE = 201;

    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    private View root_layout;
    /**
     * Set on the first loss of connection so that the "internet available" snackbar appears only
     * after an outage and not on the first connected report.
     */
    private boolean isSnack = false;
    private LoadingDialog loadingDialog;
    private DatabaseReference appNotifReference;
    /**
     * Becomes 1 only after a successful crop. call_button_image refuses to upload while it is 0.
     */
    private int photo_flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_change_profile_image);
        getSupportActionBar().hide();
        context = getApplicationContext();

        root_layout = findViewById(R.id.profile_root_layout);
        broadcastReceiver = new ConnectionReceiver(this);

        // The boolean result is not used here; any answer arrives later in
        // onRequestPermissionsResult.
        checkAndRequestPermissions(this);
        initViews();

        // Uses the database of the FirebaseApp held in AGApplication.secondApp instead of the
        // default app's database.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();

        users = firebaseDatabase.getReference().child("users");
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        upload_profile_image = sharedPreferences.getString("profile_image", "");
        // The camera writes to the file at currentPhotoPath while another app is in front, so the
        // path is restored here in case this activity was recreated in the meantime;
        // onActivityResult needs it to build the crop source.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }

        new_profile_image = (CircleImageView) findViewById(R.id.new_profile_image);

        Log.e("response data 1", image + "---" + userId + "--" + upload_profile_image);
        Glide.with(this)
                .load(upload_profile_image)
                .placeholder(R.drawable.male).error(R.drawable.male)
                .into(new_profile_image);
        new_profile_image.setPadding(0,0,0,0);

        // This label decides what call_button_image does: while it reads as the update text, a tap
        // opens the picker, and after a crop it becomes the submit text, which leads to the
        // upload.
        profile_image_done_button.setText(getResources().getString(R.string.update_text));

        new_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectionDialog();
            }
        });

        // Points at InApp_Notification/<userId>, where each successful upload pushes one entry. If
        // userId was never stored, the empty string from preferences is used as the child key.
        appNotifReference = databaseReference.child("InApp_Notification").child(userId);

    }

    private void initViews() {
        profile_image_done_button = (Button) findViewById(R.id.profile_image_done_button);
        profile_image_cancel_button = (Button) findViewById(R.id.profile_image_cancel_button);
    }

    private void showSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                       Intent intent = new Intent();
                       intent.setType("image/*");
                       intent.setAction(Intent.ACTION_GET_CONTENT);
                       // The chooser result comes back with requestCode PICK_IMAGE, and its
                       // content Uri is read from data.getData() in onActivityResult.
                       startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                    }
                });
        builder.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dispatchTakePictureIntent();
                    }
                });
        builder.show();
    }

    String currentPhotoPath;
    private int PICK_IMAGE = 1;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it if the activity is destroyed while the camera is open.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera saves to the EXTRA_OUTPUT file and not into data, so the crop source is built
        // from currentPhotoPath.
        if (requestCode == REQUEST_IMAGE_CAPTURE
                && resultCode == RESULT_OK) {
            CropImage.activity(Uri.fromFile(new File(currentPhotoPath)))
                    .setAspectRatio(1, 1)
                    .start(this);
        }

        if(requestCode == PICK_IMAGE && resultCode == RESULT_OK){
            // Gallery results carry the picked item's Uri in the returned Intent.
            CropImage.activity(data.getData())
                    .setAspectRatio(1, 1)
                    .start(this);
        }

        // Both sources end here after cropping. setAspectRatio(1, 1) above means the result is
        // always square.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                image = new File(imageUri.getPath());
                // The cropped file is decoded to a bitmap and passed with 150 * 1024 = 153,600 to
                // reduceBitmapSize. The result is written out by getBitMapFile, and that file, not
                // the crop output, is posted later.
                uploaded_image = ImageResizer.getBitMapFile(
                        ImageResizer.reduceBitmapSize(
                                BitmapFactory.decodeFile(image.getPath()),
                                150 * 1024),
                        context);

                Log.e("URi", uploaded_image.getPath());
                new_profile_image.setImageURI(imageUri);
                Glide.with(this)
                        .load(imageUri)
                        .placeholder(R.drawable.male).error(R.drawable.male)
                        .into(new_profile_image);
                new_profile_image.setPadding(0,0,0,0);
                // Setting the flag and switching the label together turns the next done-button tap
                // into an upload.
                photo_flag = 1;
                profile_image_done_button.setText(getResources().getString(R.string.submit));
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Makes a name of the form JPEG_yyyyMMdd_HHmmss_ plus the random part added by createTempFile,
     * ending in .jpg, in the app's own external Pictures directory. It also stores the absolute
     * path in currentPhotoPath as a side effect, which the camera result handling relies on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Nothing happens when no app can handle ACTION_IMAGE_CAPTURE or when the file cannot be
     * created. In both cases no intent is started and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority string must match the FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this,
            "com.calledex.toto.android.fileprovider",
                photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    public Uri createImage() {
        ContentResolver resolver = getContentResolver();
        String imageFilename = System.currentTimeMillis() + ".jpg";
        Uri imageCollection = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFilename);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");

        return FinalUri;
    }

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Checks only CAMERA. It asks for it with request code 101 and returns false when it is
     * missing, and returns true when it is already granted.
     */
    public static boolean checkAndRequestPermissions(final Activity context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Checks the current permission state after the dialog, not grantResults. At most
                // one toast is shown, and the camera check comes first.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Three gates apply in order: a connection, then the button label, then photo_flag. Only with
     * a connection, the submit label and a cropped photo is the request sent. Otherwise the user
     * sees the no-internet toast, the picker or the nothing-changed toast.
     */
    public void call_button_image(View view) {
        if(isConnected) {
            Log.e("response data 1", upload_profile_image + "---" + uploaded_image + "---" + userId);
            if(profile_image_done_button.getText().toString().equalsIgnoreCase("UPDATE")) {
                showSelectionDialog();
            } else {
                if(photo_flag == 1) {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
                    client = new AsyncHttpClient();
                    client.setTimeout(DEFAULT_TIMEOUT);

                    params = new RequestParams();

                    try {
                        // The file goes in the "image" part with content type image/jpg, next to
                        // the user id as "username" and the old URL as "url".
                        params.put("image", uploaded_image, "image/jpg");
                        params.put("username", userId);
                        params.put("url", upload_profile_image);
                        Log.e("params", params.toString());
                    } catch (FileNotFoundException e) { }

                    client.post(Constants.base_url_profile_picture_update, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            loadingDialog.dismissDialog();
                            try {
                                // The body is parsed as a JSONObject and turned back into text
                                // before Gson maps it to FileModel. Invalid JSON raises
                                // JSONException, which the catch below shows as a toast.
                                String s1 = new JSONObject(new String(responseBody)).toString();
                                FileModel stat = new Gson().fromJson(s1, FileModel.class);
                                Log.e("response ", statusCode + stat.getUrl());
                                // An error flag keeps the user here with the server's message. On
                                // success the new URL is written to preferences first, so later
                                // screens that read profile_image load the new picture, and then
                                // to Firebase at users/<userId>/profile_image.
                                if (stat.getError()) {
                                    Toast.makeText(context, stat.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                    editor1.putString("profile_image", stat.getUrl());
                                    editor1.commit();
                                    databaseReference.child("users").child(userId).child("profile_image").
                                            setValue(stat.getUrl());
                                    // The time text follows the pattern "dd MMMM HH.mm a" and is
                                    // used both as the notification's time stamp and as the second
                                    // line of its message.
                                    SimpleDateFormat format = new SimpleDateFormat("dd MMMM HH.mm a");
                                    Date date = new Date();
                                    String time = format.format(date);

                                    UserNotifModel userNotifModel = new UserNotifModel();
                                    userNotifModel.setNotifMsg(context.getResources().getString(R.string.success_update)
                                            + "\n" + time);
                                    userNotifModel.setNotifType("image");
                                    userNotifModel.setTimeStamp(time);

                                    // push() creates a new child under the user's notification
                                    // node. Navigation waits for onComplete, which runs whether
                                    // the write succeeds or fails.
                                    appNotifReference.push().setValue(userNotifModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // Both branches store value + 1, so 0 becomes 1 and
                                                    // 3 becomes 4. The counter is kept in local
                                                    // preferences, not in Firebase.
                                                    int value = sharedPreferences.getInt("mine_notif_counter", 0);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    if(value == 0) {
                                                        editor.putInt("mine_notif_counter", 1);
                                                    } else {
                                                        editor.putInt("mine_notif_counter", value+1);
                                                    }
                                                    editor.commit();
                                                    Intent intent = new Intent(context, Mine_Details_Activity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.e("params", params.toString());
                            Log.e("response failure", String.valueOf(error.getMessage()));
                            // Shows the exception's message, or the generic error string when that
                            // message is null.
                            Toast.makeText(context, error.getMessage() != null ? error.getMessage()
                                    : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismissDialog();
                        }
                    });
                } else {
                    Toast.makeText(context, getResources().getString(R.string.nothing_change_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void cancelImageUpload(View view) {
        startActivity(new Intent(Mine_Change_Profile_Image.this, Mine_Details_Activity.class));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Example: connected at start shows nothing; a drop sets isSnack and shows an indefinite
        // snackbar; reconnecting shows the long "available" snackbar. isSnack is never cleared, so
        // every later reconnect shows it as well.
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        }
        else {
            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    protected void registerBroadcast(){
        // Registers only on API 24 and above. unRegisterBroadcast uses the same check so that both
        // sides agree.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    // This registers receiver on resume
    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
        SharedPreferences prefs = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Resets the static AGApplication.BASE_URL from preferences on every resume, using a
        // built-in default when nothing is stored.
        AGApplication.BASE_URL = prefs.getString("BASE_URL",
                "http://backend.example/");
    }
}
