/*
 * Maps view tags and layout ids to binding objects. getLayoutId turns a tag such as
 * "layout/dialog_otp_0" into its layout id, and getDataBinder binds a single view of that layout.
 * An unknown tag gives 0, and an unknown layout id or BR id gives null.
 */
package android.databinding;

import android.view.View;

import com.cyvoria.idawirelesssg.BR;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.databinding.DialogEssaBinding;
import com.cyvoria.idawirelesssg.databinding.DialogOtpBinding;
import com.cyvoria.idawirelesssg.databinding.DialogResetBinding;

/**
 * Stands in for the mapper the data binding compiler generates: it maps the three bound dialog
 * layouts to their binding classes for DataBindingUtil.
 */
public class DataBinderMapper {
    public static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.dialog_essa) {
            return DialogEssaBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.dialog_otp) {
            return DialogOtpBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.dialog_reset) {
            return DialogResetBinding.bind(view, bindingComponent);
        }
        // Any other layout, including the 0 that getLayoutId returns for an unknown tag, gets
        // null.
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The array form binds nothing and returns null for every layout id.
        return null;
    }

    public int getLayoutId(String tag) {
        if ("layout/dialog_essa_0".equals(tag)) {
            return R.layout.dialog_essa;
        } else if ("layout/dialog_otp_0".equals(tag)) {
            return R.layout.dialog_otp;
        } else if ("layout/dialog_reset_0".equals(tag)) {
            return R.layout.dialog_reset;
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        // Only BR._all has a name; any other id returns null.
        return id == BR._all ? "_all" : null;
    }
}
