/*
 * Keeps one static loading dialog for the whole app. showLoading reuses it for the same context or
 * builds a new cancelable dialog that holds a ProgressBar. hideLoading dismisses and forgets it
 * only while it is showing and the activity is alive.
 */
package kr.ac.weltero.library;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ProgressBar;

public class CDialog {

    private static Dialog m_loadingDialog;

    public static void showLoading(Context p_context){
        // A themed Dialog wraps its context, so the base context is compared to tell whether the
        // cached dialog belongs to the caller.
        if(m_loadingDialog==null || ((ContextWrapper)m_loadingDialog.getContext()).getBaseContext()!=p_context){
            m_loadingDialog=new Dialog(p_context,R.style.TransDialog);
            ProgressBar progressBar=new ProgressBar(p_context);
            ActionBar.LayoutParams lp=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            m_loadingDialog.addContentView(progressBar, lp);
            m_loadingDialog.setCancelable(true);
        }
        m_loadingDialog.show();
    }

    public static void hideLoading(Activity p_activity){
        if (m_loadingDialog!=null){
            if (!p_activity.isDestroyed()) {
                if(isShowingDialog()){
                    m_loadingDialog.dismiss();
                    m_loadingDialog=null;
                }
            }
        }
    }

    public static boolean isShowingDialog(){
        if(m_loadingDialog!=null){
            return m_loadingDialog.isShowing();
        } else{
            return false;
        }
    }
}
