/*
 * Shows the payment-success screen with three actions and, on creation, sends one background POST
 * whose JSON reply is only logged. The title-bar button closes the screen, the look-order button
 * opens OrderDetailInfoActivity, and the back-to-home button shows a PayDetailDialog. postData
 * runs entirely on its own thread and touches no views, so nothing on screen depends on its
 * result.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.PayDetailDialog;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 支付成功界面
 */
public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener{

    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("订单支付成功");

        saveBtn=(Button) findViewById(R.id.saveBtn);
        // The title bar's save button is reused as a done button that just finishes this screen.
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText("完成");
        saveBtn.setOnClickListener(this);

        findViewById(R.id.mBtnLookOrder).setOnClickListener(this);
        findViewById(R.id.mBtnBackIndex).setOnClickListener(this);

        initData();
    }

    private void initData(){
        postData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBtnLookOrder://查看订单
                readyGo(OrderDetailInfoActivity.class);
                break;
            case R.id.mBtnBackIndex://返回首页
                // This case shows PayDetailDialog through the support fragment manager and does
                // not navigate anywhere.
                doSecurityDialog();
                break;
            case R.id.saveBtn:
                finish();
                break;
        }
    }

    private void doSecurityDialog(){
        PayDetailDialog mPayDetailDialog = new PayDetailDialog();
        mPayDetailDialog.show(getSupportFragmentManager());
    }

    private void postData() {

        // The network call runs on a new thread because Android does not allow network I/O on the
        // main thread. Exceptions are only printed, and finally always releases the connection.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://meidui.example/weixin/YOUR_APP_ID/api/json/querycredit");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Enabling output makes HttpURLConnection send a request body, which turns the
                    // request into a POST.
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("content-type", "application/json");
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                    //用来存储参数
                    String mParams ="{\"nonce\":"
                            +"\"" + "1111"+"\""+","+"\"userId\""
                            + ":" + "\"YOUR_USER_ID" + "\"" + ","
                            + "\"sign\":" + "\"YOUR_SIGN" +"\""+ ","
                            + "\"credit\":" + "\"100" + "\"" +","
                            + "\"timestamp\":" + "\""+ "1470812275071" +"\""+ "}";

                    outputStreamWriter.write(mParams);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    // getInputStream sends the request and waits for the reply. It throws on an
                    // error status, which is handled by the catch below.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    byte[] bytes = CommonUtil.inputStreamToByte(inputStream);
                    inputStream.read(bytes);
                    inputStream.close();
                    String dataInfo = new String(bytes);
                    // The reply must parse as a JSON object. getString throws when error_code or
                    // error_message is absent, and that also ends in the catch.
                    JSONObject object = new JSONObject(dataInfo);
                    if (object != null && object.length() > 0) {
                        String error_code = object.getString("error_code");
                        String error_message = object.getString("error_message");
                        // The outcome goes only to standard output; nothing is shown to the user.
                        System.out.print(error_code+" ==== "+error_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
}
