package unnamed;

public class MaterialIds {
    public static final int design_bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;
}
