package android.databinding;

/**
 * Stands in for the component interface the data binding compiler generates. The app's layouts
 * use no binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
