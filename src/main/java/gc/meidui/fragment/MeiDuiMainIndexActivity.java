/*
 * Hosts the app's five bottom tabs and swaps one fragment container between their fragments. Taps
 * on the tab rows, the saved start-up identify and a "pg" extra in a new intent each lead to a
 * highlight method plus switchFragment. switchFragment hides the fragment tagged currentTag, then
 * shows or adds the target and records its tag, so the highlight and currentTag stay in step. On
 * creation it also asks the server for a newer version number and opens the upgrade screen when
 * that number is higher.
 */
package gc.meidui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.BaseActivity;
import gc.meidui.R;
import gc.meidui.SetVersionActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class MeiDuiMainIndexActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mHomePageIcon, mCategoryIcon, mShopCarIcon, mNearConsuIcon, mMyIcon;
    private TextView mHomePageTxt, mCategoryTxt, mShopCarTxt, mNearConsuTxt, mMyTxt;
    /**
     * Assigned before any tab switch, since switchFragment uses it to look up, hide and add
     * fragments.
     */
    private FragmentManager fragmentManager;
    /**
     * Tag of the fragment now in the container; switchFragment hides the fragment found under it
     * and then overwrites it, so it must equal the tag used when that fragment was added.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_dui_main_index);

        // The order matters: the manager and the views must exist before showDefaultFragment
        // highlights a tab and runs the first transaction.
        fragmentManager = getSupportFragmentManager();
        initUI();
        addListenerEvent();
        showDefaultFragment();
        setUpgrate();
    }

    private void initUI() {
        mHomePageIcon = (ImageView) findViewById(R.id.mHomePageIcon);
        mCategoryIcon = (ImageView) findViewById(R.id.mCategoryIcon);
        mShopCarIcon = (ImageView) findViewById(R.id.mShopCarIcon);
        mNearConsuIcon = (ImageView) findViewById(R.id.mNearConsuIcon);
        mMyIcon = (ImageView) findViewById(R.id.mMyIcon);

        mHomePageTxt = (TextView) findViewById(R.id.mHomePageTxt);
        mCategoryTxt = (TextView) findViewById(R.id.mCategoryTxt);
        mShopCarTxt = (TextView) findViewById(R.id.mShopCarTxt);
        mNearConsuTxt = (TextView) findViewById(R.id.mNearConsuTxt);
        mMyTxt = (TextView) findViewById(R.id.mMyTxt);
    }

    private void addListenerEvent() {
        findViewById(R.id.mRHomePageFragment).setOnClickListener(this);
        findViewById(R.id.mRCategoryFragment).setOnClickListener(this);
        findViewById(R.id.mRShopCarFragment).setOnClickListener(this);
        findViewById(R.id.mRNearConsuFragment).setOnClickListener(this);
        findViewById(R.id.mRMyFragment).setOnClickListener(this);
    }

    /**
     * Picks the opening tab from the saved identify: exactly "MyFragment" opens the My tab, and
     * any other value, including the empty string the home tab saves, opens the home page.
     */
    private void showDefaultFragment() {
        String indentify = CommonUtil.getIdentify(this);
        if (indentify.equals("MyFragment")) {
            setMyBg();
            // Setting currentTag to the target first means the hide lookup in switchFragment finds
            // nothing on a fresh start, so only an add happens.
            currentTag = MyFragment.TAG;
            switchFragment(R.id.mRMyFragment);
        } else {
            setHomePageBg();
            currentTag = "HomePageFragment";
            switchFragment(R.id.mRHomePageFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Only the presence of the "pg" key matters; its value is never read, and any such intent
        // jumps to the shopping cart tab.
        if (bundle != null && bundle.containsKey("pg")) {
            setShopCarBg();
            switchFragment(R.id.mRShopCarFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRHomePageFragment://首页
                // Clearing the saved identify makes the next launch open on the home page again;
                // the other tabs leave it as it is.
                CommonUtil.saveIdentify(MeiDuiMainIndexActivity.this,"");
                setHomePageBg();
                switchFragment(R.id.mRHomePageFragment);
                break;
            case R.id.mRCategoryFragment://分类
                setCategoryBg();
                switchFragment(R.id.mRCategoryFragment);
                break;
            case R.id.mRShopCarFragment://购物车
                setShopCarBg();
                switchFragment(R.id.mRShopCarFragment);
                break;
            case R.id.mRNearConsuFragment://附近消费
                setNearConsuBg();
                switchFragment(R.id.mRNearConsuFragment);
                break;
            case R.id.mRMyFragment://我的
                setMyBg();
                switchFragment(R.id.mRMyFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Switch fragment
     */
    private void switchFragment(int viewId) {
        // The target is found by its tag first and otherwise taken from the fragment class's
        // getInstance, so each tab keeps one fragment that is hidden and shown rather than
        // rebuilt.
        Fragment fragment = null;
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentTag);
        FragmentTransaction tr = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            // Hiding keeps the previous tab's view and state alive; tapping the tab already shown
            // hides and then shows that same fragment in one transaction.
            tr.hide(currentFragment);
        }

        if (viewId == R.id.mRHomePageFragment) {

            fragment = fragmentManager.findFragmentByTag("HomePageFragment");
            if (fragment == null) {
                fragment = HomePageFragment.getInstance();
            }
            currentTag = "HomePageFragment";

        } else if (viewId == R.id.mRCategoryFragment) {

            fragment = fragmentManager.findFragmentByTag("CategoryFragment");
            if (fragment == null) {
                fragment = CategoryFragment.getInstance();
            }
            currentTag = "CategoryFragment";

        } else if (viewId == R.id.mRShopCarFragment) {

            fragment = fragmentManager.findFragmentByTag("ShopCarTwoFragment");
            if (fragment == null) {
                fragment = ShopCarTwoFragment.getInstance();
            }
            currentTag = "ShopCarTwoFragment";

        } else if (viewId == R.id.mRNearConsuFragment) {

            fragment = fragmentManager.findFragmentByTag("NearConsuFragment");
            if (fragment == null) {
                fragment = NearConsuFragment.getInstance();
            }
            currentTag = "NearConsuFragment";

        } else if (viewId == R.id.mRMyFragment) {

            fragment = fragmentManager.findFragmentByTag(MyFragment.TAG);
            if (fragment == null) {
                fragment = MyFragment.getInstance();
            }
            currentTag = MyFragment.TAG;

        }

        // A fragment already in the manager is only made visible; a new one is added under
        // currentTag so the next lookup by tag finds it.
        if (fragment != null && fragment.isAdded()) {
            tr.show(fragment);

        } else {
            tr.add(R.id.fragment_container_MainActivity, fragment, currentTag);
        }

        // Each switch becomes a back stack entry.
        tr.addToBackStack(null);
        // Allows the commit after the activity state has been saved, for example when onNewIntent
        // runs; such a transaction can be lost if the activity is later restored.
        tr.commitAllowingStateLoss();

    }

    /**
     * Each highlight method sets the chosen tab to its "_on" icon and #fdda6a text and every other
     * tab to its "_off" icon and #888888 text, so exactly one tab looks selected.
     */
    private void setHomePageBg() {
        mHomePageIcon.setImageResource(R.mipmap.homepage_on);
        mHomePageTxt.setTextColor(Color.parseColor("#fdda6a"));

        mCategoryIcon.setImageResource(R.mipmap.category_off);
        mCategoryTxt.setTextColor(Color.parseColor("#888888"));

        mShopCarIcon.setImageResource(R.mipmap.shopcar_off);
        mShopCarTxt.setTextColor(Color.parseColor("#888888"));

        mNearConsuIcon.setImageResource(R.mipmap.nearconsu_off);
        mNearConsuTxt.setTextColor(Color.parseColor("#888888"));

        mMyIcon.setImageResource(R.mipmap.my_off);
        mMyTxt.setTextColor(Color.parseColor("#888888"));
    }

    private void setCategoryBg() {
        mHomePageIcon.setImageResource(R.mipmap.homepage_off);
        mHomePageTxt.setTextColor(Color.parseColor("#888888"));

        mCategoryIcon.setImageResource(R.mipmap.category_on);
        mCategoryTxt.setTextColor(Color.parseColor("#fdda6a"));

        mShopCarIcon.setImageResource(R.mipmap.shopcar_off);
        mShopCarTxt.setTextColor(Color.parseColor("#888888"));

        mNearConsuIcon.setImageResource(R.mipmap.nearconsu_off);
        mNearConsuTxt.setTextColor(Color.parseColor("#888888"));

        mMyIcon.setImageResource(R.mipmap.my_off);
        mMyTxt.setTextColor(Color.parseColor("#888888"));
    }

    private void setShopCarBg() {
        mHomePageIcon.setImageResource(R.mipmap.homepage_off);
        mHomePageTxt.setTextColor(Color.parseColor("#888888"));

        mCategoryIcon.setImageResource(R.mipmap.category_off);
        mCategoryTxt.setTextColor(Color.parseColor("#888888"));

        mShopCarIcon.setImageResource(R.mipmap.shopcar_on);
        mShopCarTxt.setTextColor(Color.parseColor("#fdda6a"));

        mNearConsuIcon.setImageResource(R.mipmap.nearconsu_off);
        mNearConsuTxt.setTextColor(Color.parseColor("#888888"));

        mMyIcon.setImageResource(R.mipmap.my_off);
        mMyTxt.setTextColor(Color.parseColor("#888888"));
    }

    private void setNearConsuBg() {
        mHomePageIcon.setImageResource(R.mipmap.homepage_off);
        mHomePageTxt.setTextColor(Color.parseColor("#888888"));

        mCategoryIcon.setImageResource(R.mipmap.category_off);
        mCategoryTxt.setTextColor(Color.parseColor("#888888"));

        mShopCarIcon.setImageResource(R.mipmap.shopcar_off);
        mShopCarTxt.setTextColor(Color.parseColor("#888888"));

        mNearConsuIcon.setImageResource(R.mipmap.nearconsu_on);
        mNearConsuTxt.setTextColor(Color.parseColor("#fdda6a"));

        mMyIcon.setImageResource(R.mipmap.my_off);
        mMyTxt.setTextColor(Color.parseColor("#888888"));
    }

    private void setMyBg() {
        mHomePageIcon.setImageResource(R.mipmap.homepage_off);
        mHomePageTxt.setTextColor(Color.parseColor("#888888"));

        mCategoryIcon.setImageResource(R.mipmap.category_off);
        mCategoryTxt.setTextColor(Color.parseColor("#888888"));

        mShopCarIcon.setImageResource(R.mipmap.shopcar_off);
        mShopCarTxt.setTextColor(Color.parseColor("#888888"));

        mNearConsuIcon.setImageResource(R.mipmap.nearconsu_off);
        mNearConsuTxt.setTextColor(Color.parseColor("#888888"));

        mMyIcon.setImageResource(R.mipmap.my_on);
        mMyTxt.setTextColor(Color.parseColor("#fdda6a"));
    }

    /**
     * 升级
     */
    private void setUpgrate() {
        // The local version name is later parsed with Integer.parseInt, so it has to be a plain
        // integer string.
        final String currentVersionName = CommonUtil.getVersion(this);//从本地取出当前的版本

        Map<String, Object> params = new HashMap<>();
        params.put("id", "android_update_version");

        // The request runs asynchronously, so the upgrade screen may open after the default tab is
        // already shown.
        HttpService.postJson(getSupportFragmentManager(), "/config/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult entity) {
                if (entity.isSuccess()) {
                    String value = entity.getJsonContent().getJSONObject("result").getString("value");
                    // value 格式: 版本号/下载地址, e.g. "12/http://host/app.apk".
                    String newV = value.split("/")[0];
                    int newInt = Integer.parseInt(newV);
                    int oldInt = Integer.parseInt(currentVersionName);
                    // Only a strictly higher server number opens the upgrade screen. For example,
                    // 12 against a local 11 opens it with appV 12, while an equal or lower
                    // number does nothing.
                    if (newInt > oldInt) {
                        Intent intent = new Intent(MeiDuiMainIndexActivity.this, SetVersionActivity.class);
                        intent.putExtra("appV", newInt);
                        // Everything after the first slash is kept, so a value such as
                        // "12/a/b.apk" gives apk_url "a/b.apk" with its inner slashes intact,
                        // while split only supplies the "12".
                        intent.putExtra("apk_url", value.substring(value.indexOf("/") + 1));
                        intent.putExtra("sign", "1");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断按下了返回键
            // The back key finishes the whole activity when pressed, and the event is still passed
            // on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
