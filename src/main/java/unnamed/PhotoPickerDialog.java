/*
 * A bottom dialog offering two ways to get an image for a ServiceOnlineActivity: taking a photo
 * with the camera or picking one from the gallery. setActivity must be called before either button
 * is tapped. Both actions start their Intent through that activity with startActivityForResult,
 * using request code 1 for the camera and 2 for the gallery, so the result arrives in that
 * activity. For the camera, the target file is kept in the public imageFile field.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.usercenter.ServiceOnlineActivity;

import java.io.File;

public class PhotoPickerDialog extends DialogFragment {
    public ServiceOnlineActivity activity;
    public File imageFile;

    public static PhotoPickerDialog newInstance() {
        PhotoPickerDialog fragment = new PhotoPickerDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_view, container, false);
        final Button takePictureButton = (Button) view.findViewById(R.id.bottomview_take_picture);
        final Button fromGalleryButton = (Button) view.findViewById(R.id.bottomview_from_gallery);

        takePictureButton.setText("拍照");
        fromGalleryButton.setText("相册");

        view.findViewById(R.id.bottomview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button first dismisses with dismissAllowingStateLoss, which does not throw
                // if the fragment state is already saved, and then starts its action.
                dismissAllowingStateLoss();
                takePicture();
            }
        });

        fromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                pickFromGallery();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, once the dialog window exists. It stretches the window to the full
        // screen width and pins it to the bottom edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialog;
    }

    public void setActivity(ServiceOnlineActivity activity) {
        this.activity = activity;
    }

    private void takePicture() {
        // Returns without doing anything when activity.isFinished() is true.
        if (activity.isFinished())
            return;
        // The camera is asked to write straight to a file on external storage. Without mounted
        // storage the capture is not started and a toast is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String imgPath = Environment.getExternalStorageDirectory().toString() + "/com.alteria/images";
            // Naming the file by the current time in milliseconds gives each capture its own file
            // in the images folder under external storage.
            imageFile = new File(imgPath, System.currentTimeMillis() + ".jpg");
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                       .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile)), 1);
        } else {
            AppToast.ShowToast("没有发现存储卡,打开相机失败。");
        }
    }

    private void pickFromGallery() {
        if (activity.isFinished())
            return;
        Intent intent ;
        // Below API 19 the gallery is reached with ACTION_GET_CONTENT for any MIME type and
        // openable content. From 19 on, ACTION_PICK on the external images collection is used.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent, 2);
    }
}
