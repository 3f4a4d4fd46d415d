// Stand-in for material-stepper (not served here): a title, the steps of the adapter in a pager
// that only the buttons move, and Back / Next (Complete on the last step).
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Builds its title, a pager that ignores touch, and Back/Next buttons in code, with fixed English
 * labels. Next asks the current step's verifyStep and moves on, or reports completion on the last
 * step, only when it returns null.
 */
public class StepperLayout extends LinearLayout {

    private final TextView title;
    private final ViewPager pager;
    private final Button back;
    private final Button next;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(v -> onBack());
        next = new Button(context);
        next.setOnClickListener(v -> onNext());
        buttons.addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        update();
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, false);
        update();
        if (adapter.getCount() > 0) {
            select(0);
        }
    }

    // The fragment the pager shows at this position.
    private Step step(int position) {
        // Gets the step through the adapter's instantiateItem, which hands back the fragment
        // already added for this position instead of creating a new one.
        adapter.startUpdate(pager);
        Object item = adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return (Step) item;
    }

    private void onBack() {
        int position = pager.getCurrentItem();
        if (adapter == null || position == 0) {
            if (listener != null) {
                listener.onReturn();
            }
            return;
        }
        pager.setCurrentItem(position - 1, true);
        select(position - 1);
    }

    private void onNext() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int position = pager.getCurrentItem();
        Step step = step(position);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        if (position == adapter.getCount() - 1) {
            if (listener != null) {
                listener.onCompleted(next);
            }
            return;
        }
        pager.setCurrentItem(position + 1, true);
        select(position + 1);
    }

    private void select(int position) {
        update();
        step(position).onSelected();
        if (listener != null) {
            listener.onStepSelected(position);
        }
    }

    private void update() {
        int count = adapter != null ? adapter.getCount() : 0;
        int position = pager.getCurrentItem();
        title.setText(count > 0 ? adapter.getPageTitle(position) + " (" + (position + 1) + "/" + count + ")" : "");
        next.setText(position >= count - 1 ? "Complete" : "Next");
        next.setEnabled(count > 0);
    }

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }
}
