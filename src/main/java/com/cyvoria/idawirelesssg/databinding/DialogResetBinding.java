/*
 * Binds the views of the dialog_reset layout to typed public fields. The static table assigns each
 * view id a slot. The constructor has mapBindings fill a 19-slot array in one walk of the tree,
 * then casts each slot to its field and tags the root with this binding. The binding has no
 * variables and observes no fields, so its dirty flag only says whether a rebind is pending, and
 * executeBindings clears it. Callers obtain instances through the inflate overloads or through
 * bind, which rejects a root whose tag is wrong.
 */
package com.cyvoria.idawirelesssg.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.widgets.CustomEditText;
import com.cyvoria.idawirelesssg.widgets.CustomTextView;

public class DialogResetBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CustomTextView btnCancel;
    @NonNull
    public final CustomTextView btnCfm;
    @NonNull
    public final CustomEditText etCfmMobile;
    @NonNull
    public final CustomEditText etMobile;
    @NonNull
    public final CustomEditText etNricFin;
    @NonNull
    public final ImageView ivCfmMobile;
    @NonNull
    public final ImageView ivMobile;
    @NonNull
    public final ImageView ivNric;
    @NonNull
    public final RelativeLayout llCfmMobile;
    @NonNull
    public final RelativeLayout llMobile;
    @NonNull
    public final RelativeLayout llNricFin;
    @NonNull
    public final LinearLayout llSelection;
    @Nullable
    private final FrameLayout mboundView0;
    @NonNull
    public final CustomTextView title;
    @NonNull
    public final CustomTextView tvCfmInvalidMobile;
    @NonNull
    public final CustomTextView tvInvalidMobile;
    @NonNull
    public final CustomTextView tvInvalidNric;
    @NonNull
    public final CustomTextView tvWarning;
    @NonNull
    public final CustomTextView tvWarningInfo;
    /**
     * Starts at -1 so hasPendingBindings is true until the first executeBindings. invalidateAll
     * later sets it to 1. All access holds the lock on this.
     */
    private long mDirtyFlags = -1;

    static {
        // Slot 0 is the root; slots 1 to 18 come from this table. A new view needs a fresh slot, a
        // larger array size, and a typed cast in the constructor.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.ll_nric_fin, 2);
        sViewsWithIds.put(R.id.tv_invalid_nric, 3);
        sViewsWithIds.put(R.id.iv_nric, 4);
        sViewsWithIds.put(R.id.et_nric_fin, 5);
        sViewsWithIds.put(R.id.ll_mobile, 6);
        sViewsWithIds.put(R.id.tv_invalid_mobile, 7);
        sViewsWithIds.put(R.id.iv_mobile, 8);
        sViewsWithIds.put(R.id.et_mobile, 9);
        sViewsWithIds.put(R.id.ll_cfm_mobile, 10);
        sViewsWithIds.put(R.id.et_cfm_mobile, 11);
        sViewsWithIds.put(R.id.iv_cfm_mobile, 12);
        sViewsWithIds.put(R.id.tv_cfm_invalid_mobile, 13);
        sViewsWithIds.put(R.id.tv_warning, 14);
        sViewsWithIds.put(R.id.tv_warning_info, 15);
        sViewsWithIds.put(R.id.ll_selection, 16);
        sViewsWithIds.put(R.id.btn_cancel, 17);
        sViewsWithIds.put(R.id.btn_cfm, 18);
    }

    public DialogResetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 19 is one past the highest slot, btn_cfm at 18. Any slot at or above the size would not
        // fit in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        // Casts must agree with the widget types in the layout, or binding throws
        // ClassCastException.
        this.btnCancel = ((CustomTextView) bindings[17]);
        this.btnCfm = ((CustomTextView) bindings[18]);
        this.etCfmMobile = ((CustomEditText) bindings[11]);
        this.etMobile = ((CustomEditText) bindings[9]);
        this.etNricFin = ((CustomEditText) bindings[5]);
        this.ivCfmMobile = ((ImageView) bindings[12]);
        this.ivMobile = ((ImageView) bindings[8]);
        this.ivNric = ((ImageView) bindings[4]);
        this.llCfmMobile = ((RelativeLayout) bindings[10]);
        this.llMobile = ((RelativeLayout) bindings[6]);
        this.llNricFin = ((RelativeLayout) bindings[2]);
        this.llSelection = ((LinearLayout) bindings[16]);
        this.mboundView0 = ((FrameLayout) bindings[0]);
        // Removes the root's layout tag once mapping has used it, so bind rejects the same view
        // afterwards.
        this.mboundView0.setTag(null);
        this.title = ((CustomTextView) bindings[1]);
        this.tvCfmInvalidMobile = ((CustomTextView) bindings[13]);
        this.tvInvalidMobile = ((CustomTextView) bindings[7]);
        this.tvInvalidNric = ((CustomTextView) bindings[3]);
        this.tvWarning = ((CustomTextView) bindings[14]);
        this.tvWarningInfo = ((CustomTextView) bindings[15]);
        setRootTag(root);
        // Runs only after all fields are set, because it schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @NonNull Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_reset, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_reset, null, false), bindingComponent);
    }

    @NonNull
    public static DialogResetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogResetBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with exactly this string. A null or different tag throws,
        // naming the tag found.
        if (!"layout/dialog_reset_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogResetBinding(bindingComponent, view);
    }
}
