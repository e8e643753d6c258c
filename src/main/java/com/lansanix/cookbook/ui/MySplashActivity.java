/*
 * Runs the launch screen: it shows a splash image, starts DyStar, shows a privacy and
 * user-agreement dialog on first launch, then either loads a splash ad or opens the activity named
 * in this activity's "gta" manifest meta-data. Control flows onCreate, initStar, initBack,
 * checkShowUserXy, isGoNext, then loadAd or goToMainActivity. goToMainActivity is also the
 * KpNextInter callback that the ad loader calls with a result code. A code of 4 or less triggers a
 * retry, and loadAdCount limits loading to two attempts before code 9 forces the jump. The stored
 * "is_show_xy" value decides whether the dialog is shown.
 */
package com.lansanix.cookbook.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.InitCallBack;
import com.lansanix.common.da.KpInter;
import com.lansanix.common.da.KpNextInter;
import com.lansanix.common.util.AppUtil;
import com.lansanix.common.util.Clickable;
import com.lansanix.common.util.MyDrawable;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.R;

public class MySplashActivity extends Activity implements KpNextInter {

    private static final String TAG = "SplashActivity";
    /**
     * This container becomes visible only in loadAd, where it is handed to the ad loader to draw
     * into.
     */
    private FrameLayout mSplashContainer;
    private RelativeLayout splash_img_kp;
    private boolean mForceGoMain;
    private boolean mIsExpress = false;
    /**
     * Counts ad retries. Example: at 0 the first load runs; callback code 3 raises it to 1 and
     * loads again; another code 3 raises it to 2, so loadAd sends code 9 and the app moves on.
     */
    private int loadAdCount = 0;
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            //添加Flag把状态栏设为可绘制模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        splash_img_kp= findViewById(R.id.splash_img_kp);
        //加载启动页面；
        Glide.with(this).load(R.drawable.kp_img).into((ImageView) findViewById(R.id.kp_img));
        initStar();
    }
    private void initStar(){
        DyStar.get().start(this,new InitCallBack(){

            @Override
            public void initBack(boolean isOpenAd) {
                // Posting to the main looper keeps the dialog and view work on the UI thread,
                // whichever thread calls initBack.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkShowUserXy(isOpenAd);
                    }
                });

            }
        });

    }
    private boolean checkShowYs(){
        if(DyStar.get().gother("is_show_xy").equals("1")){
            return true;
        }
        return false;
    }
    public void checkShowUserXy(boolean isOpenAd){
        // Only an empty stored value shows the dialog; after the OK button saves "1", later
        // launches go straight to isGoNext.
        if(DyStar.get().gother("is_show_xy").equals("")) {
            try {

                String appName=AppUtil.getAppName(this);
                final View layout = getLayoutInflater().inflate(R.layout.my_ys_dialog_layout, null);
                TextView textView = layout.findViewById(R.id.my_ys_show_text);
                String msgS = "欢迎使用\"" + appName + "\"！我们非常重视您的个人信息和隐私保护。在您用\"" + appName + "\"服务之前，请认真阅读\n" +
                        "《隐私政策》及《用户协议》，您同意并接受全部条款后方可开始使用\"" + appName + "\"。\n\n" +
                        "您可以在系统设置中找到\"" + appName + "\"查看或修改授权，但可能会影响部分功能的使用。\n";
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(getClickableSpan(msgS));
                int themeId = MyDrawable.getStyleId(this, "myYsDialogTheme");
                final Dialog mDialog = new Dialog(this, themeId);
                // Touches outside the dialog can't close it, so the user must press one of the two
                // buttons.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(layout);
                mDialog.show();

                TextView cancelTv = layout.findViewById(R.id.tv_cancel);
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        // Cancel ends the whole process, so declining the terms also closes the
                        // app.
                        System.exit(0);
                    }
                });

                TextView okTv = layout.findViewById(R.id.tv_positive);
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //确定处理；
                        DyStar.get().initUm(MySplashActivity.this, null);
                        // The flag is saved only after initUm runs and must be persisted with
                        // save, or the dialog would appear again on the next launch.
                        DyStar.get().set("is_show_xy", "1");
                        DyStar.get().save(MySplashActivity.this);
                        mDialog.dismiss();
                        isGoNext(isOpenAd);
                    }
                });
            } catch (Exception e) {
                // If building the dialog fails for any reason, launch continues as if the user had
                // accepted.
                isGoNext(isOpenAd);
            }
        }else{
            isGoNext(isOpenAd);
        }
    }
    private CharSequence getClickableSpan(String msgS) {
        View.OnClickListener ysxyClick = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MySplashActivity.this, ShowYsActivity.class);

                // The "tostr" extra tells the two links apart: "ysxy" for the privacy link here
                // and "fwxy" for the agreement link below.
                intent.putExtra("tostr", "ysxy");
                startActivity(intent);

            }

        };
        SpannableString spanableInfo = new SpannableString(msgS);
        // 协议开始结束查看；
        int indexYs = msgS.indexOf("《隐");

        // The span is 6 characters long because "《隐私政策》" is six characters including both
        // brackets, so only the bracketed title becomes clickable.
        spanableInfo.setSpan(new Clickable(ysxyClick), indexYs, indexYs + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        View.OnClickListener fwxyClick = new View.OnClickListener() {

            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(MySplashActivity.this, ShowYsActivity.class);

                intent.putExtra("tostr", "fwxy");
                startActivity(intent);

            }

        };
        // 用户开始结束查看；
        int indexF = msgS.indexOf("《用");
        // The same 6-character width fits "《用户协议》"; indexOf finds the first occurrence, and msgS
        // contains each title once.
        spanableInfo.setSpan(new Clickable(fwxyClick), indexF, indexF + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }
    //判断是否走广告
    private void isGoNext(boolean isOpenAd){
        // Without ads it passes code 9, which is above 4, so goToMainActivity jumps straight on
        // instead of retrying.
        if(isOpenAd){
            //执行加载广告；
            loadAd();
        }else{
            goToMainActivity(9);
        }
    }
    private void loadAd(){

    try {
        if (loadAdCount < 2) {
        mSplashContainer.setVisibility(View.VISIBLE);
        MyLog.d("加载Ad");
            // The loader is created by reflection from its class name; if that class can't be
            // loaded or cast, the catch block sends code 8 and the app continues without an ad.
            KpInter kpInter= (KpInter) Class.forName("com.lansanix.common.da.csj.KpBean").newInstance();
        // Passing this::goToMainActivity lets the ad loader report its outcome through the same
        // routing method.
        kpInter.loadKp(this, mSplashContainer, this::goToMainActivity);
    } else {
        goToMainActivity(9);
    }
    }catch (Exception e){
        goToMainActivity(8);
    }

    }


    @Override
    public void goToMainActivity(int code) {
        try {

            // Codes of 4 or less mean retry: the return skips finish, so the splash stays open
            // while loadAd checks the two-attempt limit.
            if (code <= 4) {
                loadAdCount = loadAdCount + 1;
                loadAd();
                return;
            }
            ActivityInfo info = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA
            );
            // 获取 标签参数；
            String goToActivity = info.metaData.getString("gta");
            Class<?> aClass = Class.forName(goToActivity);
            Intent intent = new Intent(this, aClass);
            startActivity(intent);

        } catch (Exception e) {
            MyLog.d("跳转异常:"+e.getMessage());
        }
        // finish runs after both a successful jump and a failed one, so a failed lookup leaves no
        // splash screen behind.
        finish();

    }
}
