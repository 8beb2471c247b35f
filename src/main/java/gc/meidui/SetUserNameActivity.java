/*
 * Edits the user's nickname: the current nickname and sex arrive as intent extras, the edited name
 * is checked and posted together with the unchanged sex, and on success the new name is returned
 * to the caller. The caller reads it from the "username" extra of a RESULT_OK result.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 设置昵称
 */
public class SetUserNameActivity extends BaseActivity {

    private EditText mEtUserName;
    /**
     * Trimmed input from the latest confirm attempt; this is what is sent as the nickname.
     */
    private String mEtUserNameStr = "";
    private String username = "";
    /**
     * Sent back unchanged with the update, since the request carries both nickname and sex.
     */
    private int userSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);

        initUI();
    }

    private void initUI() {
        ((TextView) $(R.id.mTvTitleBar)).setText("设置昵称");

        Bundle bundle = getIntent().getExtras();
        // The intent must include myusername, because the cursor placement below reads its length.
        username = bundle.getString("myusername");
        userSex = bundle.getInt("userSex");

        mEtUserName = (EditText) $(R.id.mEtUserName);
        mEtUserName.setText(username);
        mEtUserName.setSelection(username.length()); //放置光标在文字的末尾
    }


    /**
     * Empty input and a name equal to the current one are rejected before the pattern check, so no
     * request is made for either.
     */
    public void doConfirmSetUserName(View view) { //确认设置
        mEtUserNameStr = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(mEtUserNameStr)) {
            showToastTip("昵称不能为空");
        } else if (username.equals(mEtUserNameStr)) {
            showToastTip("昵称相同, 不用修改");
        } else {
            // Allows 1 to 20 characters, each a CJK ideograph from U+4E00–U+9FA5 or U+F900–U+FA2D,
            // or a \w character (ASCII letter, digit or underscore); e.g. 张三_01 passes, while 张三
            // 01 fails on the space.
            String regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{1,20}$";
            Pattern pattern = Pattern.compile(regex);
            if (pattern.matcher(mEtUserNameStr).matches()) { // 匹配成功,通过
                Map<String, Object> mParams = new HashMap<>();
                mParams.put("userId", CommonUtil.getUserId(this));
                mParams.put("nickname", mEtUserNameStr);
                mParams.put("sex", userSex);

                HttpService.postJson(getSupportFragmentManager(), "/user/update",
                        mParams, new HttpService.HttpCallBack() {
                            @Override
                            public void doAfter(RResult result) {
                                if (result.isSuccess()) {
                                    showToastSuccess("修改成功");
                                    Intent intent = getIntent();
                                    // The result reuses the launching intent, so its original
                                    // extras go back too, with the new name added under username.
                                    intent.putExtra("username", text(mEtUserName));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    showToastError(result.getErrorMsg());
                                }
                            }
                        });
            } else { // 不匹配代表有特殊字符
                showToastError("只支持中英文、数字、下划线");
            }
        }
    }
}
