package unnamed;

import com.zenratro.noisemeter.soundmeter.R;

public class Styles {
    public static final int AppAdDialog = R.style.AppAdDialog;
    public static final int AppAdBottomSheetDialog = R.style.AppAdBottomSheetDialog;
}
