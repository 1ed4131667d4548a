/*
 * Wires ShareYaoqingActivity at runtime. onCreate swaps in this instance's OnViewChangedNotifier
 * around the parent's onCreate, then sets the layout. Every setContentView variant fires that
 * notifier, so onViewChanged binds the annotated fields, attaches click listeners that all forward
 * to click, and finally calls initData. IntentBuilder_ launches the activity from a Context or
 * either Fragment type. When a fragment was given, startForResult goes through that fragment so
 * the result returns to it.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanix.com.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launch this subclass rather than ShareYaoqingActivity, since only here are the views bound and
 * the click listeners attached.
 */
public final class ShareYaoqingActivity_
    extends ShareYaoqingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One per instance; listeners registered on it are called by notifyViewChanged from the
     * setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers onto it. The previous one is
        // restored after super.onCreate, so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs the parent's onCreate, which builds the QR code and default background, before any
        // layout is set or views are bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, so fields are bound only after the
        // parent's onCreate has finished.
        setContentView(R.layout.activity_yaoqingma);
    }

    private void init_(Bundle savedInstanceState) {
        // Static registration attaches this to whichever notifier is current, which onCreate has
        // just made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById see the new hierarchy; the other
        // two variants follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each factory returns a builder whose intent targets this subclass.
     */
    public static ShareYaoqingActivity_ .IntentBuilder_ intent(Context context) {
        return new ShareYaoqingActivity_ .IntentBuilder_(context);
    }

    public static ShareYaoqingActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ShareYaoqingActivity_ .IntentBuilder_(fragment);
    }

    public static ShareYaoqingActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShareYaoqingActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * A view missing from the layout leaves its field null. scan_iv is taken from R.id.scan_iv
     * here, replacing whatever onCreate assigned to it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_small_9 = ((ImageView) hasViews.findViewById(R.id.iv_small_9));
        iv_small_1 = ((ImageView) hasViews.findViewById(R.id.iv_small_1));
        iv_small_6 = ((ImageView) hasViews.findViewById(R.id.iv_small_6));
        iv_big_view = ((ImageView) hasViews.findViewById(R.id.iv_big_view));
        scan_iv = ((ImageView) hasViews.findViewById(R.id.scan_iv));
        iv_small_8 = ((ImageView) hasViews.findViewById(R.id.iv_small_8));
        iv_small_3 = ((ImageView) hasViews.findViewById(R.id.iv_small_3));
        iv_small_10 = ((ImageView) hasViews.findViewById(R.id.iv_small_10));
        iv_small_5 = ((ImageView) hasViews.findViewById(R.id.iv_small_5));
        iv_small_2 = ((ImageView) hasViews.findViewById(R.id.iv_small_2));
        iv_small_11 = ((ImageView) hasViews.findViewById(R.id.iv_small_11));
        iv_small_4 = ((ImageView) hasViews.findViewById(R.id.iv_small_4));
        iv_small_7 = ((ImageView) hasViews.findViewById(R.id.iv_small_7));
        iv_small_12 = ((ImageView) hasViews.findViewById(R.id.iv_small_12));
        tv_title_des = ((TextView) hasViews.findViewById(R.id.tv_title_des));
        {
            // ll_back, bt_save_im and bt_share_im have no fields, so they are looked up locally
            // and wired only if present.
            View view = hasViews.findViewById(R.id.ll_back);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareYaoqingActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bt_save_im);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareYaoqingActivity_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bt_share_im);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareYaoqingActivity_.this.click(view);
                    }

                }
                );
            }
        }
        // Thumbnail listeners reuse the fields just bound and are skipped when a view is absent.
        // All of them forward to click, which switches on the view id.
        if (iv_small_1 != null) {
            iv_small_1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_2 != null) {
            iv_small_2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_3 != null) {
            iv_small_3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_4 != null) {
            iv_small_4 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_5 != null) {
            iv_small_5 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_6 != null) {
            iv_small_6 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_7 != null) {
            iv_small_7 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_8 != null) {
            iv_small_8 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_9 != null) {
            iv_small_9 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_10 != null) {
            iv_small_10 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_11 != null) {
            iv_small_11 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        if (iv_small_12 != null) {
            iv_small_12 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareYaoqingActivity_.this.click(view);
                }

            }
            );
        }
        // Called last so every field above is assigned before initData uses tv_title_des.
        initData();
    }

    /**
     * Wraps an Intent for this subclass. At most one fragment field is set, depending on which
     * constructor ran.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareYaoqingActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareYaoqingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the Context and keeps the fragment so
            // startForResult can launch through it.
            super(fragment.getActivity(), ShareYaoqingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShareYaoqingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is checked first, then the platform fragment, so the result reaches
         * that fragment's onActivityResult. With neither, the base builder starts the activity
         * from the context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
