/*
 * A two-button confirmation dialog: the constructor inflates the layout and wires both buttons,
 * then the caller sets the prompt text and an OnDeleteListener through chained setters before
 * show(). Cancel only dismisses; delete calls the listener first and then dismisses.
 */
package com.pelvoto.dc.ui.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvoto.dc.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    private OnDeleteListener mListener;
    private TextView mContentTextView;

    public DeleteDialog(Context context) {
        super(context, R.style.common_dialog); // 设置样式
        setContentView();
    }

    private void setContentView() {
        setContentView(R.layout.dialog_delete);
        mContentTextView = (TextView) findViewById(R.id.dialog_content);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_delete).setOnClickListener(this);
    }

    public DeleteDialog setContentTextView(String content) {
        // Relies on the constructor having run setContentView, which assigns mContentTextView; the
        // content is placed inside a fixed confirmation sentence.
        mContentTextView.setText("是否确认删除(" + content + ")?");
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;

            case R.id.dialog_delete:
                // With no listener set, pressing delete does nothing and the dialog stays open.
                if (null != mListener) {
                    mListener.onDelete(this);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public DeleteDialog setOnDeleteListener(OnDeleteListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnDeleteListener {
        void onDelete(DeleteDialog dialog);
    }
}
