/*
 * Lets the user replace the picture of either an account record (mCuentaObj, item type other than
 * 1) or a mobile device record (mobileDevice, item type 1) by taking a camera shot or picking from
 * the gallery. Both paths end with a JPEG file under the app's external files directory, whose
 * path and name are kept in photoPath and mFotoName. The preview is drawn from that file, and the
 * file is sent through a per-fragment packet queue created in onCreate. Once the packet is sent,
 * the chosen record is updated over HTTP to link the new name: one PUT for accounts, or a GET then
 * a PUT for mobile devices. Loading, retry and toast feedback follow each step, and onDestroy
 * cancels the queue and any pending request.
 */
package app.photo;

import app.ui.binding.PhotoDeviceBinding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceDetail;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.http.HttpGetRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import app.network.RequestMode;

import app.packet.Packet;
import app.packet.PacketCallback;

import app.net.FilePacket;
import app.net.PacketQueueManager;
import app.net.UploadSender;

import app.util.FileUtils;
import app.util.ImageResizer;

import app.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class PhotoDeviceFragment extends Fragment
{

    /**
     * Account record, used when mItemType is not 1; onCreate fills only the record field that
     * matches mItemType, so the other one stays null.
     */
    private Device mCuentaObj;
    private MobileDevice mobileDevice;
    /**
     * mFotoName is the bare file name that is linked to the record on the server; photoPath is the
     * absolute path of the same file, read by showPhotoPreview and uploadPhoto. createPhotoFile
     * sets both.
     */
    private String mFotoName, photoPath;
    /**
     * 1 selects mobileDevice and any other value (newInstance passes -1) selects mCuentaObj; the
     * same test picks the file naming, the photo URL and the update path.
     */
    private int mItemType;
    /**
     * Id of the queue created in onCreate; uploadPhoto sends packets to it and onDestroy cancels
     * its packets.
     */
    private long mPacketId;

    private ImageView pickedImage;
    private RelativeLayout loadingLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private ImageView closeButton;
    private LinearLayout galleryLayout;
    private LinearLayout cameraLayout;
    private LinearLayout currentImageLayout;

    /**
     * Kept in fields so onDestroy can cancel whichever request has been started; each stays null
     * until its step runs.
     */
    private HttpGetRequest deviceRequest;
    private HttpPutStringRequest deviceUpdateRequest;
    private HttpPutStringRequest userUpdateRequest;

    private PhotoDeviceBinding binding;


    private final String LOG_TAG = PhotoDeviceFragment.class.getSimpleName();
    /**
     * Single instance of the static helpers; the private constructor prevents any other.
     */
    public static final Companion companion = new Companion();
    public final static class Companion
    {

        private Companion(){}

        /**
         * Upper-cases the first character and lower-cases the rest in the default locale, e.g.
         * "pHOTO" gives "Photo"; null or empty input gives "".
         */
        public final String capitalize(String source)
        {
            if(source == null || TextUtils.isEmpty(source))
                return "";
            char first = Character.toUpperCase(source.charAt(0));
            String cap = source.substring(1).toLowerCase(Locale.getDefault());
            return  first + cap;
        }

        /**
         * Builds an account-mode fragment: item type -1 routes every later step through
         * mCuentaObj.
         */
        public final PhotoDeviceFragment newInstance(Device cuentaObj)
        {
            PhotoDeviceFragment fragment = new PhotoDeviceFragment();
            Bundle args = new Bundle();
            args.putInt("EXTRA_ITEM_TYPE",-1);
            args.putParcelable("EXTRA_DEVICE_OBJECT",cuentaObj);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final String capitalize(String source)
    {
        return companion.capitalize(source);
    }

    /**
     * Static entry point for PhotoLayoutListener, which cannot reach the private showPhotoPreview.
     */
    public static final void reloadPhotoPreview(PhotoDeviceFragment fragment)
    {
        fragment.showPhotoPreview();
    }

    /**
     * Makes sure the folder exists, then picks a name through buildPhotoFileName and overwrites
     * both mFotoName and photoPath, so the most recent call decides which file the preview and
     * upload read.
     */
    private final File createPhotoFile()
    {
        Environment.getExternalStorageDirectory().toString();
        String path = RenvaTroApplication.Companion.getContext().getExternalFilesDir(null) + "/SmartPanics/";
        File mediaStorageDir = new File(path);
        if (!mediaStorageDir.exists())
        {
            mediaStorageDir.mkdir();
        }

        // For an account with both ids the name is the same on each call, so the previous file is
        // overwritten; for a mobile device the timestamp makes each name new.
        mFotoName = buildPhotoFileName();
        File photo = new File(mediaStorageDir, mFotoName);
        this.photoPath = photo.getAbsolutePath();
        return photo;
    }


    /**
     * Second step of the mobile-device update: PUTs the detail fetched by uploadMobilePhoto, whose
     * photo is already set to mFotoName, back to the same device URL with the cache-buster
     * parameter appended.
     */
    private final void updateDevicePhoto( MobileDeviceDetail device )
    {
        final RenvaTroApplication.Companion companion1 = RenvaTroApplication.Companion;
        String port = String.valueOf(companion1.getAppServerData().getPort());
        String host = companion1.getAppServerData().getHost();
        String url = host + ":" + port + "/Rest/DispositivoMovil/" + mobileDevice.getMovilId() + FileUtils.getCacheBusterParam(true);
        String token = companion1.getAppConfig().getToken();
        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onResult(boolean success, String response)
            {
                // After the user left, also for a cancelled request, there is nothing to show.
                if(getActivity() == null) return;
                ViewUtils.hide(loadingLayout);
                int messageId;
                FragmentActivity activity;
                // On failure the preview is cleared and retry is shown, so the new picture stays
                // on screen only when the record update succeeded.
                if(success)
                {
                    activity = getActivity();
                    messageId = R.string.ok_uploading_picture;
                }
                else
                {
                    ViewUtils.show(retryLayout);
                    pickedImage.setImageBitmap(null);
                    activity = getActivity();
                    messageId = R.string.error_uploading_picture;
                }

                Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
            }
        };
        // The token is passed as its own argument here, while uploadUserPhoto passes a RequestMode
        // instead.
        deviceUpdateRequest = new HttpPutStringRequest(url, "application/json", device.getJson(), token, callback);
        deviceUpdateRequest.execute();
        ViewUtils.hide(loadingLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1987 is the code pickFromGallery uses for the storage read request; results for other
        // codes are ignored.
        if(requestCode == 1987)
        {
            // An empty result array means the dialog was dismissed without a choice, and nothing
            // else happens.
            if (grantResults.length <= 0)
            {
                Log.i(LOG_TAG, "User interaction was cancelled.");
            } else
            {
                // The picker is reopened so the user's tap is not lost.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.i(LOG_TAG, "Permission granted, updates requested, starting location updates");
                    pickFromGallery();
                }
                else showPermissionDenied();
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // photoPath is kept so the preview can be rebuilt after recreation, and the photo name so
        // the record links the new picture; onCreate and onViewCreated read them back.
        outState.putString("PHOTO_PATH", photoPath);
        outState.putString("PHOTO_NAME", mFotoName);
        outState.putInt("EXTRA_ITEM_TYPE", mItemType);

        // Only the record that matches mItemType is saved, under a single key; onCreate reads it
        // back into the field chosen by the same test.
        Parcelable deviceObject = mItemType !=1 ? mCuentaObj : mobileDevice;

        outState.putParcelable("EXTRA_DEVICE_OBJECT", deviceObject);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null)
        {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            if(photoPath != null && !photoPath.equals(""))
            {
                // The local preview is drawn after the next layout pass through a one-shot
                // PhotoLayoutListener rather than here.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoLayoutListener(view, this));
            }
        }

        // Runs on every view creation, restore included, and fetches the stored server image.
        loadPhoto();
    }

    public final void pickFromGallery()
    {
        FragmentActivity activity = getActivity();
        if(activity != null)
        {
            // On API 33 (TIRAMISU) and later the storage permission check is skipped and the
            // picker opens directly; below that, READ_EXTERNAL_STORAGE must already be granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
            {
                Intent it = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // onActivityResult treats request code 1888 as a gallery pick.
                startActivityForResult(it, 1888);
            }
            else
            {
                String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                // The answer arrives in onRequestPermissionsResult with the same code, which calls
                // this method again when the permission is granted.
                requestPermissions(permissions, 1987);
            }
        }
    }


    /**
     * Copies the picked image into a new file from createPhotoFile, so preview and upload work on
     * a copy named for the record. transferTo copies from offset 0 for the whole size of the
     * source. Any IOException goes to onActivityResult, which then shows the error toast.
     */
    public final void copyFile(@NonNull String originalFile) throws IOException
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel inChannel = null, outChannel = null;
        in = new FileInputStream(new File(originalFile));
        out = new FileOutputStream(createPhotoFile());
        inChannel = in.getChannel();
        outChannel = out.getChannel();
        inChannel.transferTo(0L, inChannel.size(), outChannel);

        in.close();
        out.close();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // 1235 is the camera request from openCamera; the camera wrote to the file whose path
        // createPhotoFile stored in photoPath, so preview and upload read that file directly.
        if(requestCode == 1235 && resultCode == Activity.RESULT_OK)
        {
            showPhotoPreview();
            String photoPath = this.photoPath;
            if(photoPath != null) uploadPhoto(photoPath);
            return;

        }
        else if(requestCode == 1888 && resultCode == Activity.RESULT_OK)
        {
            // A successful pick that returns no intent ends quietly, without the toast.
            if(data == null) return;
            String originalFile = getPathFromUri(data.getData());

            try
            {
                copyFile( originalFile );
                showPhotoPreview();
                String photoPath = this.photoPath;
                if(photoPath != null) uploadPhoto(photoPath);
                return;
            }
            catch(Exception e)
            {
                // Falls through to the error toast below.
                e.printStackTrace();
            }
        }
        else
            if(resultCode == Activity.RESULT_OK) return;

        Toast.makeText(getActivity(), getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
     }

    public final void openCamera()
    {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        Context context = this.getContext();
        if(context != null)
        {
            PackageManager packageManager = context.getPackageManager();
            // If no app can handle the capture intent, the method does nothing.
            if (cameraIntent.resolveActivity(packageManager) != null)
            {
                File photoFile = null;

                try
                {
                    // Only a NullPointerException is caught, for example when the record field for
                    // the current item type is null; photoFile then stays null and the toast is
                    // shown.
                    photoFile = createPhotoFile();
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

                if (photoFile != null)
                {
                    Uri photoURI = FileProvider.getUriForFile(context, "com.smartpanics.android.protegida.provider", photoFile);
                    // The content URI goes in the "output" extra (MediaStore.EXTRA_OUTPUT), so the
                    // camera writes the full image into photoFile instead of returning a
                    // thumbnail.
                    cameraIntent.putExtra("output", photoURI);
                    startActivityForResult(cameraIntent, 1235);
                }
                else Toast.makeText(getActivity(), getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Accounts get "<usuiIdCuenta>_<usuiId>.jpg" when both ids are non-empty, e.g. 12 and 34 give
     * "12_34.jpg", and a random UUID name otherwise. Mobile devices get a UUID name when movilId
     * is empty, else "<movilId>_<cuentaId>_<millis>.jpg".
     */
    private final String buildPhotoFileName()
    {
        String fileName;
        if (mItemType != 1)
        {
            CharSequence idPart = mCuentaObj.getUsuiIdCuenta();
            if (idPart != null && idPart.length() != 0)
            {
                idPart = mCuentaObj.getUsuiId();
                if(idPart != null && idPart.length() != 0)
                {
                    fileName = mCuentaObj.getUsuiIdCuenta() + "_" + mCuentaObj.getUsuiId() + ".jpg";
                    return fileName;
                }
            }

            fileName = UUID.randomUUID().toString() + ".jpg";
        }
        else
        {
            CharSequence movilId = mobileDevice.getMovilId();
            if(movilId.length() == 0)
            {
                fileName = UUID.randomUUID().toString() + ".jpg";
            }
            else
                {
                    fileName = mobileDevice.getMovilId() + "_" + mobileDevice.getCuentaId() + "_" + System.currentTimeMillis() + ".jpg";
                }
        }

        return fileName;
    }

    /**
     * Reads the file-system path from the "_data" column of the picked content URI, using only the
     * first row; the cursor is closed in finally even when the query throws.
     */
    private final String getPathFromUri(Uri imageUri)
    {
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        String path = null;
        Context context = getActivity();
        if(context != null)
        {
            try
            {
                cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
                if(cursor != null && cursor.moveToFirst())
                {
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        // Returns "" when detached, when the query gives no row or when the column is null.
        // copyFile then fails to open "", and onActivityResult shows the error toast.
        if(path != null) return path;

        return "";
    }


    /**
     * Accounts use /Gallery/ plus the stored usucImagen name, or else the
     * "<accountId>_<userId>.jpg" name that buildPhotoFileName would give, or just ".jpg" when an
     * id is missing. Mobile devices use lower-case /gallery/ plus the device's photo name and the
     * user token as an Oauth_Token query parameter. E.g. host h, port 80 and image a.jpg give
     * "h:80/Gallery/a.jpg".
     */
    private final String buildPhotoUrl()
    {
        final RenvaTroApplication.Companion companion1 = RenvaTroApplication.Companion;
        String port = String.valueOf(companion1.getAppServerData().getPort());
        String host = companion1.getAppServerData().getHost();
        String sufix;

        String fileName;
        if (mItemType != 1)
        {
            CharSequence photo = mCuentaObj.getUsucImagen();
            if (photo != null && photo.length() != 0) {
                fileName = mCuentaObj.getUsucImagen();
            } else {
                photo = mCuentaObj.getUsuiIdCuenta();
                if (photo != null && photo.length() != 0)
                {
                    photo = mCuentaObj.getUsuiId();
                    if (photo != null && photo.length() != 0)
                    {
                        fileName = mCuentaObj.getUsuiIdCuenta() + "_" + mCuentaObj.getUsuiId() + ".jpg";
                    }
                    else
                        {
                           fileName = ".jpg";
                        }
                }
                else
                    {
                       fileName = ".jpg";
                    }
            }

            sufix = fileName;
            return host + ":" + port + "/Gallery/" + sufix;
        }

        String token = companion1.getContext().getAwccUserToken();
        sufix = mobileDevice.getPhoto() + "?Oauth_Token=" + token;
        return host + ":" + port + "/gallery/" + sufix;
    }

    /**
     * Network and memory caches are both bypassed, so an image re-uploaded under the same name is
     * fetched fresh; on failure the disabled placeholder drawable is shown.
     */
    public final void loadPhoto()
    {
        RequestCreator creator = Picasso.get()
                .load(buildPhotoUrl())
                .error(R.drawable.ic_group_photo_disabled)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE);

        creator.into(pickedImage);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");
        // A saved state takes precedence over the arguments, so after recreation the record, which
        // may already hold the new photo name, and the pending file path and name are restored.
        if(savedInstanceState != null)
        {
            mItemType = savedInstanceState.getInt("EXTRA_ITEM_TYPE", -1);
            if(mItemType != 1)
            mCuentaObj = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
            else
                mobileDevice = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            mFotoName = savedInstanceState.getString("PHOTO_NAME");
        }
        else
        {
            Bundle arguments = getArguments();
            if(arguments != null)
            {
                mItemType = arguments.getInt("EXTRA_ITEM_TYPE", -1);
                Parcelable extra = arguments.getParcelable("EXTRA_DEVICE_OBJECT");
                if(mItemType != 1)
                {
                    mCuentaObj = (Device)(extra);
                }
                else
                {
                    mobileDevice = ((MobileDevice)extra);
                }
            }
        }

        // Each fragment instance gets its own upload queue, bound to the upload endpoint and the
        // app token; uploadPhoto relies on mPacketId being set here first.
        final RenvaTroApplication.Companion companion1  = RenvaTroApplication.Companion;
        String uploadUrl = "/rest/upload/new?search=renvatroMiscFile";
        UploadSender packetSender = new UploadSender(uploadUrl,companion1.getAppConfig().getToken());
        mPacketId = PacketQueueManager.getInstance().createQueue(packetSender);
    }

    /**
     * Retry only reloads the stored server image; it does not resend the local file.
     */
    private static final void onRetryClicked(PhotoDeviceFragment photoDeviceFragment, View it)
    {
        photoDeviceFragment.loadPhoto();
    }

    private static final void onCloseClicked(PhotoDeviceFragment photoDeviceFragment, View it)
    {
        // Close pops the parent fragment manager's back stack.
        photoDeviceFragment.getParentFragmentManager().popBackStack();
    }

    private static final void onGalleryClicked(PhotoDeviceFragment photoDeviceFragment, View it)
    {
        photoDeviceFragment.pickFromGallery();
    }

    private static final void onCameraClicked(PhotoDeviceFragment photoDeviceFragment, View it)
    {
        photoDeviceFragment.openCamera();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        binding = PhotoDeviceBinding.inflate(inflater,container, false);


        pickedImage =binding.pickedImage;
        // The loading view, retry view and retry button are looked up by id from the root instead
        // of through binding fields.
        loadingLayout = binding.getRoot().findViewById(R.id.view_loading);
        retryLayout = binding.getRoot().findViewById(R.id.view_retry);
        retryButton = binding.getRoot().findViewById(R.id.btn_retry);
        closeButton = binding.closeButton;
        galleryLayout = binding.galleryLayout;
        cameraLayout = binding.cameraLayout;
        currentImageLayout = binding.currentImageLayout;


        closeButton.setOnClickListener( v -> onCloseClicked(this, v));

        retryButton.setOnClickListener( v -> onRetryClicked(this, v));

        galleryLayout.setOnClickListener(v-> onGalleryClicked(this, v));

        cameraLayout.setOnClickListener(v-> onCameraClicked(this, v));

        return binding.getRoot();
    }


    /**
     * Account update after the file upload: sets usucImagen to mFotoName and PUTs the user JSON
     * with the image link to /Rest/Usuario/<key> in HYBRID request mode. On success the preview
     * stays; on failure it is cleared and retry is shown.
     */
    public final void uploadUserPhoto()
    {
        final RenvaTroApplication.Companion companion1 = RenvaTroApplication.Companion;

        String port = String.valueOf(companion1.getAppServerData().getPort());
        String host = companion1.getAppServerData().getHost();

        String deviceUrl = host + ":" + port + "/Rest/Usuario/" + mCuentaObj.getUsuIdKey();
        String uri = deviceUrl + FileUtils.getCacheBusterParam(true);
        companion1.getAppConfig().getToken();
        // The local record takes the new name before the request runs, so a later buildPhotoUrl
        // uses it even if the PUT fails.
        mCuentaObj.setUsucImagen(mFotoName);
        final String userStr = mCuentaObj.getJsonLinkImageWithUser();
        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onResult(boolean success, @NonNull String response)
            {
                if(getActivity() == null) return;
                ViewUtils.hide( loadingLayout );
                int messageId;
                FragmentActivity activity;
                if(success)
                {
                    ViewUtils.hide(loadingLayout);
                    activity = getActivity();
                    messageId = R.string.ok_uploading_picture;
                } else
                    {
                        pickedImage.setImageBitmap(null);
                        ViewUtils.show(retryLayout);
                        activity = getActivity();
                        messageId = R.string.error_uploading_picture;
                    }

                Toast.makeText(activity,  messageId, Toast.LENGTH_SHORT).show();
            }
        };
        userUpdateRequest = new HttpPutStringRequest(uri, "application/json", userStr, callback, RequestMode.HYBRID);
        userUpdateRequest.execute();
    }

    @Override
    public void onDestroy()
    {
        // The queue's packets are cancelled first, then each HTTP request that has been created.
        PacketQueueManager.getInstance().cancelAllPackets(this.mPacketId);
        if(userUpdateRequest != null)
        {
            userUpdateRequest.cancel();
        }
        if(deviceRequest != null)
        {
            deviceRequest.cancel();
        }
        if(deviceUpdateRequest != null)
        {
            deviceUpdateRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * First step of the mobile-device update: GETs the current device JSON, parses it into
     * MobileDeviceDetail with Gson, sets its photo to mFotoName and passes it to updateDevicePhoto
     * for the PUT. Only a failure of this GET is handled here.
     */
    private final void uploadMobilePhoto()
    {
        final RenvaTroApplication.Companion companion1 = RenvaTroApplication.Companion;
        String port = String.valueOf(companion1.getAppServerData().getPort());
        String host = companion1.getAppServerData().getHost();
        String deviceUrl = host + ":" + port + "/Rest/DispositivoMovil/" + mobileDevice.getMovilId() + FileUtils.getCacheBusterParam(true);
        String token = companion1.getAppConfig().getToken();
        // The local record takes the new name at once, so buildPhotoUrl points at it before the
        // server confirms.
        mobileDevice.setPhoto(mFotoName);

        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onResult(boolean success, @NonNull String response)
            {
                if(getActivity() == null) return;
                if(success)
                {
                    Gson gson = new Gson();
                    MobileDeviceDetail dm = gson.fromJson(response , MobileDeviceDetail.class);
                    dm.setPhoto(mFotoName);
                    updateDevicePhoto(dm);
                }
                else
                {
                    ViewUtils.hide(loadingLayout);
                    ViewUtils.show(retryLayout);
                    pickedImage.setImageBitmap(null);
                    Toast.makeText( getActivity(),R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
                }


            }
        };
        deviceRequest = new HttpGetRequest(deviceUrl, token, callback);
        deviceRequest.execute();
    }


    /**
     * Expects photoPath to point at an existing file; clears the view, then draws that file as
     * scaled by ImageResizer to 300 by 300.
     */
    private final void showPhotoPreview()
    {
        pickedImage.setImageBitmap(null);
        ImageResizer ir = new ImageResizer(photoPath);
        Bitmap resizedBitmap = ir.resize(300, 300);
        pickedImage.setImageBitmap(resizedBitmap);
    }

    /**
     * Shows loading, hides retry and queues the file as a JPEG packet on this fragment's queue.
     * onPacketSent goes on to the record update for the current item type, onPacketFailed clears
     * the preview and shows retry, and onSmsSent hands the messages and service number to the
     * application's SMS queue.
     */
    private final void uploadPhoto(String file_path)
    {
        ViewUtils.show(loadingLayout);
        ViewUtils.hide(retryLayout);
        Packet packet = new FilePacket(new PacketCallback()
        {
            @Override
            public void onSmsSent(List<String> listMessages, String serviceNumber)
            {
                RenvaTroApplication.Companion.getContext().getSmsQueue().addAll(listMessages, serviceNumber, true);
            }

            @Override
            public void onPacketFailed(String packetId, long timestamp){
                ViewUtils.hide(loadingLayout);
                ViewUtils.show(retryLayout);
                pickedImage.setImageBitmap(null);
                Toast.makeText(getActivity(), R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPacketSent(String packetId, long timestamp, String response)
            {
                if(mItemType != 1) uploadUserPhoto();
                else uploadMobilePhoto();
            }
        }, file_path, "image/jpeg");
        Log.d("Photo", file_path);
        packet.getId();
        PacketQueueManager.getInstance().sendPacket(packet, this.mPacketId);
    }



    /**
     * The snackbar is attached to the activity's content view; nothing is shown while the fragment
     * is detached.
     */
    private final void showSnackbar(int mainTextStringId, int actionStringId, View.OnClickListener listener)
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            Snackbar.make(activity.findViewById(android.R.id.content), getResources().getString(mainTextStringId), Snackbar.LENGTH_LONG)
                    .setAction(getString(actionStringId), listener).show();
        }

    }

    private final void showPermissionDenied()
    {
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        v -> openAppSettings(this, v));
    }

    /**
     * Opens the system app-details screen for this app's package, where the storage permission can
     * be granted by hand; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private static final void openAppSettings(PhotoDeviceFragment photoDeviceFragment, View it)
    {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri packageUri = Uri.fromParts("package", "com.smartpanics.android.protegida", null);
        intent.setData(packageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        photoDeviceFragment.startActivity(intent);
    }
}
