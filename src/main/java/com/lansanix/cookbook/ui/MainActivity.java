/*
 * Hosts four top-level fragments behind a bottom navigation bar. initView creates the fragments
 * once into fragmentList, shows index 0 and lays the window out under a transparent status bar.
 * onNavigationItemSelected maps each menu id to a list index and replaces the fragment in the
 * holder. Back presses go through doubleClickQuit, which exits only on a second press within two
 * seconds.
 */
package com.lansanix.cookbook.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.lansanix.cookbook.R;
import com.lansanix.cookbook.ui.fra.CategoryFragment;
import com.lansanix.cookbook.ui.fra.HomeFragment;
import com.lansanix.cookbook.ui.fra.MoreFragment;
import com.lansanix.cookbook.ui.fra.RankingFragment;

import java.util.ArrayList;
import java.util.List;

import vendor.sdk.startup.SdkInit;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{
    private FrameLayout fragment_holder;
    private List<Fragment> fragmentList;
    private BottomNavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInit.init(this);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView(){
        navigationView = findViewById(R.id.navigation);
        navigationView.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigationView.setItemTextAppearanceActive(R.style.nv_selected_text);
        // A null tint list keeps each icon's own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigationView.setOnNavigationItemSelectedListener(this);

        // The fragments are built once, and later selections reuse the same objects. The list
        // order sets the indices used below: 0 home, 1 category, 2 ranking, 3 more.
        if (fragmentList==null){
            fragmentList = new ArrayList<>();
            fragmentList.add(new HomeFragment());
            fragmentList.add(new CategoryFragment());//分类
            fragmentList.add(new RankingFragment());//排行
            fragmentList.add(new MoreFragment());//更多
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_holder,fragmentList.get(0)).commit();

        // Lays the content out under a transparent status bar.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An unmatched item id commits an empty transaction but still returns true, which marks
        // the item as selected.
        if (item.getItemId()==R.id.nv_home){
            transaction.replace(R.id.fragment_holder,fragmentList.get(0));
        }else if (item.getItemId()==R.id.nv_category){
            transaction.replace(R.id.fragment_holder,fragmentList.get(1));
        }else if (item.getItemId()==R.id.nv_ranking){
            transaction.replace(R.id.fragment_holder,fragmentList.get(2));
        }else if (item.getItemId()==R.id.nv_more){
            transaction.replace(R.id.fragment_holder,fragmentList.get(3));
        }
        transaction.commit();

        return true;
    }


    @Override
    public void onBackPressed() {
        doubleClickQuit();
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows it.
     */
    private long mPressedTime = 0;
    private void doubleClickQuit(){
        long mNowTime = System.currentTimeMillis();
        // For example, a first press at 10000 ms shows the toast and stores 10000. A press at
        // 11500 then finishes and calls System.exit(0), while a press at 12500 would show the
        // toast again.
        if((mNowTime - mPressedTime) > 2000){
            Toast.makeText(this, "再按一次退出应用^_^!", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        }else{
            finish();
            System.exit(0);
        }
    }



}
