package unnamed;

import com.zenratro.noisemeter.soundmeter.R;

public class Ids {
    public static final int ap_ad_layout = R.id.ap_ad_layout;
    public static final int ap_ad_exit = R.id.ap_ad_exit;
    public static final int ap_ad_dismiss = R.id.ap_ad_dismiss;
}
