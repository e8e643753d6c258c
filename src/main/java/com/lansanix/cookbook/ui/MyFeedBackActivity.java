/*
 * Collects a feedback message and a phone number and posts them to the server in the background.
 * onCreate makes the status bar transparent and binds the two input fields that onClickSave reads
 * later. onClickSave rejects an empty message, then starts MyFeedBackTask with name/value strings.
 * The task passes those strings to HsGets.post at the "feedBack" API address, and the response
 * callback closes the activity.
 */
package com.lansanix.cookbook.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.da.DyStar;
import com.lansanix.common.get.HsGets;
import com.lansanix.common.get.MyResponse;
import com.lansanix.common.util.MyLog;
import com.lansanix.cookbook.MyData;
import com.lansanix.cookbook.R;

public class MyFeedBackActivity extends AppCompatActivity {
    private EditText adjest_your_data,adjest_your_phone;
    /**
     * On API 21 and above it clears the translucent flag, lets the layout extend under the status
     * bar and paints the bar transparent; on 19 and 20 it uses the translucent-status flag
     * instead; below 19 nothing changes.
     */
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
        setContentView(R.layout.activity_feed_back);
        adjest_your_data = findViewById(R.id.adjest_your_data);
        adjest_your_phone= findViewById(R.id.adjest_your_phone);

    }

    public void onClickSave(View view) {
        try {
            // Only a zero-length message blocks sending; text made only of spaces passes, and the
            // phone field is never checked.
            if (adjest_your_data.getText().toString().length() <= 0) {
                Toast.makeText(this, "请输入您的建议，或返回!", Toast.LENGTH_LONG).show();
                return;
            }
            MyLog.d(">>>>>>." + DyStar.get().gother("appkey"));
            // The eight strings form key/value pairs in order, so keys sit at even indexes: index
            // 0 "appid" pairs with index 1, the stored "appkey" value, then channel, msg and phone
            // follow.
            new MyFeedBackTask().execute("appid", DyStar.get().gother("appkey"), "channel", DyStar.get().gother("channel"), "msg", adjest_your_data.getText().toString(),"phone", adjest_your_phone.getText().toString());
            // The toast appears as soon as the task starts, before the server has answered.
            Toast.makeText(this, getString(R.string.adjest_result), Toast.LENGTH_LONG).show();
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class MyFeedBackTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            MyLog.d("准备提交....");
            // The activity closes only when the post callback fires, so the screen stays open
            // until the server responds.
            HsGets.get(MyFeedBackActivity.this).post(MyData.get().getApiByRt("feedBack"), new MyResponse() {
                public void response(Object result) {
                    MyLog.d("提交完成...");
                    MyFeedBackActivity.this.finish();
                }
            }, params);
            return null;
        }
    }

}
