package app.ui;

public abstract class LayoutIds {
    /**
     * This layout must hold all three OptionIds views. Any view it lacks stays unbound.
     */
    public static final int bottomSheetLayout = 2131558831;
}
