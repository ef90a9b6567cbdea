package androidx.databinding;

/** Stand-in for the data-binding runtime (not served): the component a binding may be built with. */
public interface DataBindingComponent {
}
