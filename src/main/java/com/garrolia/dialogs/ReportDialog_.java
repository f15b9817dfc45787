/*
 * Subclass of ReportDialog that inflates report_dialog_layout, looks up its views by id and routes
 * clicks to the base methods, using the AndroidAnnotations view-notifier classes. onCreate
 * registers this fragment on its own OnViewChangedNotifier. Once the view exists, onViewCreated
 * fires onViewChanged, which fills the view fields, attaches click listeners and calls afterViews.
 * The UI helpers are overridden to run the base code on the main thread through UiThreadExecutor,
 * some after a delay. onDestroyView clears the view fields, and the base helpers' null checks then
 * skip work that was posted earlier.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportDialog_
        extends ReportDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that init_ registers this fragment on this
        // instance's notifier, and the previous notifier is restored afterwards; init_ must run
        // between the two swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged yields null at those times.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the layout is inflated without attaching it to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.report_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these fields null, tasks still queued by the delayed helpers below find no views
        // and do nothing.
        contentView_ = null;
        itemText = null;
        itemText2 = null;
        connectionProblem = null;
        circleProgressBarSimple = null;
        bottomLine = null;
        reportButtons = null;
        reportDialogBackButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now that contentView_ is set, so the lookups can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReportDialog_.FragmentBuilder_ builder() {
        return new ReportDialog_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemText = hasViews.internalFindViewById(R.id.itemText);
        itemText2 = hasViews.internalFindViewById(R.id.itemText2);
        connectionProblem = hasViews.internalFindViewById(R.id.connectionProblem);
        circleProgressBarSimple = hasViews.internalFindViewById(R.id.circleProgressBarSimple);
        bottomLine = hasViews.internalFindViewById(R.id.bottomLine);
        reportButtons = hasViews.internalFindViewById(R.id.reportButtons);
        reportDialogBackButton = hasViews.internalFindViewById(R.id.reportDialogBackButton);
        // The three report buttons are looked up only to attach listeners and are not kept in
        // fields.
        View view_reportButton1 = hasViews.internalFindViewById(R.id.reportButton1);
        View view_reportButton2 = hasViews.internalFindViewById(R.id.reportButton2);
        View view_reportButton3 = hasViews.internalFindViewById(R.id.reportButton3);
        if (view_reportButton1 != null) {
            view_reportButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog_.this.reportButton1();
                }
            });
        }
        if (view_reportButton2 != null) {
            view_reportButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog_.this.reportButton2();
                }
            });
        }
        if (view_reportButton3 != null) {
            view_reportButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog_.this.reportButton3();
                }
            });
        }
        if (reportDialogBackButton != null) {
            reportDialogBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog_.this.reportDialogBackButton();
                }
            });
        }
        // afterViews runs last because it writes into itemText, which is bound above.
        afterViews();
    }

    @Override
    public void setSuccessView() {
        // Delay 0: the success view is applied on the main thread as soon as the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportDialog_.super.setSuccessView();
            }
        }, 0);
    }

    @Override
    public void showProgressDialog() {
        // Worked timing: onBegin at 0 ms schedules the spinner for 2000 ms. If onSuccess arrives
        // at 1500 ms, isRequestDone is already true at 2000 ms and the spinner never appears. A
        // reply at 2500 ms lets it show for about 500 ms before setSuccessView hides it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportDialog_.super.showProgressDialog();
            }
        }, 2000L);
    }

    @Override
    public void hideProgressDialog() {
        // The hide runs 3000 ms after onSuccess or onTimeout, after setSuccessView or
        // showConnectionProblemDialog have already hidden the spinner themselves.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportDialog_.super.hideProgressDialog();
            }
        }, 3000L);
    }

    @Override
    public void showConnectionProblemDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportDialog_.super.showConnectionProblemDialog();
            }
        }, 0);
    }

    @Override
    public void hideConnectionProblemDialog() {
        // showConnectionProblemDialog calls this straight away, so the 5000 ms delay keeps the
        // connection-problem text visible for about five seconds.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReportDialog_.super.hideConnectionProblemDialog();
            }
        }, 5000);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ReportDialog_.FragmentBuilder_, ReportDialog> {

        @Override
        public ReportDialog build() {
            // Building this subclass rather than the base class is what brings in the layout and
            // view binding; the builder's args bundle becomes the fragment arguments.
            ReportDialog_ fragment_ = new ReportDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
