/*
 * Builds the environment picker. The builder's constructor fills the radio group from the parallel
 * ENVIRONMENTS and LABELS arrays and checks the stored choice. The setters then attach the
 * selection, close and confirm listeners before build() hands the builder to LayoutDialog.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnEnvironmentSelectListener;
import com.example.vtion.lanzhanggui.utils.SPUtils;

/**
 * The environment picker: one radio button per server environment, the one stored under SP
 * "environment" checked (production when none is stored yet). Picking one reports its
 * environment value to the environment listener; the close and confirm buttons go to their
 * listeners. Built around layout_switch_dialog.
 */
public class SwitchDialog extends LayoutDialog {
    /**
     * The environments offered, with their labels.
     */
    private static final int[] ENVIRONMENTS = {Constants.ENVIRONMENT_PRODUCTION, Constants.ENVIRONMENT_LOCAL};
    /**
     * Must keep the same length and order as ENVIRONMENTS, since both arrays are read at the same
     * index i.
     */
    private static final int[] LABELS = {R.string.environment_production, R.string.environment_local};

    private SwitchDialog(Builder builder) {
        super(builder, 280);
    }

    public static class Builder extends LayoutDialog.Builder {
        private RadioGroup mRadioGroup;

        public Builder(Context ctx) {
            super(ctx, R.layout.layout_switch_dialog);
            mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_environment);
            // -1 marks that nothing is stored yet. A stored value that matches none of
            // ENVIRONMENTS leaves every button unchecked.
            int stored = (int) SPUtils.get(ctx, "environment", -1);
            for (int i = 0; i < ENVIRONMENTS.length; i++) {
                // Each button gets a unique generated id so the RadioGroup can keep exactly one
                // checked and report which one in onCheckedChanged.
                RadioButton radioButton = new RadioButton(ctx);
                // the button carries its environment value as its tag
                radioButton.setId(View.generateViewId());
                // The int is boxed to an Integer here, and the listener in setEnvironmentListener
                // casts it back.
                radioButton.setTag(ENVIRONMENTS[i]);
                radioButton.setText(LABELS[i]);
                mRadioGroup.addView(radioButton, new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Checked after addView so the RadioGroup unchecks the others. For example, a
                // stored ENVIRONMENT_LOCAL checks only the second button, and a stored -1 checks
                // the production button.
                if (ENVIRONMENTS[i] == stored || (stored == -1 && ENVIRONMENTS[i] == Constants.ENVIRONMENT_PRODUCTION)) {
                    radioButton.setChecked(true);
                }
            }
        }

        public Builder setEnvironmentListener(final OnEnvironmentSelectListener listener) {
            // Attached after the constructor has checked the stored button, so that initial check
            // never reaches the listener; only later picks do. A second call replaces the
            // listener.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    // checkedId is -1 when the group is cleared, so findViewById finds nothing and
                    // the callback is skipped. A null listener is skipped too.
                    if (checked != null && listener != null) {
                        listener.onEnvironmentSelect((Integer) checked.getTag());
                    }
                }
            });
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            mView.findViewById(R.id.ib_switch_close).setOnClickListener(listener);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            mView.findViewById(R.id.tv_switch_confirm).setOnClickListener(listener);
            return this;
        }

        public SwitchDialog build() {
            return new SwitchDialog(this);
        }
    }
}
