/*
 * Wires up ImproveActivity at runtime. During onCreate it installs its own view-change notifier,
 * registers itself and reads the bindCard extra. Once the layout is set, it looks up each view by
 * id into the inherited fields, attaches click and text-change listeners that forward to
 * ImproveActivity's handlers, and then calls initData. toast and time are overridden so that the
 * inherited versions run on the main thread and on a background executor respectively.
 * IntentBuilder_ builds the intent that opens this screen, carrying a BindCard as a serializable
 * extra, and starts it from a context, a platform fragment or a support fragment.
 */
package com.elnolor.com.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.com.model.BindCard;
import com.norvanix.com.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The inherited view fields and bindCard are assigned only by this subclass, so they stay unset
 * unless the screen is started as ImproveActivity_, as the intent(...) builders do.
 */
public final class ImproveActivity_ extends ImproveActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key is written by IntentBuilder_.bindCard and read by injectExtras_; changing it on
     * only one side would make the extra appear absent, leaving bindCard unset.
     */
    public final static String BIND_CARD_EXTRA = "bindCard";
    /**
     * Owned by this instance; it holds the listeners registered during init_ and is fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so registrations made during init_ and
        // super.onCreate land on it rather than on a notifier belonging to some other screen.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so bindCard is already filled in when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that registrations made later elsewhere are not
        // captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate; the overridden setContentView fires
        // onViewChanged, so every view field is null until this call returns.
        setContentView(R.layout.activity_creditrepay);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three overloads notify after the base call, so calling setContentView again reruns
     * onViewChanged: fields are rebound, listeners attached to the new views, and initData called
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Typical use: intent(context).bindCard(card) and then start() or startForResult(code).
     */
    public static ImproveActivity_.IntentBuilder_ intent(Context context) {
        return new ImproveActivity_.IntentBuilder_(context);
    }

    public static ImproveActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImproveActivity_.IntentBuilder_(fragment);
    }

    public static ImproveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImproveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the layout. The listener blocks below
        // skip null views, but the fields themselves can then be null for ImproveActivity's code.
        iv_iccard_b = ((ImageView) hasViews.findViewById(R.id.iv_iccard_b));
        et_bank_name = ((EditText) hasViews.findViewById(R.id.et_bank_name));
        ll_back = hasViews.findViewById(R.id.ll_back);
        et_card_number = ((EditText) hasViews.findViewById(R.id.et_card_number));
        ll_icCard = hasViews.findViewById(R.id.ll_icCard);
        et_payDay = ((EditText) hasViews.findViewById(R.id.et_payDay));
        ll_check_info = hasViews.findViewById(R.id.ll_check_info);
        ll_phototips = hasViews.findViewById(R.id.ll_phototips);
        et_money = ((EditText) hasViews.findViewById(R.id.et_money));
        bt_idcard_b = ((Button) hasViews.findViewById(R.id.bt_idcard_b));
        iv_idcard_b = ((ImageView) hasViews.findViewById(R.id.iv_idcard_b));
        bt_iccard_b = ((Button) hasViews.findViewById(R.id.bt_iccard_b));
        iv_iccard_a = ((ImageView) hasViews.findViewById(R.id.iv_iccard_a));
        et_name = ((EditText) hasViews.findViewById(R.id.et_name));
        ll_money = hasViews.findViewById(R.id.ll_money);
        text_tixian_money = ((TextView) hasViews.findViewById(R.id.text_tixian_money));
        et_billDay = ((EditText) hasViews.findViewById(R.id.et_billDay));
        ll_check_state = hasViews.findViewById(R.id.ll_check_state);
        bt_iccard_a = ((Button) hasViews.findViewById(R.id.bt_iccard_a));
        bt_submit = ((Button) hasViews.findViewById(R.id.bt_submit));
        check_code = ((EditText) hasViews.findViewById(R.id.check_code));
        text_check_state = ((TextView) hasViews.findViewById(R.id.text_check_state));
        ll_check_code = hasViews.findViewById(R.id.ll_check_code);
        et_phone_number = ((EditText) hasViews.findViewById(R.id.et_phone_number));
        ll_bank_name = hasViews.findViewById(R.id.ll_bank_name);
        ll_tixian_money = hasViews.findViewById(R.id.ll_tixian_money);
        bt_get_check_code = ((Button) hasViews.findViewById(R.id.bt_get_check_code));
        text_check_info = ((TextView) hasViews.findViewById(R.id.text_check_info));
        iv_handle_idcard = ((ImageView) hasViews.findViewById(R.id.iv_handle_idcard));
        bt_handle_idcard = ((Button) hasViews.findViewById(R.id.bt_handle_idcard));
        ll_submit = hasViews.findViewById(R.id.ll_submit);
        edutv = ((EditText) hasViews.findViewById(R.id.edutv));
        et_payment = ((EditText) hasViews.findViewById(R.id.et_payment));
        ll_idCard = hasViews.findViewById(R.id.ll_idCard);
        iv_item_right = ((ImageView) hasViews.findViewById(R.id.iv_item_right));
        et_statement = ((EditText) hasViews.findViewById(R.id.et_statement));
        iv_idcard_a = ((ImageView) hasViews.findViewById(R.id.iv_idcard_a));
        bt_idcard_a = ((Button) hasViews.findViewById(R.id.bt_idcard_a));
        et_bank_number = ((EditText) hasViews.findViewById(R.id.et_bank_number));
        // Every click listener below forwards to the single inherited onClick(View), which has to
        // tell the views apart by the View it receives.
        if (iv_idcard_a!= null) {
            iv_idcard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (iv_idcard_b!= null) {
            iv_idcard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (iv_iccard_a!= null) {
            iv_iccard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (iv_iccard_b!= null) {
            iv_iccard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (iv_handle_idcard!= null) {
            iv_handle_idcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_iccard_a!= null) {
            bt_iccard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_iccard_b!= null) {
            bt_iccard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_idcard_a!= null) {
            bt_idcard_a.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_idcard_b!= null) {
            bt_idcard_b.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_handle_idcard!= null) {
            bt_handle_idcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (ll_back!= null) {
            ll_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (ll_bank_name!= null) {
            ll_bank_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (ll_submit!= null) {
            ll_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (iv_item_right!= null) {
            iv_item_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        // If the layout leaves these EditTexts focusable in touch mode, Android uses the first tap
        // to give focus, and only a later tap reaches onClick.
        if (et_bank_name!= null) {
            et_bank_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (et_phone_number!= null) {
            et_phone_number.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (bt_get_check_code!= null) {
            bt_get_check_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        if (check_code!= null) {
            check_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ImproveActivity_ .this.onClick(view);
                }

            });
        }
        {
            // The view is looked up again by id into a local. Only onTextChanged is wired, so the
            // zero-argument method named after the view runs synchronously on every text change,
            // including a setText from code. For example, setText on bt_iccard_a runs
            // bt_iccard_a() before setText returns.
            TextView view = ((TextView) hasViews.findViewById(R.id.bt_iccard_a));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.bt_iccard_a();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.bt_iccard_b));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.bt_iccard_b();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        {
            // et_bank_number is the only EditText watched here, so its handler runs on every
            // keystroke as well as on programmatic changes.
            TextView view = ((TextView) hasViews.findViewById(R.id.et_bank_number));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.et_bank_number();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.bt_idcard_a));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.bt_idcard_a();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.bt_handle_idcard));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.bt_handle_idcard();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.bt_idcard_b));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ImproveActivity_ .this.bt_idcard_b();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable charSequence) {
                    }

                });
            }
        }
        // Runs last, once every field is bound and every listener attached, so initData may use
        // any view found in the layout.
        initData();
    }

    private void injectExtras_() {
        // Extras are null when the activity is started without any. In that case, or when the key
        // is missing, bindCard keeps its current value, which is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BIND_CARD_EXTRA)) {
                // Throws ClassCastException if something other than a BindCard was stored under
                // this key.
                bindCard = ((BindCard)(extras_.getSerializable(BIND_CARD_EXTRA)));
            }
        }
    }

    /**
     * Re-reads the extras so bindCard follows any intent passed to setIntent; views are not
     * rebound and initData is not rerun.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void toast(final String s) {
        // Posting defers super.toast until the current main-thread message finishes, even when
        // toast is already called on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ImproveActivity_ .super.toast(s);
            }

        });
    }

    @Override
    public void time() {
        // super.time() runs on a BackgroundExecutor thread and this call returns at once; anything
        // it does to views has to be posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ImproveActivity_ .super.time();
                } catch (Throwable e) {
                    // A failure inside the task is handed to the default uncaught-exception
                    // handler on the worker thread, so the executor does not swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects extras into the inherited intent and starts ImproveActivity_ from whichever host it
     * was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImproveActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImproveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must already
            // be attached when the builder is created.
            super(fragment.getActivity(), ImproveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImproveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting through a fragment delivers the result to that fragment's onActivityResult.
            // The support fragment is checked first; with neither set, the base builder starts
            // from the context.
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

        public ImproveActivity_.IntentBuilder_ bindCard(BindCard bindCard) {
            // Stores the card under BIND_CARD_EXTRA as a Serializable, where injectExtras_ reads
            // it back.
            return super.extra(BIND_CARD_EXTRA, bindCard);
        }

    }

}
