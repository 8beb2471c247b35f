/*
 * Shows the signed-in user's promotion screen. It draws a QR code whose link carries the user id
 * as recommender, and it shows two fan counts, the masked phone of the user's own recommender and
 * a credit total. onCreate reads the stored name and user id and binds the views. initData then
 * draws the QR code and sends two JSON posts whose callbacks fill the text views, and initEvent
 * wires the clicks last. Taps close the screen, open a share sheet with the same registration
 * link, or move to the earnings-record or recommender-info screens.
 */
package gc.meidui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import gc.meidui.entity.FenSiBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class PromoteSalesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "userid" preference with null as the default. It is sent as userId in both
     * posts and appended to every share link.
     */
    private String userId;

    private ImageView ivIcon;
    private String name;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvOneNum;
    private TextView tvTwoNum;
    private ImageView ivShare;
    private View llMyTuiGuang;
    private TextView tvTuiGuangNum;
    private TextView tvTuiGuangInfo;
    private ImageButton ibtnBack;
    private LinearLayout llShouyiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_sales);
        // The name must be read before initView, because initView copies it into tvName.
        name = SpUtils.getString(getApplicationContext(), "name", null);
        initView();
        // Assigned after initView but before initData, because initData puts userId into both
        // request maps.
        userId = SpUtils.getString(getApplicationContext(), "userid", null);
        // If encoding the QR code throws, initData stops before either request is sent. The counts
        // and credits then keep their layout values, but initEvent still runs.
        try {
            initData();
        } catch (WriterException e) {
            e.printStackTrace();
        }
        initEvent();
    }

    private void initEvent() {

        tvTuiGuangInfo.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        llShouyiInfo.setOnClickListener(this);

    }

    /**
     * Draws the QR code first and then posts to "/user/fans" and "/credit/sum". The two callbacks
     * are independent, may complete in either order, and each writes only its own views.
     */
    private void initData() throws WriterException {

        // Reads the same preference key as the userId field, so the QR link and the share links
        // carry the same id.
        String userid = SpUtils.getString(getApplicationContext(), "userid", null);
        String url = "http://www.shop.example/appweb/registerByQrCodeWelcome?recommenderId=" + userid;
        Bitmap bitmap = Create2DCode(url);
        ivIcon.setImageBitmap(bitmap);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        HttpService.postJson(getSupportFragmentManager(), "/user/fans", map, new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult result) {
                        // A failed result is ignored, so the fan counts and the recommender view
                        // keep whatever the layout set.
                        if (result.isSuccess()) {

                            Log.d("vivi", "doAfter: " + result.toString());
                            JSONObject jsonContent = result.getJsonContent();
                            // The content is serialised back to a string and parsed into
                            // FenSiBean. fans1 and fans2 feed the two count views.
                            FenSiBean fenSiBean = JSON.parseObject(jsonContent.toString(), FenSiBean.class);
                            // Concatenating with "" turns the number into text. Passing an int to
                            // setText would instead be treated as a string resource id.
                            tvOneNum.setText("" + fenSiBean.getFans1());
                            tvTwoNum.setText("" + fenSiBean.getFans2());

                            String recommenderPhone = fenSiBean.getRecommenderPhone();
                            // A missing recommender phone shows a placeholder that says there is
                            // no promoter, instead of a masked number.
                            if (recommenderPhone != null) {
                                tvTuiGuangNum.setText(dealPhoneNo(recommenderPhone));
                            } else {
                                tvTuiGuangNum.setText("暂无推广者");
                            }
                        }
                    }
                }
        );

        //取点数的结果
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("userId", userId);
        parms.put("type", 7);
        HttpService.postJson(getSupportFragmentManager(), "/credit/sum", parms, new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult result) {
                        if (result.isSuccess()) {
                            JSONObject jsonContent = result.getJsonContent();
                            // A missing "result" object and a missing "totalCredits" key both fall
                            // back to the same no-earnings text.
                            if (jsonContent.containsKey("result")) {
                                JSONObject sumResult = jsonContent.getJSONObject("result");
                                if (sumResult.containsKey("totalCredits")) {
                                    // getInteger returns an Integer, which is unboxed into int
                                    // here.
                                    int totalCredits = sumResult.getInteger("totalCredits");
                                    tvInfo.setText("" + totalCredits);
                                } else {
                                    tvInfo.setText("暂无收益");
                                }
                            } else {
                                tvInfo.setText("暂无收益");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Keeps the first three characters and everything from index 8, and replaces indices 3 to 7
     * with five asterisks. For example, "13812345678" becomes "138*****678". The input needs at
     * least eight characters for substring(8) to succeed.
     */
    public static String dealPhoneNo(String phoneNo) {
        return phoneNo.substring(0, 3) + "*****" + phoneNo.substring(8);
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_my_name);
        tvName.setText(name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvOneNum = (TextView) findViewById(R.id.tv_fensi_num_s);
        tvTwoNum = (TextView) findViewById(R.id.tv_two_num_s);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        llShouyiInfo = (LinearLayout) findViewById(R.id.ll_shouyi_info);

        llMyTuiGuang = findViewById(R.id.ll_my_tuiguang);
        tvTuiGuangNum = (TextView) findViewById(R.id.tv_tuiguang_num);
        tvTuiGuangInfo = (TextView) findViewById(R.id.tv_tui_guang_info);
        ibtnBack = (ImageButton) findViewById(R.id.mImageBtnBack);
    }

    /**
     * Encodes the string as a QR matrix at the final display size, turns the set modules into
     * black pixels, and returns an ARGB_8888 bitmap.
     */
    public Bitmap Create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 400, 400);
        // The size is read back from the matrix rather than assumed to be 400, so the pixel array
        // always matches what the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 400, the module at x=5, y=2 lands at 2*400+5 =
                    // 805.
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }
        // Pixels that are never set stay 0, which is fully transparent in ARGB_8888, so light
        // modules show whatever is behind the ImageView.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mImageBtnBack:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.ll_shouyi_info:
                //获得收益的记录
                Intent intent = new Intent(getApplicationContext(), GCITopUpDetailInfoActivity.class);
                intent.putExtra("isPromote", true);
                startActivity(intent);
                // This screen is finished after it launches the earnings record, so Back from
                // there does not return here. The recommender-info case keeps it open.
                finish();
                break;
            case R.id.tv_tui_guang_info:
                //推广者信息
                Intent i = new Intent(this, TuiGuangInfoActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a one-key share dialog. The title link, the content URL and the site URL are all the
     * same registration link with userId appended, matching the QR code.
     */
    private void share() {
        // The share SDK is initialised on every tap, before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("亲，我正在美兑商城抢购积分商品，快拎不动了，速来支援。");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.shop.example/appweb/registerByQrCodeWelcome?recommenderId=" + userId);
        // text是分享文本
        oks.setText("美兑APP，一分钱，两分用，消费一次，再送一次。");
        //分享网络图片
        oks.setImageUrl("http://images.shop.example/579576890cf2b47be55bc693/promotion/20168/1474254927621-57c687d10cf241dfd9b5feb5.jpg");
        // url是分享的链接
        oks.setUrl("http://www.shop.example/appweb/registerByQrCodeWelcome?recommenderId=" + userId);
        // comment是我对这条分享的评论
        oks.setComment("。。");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.shop.example/appweb/registerByQrCodeWelcome?recommenderId=" + userId);
        // 启动分享GUI
        oks.show(this);
    }

}
