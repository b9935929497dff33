/*
 * Cannot change once built: the Builder's options and listener are copied into final fields, so
 * later Builder changes leave requests already built as they were.
 */
package unnamed;

/**
 * One banner or native request: its options and the listener told about the load. Both may be
 * null.
 */
public class AdRequest {
    private final AdOptions options;
    private final AdLoadListener listener;

    private AdRequest(Builder builder) {
        this.options = builder.options;
        this.listener = builder.listener;
    }

    public AdOptions getOptions() {
        return this.options;
    }

    public AdLoadListener getListener() {
        return this.listener;
    }

    public static class Builder {
        private AdOptions options;
        private AdLoadListener listener;

        public Builder setOptions(AdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A builder with nothing set yields null options and a null listener, which AdLoadNotifier
         * tolerates.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
