package app.ui;

// View ids of the three option rows in the bottom sheet layout
public abstract class OptionIds {
    public static final int firstOptionId = 2131362685;
    /**
     * The second and third ids are not in numeric order. Keep each pairing as it is.
     */
    public static final int secondOptionId = 2131362687;
    public static final int thirdOptionId = 2131362686;
}
