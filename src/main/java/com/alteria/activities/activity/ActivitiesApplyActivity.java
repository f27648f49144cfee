/*
 * Activity sign-up form that collects a name, phone, shipping address, message and an optional
 * picture. On create it loads the saved addresses and preselects the first one. The address row
 * opens an address picker, and the picture controls open a camera or gallery chooser. Their
 * results come back through onActivityResult, which fills the address fields or decodes the chosen
 * image into the preview. submit reads the fields and the activity id from the launching intent,
 * validates them in order, and calls onSubmitSuccess only when every check passes.
 */
package com.alteria.activities.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.usercenter.UserAddressActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Address;

import java.io.File;
import java.util.List;

import unnamed.AccountApi;
import unnamed.BitmapUtil;
import unnamed.StringUtil;

public class ActivitiesApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_ADDRESS_CHECK = 12289;//使用地址
    private static final int REQUEST_CODE_CAMERA = 12290;//使用camera
    private static final int REQUEST_CODE_ALBUM = 12291;//使用相册

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressView;
    private EditText messageEdit;
    private ImageView addImageView;
    private ImageView pictureView;
    private Button submitButton;
    private ImageView cancelImageView;

    /**
     * address is sent to the picker as the current choice. addressText is what submit checks, so
     * it must be non-empty for a submission to go through.
     */
    private Address address;
    private String addressText;
    /**
     * Holds the string BitmapUtil.encode returns for the compressed picture, not a file path; null
     * means no picture.
     */
    private String imagePath;
    private String name;
    private String phone;
    private String message;
    private String activityId;
    private PinkActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        loadAddress();

    }

    private void initViews() {
        actionBar = (PinkActionBar) findViewById(R.id.activity_aplay_pink_actionbar);
        actionBar.setTitle("活动报名");
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setRightKeyVisible(View.GONE);

        nameEdit = (EditText) findViewById(R.id.activity_apply_et_name);
        phoneEdit = (EditText) findViewById(R.id.activity_apply_et_phone);
        addressView = (TextView) findViewById(R.id.activity_apply_tv_address);
        messageEdit = (EditText) findViewById(R.id.activity_apply_et_message);
        addImageView = (ImageView) findViewById(R.id.activity_apply_iv_add);
        pictureView = (ImageView) findViewById(R.id.activity_apply_iv_pict);
        submitButton = (Button) findViewById(R.id.activity_apply_bt);
        cancelImageView = (ImageView) findViewById(R.id.activity_apply_iv_cancel);

        addressView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelImageView.setOnClickListener(this);
    }

    private void loadAddress() {
        AccountApi.loadAddressList(new AccountApi.AddressListCallback() {
            @Override
            public void onGetAddressSuccess(List<Address> result) {
                dismissLoadingDialog();
                // Only the first saved address is preselected. With none, addressText stays empty
                // and submit asks for an address.
                if (result.size() > 0) {
                    address = result.get(0);
                    addressText = result.get(0).address;
                    addressView.setText(addressText);
                } else {
                    addressView.setText("您暂无收货地址，请添加！");
                }
            }

            @Override
            public void onGetAddressStart() {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onGetAddressFail() {
                // On failure the row keeps its layout text, and addressText is not set.
                dismissLoadingDialog();
            }
        });
    }

    private void showImageSourceDialog() {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        final String[] level = {getString(R.string.img_from_camera), getString(R.string.img_from_photos)};  //select items
        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(themeWrapper, android.R.layout.simple_list_item_1, level);
        AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
        builder.setTitle(getString(R.string.img_from_title));
        // -1 leaves no item checked; choosing one dismisses the dialog at once.
        builder.setSingleChoiceItems(spinneradapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // The camera writes to external storage, so it is only opened when storage
                        // is mounted; the gallery has no such check.
                        String sdcardState = Environment.getExternalStorageState();
                        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                            openCamera();
                        } else {
                            AppToast.ShowToast("手机没有SD卡");
                        }
                        break;
                    case 1:
                        openGallery();
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog categoryDialog = builder.create();
        categoryDialog.show();

    }

    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera output goes to this fixed file, and the REQUEST_CODE_CAMERA branch reads
            // the same path back, so each capture overwrites the last.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/com.alteria/images/camera_temp.jpg");
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            // Any failure only prints the trace, so no camera opens and no message is shown.
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    // bitmap处理后，显示
    private void showPicture(String path) {
        // BitmapUtil.decodeFile gets 800 and 600 as size limits. A null result shows an error
        // toast and leaves the previous picture and imagePath as they were.
        Bitmap bitmap = BitmapUtil.decodeFile(path, 800, 600);
        if (bitmap == null) {
            AppToast.ShowToast("内部错误");
        } else {
            // The add placeholder is swapped for the preview and its cancel button.
            addImageView.setVisibility(View.GONE);
            pictureView.setVisibility(View.VISIBLE);
            cancelImageView.setVisibility(View.VISIBLE);
            pictureView.setImageBitmap(bitmap);
            imagePath = BitmapUtil.encode(BitmapUtil.compress(bitmap));
            // Also writes the bitmap to a second fixed path, separate from the camera temp file.
            BitmapUtil.saveBitmap(bitmap,"/sdcard/com.alteria/images/temp.jpg");
        }
    }

    private void submit() {
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        message = messageEdit.getText().toString().trim();
        activityId = getIntent().getStringExtra("activityid");
        // Checks run in order and stop at the first failure, each with its own toast. Example: a
        // name and a valid phone are filled and an address is chosen, but the message is empty and
        // there is no picture, so the last branch asks for a message or an image.
        if (StringUtil.isEmpty(name)) {
            AppToast.ShowToast("请输入姓名！");
        } else if (StringUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号码！");
        } else if (!StringUtil.isMobile(phone)) {
            AppToast.ShowToast("手机号码输入有误");
        } else if (StringUtil.isEmpty(addressText)) {
            AppToast.ShowToast("请选择收货地址");
        } else if (StringUtil.isNotEmpty(message) || StringUtil.isNotEmpty(imagePath)) {
            onSubmitSuccess();
        } else {
            AppToast.ShowToast("请输入留言或添加图片！");
        }
    }


    private void onSubmitSuccess() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_apply_tv_address:
                Intent intent = new Intent(ActivitiesApplyActivity.this,
                        UserAddressActivity.class);
                // check tells the picker it is being used to choose an address, and the current
                // address is sent along.
                intent.putExtra("check", true);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS_CHECK);
                break;
            case R.id.activity_apply_iv_add:
                showImageSourceDialog();
                break;
            case R.id.activity_apply_iv_pict:
                // Tapping the preview reopens the source chooser to replace the picture.
                showImageSourceDialog();
                break;
            case R.id.activity_apply_iv_cancel:
                addImageView.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.GONE);
                cancelImageView.setVisibility(View.GONE);
                // With imagePath cleared, submit then needs a message.
                imagePath = null;
                break;
            case R.id.activity_apply_bt:
                submit();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and camera runs are ignored, so an earlier address or picture is kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS_CHECK:
                address = (Address) data.getSerializableExtra("address");
                if (address != null) {
                    addressText = address.address;
                    addressView.setText(addressText);
                } else {
                    // With no address returned, remaincnt tells apart having no addresses (0, also
                    // the default) from having some but choosing none. addressText keeps its
                    // earlier value in both cases.
                    int remainCnt = data.getIntExtra("remaincnt", 0);
                    if (remainCnt == 0) {
                        addressView.setText("您暂无收货地址，请添加！");
                    } else {
                        addressView.setText("请设置收货地址！");
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                String cameraTempFile = Environment.getExternalStorageDirectory().toString()
                        + "/com.alteria/images/camera_temp.jpg";
                showPicture(cameraTempFile);
                break;
            case REQUEST_CODE_ALBUM:
                try {
                    Uri selectedImage = data.getData();
                    // The content Uri is resolved to a file path through the media store's DATA
                    // column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = managedQuery(selectedImage,
                            filePathColumn, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();

                    String fileName = cursor.getString(column_index);
                    // A null path, or any exception from the lookup such as a null intent or
                    // cursor, ends in the same invalid-picture toast.
                    if (fileName == null) {
                        AppToast.ShowToast("选择的图片无效");
                        return;
                    }

                    showPicture(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.ShowToast("选择的图片无效");
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_activity_apply;
    }

}
