/*
 * Bottom-tab home screen with three fragments sharing one container. The first fragment is added
 * at start. setSelect then hides the shown fragment and either adds or shows the chosen one in a
 * single transaction, so added fragments stay alive with their state, and mfgmCurrent tracks which
 * one is visible. Each tab switch resets all three icons before highlighting the chosen one. The
 * back key sends the task to the background instead of finishing this activity.
 */
package com.valnevex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnevex.R;
import com.valnevex.fragment.TabOneFragment;
import com.valnevex.fragment.TabThreeFragment;
import com.valnevex.fragment.TabTwoFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Tab mapping: the menu button, mimgHome and TabOneFragment are index 0; the communication
     * button, mimgCommunication and TabTwoFragment are index 1; the message button, mimgMessage
     * and TabThreeFragment are index 2.
     */
    private RelativeLayout mbtnMessage = null;
    private RelativeLayout mbtnCommunication = null;
    private RelativeLayout mbtnHome = null;

    private ImageView mimgMessage = null;
    private ImageView mimgCommunication = null;
    private ImageView mimgHome = null;

    private Fragment mTabOneFragment = null;
    private Fragment mTabTwoFragment = null;
    private Fragment mTabThreeFragment = null;

    private FragmentManager mfgmContainer = null;

    /**
     * Must always be the fragment now visible in the container, because setSelect hides it before
     * adding or showing another; it starts as the first tab.
     */
    private Fragment mfgmCurrent = null;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复系统保存的Fragment:initView每次都重新添加首页,恢复的会叠在它上面
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        MyApplication.setSysTitleColor(this,R.color.title);


        initView();
        initEvent();
    }

    /**
     * Only defers to the framework.
     */
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化Fragment管理器
        mfgmContainer = getSupportFragmentManager();

        // 初始化底部导航按钮
        mbtnMessage = (RelativeLayout) findViewById(R.id.maintab_layout_message);
        mbtnCommunication = (RelativeLayout) findViewById(R.id.maintab_layout_communication);
        mbtnHome = (RelativeLayout) findViewById(R.id.maintab_layout_menu);

        // 初始化底部导航图片
        mimgMessage = (ImageView) findViewById(R.id.maintab_layout_message_img);
        mimgCommunication = (ImageView) findViewById(R.id.maintab_layout_communication_img);
        mimgHome = (ImageView) findViewById(R.id.maintab_layout_menu_img);

        mimgMessage = (ImageView) findViewById(R.id.maintab_layout_message_img);

        // 初始化Fragment
        mTabThreeFragment = new TabThreeFragment();
        mTabTwoFragment = new TabTwoFragment();
        mTabOneFragment = new TabOneFragment();
        FragmentTransaction fgmTransaction = mfgmContainer
                .beginTransaction();
        // Only the first tab is added now; the other two are created above but added to the
        // container only on their first selection in setSelect.
        fgmTransaction.add(R.id.maintab_layout_container, mTabOneFragment)
                .commit();
        resetImageBtnState();
        mimgHome.setBackgroundResource(R.drawable.main_tab_menu_f);

        // 设置显示的Fragment
        mfgmCurrent = mTabOneFragment;
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // 底部导航按钮事件
        mbtnMessage.setOnClickListener(this);
        mbtnCommunication.setOnClickListener(this);
        mbtnHome.setOnClickListener(this);

    }

    /**
     * 设置选中的tab页
     */
    private void setSelect(int i) {
        // 先设置所有的选项为未选中状态
        resetImageBtnState();

        // Example: going from tab 0 to tab 2 the first time hides TabOneFragment and adds
        // TabThreeFragment; going back to 0 later hides TabThreeFragment and shows TabOneFragment,
        // which is already added. Selecting the tab already shown puts nothing in the transaction,
        // but the icons are still reset and re-highlighted.
        FragmentTransaction fgmTransaction = mfgmContainer
                .beginTransaction();


        // An index other than 0 to 2 leaves every icon unselected, leaves mfgmCurrent unchanged
        // and commits an empty transaction.
        switch (i) {
            case 0:
                // 判断显示的Fragment是否为原显示Fragment
                if (mfgmCurrent != mTabOneFragment) {
                    // 判断Fragment是否已经添加
                    if (!mTabOneFragment.isAdded()) {
                        fgmTransaction.hide(mfgmCurrent).add(
                                R.id.maintab_layout_container, mTabOneFragment);
                    }
                    // 隐藏当前的Fragment,显示需要显示的Fragment
                    else {
                        fgmTransaction.hide(mfgmCurrent).show(mTabOneFragment);
                    }
                }

                // 改变导航图片
                mimgHome.setBackgroundResource(R.drawable.main_tab_menu_f);

                // 改变需要显示的Fragment
                mfgmCurrent = mTabOneFragment;
                break;
            case 1:
                // 判断显示的Fragment是否为原显示Fragment
                if (mfgmCurrent != mTabTwoFragment) {
                    // 判断Fragment是否已经添加
                    if (!mTabTwoFragment.isAdded()) {
                        fgmTransaction.hide(mfgmCurrent).add(
                                R.id.maintab_layout_container, mTabTwoFragment);
                    }
                    // 隐藏当前的Fragment,显示需要显示的Fragment
                    else {
                        fgmTransaction.hide(mfgmCurrent).show(mTabTwoFragment);
                    }
                }
                // 改变导航图片
                mimgCommunication.setBackgroundResource(R.drawable.main_tab_communication_f);
                // 改变需要显示的Fragment
                mfgmCurrent = mTabTwoFragment;
                break;
            case 2:
                // 判断显示的Fragment是否为原显示Fragment
                if (mfgmCurrent != mTabThreeFragment) {
                    // 判断Fragment是否已经添加
                    if (!mTabThreeFragment.isAdded()) {
                        fgmTransaction.hide(mfgmCurrent).add(
                                R.id.maintab_layout_container, mTabThreeFragment);
                    }
                    // 隐藏当前的Fragment,显示需要显示的Fragment
                    else {
                        fgmTransaction.hide(mfgmCurrent).show(mTabThreeFragment);
                    }
                }
                // 改变导航图片
                mimgMessage.setBackgroundResource(R.drawable.main_tab_message_f);
                // 改变需要显示的Fragment
                mfgmCurrent = mTabThreeFragment;
                break;
        }

        // The hide and the add or show are committed as one transaction and take effect together.
        fgmTransaction.commit();
    }

    /**
     * 将导航图片全部置为未选中状态
     */
    private void resetImageBtnState() {
        // 导航图片
        mimgMessage.setBackgroundResource(R.drawable.main_tab_message);
        mimgCommunication.setBackgroundResource(R.drawable.main_tab_communication);
        mimgHome.setBackgroundResource(R.drawable.main_tab_menu);
    }

    @Override
    public void onClick(View v) {
        // Maps each bottom button's id to its tab index for setSelect.
        switch (v.getId()) {
            case R.id.maintab_layout_menu:
                setSelect(0);
                break;
            case R.id.maintab_layout_communication:
                setSelect(1);
                break;
            case R.id.maintab_layout_message:
                setSelect(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With false, the task moves back only when this activity is the root of its task.
            // Returning true consumes the key, so the activity is not finished. Any other key
            // falls through to the default handling.
            moveTaskToBack(false);//后台运行，而不是销毁
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
