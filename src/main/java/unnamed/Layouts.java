package unnamed;

import com.zenratro.noisemeter.soundmeter.R;

public class Layouts {
    public static final int ap_exit_ad_dialog = R.layout.ap_exit_ad_dialog;
    public static final int ap_exit_ad_bottom_sheet_dialog = R.layout.ap_exit_ad_bottom_sheet_dialog;
    public static final int ap_exit_ad_mad_native_large = R.layout.ap_exit_ad_mad_native_large;
    public static final int ap_exit_ad_unified_large = R.layout.ap_exit_ad_unified_large;
    public static final int ap_exit_ad_pangle_native_large = R.layout.ap_exit_ad_pangle_native_large;
}
