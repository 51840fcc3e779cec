/*
 * Centred alert dialog with an icon, a message and one or two text buttons, sized to 80% of the
 * screen width. The constructor needs an Activity context because it reads the window manager from
 * it.
 */
package com.zenrolio.mobile.comm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.bean.DialogParams;

/***
 * 居中提示对话框
 */
public class DialogRemind extends Dialog {

    private Context context;

    public DialogRemind(Context context) {
        super(context, R.style.myDialogFromTop);
        this.context = context;
        setContentView(R.layout.dialog_comm_remind);
        Window dialogWindow = getWindow();
        //设置适配屏幕宽度
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Overrides the match-parent width set above; for example, a display 1080 pixels wide
        // gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);

        //Gravity.BOTTOM,表示Dialog显示在窗口底部
        //Gravity.CENTER,表示Dialog显示在窗口中间
        //Gravity.FILL,设置Dialog填充窗口
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }

    /***
     * @param iconRes icon
     * @param content "提示信息"
     * @param params  ok 可能为取消 取消
     */
    public void initParams(int iconRes, String content, DialogParams... params) {
        ImageView imageIv = (ImageView) findViewById(R.id.iv_image);
        TextView contentTv = (TextView) findViewById(R.id.tv_content);
        TextView firstTv = (TextView) findViewById(R.id.tv_first);
        TextView secondTv = (TextView) findViewById(R.id.tv_second);

        imageIv.setImageResource(iconRes);
        contentTv.setText(content);
        // params[0] is read unconditionally, so at least one entry is required; a second entry
        // fills the second button, and without one that button is hidden.
        firstTv.setText(params[0].content);

        if (params.length > 1) {
            secondTv.setText(params[1].content);
            secondTv.setOnClickListener(params[1].onClickListener);
        } else {
            secondTv.setVisibility(View.GONE);
        }

        // The buttons carry only the supplied listeners, so a tap dismisses the dialog only if the
        // listener does so.
        firstTv.setOnClickListener(params[0].onClickListener);
    }
}
