/*
 * Binds the views of the dialog_essa layout to typed public fields, so callers reach each widget
 * without looking it up by id. A static table gives each view id a slot. The constructor has
 * mapBindings walk the inflated tree once, fill a 34-slot array, and cast each slot to its field.
 * The binding accepts no variables and observes no fields, so the dirty flag only records whether
 * a rebind is pending, and executeBindings just clears it. Instances come from the inflate
 * overloads or from bind, which checks the root's tag before constructing.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.widgets.CustomEditText;
import com.cyvoria.idawirelesssg.widgets.CustomTextView;

public class DialogEssaBinding extends ViewDataBinding {
    /**
     * Null means the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the bindings array, filled once in the static
     * block before any constructor runs. Slots 1 to 33 are used here, leaving slot 0 for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final CustomTextView btnCancel;
    @NonNull
    public final CustomTextView btnNext;
    @NonNull
    public final CheckBox cbTnc;
    @NonNull
    public final CustomEditText etCfmMobile;
    @NonNull
    public final CustomEditText etMobile;
    @NonNull
    public final CustomEditText etNricFin;
    @NonNull
    public final EditText etYob;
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
    public final LinearLayout llOperator;
    @NonNull
    public final RadioGroup llOperators;
    @NonNull
    public final LinearLayout llSelection;
    @NonNull
    public final LinearLayout llTnc;
    /**
     * The root FrameLayout is kept private. It has no id in the table and reaches slot 0 through
     * its layout tag, whose "_0" ending gives that slot.
     */
    @Nullable
    private final FrameLayout mboundView0;
    @NonNull
    public final RadioButton rbFemale;
    @NonNull
    public final RadioButton rbM1;
    @NonNull
    public final RadioButton rbMale;
    @NonNull
    public final RadioButton rbMyrepublic;
    @NonNull
    public final RadioButton rbSingtel;
    @NonNull
    public final RadioButton rbStarhub;
    @NonNull
    public final CustomTextView title;
    @NonNull
    public final CustomTextView tvCfmInvalidMobile;
    @NonNull
    public final CustomTextView tvInvalidMobile;
    @NonNull
    public final CustomTextView tvInvalidNric;
    @NonNull
    public final CustomTextView tvInvalidProvider;
    @NonNull
    public final CustomTextView tvInvalidYob;
    @NonNull
    public final CustomTextView tvNewInfo;
    @NonNull
    public final CustomTextView tvSelOperator;
    @NonNull
    public final CustomTextView tvTnc;
    @NonNull
    public final CustomTextView tvTncInfo;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true from construction until
     * the first executeBindings clears it. It is read and written only while holding the lock on
     * this.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots must stay unique and below the array size given to mapBindings. A new view needs a
        // new slot here, a larger size in the constructor, and a matching field cast.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.ll_operator, 2);
        sViewsWithIds.put(R.id.tv_sel_operator, 3);
        sViewsWithIds.put(R.id.ll_operators, 4);
        sViewsWithIds.put(R.id.rb_m1, 5);
        sViewsWithIds.put(R.id.rb_myrepublic, 6);
        sViewsWithIds.put(R.id.rb_singtel, 7);
        sViewsWithIds.put(R.id.rb_starhub, 8);
        sViewsWithIds.put(R.id.tv_invalid_provider, 9);
        sViewsWithIds.put(R.id.ll_nric_fin, 10);
        sViewsWithIds.put(R.id.iv_nric, 11);
        sViewsWithIds.put(R.id.et_nric_fin, 12);
        sViewsWithIds.put(R.id.tv_invalid_nric, 13);
        sViewsWithIds.put(R.id.ll_mobile, 14);
        sViewsWithIds.put(R.id.iv_mobile, 15);
        sViewsWithIds.put(R.id.tv_invalid_mobile, 16);
        sViewsWithIds.put(R.id.et_mobile, 17);
        sViewsWithIds.put(R.id.ll_cfm_mobile, 18);
        sViewsWithIds.put(R.id.iv_cfm_mobile, 19);
        sViewsWithIds.put(R.id.et_cfm_mobile, 20);
        sViewsWithIds.put(R.id.tv_cfm_invalid_mobile, 21);
        sViewsWithIds.put(R.id.ll_tnc, 22);
        sViewsWithIds.put(R.id.tv_new_info, 23);
        sViewsWithIds.put(R.id.rb_male, 24);
        sViewsWithIds.put(R.id.rb_female, 25);
        sViewsWithIds.put(R.id.et_yob, 26);
        sViewsWithIds.put(R.id.tv_invalid_yob, 27);
        sViewsWithIds.put(R.id.tv_tnc, 28);
        sViewsWithIds.put(R.id.cb_tnc, 29);
        sViewsWithIds.put(R.id.tv_tnc_info, 30);
        sViewsWithIds.put(R.id.ll_selection, 31);
        sViewsWithIds.put(R.id.btn_cancel, 32);
        sViewsWithIds.put(R.id.btn_next, 33);
    }

    /**
     * Done once per root view. It maps the tree, assigns every field, tags the root, and then
     * schedules the first rebind.
     */
    public DialogEssaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The zero tells the base class there are no observable fields, which matches
        // onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        // 34 is one past the highest slot, btn_next at 33. A smaller size would leave no room for
        // that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        // Each cast must match the widget type declared in the layout for that id. A mismatch
        // throws ClassCastException when the binding is created.
        this.btnCancel = ((CustomTextView) bindings[32]);
        this.btnNext = ((CustomTextView) bindings[33]);
        this.cbTnc = ((CheckBox) bindings[29]);
        this.etCfmMobile = ((CustomEditText) bindings[20]);
        this.etMobile = ((CustomEditText) bindings[17]);
        this.etNricFin = ((CustomEditText) bindings[12]);
        this.etYob = ((EditText) bindings[26]);
        this.ivCfmMobile = ((ImageView) bindings[19]);
        this.ivMobile = ((ImageView) bindings[15]);
        this.ivNric = ((ImageView) bindings[11]);
        this.llCfmMobile = ((RelativeLayout) bindings[18]);
        this.llMobile = ((RelativeLayout) bindings[14]);
        this.llNricFin = ((RelativeLayout) bindings[10]);
        this.llOperator = ((LinearLayout) bindings[2]);
        this.llOperators = ((RadioGroup) bindings[4]);
        this.llSelection = ((LinearLayout) bindings[31]);
        this.llTnc = ((LinearLayout) bindings[22]);
        this.mboundView0 = ((FrameLayout) bindings[0]);
        // Clears the root's layout tag once mapping is done. Because bind requires that tag,
        // binding the same root view a second time throws.
        this.mboundView0.setTag(null);
        this.rbFemale = ((RadioButton) bindings[25]);
        this.rbM1 = ((RadioButton) bindings[5]);
        this.rbMale = ((RadioButton) bindings[24]);
        this.rbMyrepublic = ((RadioButton) bindings[6]);
        this.rbSingtel = ((RadioButton) bindings[7]);
        this.rbStarhub = ((RadioButton) bindings[8]);
        this.title = ((CustomTextView) bindings[1]);
        this.tvCfmInvalidMobile = ((CustomTextView) bindings[21]);
        this.tvInvalidMobile = ((CustomTextView) bindings[16]);
        this.tvInvalidNric = ((CustomTextView) bindings[13]);
        this.tvInvalidProvider = ((CustomTextView) bindings[9]);
        this.tvInvalidYob = ((CustomTextView) bindings[27]);
        this.tvNewInfo = ((CustomTextView) bindings[23]);
        this.tvSelOperator = ((CustomTextView) bindings[3]);
        this.tvTnc = ((CustomTextView) bindings[28]);
        this.tvTncInfo = ((CustomTextView) bindings[30]);
        // Stores this binding on the root so the library can find it from the view later, for
        // example through DataBindingUtil.getBinding.
        setRootTag(root);
        // Must come after every field is set, since it marks the bindings pending and asks the
        // base class to rebind.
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
        // Clears the flags under the same lock as invalidateAll, so a later invalidation
        // is not lost. With no expressions, clearing the flags is the whole rebind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogEssaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogEssaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_essa, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogEssaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogEssaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_essa, null, false), bindingComponent);
    }

    @NonNull
    public static DialogEssaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogEssaBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this string passes. A null tag or another layout's tag
        // throws, and the message shows the tag found.
        if (!"layout/dialog_essa_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogEssaBinding(bindingComponent, view);
    }
}
