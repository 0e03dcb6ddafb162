package app.ui;

import com.quasarix.otoreport.R;

// View ids of the three option rows in the bottom sheet layout
public abstract class OptionIds {
    public static final int firstOptionId = R.id.option_one;
    public static final int secondOptionId = R.id.option_two;
    public static final int thirdOptionId = R.id.option_three;
}
