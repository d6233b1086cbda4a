/*
 * Collects a feedback title and body and posts them to a remote endpoint. onCreate inflates the
 * layout, then buildComponent shows the title-bar submit button and wires its click handler, which
 * checks the body, builds form parameters and sends them through RequestTask.doPost with a
 * listener that reports the outcome by toast.
 */
package com.pelvoto.dc.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.pelvoto.dc.R;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import roboguice.inject.InjectView;

public class FeedBackActivity extends BaseActivity {

    @InjectView(R.id.feedback_title)
    private EditText mTitleEditText;
    @InjectView(R.id.feedback_content)
    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_yijianfankui);
        buildComponent();
    }

    private void buildComponent() {
        setTitleStr("意见反馈");
        setTitleBackground(R.color.bg_settings);
        findViewById(R.id.settings_submit).setVisibility(View.VISIBLE);
        findViewById(R.id.settings_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mTitleEditText.getEditableText().toString();
                String content = mContentEditText.getEditableText().toString();
                // Only the body is required; an empty title is still sent. TextUtils.isEmpty
                // rejects only a zero-length string, so whitespace-only content passes.
                if(TextUtils.isEmpty(content)) {
                    Globals.showToast(mContext, "内容不能为空哦");
                    return;
                }
                RequestParams params = new RequestParams();
                params.add("title", title);
                params.add("contact", title);
                params.add("content", content);
                // The Boolean.class argument matches the cast in onSuccess below. onFailure only
                // shows a toast and keeps the typed text in place, so the user can submit again.
                RequestTask.doPost("http://www.feedback-host.example/api/FeedBackPost_Bettery", Boolean.class, params, new RequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        Boolean flag = (Boolean) obj;
                        // Only a true result confirms and closes the screen. A false or empty result
                        // shows nothing and leaves the form open.
                        if(Boolean.TRUE.equals(flag)) {
                            Globals.showToast(mContext, "提交成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Globals.showToast(mContext, "提交失败，等会再试试？");

                    }
                });
            }
        });
    }
}
