/*
 * Collects the details of an item offered for exchange, one cover image and up to nine extra
 * pictures, then submits them on a background thread. Taps on the commit button, both date fields,
 * the cover area and the popup's buttons all route through onClick; the picture grid has its own
 * item listener. One picker popup serves both the cover and the grid, and isFace records which one
 * opened it. Picker results return in onActivityResult by request code: grid results rebuild
 * imagePaths and the grid adapter, while cover results compress the chosen file in place and set
 * faceImg. publishRunnable reads the form, stores the server reply in returnmsg and posts a code
 * that handler turns into a toast and, on success, a delayed finish with RESULT_OK.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.CommonImageGridViewAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.listener.CommonDataPwWindowListener;
import com.quanolin.android.cuimi.util.DatePopupWindowUtil;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换商品发布界面
 */
@SuppressLint("HandlerLeak")
public class ExchangePublishActivity extends CommonActivity implements
        OnClickListener {
    // 请求码
    private static final int CAMERA_IMG_COMPLETE = 1001;
    private static final int LOCAL_IMG_COMPLETE = 1002;
    private static final int CAMERA_FACE_COMPLETE = 1004;
    /**
     * GET_CAMERA_IMG is an intermediate step for the cover photo: the shot goes to the crop screen
     * first and returns later under CAMERA_FACE_COMPLETE.
     */
    private static final int GET_CAMERA_IMG = 1005;
    private static final int LOCAL_FACE_COMPLETE = 1006;

    /**
     * v_addpic is the layout inside pw_addpic; btn_camera, btn_local and btn_cancel are found
     * inside it rather than in the activity layout.
     */
    private View v_addpic;
    private PopupWindow pw_addpic;
    private Button btn_camera, btn_local, btn_cancel, btn_commit;
    private EditText et_product_name, et_product_price, et_product_color,
            et_product_style, et_product_certificate, et_product_appreprice,
            et_product_comment, et_product_deadline, et_product_shape,
            et_product_buydate;
    private GridView gv_images;

    /**
     * Target file for the next camera or cover request, with a new timestamped name each time;
     * onActivityResult reads it back, so it must be set before the matching startActivityForResult
     * call.
     */
    private String mCameraFilePath;
    private DatePopupWindowUtil dpu_deadline, dpu_buydate;

    /**
     * Grid contents: picture paths followed by the literal "add" placeholder, which is kept as the
     * last entry while there are fewer than nine pictures. The list goes to publish as it stands.
     */
    private List<String> imagePaths = new ArrayList<String>();

    /**
     * Written on the publish worker thread and read by handler when it shows the 14003 toast.
     */
    private String returnmsg;

    private ChangeData cData;

    private RelativeLayout rl_face;
    private LinearLayout ll_face_add;
    private ImageView iv_face_add;
    private boolean isFace = true;// true 则是设置封面

    /**
     * Stays null until a cover result arrives; the commit check blocks publishing while it is null
     * or empty.
     */
    private String faceImg = null;

    private PopupWindow pw_loading;

    /**
     * Runs on the main thread. 14002 means success, 14003 means failure with returnmsg as the
     * text, and 14013 is the delayed close after success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14013:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 14002:
                    pw_loading.dismiss();
                    Toast.makeText(ExchangePublishActivity.this, "发布成功",
                            Toast.LENGTH_SHORT).show();
                    // The 2000 ms delay keeps the success toast on screen before the activity
                    // returns RESULT_OK and closes.
                    handler.sendEmptyMessageDelayed(14013, 2000);
                    break;
                case 14003:
                    pw_loading.dismiss();
                    Toast.makeText(ExchangePublishActivity.this, returnmsg,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Runs on a plain Thread started from the commit branch of onClick, so the publish call stays
     * off the UI thread.
     */
    private Runnable publishRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (!NetWorkHelper.isNetworkAvailable(getApplicationContext()))
                    handler.sendEmptyMessage(1000);
                // The arguments are positional: name, price, color, style, certificate, exchange
                // price, deadline, comment, shape, buy date, cover path, picture list. Deadline
                // comes before comment here, so keep that order when editing.
                returnmsg = cData.publish(et_product_name.getText().toString(),
                        et_product_price.getText().toString(), et_product_color
                                .getText().toString(), et_product_style
                                .getText().toString(),
                        et_product_certificate.getText().toString(),
                        et_product_appreprice.getText().toString(),
                        et_product_deadline.getText().toString(),
                        et_product_comment.getText().toString(),
                        et_product_shape.getText().toString(),
                        et_product_buydate.getText().toString(), faceImg,
                        imagePaths);
                // Only the exact reply "Y" counts as success; any other reply is shown to the user
                // as the error text.
                if (returnmsg.equals("Y"))
                    handler.sendEmptyMessage(14002);
                else
                    handler.sendEmptyMessage(14003);
            } catch (Exception e) {
                // On an exception returnmsg is not reassigned, so the failure toast shows whatever
                // value it held before.
                handler.sendEmptyMessage(14003);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enjoys_publish);
        initButton();
    }

    private void initButton() {
        // ChangeData is built before any click can start publishRunnable, which depends on it.
        cData = new ChangeData(this);
        gv_images = (GridView) findViewById(R.id.my_enjoys_publish_product_pic_gv);
        et_product_name = (EditText) findViewById(R.id.my_enjoys_publish_product_name_et);
        et_product_price = (EditText) findViewById(R.id.my_enjoys_publish_product_price_et);
        et_product_color = (EditText) findViewById(R.id.my_enjoys_publish_product_color_et);
        et_product_style = (EditText) findViewById(R.id.my_enjoys_publish_product_style_et);
        et_product_certificate = (EditText) findViewById(R.id.my_enjoys_publish_product_certificate_et);
        et_product_appreprice = (EditText) findViewById(R.id.my_enjoys_publish_product_appreprice_et);
        et_product_comment = (EditText) findViewById(R.id.my_enjoys_publish_product_commont_et);
        et_product_deadline = (EditText) findViewById(R.id.my_enjoys_publish_product_swapdeadline_et);
        et_product_shape = (EditText) findViewById(R.id.my_enjoys_publish_product_shape_et);
        et_product_buydate = (EditText) findViewById(R.id.my_enjoys_publish_product_buydate_et);

        // Both date popups use the grid as their anchor view; each listener copies its own popup's
        // value into its own field.
        dpu_deadline = new DatePopupWindowUtil(this, gv_images,
                deadlineListener);
        dpu_buydate = new DatePopupWindowUtil(this, gv_images, buydateListener);
        dpu_deadline.setTitle("设置交换限期");
        dpu_buydate.setTitle("设置购买时间");

        pw_loading = new PopupWindowUtil(this).loadingWithText("数据正在发布中，请耐心等候");
        btn_commit = (Button) findViewById(R.id.my_enjoys_publish_product_commit_btn);
        btn_commit.setOnClickListener(this);

        rl_face = (RelativeLayout) findViewById(R.id.my_enjoys_publish_product_face_rl);
        ll_face_add = (LinearLayout) findViewById(R.id.my_enjoys_publish_product_face_addpic_ll);
        iv_face_add = (ImageView) findViewById(R.id.my_enjoys_publish_product_face_addpic_iv);

        // Sizes the cover box to a third of the screen width minus margins, at a 3:2 ratio. For
        // example, with a 1080 px screen: (1080-100)/3 = 326 wide, and 326/3*2 = 216 high, because
        // the division is done first.
        LayoutParams params = ll_face_add.getLayoutParams();
        params.width = (ScreenUtils.getScreenWidth(this) - 100) / 3;
        params.height = params.width / 3 * 2;

        // Seeds the placeholder so the grid opens with a single add tile.
        imagePaths.add("add");
        setAdapter();
        initPopUpWindow();
        gv_images.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the placeholder tile opens the picker, in grid mode. Tapping a picture that
                // is already added does nothing.
                if (imagePaths.get(position).equals("add")) {
                    isFace = false;
                    openNewPopWindow(pw_addpic, gv_images);
                }
            }
        });
        et_product_buydate.setOnClickListener(this);
        et_product_deadline.setOnClickListener(this);
        rl_face.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera and local buttons belong to the shared popup; isFace decides whether the
            // result feeds the cover or the grid.
            case R.id.my_pw_acticel_camera_btn:
                if (isFace)
                    getFaceByCamera();
                else
                    getCameraPic();
                break;
            case R.id.my_pw_acticel_local_btn:
                if (isFace)
                    getFaceByLocal();
                else
                    getLocalpic();
                break;
            case R.id.my_pw_acticel_cancel_btn:
                dismissPopWindow(pw_addpic);
                break;
            case R.id.my_enjoys_publish_product_buydate_et:
                dpu_buydate.showPw();
                break;
            case R.id.my_enjoys_publish_product_commit_btn:
                // Checks run in order and stop at the first empty required field: name, price,
                // exchange price, deadline, then cover. Color, style, certificate, comment, shape
                // and buy date may be empty.
                if (et_product_name.getText().length() < 1) {
                    Toast.makeText(getApplicationContext(), "请输入商品名称",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_product_price.getText().length() < 1) {
                    Toast.makeText(getApplicationContext(), "请输入商品价格",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_product_appreprice.getText().length() < 1) {
                    Toast.makeText(getApplicationContext(), "请输入商品交换价",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_product_deadline.getText().length() < 1) {
                    Toast.makeText(getApplicationContext(), "请输入商品的交换限期",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (faceImg == null || faceImg.equals("")) {
                    Toast.makeText(getApplicationContext(), "请上传封面图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading popup is shown before the thread starts; handler dismisses it on
                // 14002 or 14003.
                pw_loading.showAtLocation(et_product_appreprice, Gravity.CENTER,
                        0, 0);
                new Thread(publishRunnable).start();
                break;
            case R.id.my_enjoys_publish_product_swapdeadline_et:
                dpu_deadline.showPw();
                break;
            case R.id.my_enjoys_publish_product_face_rl:
                // Switches the shared popup to cover mode before showing it over the cover area.
                isFace = true;
                openNewPopWindow(pw_addpic, rl_face);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.v("回调", resultCode + " | " + requestCode);
            // Only RESULT_OK is handled. A cancelled picker leaves imagePaths, faceImg and the
            // open popup unchanged.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case LOCAL_IMG_COMPLETE:
                        if (data != null) {
                            // Rebuilds the grid from LoadImageAdapter.mSelectedImage, which
                            // getLocalpic seeded with the current pictures. The picker's selection
                            // therefore replaces the previous set instead of adding to it.
                            imagePaths.clear();
                            List<String> selected = LoadImageAdapter.mSelectedImage;

                            if (imagePaths.size() > 0 && imagePaths.size() < 10
                                    && imagePaths.get(imagePaths.size() - 1).equals("add")) {
                                imagePaths.remove(imagePaths.size() - 1);
                            }
                            Log.v("选择的图片数", selected.size() + "");
                            imagePaths.addAll(selected);
                            // A placeholder is appended only below nine entries. For example, 4
                            // selected gives 4 paths plus "add"; 9 selected gives no add tile.
                            if (imagePaths.size() < 9) {
                                imagePaths.add("add");
                            }
                            setAdapter();
                            // Clears the shared static selection so the next picker session does
                            // not inherit these paths.
                            LoadImageAdapter.mSelectedImage.clear();
                            pw_addpic.dismiss();
                        }
                        break;
                    case LOCAL_FACE_COMPLETE:
                    case CAMERA_FACE_COMPLETE:

                        // Both cover routes end here. The picture is read from mCameraFilePath,
                        // the crop output file, not from the returned Intent.
                        faceImg = mCameraFilePath;
                        Bitmap mCacheBitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves the width and height, so the decoded bitmap has a
                        // quarter of the pixels.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(mCameraFilePath,
                                options);
                        // If decoding fails, faceImg is still set but the preview and the file
                        // stay as they are.
                        if (bitmap != null) {
                            mCacheBitmap = bitmap;
                            // 压缩后覆盖原文件
                            FileOutputStream fos = new FileOutputStream(
                                    mCameraFilePath);
                            // Overwrites the file at quality 30. faceImg points to the same path,
                            // so publish sends the compressed file.
                            mCacheBitmap.compress(CompressFormat.JPEG, 30, fos);
                            fos.close();
                            iv_face_add.setImageBitmap(mCacheBitmap);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT, 1);
                            lp.setMargins(0, 0, 0, 0);
                            iv_face_add.setLayoutParams(lp);
                        }
                        pw_addpic.dismiss();
                        break;
                    case CAMERA_IMG_COMPLETE:
                        // Replaces the trailing placeholder with the new photo and adds the
                        // placeholder back while under nine. For example, [a, b, add] becomes [a,
                        // b, c, add].
                        if (imagePaths.size() > 0 && imagePaths.size() < 10) {
                            if (imagePaths.get(imagePaths.size() - 1).equals(
                                    "add"))
                                imagePaths.remove(imagePaths.size() - 1);
                            imagePaths.add(mCameraFilePath);
                            if (imagePaths.size() < 9)
                                imagePaths.add("add");
                            setAdapter();
                            pw_addpic.dismiss();
                        }
                        break;
                    case GET_CAMERA_IMG:
                        // Sends the fresh photo to the crop screen. The crop writes back to the
                        // same file and returns as CAMERA_FACE_COMPLETE.
                        startPhotoZoom(Uri.fromFile(new File(mCameraFilePath)));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Every failure in result handling, including file I/O, is only logged; the popup may
            // stay open.
            Log.v("提示", e.toString());
        }
    }

    private void initPopUpWindow() {
        // The popup is built once and reused. It fills the screen, starts non-focusable, and gets
        // focus in openNewPopWindow.
        v_addpic = getLayoutInflater().inflate(R.layout.my_popup_avataredit,
                null);
        pw_addpic = new PopupWindow(v_addpic, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, false);
        btn_camera = (Button) v_addpic
                .findViewById(R.id.my_pw_acticel_camera_btn);
        btn_local = (Button) v_addpic.findViewById(R.id.my_pw_acticel_local_btn);
        btn_cancel = (Button) v_addpic
                .findViewById(R.id.my_pw_acticel_cancel_btn);

        btn_camera.setOnClickListener(this);
        btn_local.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void setAdapter() {
        // A new adapter is set on each change so the grid redraws from imagePaths; 9 is the
        // picture limit passed to it.
        gv_images.setAdapter(new CommonImageGridViewAdapter(this, imagePaths, 9));
        ViewGroup.LayoutParams params = gv_images.getLayoutParams();
        // Height is the number of rows, ceil(n/3), times the tile height. For example, 4 entries
        // on a 1080 px screen: (4-1)/3+1 = 2 rows, each 1080/3-10 = 350, giving 700.
        params.height = ((imagePaths.size() - 1) / 3 + 1)
                * (ScreenUtils.getScreenWidth(this) / 3 - 10);
    }

    private void getCameraPic() {
        String path = GlobalParams.LOCAL_SAVE_PATH;
        // The timestamped name gives each capture its own file under the app's save path.
        mCameraFilePath = path + "/" + System.currentTimeMillis() + ".jpg";

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));
        startActivityForResult(cameraIntent, CAMERA_IMG_COMPLETE);
    }

    private void getLocalpic() {
        Intent intent = new Intent();

        // Pre-selects the current pictures, without the placeholder, so the picker opens with them
        // already checked.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).equals("add"))
                LoadImageAdapter.mSelectedImage.add(imagePaths.get(i));
        }
        // Caps the picker at nine, the same limit the grid adapter uses.
        LoadImageAdapter.imagesize = 9;
        intent.setClass(this, CommonImageSelectedActivity.class);
        startActivityForResult(intent, LOCAL_IMG_COMPLETE);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the crop screen for a square crop and writes it over the input file at
        // mCameraFilePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.fromFile(new File(mCameraFilePath)));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, CAMERA_FACE_COMPLETE);
    }

    private void getFaceByCamera() {
        String path = GlobalParams.LOCAL_SAVE_PATH;
        mCameraFilePath = path + "/" + System.currentTimeMillis() + ".jpg";

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Log.v("图片地址", mCameraFilePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));

        startActivityForResult(cameraIntent, GET_CAMERA_IMG);
    }

    /**
     * Lets a picker crop the chosen image at 3:2, matching the cover box ratio. The crop is
     * written to a new file at mCameraFilePath, which onActivityResult then reads.
     */
    private void getFaceByLocal() {
        String path = GlobalParams.LOCAL_SAVE_PATH;
        mCameraFilePath = path + "/" + System.currentTimeMillis() + ".jpg";

        Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 3);
        innerIntent.putExtra("aspectY", 2);
        innerIntent.setType("image/*");
        innerIntent.putExtra("output", Uri.fromFile(new File(mCameraFilePath)));
        innerIntent.putExtra("outputFormat", "JPEG");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "先择图片");

        startActivityForResult(wrapperIntent, LOCAL_FACE_COMPLETE);
    }

    /**
     * Shows the popup centred over the given view; focus is enabled after showing so the popup's
     * buttons take input.
     */
    private void openNewPopWindow(PopupWindow pw, View v) {
        if (pw != null) {
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);
            pw.setFocusable(true);
        }
    }

    /**
     * Dismisses only when the popup is showing, so cancel is harmless if it is already closed.
     */
    private void dismissPopWindow(PopupWindow pw) {
        if (pw != null && pw.isShowing())
            pw.dismiss();
    }

    /**
     * Only the complete button is handled: it copies the chosen deadline into its field and hides
     * the popup.
     */
    private CommonDataPwWindowListener deadlineListener = new CommonDataPwWindowListener() {

        @Override
        public void onPwBtnClick(View v) {
            switch (v.getId()) {
                case R.id.common_pw_complete_btn:
                    et_product_deadline.setText(dpu_deadline.getValue());
                    dpu_deadline.hidePw();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Same as deadlineListener, but for the buy date field and its own popup.
     */
    private CommonDataPwWindowListener buydateListener = new CommonDataPwWindowListener() {

        @Override
        public void onPwBtnClick(View v) {
            switch (v.getId()) {
                case R.id.common_pw_complete_btn:
                    et_product_buydate.setText(dpu_buydate.getValue());
                    dpu_buydate.hidePw();
                    break;

                default:
                    break;
            }
        }
    };
}
