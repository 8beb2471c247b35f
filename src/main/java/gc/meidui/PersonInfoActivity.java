/*
 * Shows the signed-in user's profile (nickname, sex, masked phone number and round avatar) and
 * lets the user change the sex and avatar here or open other screens for the nickname and shipping
 * addresses. onCreate reads the cached user through CommonUtil, fills the views and routes row
 * clicks through onClick to dialogs or other activities. A new avatar passes through request codes
 * in order: an album pick (6) or camera capture (7) opens the system crop screen, and its result
 * (8) triggers the upload. The field imageName links these steps, because the capture, the crop
 * output and the upload all use the file sPath plus imageName.
 */
package gc.meidui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import gc.meidui.entity.UserBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.GlideCircleTransform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener
{
    public static final String          TAG               = "UploadHelper";
    private static final int            ALBUM_REQUEST_CODE = 0x36;
    private static final MediaType      MEDIA_TYPE_PNG    = MediaType.parse("image/png");
    private                 ImageView       mCircleImageView;
    private                 TextView        mTvUserName;
    /**
     * 0 means female ("女") and any other value is shown as male ("男"); the field holds the last
     * choice from the sex dialog even before the server confirms it.
     */
    private                 int             userSex;
    private                 TextView        mTvUserSex;
    private RelativeLayout mRlUserHead;
    private                 ImageView  mIVUserHead;
    /**
     * Empty until an album pick or camera capture sets it to the current time plus ".png";
     * startPhotoZoom and the request-code-8 upload both read it.
     */
    private                 String          imageName   = "";                            /***
     * 图片的命名，比如：1406535242490.png
     */
    private                 String          sPath       = Environment.getExternalStorageDirectory() + "/head/"; //保存路径
    private TextView tvNum;

    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initUI must run before initData, because initData writes into the views that initUI
        // looks up.
        initUI();
        initData();
        addListener();
    }


    /**
     * Cached profile loaded in initData; it may be null, and then the views keep their layout
     * defaults and later edits are not saved locally.
     */
    private UserBean user;

    private void initUI()
    {
        ((TextView) $(R.id.mTvTitleBar)).setText("个人资料");

        mCircleImageView = (ImageView) findViewById(R.id.profile_image);
        mTvUserName = ($(R.id.mTvUserName));
        mTvUserSex = ($(R.id.mTvUserSex));
        tvNum = ((TextView) findViewById(R.id.tv_aes_num));

    }


    private void initData()
    {
        user = CommonUtil.getUserInfo(this, CommonUtil.getUserId(this));
        if (user != null) {
            // A null or empty nickname is shown as "未设置".
            mTvUserName.setText(TextUtils.isEmpty(user.getNickname()) ? "未设置" : user.getNickname());
            userSex = user.getSex();
            mTvUserSex.setText(userSex == 0 ? "女" : "男");
            Glide.with(this)
                    .load(user.getHeadPic())
                    .bitmapTransform(new GlideCircleTransform(this))
                    .placeholder(R.mipmap.default_me)
                    .into(mCircleImageView);

        }
        // The masked number is shown only when both the user and its phone are present.
        String phone = user != null ? user.getPhone() : null;
        if (phone != null) {
            tvNum.setText(dealPhoneNo(phone));
        }
    }

    /**
     * Keeps the first three characters and everything from index 8 on, e.g. "13812345678" becomes
     * "138" + "*****" + "678" = "138*****678"; the input needs at least 8 characters or substring
     * throws StringIndexOutOfBoundsException.
     */
    public static String dealPhoneNo(String phoneNo)
    {
        return phoneNo.substring(0, 3) + "*****" + phoneNo.substring(8);
    }


    private void addListener()
    {
        // All four rows share this activity as their listener, and onClick tells them apart by
        // view id.
        $(R.id.mRUserHeadPic).setOnClickListener(this);
        $(R.id.mRUserName).setOnClickListener(this);
        $(R.id.mRUserSex).setOnClickListener(this);
        $(R.id.mRUserAddress).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mRUserHeadPic:
                setUserHeadPic();
                break;
            case R.id.mRUserName:
                bundle.putString("myusername", mTvUserName.getText().toString().trim());
                bundle.putInt("userSex", userSex);
                // The result comes back as request code 10, where onActivityResult reads the
                // "username" extra; the current sex is passed along with the name.
                readyGoForResult(SetUserNameActivity.class, 10, bundle);
                break;
            case R.id.mRUserSex:
                setUserSex();
                break;
            case R.id.mRUserAddress:
                // Started without a request code, so nothing comes back to onActivityResult.
                readyGo(SetUserShipAddressActivity.class);
                break;
            default:
                break;
        }
    }

    private void setUserHeadPic()
    {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = getLayoutInflater().inflate(R.layout.headpic_dialog_layout, null);

        Button fromPhotoBtn = (Button) view.findViewById(R.id.fromPhotoBtn);
        fromPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                // Naming the file here lets the crop step write to sPath plus imageName, even
                // though the picked image itself arrives as a content URI under code 6.
                imageName = CommonUtil.getCurrentTime() + ".png";
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 6);
            }
        });

        Button fromCameraBtn = (Button) view.findViewById(R.id.fromCameraBtn);
        fromCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                // On API 23 and above only a tip about enabling the camera in settings is shown
                // and no photo is taken; older versions go straight to takePhoto.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showToastTip(getResources().getString(R.string.permit_carmer_on_setting));
                } else {
                    takePhoto();
                }
            }
        });

        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // For a 1080 px wide screen, params.width becomes 1080 - 180 = 900 while setLayout is
        // given 1080 - 360 = 720; setLayout runs first and setAttributes(params) after it on the
        // same window.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth(); //得到当前屏幕的宽度


        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth - mWidth / 3, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);

    }

    private void setUserSex()
    {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = getLayoutInflater().inflate(R.layout.sex_dialog_layout, null);

        view.findViewById(R.id.maleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                // Male is stored as 1 before the update request is sent.
                userSex = 1;
                doSetUserSex();
            }
        });

        view.findViewById(R.id.feMaleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                // Female is stored as 0 before the update request is sent.
                userSex = 0;
                doSetUserSex();
            }
        });

        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        int mWidth = getWindowManager().getDefaultDisplay().getWidth(); //得到当前屏幕的宽度

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // Same sizing steps as the avatar dialog.
        params.width = mWidth - mWidth / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth - mWidth / 3, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);
    }

    private void doSetUserSex()
    {
        // Returns before any request, so userSex keeps the new choice while the label and cached
        // user stay unchanged.
        if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
            return;
        }
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("userId", CommonUtil.getUserId(PersonInfoActivity.this));
        // The nickname is read from the label, so whatever text it currently shows is sent
        // together with the sex.
        mParams.put("nickname", mTvUserName.getText().toString().trim());
        mParams.put("sex", userSex);
        HttpService.postJson(getSupportFragmentManager(), "/user/update", mParams, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result)
            {
                // The label and cached user change only when the server reports success; a failed
                // result shows nothing here.
                if (result.isSuccess()) {
                    if (userSex == 0) {
                        mTvUserSex.setText("女");
                    } else {
                        mTvUserSex.setText("男");
                    }
                    if (user != null) {
                        user.setSex(userSex);
                        CommonUtil.saveUserInfo(PersonInfoActivity.this, user.getUserId(), user);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip every case but still reach super below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    if (data != null) {
                        // The picked image URI is cropped to a 200 by 200 square.
                        startPhotoZoom(data.getData(), 200);
                    }
                    break;

                case 7: // 调用相机拍照
                    // The camera wrote its photo to sPath plus imageName, set in takePhoto; the
                    // crop reads that file and writes its output back under the same name.
                    if (CommonUtil.isExistsSdCard()) {
                        File file = new File(sPath, imageName);
                        startPhotoZoom(Uri.fromFile(file), 200);

                    } else {
                        Toast.makeText(PersonInfoActivity.this, "未找到存储卡，无法保存图片", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 8: // 调用系统截图，用户头像原来的screenshot
                    // The crop screen wrote its PNG to this path through EXTRA_OUTPUT, so the
                    // upload reads it from disk.
                    String path = sPath + imageName;
                    Log.d(TAG, "onActivityResult: " + path);

                    PostHeadImage(path);

                    break;

                case 10:
                    // Assumes data is not null when code 10 returns RESULT_OK; the new name is
                    // only shown and cached locally, with no server request from here.
                    String username = data.getStringExtra("username");
                    mTvUserName.setText(username);
                    if (user != null) {
                        user.setNickname(username);
                        CommonUtil.saveUserInfo(this, user.getUserId(), user);
                    }
                    break;
            }
        }
        // super runs for every request code, so the base class still receives each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void PostHeadImage(String path)
    {
        File file = new File(path);
        /*修改头像*/
        Map<String, Object> params = new HashMap<>();
        // The upload carries only the user id and the image file; the server's reply holds the new
        // avatar address under "file".
        params.put("userId", CommonUtil.getUserId(getApplicationContext()));
        HttpService.postFile(getSupportFragmentManager(), "/upload/upload", params, file, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result)
            {
                if (result.isSuccess()) {
                    String content = result.getJsonContent().getString("file");
                    // An empty "file" value leaves the current avatar unchanged. Otherwise the
                    // returned address is saved in the stored user, if any, and loaded into the view.
                    if (!"".equals(content)) {
                        if (user != null) {
                            user.setHeadPic(content);
                            CommonUtil.saveUserInfo(PersonInfoActivity.this, user.getUserId(), user);
                        }
                        Glide.with(PersonInfoActivity.this)
                                .load(content)
                                .placeholder(R.mipmap.default_me)
                                .bitmapTransform(new GlideCircleTransform(PersonInfoActivity.this))
                                .into(mCircleImageView);
                    }
                } else {
                    // A failed upload shows the server's error message.
                    showToastError(result.getErrorMsg());
                }
            }
        }, false);

    }

    @SuppressLint("SdCardPath")
    private void startPhotoZoom(Uri uri, int size)
    {
        // Opens a crop screen through the "com.android.camera.action.CROP" action; the result
        // comes back as request code 8.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        // Equal aspect values make the selection square, and with outputX and outputY both set to
        // size the result is size by size pixels.
        intent.putExtra("aspectY", 1);
        //输出是X方向的像素
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The image is not returned inside the result Intent; it is read from the file given as
        // EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        File file = new File(sPath, imageName);
        // The parent folder is created first so the crop screen can write into it.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // PNG matches the ".png" suffix of imageName and the form the upload reads.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        // no face detection
        startActivityForResult(intent, 8);
    }

    private void takePhoto()
    {
        // Each capture gets a fresh time-based name, which the crop and upload steps then reuse.
        imageName = CommonUtil.getCurrentTime() + ".png";
        // Create the "head" folder so that the camera can write the photo there.
        new File(sPath).mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sPath, imageName)));
        // The capture result arrives as request code 7, where the saved file is passed to the crop
        // step.
        startActivityForResult(intent, 7);
    }

}
