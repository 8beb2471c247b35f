/*
 * Shows the account tab: a logged-in or logged-out header and a grid of shortcuts to orders,
 * after-sales, favourites and points. getInstance hands out one cached instance, which the hosting
 * activity adds under TAG. onCreateView inflates the layout and wires its fourteen clickable views
 * to onClick. onResume picks the header from the stored user id and fills in the nickname and
 * avatar. onClick sends most order and account shortcuts to their screens only when
 * MeiduiAppManage reports a login and otherwise opens LoginActivity with tp set to 1.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gc.meidui.AfterSalesServiceActivity;
import gc.meidui.GCIIntegralActivity;
import gc.meidui.LoginActivity;
import gc.meidui.MeiduiAppManage;
import gc.meidui.MyOrderInfoActivity;
import gc.meidui.PromoteSalesActivity;
import gc.meidui.R;
import gc.meidui.RegisterNewUserActivity;
import gc.meidui.SettingActivity;
import gc.meidui.entity.UserBean;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.GlideCircleTransform;

public class MyFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Static cache filled by the first getInstance call; it outlives any single activity, so later
     * calls return that same object.
     */
    private  static MyFragment mMyFragmentInstance;
    private ImageView mCircleImageView;
    private LinearLayout mLUnLogin;
    private FrameLayout mFLayoutLogin;
    private TextView mTvShowUserName;
    /**
     * Same string that the main activity compares with the saved identify, and used as this
     * fragment's tag in its transactions.
     */
    public static final String TAG = "MyFragment";

    /**
     * Lazy and unsynchronized; the instance is created on the first call.
     */
    public static MyFragment getInstance() {
        if (mMyFragmentInstance == null) {
            mMyFragmentInstance = new MyFragment();
        }
        return mMyFragmentInstance;
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_my_layout, container, false);
        this.initUI(view);
        this.addListener(view);
        this.initData();
        return view;
    }

    private void initUI(View view) {
        mFLayoutLogin = (FrameLayout) view.findViewById(R.id.mFLayoutLogin);
        mLUnLogin = (LinearLayout) view.findViewById(R.id.mLUnLogin);
        mCircleImageView = (ImageView) view.findViewById(R.id.profile_image);
        mTvShowUserName = (TextView) view.findViewById(R.id.mTvShowUserName);
    }

    private void addListener(View view) {
        view.findViewById(R.id.mBtnLogin).setOnClickListener(this);
        view.findViewById(R.id.mBtnRegister).setOnClickListener(this);
        view.findViewById(R.id.mLEditUserInfo).setOnClickListener(this);
        view.findViewById(R.id.mLForPayment).setOnClickListener(this);
        view.findViewById(R.id.mLToSendProduct).setOnClickListener(this);
        view.findViewById(R.id.mLForProduct).setOnClickListener(this);
        view.findViewById(R.id.mLToEvaluate).setOnClickListener(this);
        view.findViewById(R.id.mLAllOrder).setOnClickListener(this);
        view.findViewById(R.id.mLAfterSalesService).setOnClickListener(this);
        view.findViewById(R.id.mLCollectionProduct).setOnClickListener(this);
        view.findViewById(R.id.mLCollectionShop).setOnClickListener(this);
        view.findViewById(R.id.mLMyFootPrint).setOnClickListener(this);
        view.findViewById(R.id.mLMyEvaluation).setOnClickListener(this);
        view.findViewById(R.id.mLMyScore).setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        String userId = CommonUtil.getUserId(getActivity());
        // An empty stored id means logged out: the login header is hidden and the login and
        // register buttons are shown.
        if (!"".equals(userId)) {
            mFLayoutLogin.setVisibility(View.VISIBLE);
            mLUnLogin.setVisibility(View.GONE);
        } else {
            mFLayoutLogin.setVisibility(View.GONE);
            mLUnLogin.setVisibility(View.VISIBLE);
        }
        // The lookup runs even with an empty id; when it returns null the name and avatar are left
        // as they were.
        UserBean userBean = CommonUtil.getUserInfo(getActivity(), userId);
        if (userBean != null) {
            // An empty nickname is shown as "未设置".
            mTvShowUserName.setText(userBean.getNickname().equals("")?"未设置":userBean.getNickname());
            String pic = userBean.getHeadPic();
            // Glide loads the head picture, crops it to a circle and shows default_me until the
            // image arrives.
            Glide.with(getActivity()).load(pic).bitmapTransform(new GlideCircleTransform(getActivity()))
                    .placeholder(R.mipmap.default_me).into(mCircleImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle per click, filled only by the order shortcuts; the logged-out branches build
        // their own bundle instead.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mBtnLogin://去登陆界面跳转
                readyGo(LoginActivity.class);
                break;
            case R.id.mLEditUserInfo://编辑用户信息
                readyGo(SettingActivity.class);
                break;
            case R.id.mBtnRegister://去注册界面跳转
                readyGo(RegisterNewUserActivity.class);
                break;
            case R.id.mLForPayment://待支付
                // Login here is decided by MeiduiAppManage.isLogined(), not by the stored user id
                // that onResume checks.
                if (MeiduiAppManage.isLogined()) {
                    // CurrentItem and vpIndex go together for each order shortcut: payment sends
                    // 100 and 1, to-send 200 and 2, to-receive 300 and 3, and all orders 0 and 0.
                    bundle.putInt("CurrentItem", 100);
                    bundle.putInt("vpIndex", 1);
                    readyGo(MyOrderInfoActivity.class, bundle);
                } else {
                    Bundle bd = new Bundle();
                    // tp 1 is the same extra in every logged-out branch, sent to LoginActivity.
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLToSendProduct://待发货
                if (MeiduiAppManage.isLogined()) {
                    bundle.putInt("CurrentItem", 200);
                    bundle.putInt("vpIndex", 2);
                    readyGo(MyOrderInfoActivity.class, bundle);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLForProduct://待收货
                if (MeiduiAppManage.isLogined()) {
                    bundle.putInt("CurrentItem", 300);
                    bundle.putInt("vpIndex", 3);
                    readyGo(MyOrderInfoActivity.class, bundle);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLToEvaluate://待评价
                // This shortcut and the shop-favourites, footprint and my-evaluation ones only
                // show a toast and open no screen.
                showToastTip("敬请期待...");
                break;
            case R.id.mLAllOrder://所有订单
                if (MeiduiAppManage.isLogined()) {
                    bundle.putInt("CurrentItem", 0);
                    bundle.putInt("vpIndex", 0);
                    readyGo(MyOrderInfoActivity.class, bundle);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLAfterSalesService://售后服务
                if (MeiduiAppManage.isLogined()) {
                    readyGo(AfterSalesServiceActivity.class);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLCollectionProduct://商品收藏
                if (MeiduiAppManage.isLogined()) {
                    readyGo(PromoteSalesActivity.class);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLCollectionShop://店铺收藏
                showToastTip("敬请期待...");
                break;
            case R.id.mLMyFootPrint://我的足迹
                showToastTip("敬请期待...");
                break;
            case R.id.mLMyEvaluation://我的评价
                showToastTip("敬请期待...");
                break;
            case R.id.mLMyScore://我的积分
                if (MeiduiAppManage.isLogined()) {
                    readyGo(GCIIntegralActivity.class);
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("tp", 1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            default:
                break;
        }
    }
}
