/*
 * Hosts the app's four bottom-bar tabs (home, messages, cart, personal center) as fragments in one
 * container. A tab click goes through onClick to showFragment, which hides the other fragments and
 * adds or shows the chosen one in a single transaction. Each click also appends to a tab history
 * that the back key uses to step back through tabs. Two broadcast receivers keep the bar badges
 * current: one sets the unread-message count or forces the home tab, the other recounts the
 * locally stored cart. The static instance, numString and newCartNum are shared with the rest of
 * the app.
 */
package com.synolix.xinyunlian.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.constant.Constants;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.fragment.MessageFragment;
import com.synolix.xinyunlian.fragment.PersonInformationFragment;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.DeviceUtil;
import com.synolix.xinyunlian.widget.MyBadgeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Used by onTabSelected and onClick to begin every tab-switch transaction.
     */
    private FragmentManager mFragmentManager;
    /**
     * Serves two roles: the action of the bound service intent in onCreate, and a broadcast whose
     * "message" extra carries the unread count as a string.
     */
    public static final String NEW_MESSAGE_RECEIVED_ACTION = "com.synolix.xinyunlian.NEW_MESSAGE_RECEIVED_ACTION";
    /**
     * A broadcast with this action forces the home tab (see MessageReceiver).
     */
    public static final String AUTO_SELECT_TAB = "com.synolix.xinyunlian.auto_select_tab";
    /**
     * Set in onCreate and read by exit(), getInstance() and the back-key intents.
     */
    public static MainActivity instance = null;

    /**
     * Reset to 0 when the user exits with the back key; nothing else in this class reads it.
     */
    public static int newCartNum = 0;

    private MessageReceiver mReceiver;
    private LinearLayout mllHome, mllShopCart, mllMessage, mllPersonalCenter;
    private TextView tvShopCart, tvPersonalCenter, tvHome, tvMessage;
    private ImageView ivShopCart, ivPersonalCenter, ivHome, ivMessage;
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private ShoppingCartFragment shoppingCartFragment;
    private PersonInformationFragment personInformationFragment;
    /**
     * Tab index: 0 home, 1 messages, 2 cart, 3 personal center. showFragment writes it; showSelect
     * and the back-key logic read it.
     */
    public int nowMenuIndex = 0;
    /**
     * Unread count as text. It stays null until the first message broadcast, and onResume lowers
     * it by one after a message is viewed.
     */
    public static String numString = null;
    /**
     * Created unattached in initView and attached lazily with setTargetView: the first to the
     * message tab, the second to the cart tab.
     */
    private MyBadgeView mbBadgeView, mCartBadgeView;
    /**
     * Time of the back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast instead of exiting.
     */
    private long mExitTime;
    /**
     * Which page opened the cart: 1 minisite, 2 search result, 3 product detail, 0 none. onKeyDown
     * resets it after returning to that page.
     */
    public int shopbackLabel;
    /**
     * Tab shown before the current one. Starting at -1 keeps the timer-cancel check in
     * showFragment from firing on the first selection.
     */
    private int preMenuIndex = -1;
    /**
     * Registered in onCreate for the action named after its class, so senders must use that class
     * name as the action.
     */
    private ShoppingCartReceiver cartReceiver = new ShoppingCartReceiver();

    /** 保存点击过的position */
    private List<Integer> clickPosition = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 各页由下面的 onTabSelected 新建, 不让系统还原旧页 (还原的旧页不在字段里, 会与新页叠在一起)
        super.onCreate(null);
        // onTabSelected runs before initView because showFragment only touches fragments, not the
        // bar views. The clickPosition seed of 0 puts home at the bottom of the back history.
        setContentView(R.layout.activity_main);
        instance = this;
        mFragmentManager = getSupportFragmentManager();
        // 将这个Activity加入到HTApplication里面的activityList里面
        HTApplication.addActivity(instance);
        /** 点击首页 */
        onTabSelected(nowMenuIndex);
        /** 保存点击过的的ID值 */
        clickPosition.add(0);
        /** 绑定service */
        bindService(new Intent(NEW_MESSAGE_RECEIVED_ACTION).setPackage(getPackageName()), connection, Context.BIND_AUTO_CREATE);
        /** 注册一个消息接收的广播 */
        registerMessageReceiver();
        /** 注册更新购物车数据的广播 */
        registerReceiver(cartReceiver, new IntentFilter(ShoppingCartReceiver.class.getName()));
        // 销毁无用的 临时文件夹
        DeviceUtil.delete(new File(Constants.PATH_TEMP_ON_SD_CARD_OF_APP));
        initView();
    }

    /**
     * The click listeners go on the outer ll_* containers. The inner *_small containers kept here
     * are only badge anchors.
     */
    private void initView() {
        mbBadgeView = new MyBadgeView(this);
        mCartBadgeView = new MyBadgeView(this);
        /** 三层Linearlayout 对应每个 tap 页 */
        mllHome = (LinearLayout) findViewById(R.id.ll_home_small);
        mllMessage = (LinearLayout) findViewById(R.id.ll_message_small);
        mllShopCart = (LinearLayout) findViewById(R.id.ll_shopcart_small);
        mllPersonalCenter = (LinearLayout) findViewById(R.id.ll_me_small);
        /* 底栏 */
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvShopCart = (TextView) findViewById(R.id.tv_shopcart);
        tvPersonalCenter = (TextView) findViewById(R.id.tv_me);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        ivShopCart = (ImageView) findViewById(R.id.iv_shopcart);
        ivPersonalCenter = (ImageView) findViewById(R.id.iv_me);
        findViewById(R.id.ll_home).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_shopcart).setOnClickListener(this);
        findViewById(R.id.ll_me).setOnClickListener(this);
    }

    /**
     * Returns the default phone ringtone, which is the TYPE_RINGTONE setting, not the notification
     * sound.
     */
    private Uri getSystemDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Returns the instance that onCreate recorded when one exists.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    /**
     * Undoes exactly what onCreate registered. Unregistering a receiver that was never registered
     * makes Android throw IllegalArgumentException, so both lists must stay in step.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(cartReceiver); // 销毁 购物车 的广播
        unregisterReceiver(mReceiver); // 销毁 Message 的广播
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Handles a new intent delivered to this existing instance. The bar is redrawn for the current
     * tab, then the transaction is re-run so its fragment is shown again. setIntent is not called,
     * so getIntent() in onResume still returns the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetImageViewBG();
        resetTextViewColor();
        showSelect();
        onTabSelected(nowMenuIndex); // 再次newIntent之后，显示Fragment。
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 注册一个消息接收的广播
     */
    private void registerMessageReceiver() {

        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only orders receivers for ordered broadcasts. It has no effect on normal
        // sendBroadcast delivery.
        filter.setPriority(1000);
        filter.addAction(AUTO_SELECT_TAB);
        filter.addAction(NEW_MESSAGE_RECEIVED_ACTION);
        registerReceiver(mReceiver, filter);

    }

    /**
     * 通过下标，显示Fragment
     */
    public void showFragment(int index, FragmentTransaction transaction) {
        // Set even for an out-of-range index. In that case the default branch only shows a toast
        // and leaves the transaction empty.
        nowMenuIndex = index;
        // Leaving the message tab stops both the static timer and the fragment's task, so they
        // don't keep running while the tab is hidden.
        if (preMenuIndex == 1 && index != 1) {
            if (MessageFragment.mTimer != null) {
                MessageFragment.mTimer.cancel();
            }

            if (MessageFragment.getInstance().task != null) {
                MessageFragment.getInstance().task.cancel();
            }

        }
        // Each case hides the other three fragments. It then creates and adds the chosen one to
        // center_layout on first use, otherwise it just shows it. Fragments are hidden, never
        // removed, so each keeps its state between switches.
        switch (index) {
            case 0:// 首页

                preMenuIndex = index;
                if (messageFragment != null) {
                    transaction.hide(messageFragment);
                }
                if (personInformationFragment != null) {
                    transaction.hide(personInformationFragment);
                }
                if (shoppingCartFragment != null) {
                    transaction.hide(shoppingCartFragment);
                }
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.center_layout, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:// 消息
                preMenuIndex = index;
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (personInformationFragment != null) {
                    transaction.hide(personInformationFragment);
                }
                if (shoppingCartFragment != null) {
                    transaction.hide(shoppingCartFragment);
                }
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.center_layout, messageFragment);
                } else {
                    transaction.show(messageFragment);
                    // initConnect runs only when an existing message fragment is shown again, not
                    // when it is first created.
                    messageFragment.initConnect(this);
                }
                break;

            case 2:// 购物车

                preMenuIndex = index;
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (personInformationFragment != null) {
                    transaction.hide(personInformationFragment);
                }
                if (messageFragment != null) {
                    transaction.hide(messageFragment);
                }
                if (shoppingCartFragment == null) {
                    shoppingCartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.center_layout,
                            shoppingCartFragment);
                } else {
                    transaction.show(shoppingCartFragment);
                }
                /* 重新载入购物车列表 */
                if (ShoppingCartFragment.needRefresh) {
                    // Reloads the cart only while the static needRefresh flag is set. This runs
                    // both on first creation and on re-show.
                    shoppingCartFragment
                            .requestCartItems(this);
                }
                break;

            case 3:// 个人中心
                preMenuIndex = index;
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (shoppingCartFragment != null) {
                    transaction.hide(shoppingCartFragment);
                }
                if (messageFragment != null) {
                    transaction.hide(messageFragment);
                }
                if (personInformationFragment == null) {
                    personInformationFragment = new PersonInformationFragment();
                    transaction.add(R.id.center_layout,
                            personInformationFragment);
                } else {
                    transaction.show(personInformationFragment);
                }
                break;
            default:
                Toast.makeText(this, "index错误，index='" + index + "'",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 做一些底部tab的选择
     */
    public void onTabSelected(int index) {
        // 1. 选择Fragment
        nowMenuIndex = index;
        // commitAllowingStateLoss lets a switch that comes after onSaveInstanceState (from a
        // broadcast, onNewIntent or onResume) commit without an IllegalStateException. This method
        // does not touch the bar colors or clickPosition; callers must do that.
        FragmentTransaction beginTransaction = mFragmentManager
                .beginTransaction();
        showFragment(nowMenuIndex, beginTransaction);
        beginTransaction.commitAllowingStateLoss(); // commit
    }

    /**
     * 按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击back键后的部分
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back has three paths: return from the cart to the page that opened it, double-press
            // to exit, or step back through the tab history.
            Intent intent = null;
            // Only labels 1 to 3 give a target; any other nonzero shopbackLabel leaves intent
            // null, so the addFlags call below would throw.
            if (nowMenuIndex == 2 && shopbackLabel != 0) {
                if (shopbackLabel == 1) {
                    intent = new Intent(instance, MinisiteActivity.class);
                } else if (shopbackLabel == 2) {
                    intent = new Intent(instance, SearchResultActivity.class);
                } else if (shopbackLabel == 3) {
                    intent = new Intent(instance, ProductDetailActivity.class);
                }
                // REORDER_TO_FRONT brings an existing instance of that screen forward, so back
                // from the cart returns to the page that opened it. shopbackLabel is then reset,
                // so the next back press follows normal tab handling.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                shopbackLabel = 0;
                return true;
            }
            // Reached on the home tab, or on another tab while shopbackLabel is still set. Either
            // way back is treated as an exit request.
            if (nowMenuIndex == 0 || shopbackLabel != 0) {
                // Example: the first press at time t shows the toast and stores t. A second press
                // at t+1500 ms is within 2000 ms and exits. At t+2500 ms the toast shows again
                // instead.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    ApplicationUtil.exit();
                    finish();
                    // 退出之后清空购物车缓存的数据
                    try {
                        // Leaving the app resets the static cart counter and deletes every stored
                        // ShoppingCartEntity row; the next launch's login or auto-login fills it
                        // again from the server's cart. A DbException here is only printed; the activity still finishes.
                        newCartNum = 0;
                        DbUtilsEx.getInstance(MainActivity.this).deleteAll(ShoppingCartEntity.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // History trace: with clickPosition [0,2,1] on the message tab, back removes the 1
                // and shows tab 2. Back again leaves [0] and shows home. Repeat clicks are stored
                // too, so [0,1,1] on tab 1 stays on tab 1 after one press. If only [0] remains
                // while another tab is showing (for example, cart opened through onResume), the
                // app returns home.
                if (clickPosition.size() == 1) {
                    /** 如果就只有这一个点击事件 */
                    nowMenuIndex = 0;
                } else {
                    // 首先将最后一个删除
                    clickPosition.remove(clickPosition.size() - 1);
                    // 再将删除后当前最后一个拿出来使用
                    nowMenuIndex = clickPosition.get(clickPosition.size() - 1);
                }
                // Redraw the bar by hand, since onTabSelected does not touch it.
                resetImageViewBG();
                resetTextViewColor();
                showSelect();
                // 通过下标，显示Fragment
                onTabSelected(nowMenuIndex);

            }

            // Consuming the key stops the default back handling from finishing the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stops the message timer whenever the activity leaves the foreground, in addition to the
        // tab-switch cancel in showFragment.
        super.onPause();
        // 计时器销毁
        if (MessageFragment.mTimer != null) {
            MessageFragment.mTimer.cancel();
        }
    }

    /**
     * Handles two actions on the main thread: an unread-count update for the message badge, and a
     * forced switch to the home tab.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NEW_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // A missing extra or "0" hides the badge; any other value is parsed as an int and
                // shown. For example, "5" shows 5.
                numString = (String) intent.getSerializableExtra("message");
                mbBadgeView.setTargetView(mllMessage);
                if (numString != null && !numString.equals("0")) {
                    mbBadgeView.setVisibility(View.VISIBLE);
                    int num = Integer.parseInt(numString);
                    mbBadgeView.setBadgeCount(num);
                } else {
                    mbBadgeView.setVisibility(View.INVISIBLE);
                }

            } else if (AUTO_SELECT_TAB.equals(intent.getAction())) {
                // Highlights home by hand before switching. This switch is not appended to
                // clickPosition.
                resetTextViewColor();
                resetImageViewBG();
                tvHome.setTextColor(Color.parseColor("#F14C19"));
                ivHome.setImageResource(R.drawable.rbtn_home_press);
                onTabSelected(0);
            }

        }

    }

    /**
     * 统计购物车中商品数量并更新购物车角标
     */
    public void getCartNum() {
        // Adds up the quantity of every stored cart row whose isPicked is not 2. For example, rows
        // (quantity 2, isPicked 1), (3, 2) and (1, 0) give 3. A total of 0 hides the cart badge.
        // On a DbException the badge keeps its previous state. Called from onResume and
        // ShoppingCartReceiver.
        int num = 0;
        DbUtils dbUtils = DbUtilsEx.getInstance(this);
        try {
            List<ShoppingCartEntity> cartList = dbUtils
                    .findAll(ShoppingCartEntity.class);
            if (cartList != null) {
                for (ShoppingCartEntity shoppingCartEntity : cartList) {
                    if (shoppingCartEntity.getIsPicked() != 2) {
                        num += shoppingCartEntity.getQuantity();
                    }
                }
            }
            if (num == 0) {
                mCartBadgeView.setVisibility(View.INVISIBLE);
            } else {
                mCartBadgeView.setVisibility(View.VISIBLE);
                mCartBadgeView.setTargetView(mllShopCart);
                mCartBadgeView.setBadgeCount(num);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // One transaction per click: reset the bar, show the tab, highlight it, record it in the
        // back history, then commit. Clicking the tab already shown is still appended to
        // clickPosition.
        FragmentTransaction beginTransaction = mFragmentManager
                .beginTransaction();
        resetTextViewColor();
        resetImageViewBG();
        switch (v.getId()) {
            case R.id.ll_home:
                showFragment(0, beginTransaction);
                tvHome.setTextColor(Color.parseColor("#F14C19"));
                ivHome.setImageResource(R.drawable.rbtn_home_press);
                clickPosition.add(0);
                break;
            case R.id.ll_message:
                showFragment(1, beginTransaction);
                tvMessage.setTextColor(Color.parseColor("#F14C19"));
                ivMessage.setImageResource(R.drawable.rbtn_message_press);
                clickPosition.add(1);
                break;
            case R.id.ll_shopcart:
                showFragment(2, beginTransaction);
                tvShopCart.setTextColor(Color.parseColor("#F14C19"));
                ivShopCart.setImageResource(R.drawable.rbtn_shopcart_press);
                clickPosition.add(2);
                break;
            case R.id.ll_me:
                showFragment(3, beginTransaction);
                tvPersonalCenter.setTextColor(Color.parseColor("#F14C19"));
                ivPersonalCenter
                        .setImageResource(R.drawable.rbtn_presonalcenter_press);
                clickPosition.add(3);
                break;
        }
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Sets every tab icon to its normal image. Callers then highlight one tab.
     */
    public void resetImageViewBG() {
        ivHome.setImageResource(R.drawable.rbtn_home_nor);
        ivMessage.setImageResource(R.drawable.rbtn_message_nor);
        ivShopCart.setImageResource(R.drawable.rbtn_shopcart_nor);
        ivPersonalCenter.setImageResource(R.drawable.rbtn_presonalcenter_nor);
    }

    /**
     * Greys all four tab labels. It is paired with resetImageViewBG before a highlight.
     */
    public void resetTextViewColor() {
        tvHome.setTextColor(Color.parseColor("#999999"));
        tvMessage.setTextColor(Color.parseColor("#999999"));
        tvShopCart.setTextColor(Color.parseColor("#999999"));
        tvPersonalCenter.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Highlights the tab for nowMenuIndex. An out-of-range index leaves every tab grey.
     */
    public void showSelect() {
        switch (nowMenuIndex) {
            case 0:
                tvHome.setTextColor(Color.parseColor("#F14C19"));
                ivHome.setImageResource(R.drawable.rbtn_home_press);
                break;
            case 1:
                tvMessage.setTextColor(Color.parseColor("#F14C19"));
                ivMessage.setImageResource(R.drawable.rbtn_message_press);
                break;
            case 2:
                tvShopCart.setTextColor(Color.parseColor("#F14C19"));
                ivShopCart.setImageResource(R.drawable.rbtn_shopcart_press);
                break;
            case 3:
                tvPersonalCenter.setTextColor(Color.parseColor("#F14C19"));
                ivPersonalCenter
                        .setImageResource(R.drawable.rbtn_presonalcenter_press);
                break;
            default:
                break;
        }
    }

    public class ShoppingCartReceiver extends BroadcastReceiver {

        /**
         * Any broadcast with this receiver's action triggers a recount; the intent's extras are
         * ignored.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                getCartNum();
            }
        }

    }

    /**
     * 关闭主界面
     */
    public static void exit() {
        // Finishes whichever instance onCreate last recorded.
        MainActivity.instance.finish();
    }

    @Override
    protected void onResume() {
        // Each resume recounts the cart badge from the database, then applies any viewed-message
        // decrement and the "fragment" extra.
        super.onResume();

        getCartNum();
        // 看过一条未读消息, 角标减一 (还没收到未读数时没有可减的)
        if (MessageFragment.isLookMsg && numString != null) {
            // Example: "3" becomes "2" and the badge shows 2. "1" becomes "0", which hides the
            // badge and returns early, skipping the "fragment" check below. A result below 0
            // leaves the badge unchanged.
            int num = Integer.parseInt(numString) - 1;
            numString = String.valueOf(num);
            if (num == 0) {
                mbBadgeView.setTargetView(mllMessage);
                mbBadgeView.setVisibility(View.INVISIBLE);
                return;
            } else if (num > 0) {
                mbBadgeView.setTargetView(mllMessage);
                mbBadgeView.setVisibility(View.VISIBLE);
                mbBadgeView.setBadgeCount(num);
            }
        }

        // 判断标记的意图
        int label = this.getIntent().getIntExtra("fragment", 0);
        if (label == 2) {
            this.onTabSelected(label);
            resetImageViewBG();
            resetTextViewColor();
            tvShopCart.setTextColor(Color.parseColor("#F14C19"));
            ivShopCart.setImageResource(R.drawable.rbtn_shopcart_press);
        }

    }

    /**
     * 绑定消息服务用的空连接
     */
    ServiceConnection connection = new ServiceConnection() {

        // Both callbacks are empty and the binder is never used. Only the binding matters: with
        // BIND_AUTO_CREATE, the service is created and kept while this activity stays bound, until
        // onDestroy unbinds.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };

}
