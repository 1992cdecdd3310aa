/*
 * Builds a custom-themed dialog from one inflated layout holding a title, a text message or a
 * caller-supplied view, and up to three buttons. The nested Builder only stores values from its
 * chained setters. No view is touched until create() inflates the layout, fills or hides each
 * part, and wires the buttons. Each visible button calls its stored listener, if one is set, with
 * the new dialog and the matching DialogInterface button constant, then dismisses the dialog.
 * Setters called after create() do not change a dialog that was already built.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds nothing to Dialog beyond its two constructors; all layout work happens in Builder.create().
 */
public class SillaDialog extends Dialog {
    public SillaDialog(Context context) {
        super(context);
    }
    /**
     * theme is a style resource id; create() passes R.style.Dialog here.
     */
    public SillaDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private View contentView;
        /**
         * When true and a message is set, create() centers the message text; the flag has no
         * effect when a custom view is shown instead.
         */
        private boolean SetCenterText;

        /**
         * Each listener may be null; the matching button is still shown, and still dismisses the
         * dialog, as long as its text is set.
         */
        private DialogInterface.OnClickListener
            positiveButtonClickListener,
            negativeButtonClickListener,
            neutralButtonClickListener;
        /**
         * Defaults to false, so a built dialog cannot be cancelled unless setCancelable(true) was
         * called before create().
         */
        private boolean mbCancelable;

        
        /**
         * Both constructors only keep the context, which the int setters need for resource lookups
         * and create() needs for inflating and as the dialog's context.
         */
        public Builder(Context context){
            this.context=context;
        }

        public Builder(Activity context){
            this.context=context;
        }

        public Builder setMessage(String message){
            this.message=message;
            return this;
        }

        /**
         * Resolves the resource at call time through the stored context, not when the dialog is
         * built.
         */
        public Builder setMessage(int message){
            this.message=(String)context.getText(message);
            return this;
        }

        public Builder SetCenterText(boolean centertext){
            this.SetCenterText = centertext;
            return this;
        }

        public Builder setCancelable(boolean bFlag){
            this.mbCancelable = bFlag;
            return this;
        }

        public Builder setTitle(int title){
            this.title=(String)context.getText(title);
            return this;
        }

        public Builder setTitle(String title){
            this.title=title;
            return this;
        }

        public Builder setView(View v){
            this.contentView=v;
            return this;
        }

        /**
         * Each button has a resource-id overload and a String overload. A null String hides that
         * button in create(), and calling a setter twice keeps only the last text and listener.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener){
            this.positiveButtonText=(String)context.getText(positiveButtonText);
            this.positiveButtonClickListener=listener;
            return this;
        }


        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener){
            this.positiveButtonText=positiveButtonText;
            this.positiveButtonClickListener=listener;
            return this;
        }

        public Builder setNeutralButton(int neutralButtonText,
                                        DialogInterface.OnClickListener listener){
            this.neutralButtonText=(String)context.getText(neutralButtonText);
            this.neutralButtonClickListener=listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText,
                                        DialogInterface.OnClickListener listener){
            this.neutralButtonText=neutralButtonText;
            this.neutralButtonClickListener=listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener){
            this.negativeButtonText=(String)context.getText(negativeButtonText);
            this.negativeButtonClickListener=listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener){
            this.negativeButtonText=negativeButtonText;
            this.negativeButtonClickListener=listener;
            return this;
        }


        /**
         * Builds a new dialog on every call, so one Builder can produce several dialogs that share
         * the same texts and listeners.
         */
        public SillaDialog create(){
            LayoutInflater inflater=(LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous button handlers below can pass this instance to the
            // listeners and dismiss it.
            final SillaDialog dialog=new SillaDialog(context, R.style.Dialog);
            // Sets the animation style on the window's attributes before the dialog is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
            // Inflated with no parent, so the root's XML layout params are dropped; addContentView
            // supplies wrap-content params instead.
            View layout=inflater.inflate(R.layout.silladialog, null);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null title hides the title view with GONE, so it takes no space, rather than
            // leaving an empty line.
            if(this.title!=null){
                ((TextView)layout.findViewById(R.id.sb_dialog_title_text))
                        .setText(this.title);
            }else{
                ((TextView)layout.findViewById(R.id.sb_dialog_title_text))
                        .setVisibility(View.GONE);
            }

            // The buttons map in order: button1 is positive, button2 neutral and button3 negative.
            if(positiveButtonText!=null){
                ((TextView)layout.findViewById(R.id.sb_dialog_button1))
                        .setText(positiveButtonText);
                ((TextView)layout.findViewById(R.id.sb_dialog_button1))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if(positiveButtonClickListener!=null){
                                    // The listener runs before dismiss(), so it receives the
                                    // still-showing dialog; the dialog is dismissed afterwards
                                    // whatever the listener does.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            }else{
                // A button without text is set to GONE, so it takes no space in the layout.
                layout.findViewById(R.id.sb_dialog_button1)
                        .setVisibility(View.GONE);
            }


            if(neutralButtonText!=null){
                ((TextView)layout.findViewById(R.id.sb_dialog_button2))
                        .setText(neutralButtonText);
                ((TextView)layout.findViewById(R.id.sb_dialog_button2))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if(neutralButtonClickListener!=null){
                                    neutralButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEUTRAL);
                                }
                                dialog.dismiss();
                            }
                        });
            }else{
                layout.findViewById(R.id.sb_dialog_button2)
                        .setVisibility(View.GONE);
            }

            if(negativeButtonText!=null){
                ((TextView)layout.findViewById(R.id.sb_dialog_button3))
                        .setText(negativeButtonText);
                ((TextView)layout.findViewById(R.id.sb_dialog_button3))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if(negativeButtonClickListener!=null){
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            }else{
                layout.findViewById(R.id.sb_dialog_button3)
                        .setVisibility(View.GONE);
            }

            // A message wins over a custom view: if both are set, contentView is never added.
            // setTextSize(20) is in scaled pixels. With only a view, the view container is emptied
            // of its layout children, given the view and made visible. With neither, the message
            // area keeps its layout defaults.
            if(message!=null){
                ((TextView)layout.findViewById(R.id.sb_dialog_view_text))
                        .setTextSize(20);
                if(this.SetCenterText){
                    ((TextView)layout.findViewById(R.id.sb_dialog_view_text))
                            .setGravity(Gravity.CENTER);
                }
                ((TextView)layout.findViewById(R.id.sb_dialog_view_text))
                        .setText(message);
            }else if(contentView!=null){
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout))
                        .removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout))
                        .setVisibility(View.VISIBLE);

                // Only in the custom-view case is divider line1 shown and line2 hidden; otherwise
                // both keep their layout visibility.
                layout.findViewById(R.id.line1)
                        .setVisibility(View.VISIBLE);

                layout.findViewById(R.id.line2)
                        .setVisibility(View.GONE);
            }

            dialog.setCancelable(mbCancelable);
            return dialog;
        }
    }

}
