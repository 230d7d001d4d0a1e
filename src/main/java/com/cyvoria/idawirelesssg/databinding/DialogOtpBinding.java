/*
 * Binds the views of the dialog_otp layout to typed public fields. A static id-to-slot table
 * drives one mapBindings pass over the inflated tree, and the constructor casts the slots into an
 * 8-slot array's fields. With no variables or observed fields, the dirty flag only marks a pending
 * rebind. Instances come from the inflate overloads or from bind after its tag check.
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
import android.widget.LinearLayout;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.widgets.CustomEditText;
import com.cyvoria.idawirelesssg.widgets.CustomTextView;

public class DialogOtpBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CustomTextView btnCancel;
    @NonNull
    public final CustomTextView btnNext;
    @NonNull
    public final CustomTextView btnResend;
    @NonNull
    public final CustomEditText etOtp;
    @NonNull
    public final LinearLayout llSelection;
    /**
     * Root view at slot 0, reached through its layout tag rather than through an entry in
     * sViewsWithIds.
     */
    @Nullable
    private final FrameLayout mboundView0;
    @NonNull
    public final CustomTextView title;
    @NonNull
    public final CustomTextView tvInfo;
    /**
     * Set to -1 so a rebind counts as pending until executeBindings first runs. Every access holds
     * the lock on this.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots 1 to 7 must stay unique and below the size passed to mapBindings. Each one needs a
        // field cast of the widget's declared type.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.tv_info, 2);
        sViewsWithIds.put(R.id.et_otp, 3);
        sViewsWithIds.put(R.id.ll_selection, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
        sViewsWithIds.put(R.id.btn_next, 6);
        sViewsWithIds.put(R.id.btn_resend, 7);
    }

    public DialogOtpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 is one past the highest slot, btn_resend at 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnCancel = ((CustomTextView) bindings[5]);
        this.btnNext = ((CustomTextView) bindings[6]);
        this.btnResend = ((CustomTextView) bindings[7]);
        this.etOtp = ((CustomEditText) bindings[3]);
        this.llSelection = ((LinearLayout) bindings[4]);
        this.mboundView0 = ((FrameLayout) bindings[0]);
        // Clearing the root's tag means a second bind on the same view fails the tag check.
        this.mboundView0.setTag(null);
        this.title = ((CustomTextView) bindings[1]);
        this.tvInfo = ((CustomTextView) bindings[2]);
        setRootTag(root);
        // Called last, so the fields are assigned before a rebind is requested.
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
        // The flags are cleared under the same lock as invalidateAll. Nothing else is
        // bound.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_otp, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_otp, null, false), bindingComponent);
    }

    @NonNull
    public static DialogOtpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOtpBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without exactly this tag, including one with a null tag, throws instead of being
        // bound.
        if (!"layout/dialog_otp_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogOtpBinding(bindingComponent, view);
    }
}
